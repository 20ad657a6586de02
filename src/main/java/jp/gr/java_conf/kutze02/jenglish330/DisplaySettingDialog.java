/*
 * Shows a dialog with two checkboxes, one for a below-display flag and one for swipe enabling,
 * plus OK and Cancel buttons. newInstance seeds both values, and onCreateDialog builds the window
 * and binds the checkboxes so that each click writes straight back into the fields. The caller
 * reads the chosen values through isBelow_display and getSwipe_enable, typically inside its own OK
 * listener. The button listeners must be set before the dialog is created, because they are
 * attached only then.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class DisplaySettingDialog extends DialogFragment {

    Dialog displaySettingDialog;
    private boolean below_display;
    /**
     * The encoding is inverted: 0 means swiping is on (the checkbox is checked) and 1 means it is
     * off.
     */
    private int swipe_enable;                                     //右・左スワイプのオンオフ

    private View.OnClickListener okButtonClickListener = null;
    private View.OnClickListener cancelButtonClickListener = null;

    public static DisplaySettingDialog newInstance(boolean below_display, int swipe_enable){
        DisplaySettingDialog dialog = new DisplaySettingDialog();
        dialog.below_display = below_display;
        dialog.swipe_enable = swipe_enable;
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle state) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.display_setting_dialog, null, false);

        Button okBtn = contentView.findViewById(R.id.ok_btn);
        Button cancelBtn = contentView.findViewById(R.id.cancel_btn);

        displaySettingDialog = new Dialog(requireActivity(), R.style.MyAlertDialogStyle);
        // requestFeature has to come before setContentView, because the window rejects feature
        // requests once content has been set.
        Objects.requireNonNull(displaySettingDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);  //タイトルバー非表示にする
        displaySettingDialog.setContentView(contentView);

        //ダイアログサイズ変更 タブレットの場合
        WindowManager.LayoutParams params = displaySettingDialog.getWindow().getAttributes();
        // On a tablet the dialog takes 70% of the screen width, so 1600 px becomes 1120 px; on a
        // phone it takes the full width.
        if (isTablet()) {
            params.width = (int) (screenWidth()*0.7);
        } else{
            params.width = (int) (screenWidth());
        }
        displaySettingDialog.getWindow().setAttributes(params);

        //チェックボックス
        CheckBox belowDisplayCB = displaySettingDialog.findViewById(R.id.belowDisplayCB);
        belowDisplayCB.setChecked(below_display);
        // The field changes on every click, even if the user later presses Cancel, so the caller
        // decides whether to apply the value.
        belowDisplayCB.setOnClickListener(v -> below_display = ((CheckBox)v).isChecked());

        CheckBox swipeEnableCB = displaySettingDialog.findViewById(R.id.swipeEnableCB);
        swipeEnableCB.setChecked(swipe_enable == 0);
        swipeEnableCB.setOnClickListener(v -> {
            if(((CheckBox) v).isChecked()){
                swipe_enable = 0;
            }else{
                swipe_enable = 1;
            }
        });

        // The listeners are read here only once, so setting them after the dialog is built has no
        // effect; a null listener leaves the button without a click action.
        okBtn.setOnClickListener(okButtonClickListener);
        cancelBtn.setOnClickListener(cancelButtonClickListener);

        return displaySettingDialog;
    }

    public void setOnOkButtonClickListener(View.OnClickListener listener){
        this.okButtonClickListener = listener;
    }
    public void setOnCancelButtonClickListener(View.OnClickListener listener){
        this.cancelButtonClickListener = listener;
    }

    //必要なパラメーター取得
    public boolean isBelow_display() {
        return below_display;
    }

    public int getSwipe_enable() {
        return swipe_enable;
    }

    //画面サイズ取得
    private double screenWidth() {
        // This takes the display metrics from the system resources, so it is the whole display
        // width in pixels, not the activity window width.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    //タブレットか否か
    private boolean isTablet() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;

        // A device counts as a tablet when its shorter side is at least 600 dp; for example,
        // 1200x1920 px at density 2 is 600x960 dp, which counts as a tablet.
        return Math.min(widthDp, heightDp) >= 600; // dp
    }


}
