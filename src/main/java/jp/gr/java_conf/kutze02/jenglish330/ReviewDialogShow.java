/*
 * Asks the user to review the app. OK opens the app's Play Store page and Cancel returns to
 * MainActivity. Both store today's date as a yyyymmdd number under last_review and a status under
 * review_status (1 for OK, 2 for cancel) in the "mode" preferences, then finish.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import java.util.Calendar;

public class ReviewDialogShow extends Activity {

    Button okBtn;
    Button cancelBtn;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.review_dialog);

        /** Button宣言 **/
        this.okBtn = findViewById(R.id.review_ok_button);
        this.cancelBtn = findViewById(R.id.review_cancel_button);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners and the editor are set up again on every resume.
        SharedPreferences pref = getSharedPreferences("mode", Context.MODE_PRIVATE);
        editor = pref.edit();

        this.okBtn.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=jp.gr.java_conf.kutze02.jenglish330"));
            // Restricts the view intent to the Play Store app rather than any browser.
            intent.setPackage("com.android.vending");
            startActivity(intent);
            editor.putLong("last_review", getDateNumFromCal());
            editor.putInt("review_status", 1);
            editor.apply();
            finish();
        });

        this.cancelBtn.setOnClickListener(v -> {
            editor.putLong("last_review", getDateNumFromCal());
            editor.putInt("review_status", 2);
            editor.apply();
            finish();
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        });
    }

    /**
     * Calendar.MONTH counts from 0, so +1 gives 1 to 12; month index 2, day 5 contributes 3 * 100
     * + 5 = 305 after year * 10000.
     */
    public int getDateNumFromCal() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DATE);
    }

}
