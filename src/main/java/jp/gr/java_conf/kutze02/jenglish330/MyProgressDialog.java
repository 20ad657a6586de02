/*
 * Builds a title-less dialog from the progress_dialog layout using the custom alert style, as wide
 * as the screen and half as tall. newInstance only constructs the fragment, and the sizes come
 * from the device display metrics in pixels, not from the activity window.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class MyProgressDialog extends DialogFragment {
    Dialog myProgressDialog;

    public static MyProgressDialog newInstance() {
        return new MyProgressDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // レイアウトを読み込む
        final View prog_dial = requireActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null, false);
        // タイトルを消す
        this.myProgressDialog = new Dialog(requireActivity(), R.style.MyAlertDialogStyle);
        // The no-title feature must be requested before the content view is set on the next line.
        Objects.requireNonNull(this.myProgressDialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.myProgressDialog.setContentView(prog_dial);

        // ダイアログの大きさを LayoutParams で指定する
        WindowManager.LayoutParams lp = this.myProgressDialog.getWindow().getAttributes();
        lp.width = (int) (screenWidth());      //横幅に画面幅を設定
        // Half the display height in pixels, e.g. 2400px gives 1200px.
        lp.height = (int) ((int)(screenHeight()) * 0.5f);  //高さに画面縦幅の50%を設定
        this.myProgressDialog.getWindow().setAttributes(lp);

        return this.myProgressDialog;
    }
    // 縦幅の取得
    private double screenHeight() {
        // System resources report the whole display, so the size ignores any window decorations.
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    // 横幅の取得
    private double screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
