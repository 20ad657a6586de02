/*
 * Builds a dialog with three radio buttons that select mode 0, 1 or 2, starting from the value
 * given to newInstance. The caller must set the OK and cancel listeners before the dialog is
 * created, because onCreateDialog attaches whatever they hold at that moment. The caller then
 * reads the choice with getModeType. The width is 70% of the screen on tablets and the full screen
 * width otherwise.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class ModeSettingDialog extends DialogFragment {

    // OKボタン押下時のリスナを設定
    private View.OnClickListener okButtonClickListener = null;
    // キャンセルボタン押下時のリスナを設定
    private View.OnClickListener cancelButtonClickListener = null;

    /**
     * Holds the value given to newInstance and is updated by the radio listener; the constants
     * below name 0, 1 and 2.
     */
    private int modetype;
    private final int MODE_RANDOM = 0;
    private final int MODE_UNIT = 1;
    private final int MODE_BOOK = 2;

    Dialog modeSettingDialog;

    /** モードを指定してインスタンスを生成する */
    public static ModeSettingDialog newInstance(int modetype) {
        ModeSettingDialog fragmentDialog = new ModeSettingDialog();
        fragmentDialog.modetype = modetype;
        return fragmentDialog;
    }

    // Dialog生成時に呼ばれる
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // レイアウトフォームの取得
        final View dialogView = requireActivity().getLayoutInflater()
                .inflate(R.layout.mode_setting_dialog, null, false);
        final Button ok = dialogView.findViewById(R.id.ok_btn);
        final Button cancel = dialogView.findViewById(R.id.cancel_btn);

        modeSettingDialog = new Dialog(requireActivity(), R.style.MyAlertDialogStyle);
        // The feature has to be requested before setContentView, or the request fails.
        Objects.requireNonNull(modeSettingDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        modeSettingDialog.setContentView(dialogView);

        // 画面の大きさに合わせてダイアログの大きさを決める
        WindowManager.LayoutParams params = modeSettingDialog.getWindow().getAttributes();
        if( isTablet() ){
            params.width = (int)(screenWidth()*0.7);
        }else{
            params.width = (int)screenWidth();
        }
        modeSettingDialog.getWindow().setAttributes(params);

        // Any modetype other than 0 or 2 checks modeRB1.
        RadioGroup rg = modeSettingDialog.findViewById(R.id.mode_settingRG);
        if (modetype == MODE_RANDOM) {
            rg.check(R.id.modeRB0);
        } else if (modetype == MODE_BOOK) {
            rg.check(R.id.modeRB2);
        } else {
            rg.check(R.id.modeRB1);
        }
        // Any id other than modeRB0 or modeRB1 is treated as MODE_BOOK.
        rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.modeRB0) {
                modetype = MODE_RANDOM;
            } else if (checkedId == R.id.modeRB1) {
                modetype = MODE_UNIT;
            } else {
                modetype = MODE_BOOK;
            }
        });

        // A null listener leaves the button with no action.
        ok.setOnClickListener(okButtonClickListener);
        cancel.setOnClickListener(cancelButtonClickListener);

        return modeSettingDialog;
    }

    /**
     * OKボタン押下時のリスナを設定
     * @param listener OKボタン押下時リスナ
     */
    public void setOnOkButtonClickListener(View.OnClickListener listener) {
        okButtonClickListener = listener;
    }

    /**
     * キャンセルボタン押下時のリスナを設定
     * @param listener キャンセルボタン押下時リスナ
     */
    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        cancelButtonClickListener = listener;
    }

    /**
     * 出題順のモードを返す
     * 現在選択中のモードを返す関数。引き数なし。
     */
    public int getModeType(){
        return modetype;
    }


    /** 画面の幅を調べる */
    private double screenWidth(){
        // Uses the system's display metrics, so a 1080 px screen gives 1080.0.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** タブレットかどうかを調べる
     */
    private boolean isTablet(){
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Dividing pixels by density gives dp. For example, 1200 × 1920 px at density 2 gives a
        // smallest side of 600, so it counts as a tablet.
        float widthInch = metrics.widthPixels / metrics.density;
        float heightInch = metrics.heightPixels / metrics.density;
        float smallestWidthInch = Math.min(widthInch, heightInch);
        return smallestWidthInch >= 600;
    }

}
