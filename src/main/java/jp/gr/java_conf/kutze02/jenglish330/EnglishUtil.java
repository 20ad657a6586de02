/*
 * A shared helper that shows a one-button alert and then restyles its message text.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * アプリケーション全体の共通処理を実装します。
 */
class EnglishUtil {
    /**
     * 単純なアラートダイアログを生成して表示する。
     * アラートが表示されたらメッセージ文字の大きさと色を変える。
     *
     * @param context コンテクスト。
     * @param message メッセージ文字列。
     */
    public static void showAlertDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        builder.setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                    // OKが押された時の処理
                });
        AlertDialog alertDialog = builder.show();

        // ダイアログのメッセージ文字の大きさとテキストカラーを変更。
        TextView messageText = alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        messageText.setTextColor(Color.BLACK);	// テキストカラーは黒にする。
    }
}
