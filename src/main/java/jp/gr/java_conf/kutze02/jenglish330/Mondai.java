/*
 * Shows one multiple-choice question and hands the chosen answer to Kaito. onCreate reads the
 * unit, mode, type and remaining question list from the launching intent, takes the first list
 * entry as the current question, sizes text to the screen width and sets up a banner ad. onResume
 * opens the database, loads questions through GrammarDao and calls showMondai, which fills the
 * title, question and four answer buttons in a random order. onPause closes the database that
 * onResume opened, so the two must stay paired.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Mondai extends Activity {

    /**
     * Question numbers still to be asked; onCreate removes the current one, so the list passed on
     * to Kaito holds only the questions after it.
     */
    private ArrayList<Integer> myList;
    private int unitNo;
    private int mode;
    private int problemType;
    /**
     * Current question number, taken from the front of myList in onCreate.
     */
    private int mondaiNo;
    private TextView mondaiTitle;
    private TextView mondai;
    private Button[] answerBtn;
    private List<Grammar> grammarList;
    private GrammarDao gDao;
    /**
     * Whole question list for the session; in mode 2 its size compared with myList's size gives
     * the current position.
     */
    private ArrayList<Integer> completeMondaiList;
    /**
     * Text size in pixels, computed once in onCreate and applied to the title, question and every
     * answer button.
     */
    private float fontSize;
    // Daoクラスで使用
    private SQLiteDatabase db;

    /**
     * Label prefixes for the answer buttons, indexed by button position rather than by answer
     * number.
     */
    private final String[] abcd = {"A: ", "B: ", "C: ", "D: "};

    // 乱数＆回答の対応表（適当）
    public final int[][] randomAnswer = {{1, 2, 3, 4}, {1, 4, 3, 2},
            {2, 1, 3, 4}, {2, 3, 1, 4}, {2, 4, 1, 3}, {2, 4, 3, 1},
            {3, 1, 2, 4}, {3, 2, 1, 4}, {3, 4, 1, 2}, {3, 4, 2, 1},
            {4, 1, 2, 3}, {4, 2, 1, 3}, {4, 3, 1, 2}, {4, 2, 1, 3},
            {4, 3, 1, 2}, {4, 3, 2, 1}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which comes next.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mondai);

        // From API level 35 the title gets a top margin equal to the system-bar top inset and the
        // ad row a bottom margin equal to the bottom inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        // タイトルと広告用のWindowInsetsリスナー
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(),
                    (v, compat) -> {
                        // -------------------------------
                        // 上のシステムバーの高さを取得
                        // -------------------------------
                        Insets sysBars = compat.getInsets(WindowInsetsCompat.Type.systemBars());
                        int statusBarHeight = sysBars.top;

                        // -------------------------------
                        // 下のナビゲーションバーの高さを取得
                        // -------------------------------
                        int navBarHeight = sysBars.bottom;

                        // -------------------------------
                        // タイトルにステータスバー分の topMargin を設定
                        // -------------------------------
                        TextView title = findViewById(R.id.mondai_title);
                        ViewGroup.MarginLayoutParams titleLayout =
                                (ViewGroup.MarginLayoutParams) title.getLayoutParams();
                        titleLayout.topMargin = statusBarHeight;
                        title.setLayoutParams(titleLayout);

                        // --- adLayoutにナビゲーションバー分のbottomMarginを設定 ---
                        LinearLayout adLayout = findViewById(R.id.adLL);
                        ViewGroup.MarginLayoutParams adLayoutParams =
                                (ViewGroup.MarginLayoutParams) adLayout.getLayoutParams();
                        adLayoutParams.bottomMargin = navBarHeight;
                        adLayout.setLayoutParams(adLayoutParams);

                        // Returning CONSUMED stops the insets from reaching child views, so they
                        // are not applied a second time as padding.
                        return WindowInsetsCompat.CONSUMED;
                    });
        }

        // The empty callback means ad loading below does not wait for initialization to finish.
        MobileAds.initialize(this, initializationStatus -> {
        });
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);

        // mAdView must exist and be attached before loadBanner, which sets its size and starts the
        // request.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_mondai));
        adContainerView.addView(mAdView);

        loadBanner();

        Intent intent = getIntent();
        // Missing extras fall back to unit 0, mode 0 and type 1.
        unitNo = intent.getIntExtra("unit", 0);
        myList = intent.getIntegerArrayListExtra("mondaiList");
        completeMondaiList = intent.getIntegerArrayListExtra("completeMondaiList");
        mode = intent.getIntExtra("mode", 0);
        problemType = intent.getIntExtra("type", 1);

        // The list must be present and non-empty; a missing extra gives null and an empty list
        // makes get(0) throw.
        mondaiNo = myList.get(0);
        myList.remove(0);

        // 端末の横幅から文字サイズを決定（24はデザインにより調整）
        Display dis = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        dis.getSize(size);
        // Scales linearly from 24px at a 480px-wide screen, e.g. a 1080px-wide screen gives 24 *
        // 1080 / 480 = 54px.
        fontSize = (float) (24 * size.x) / 480;

        mondaiTitle = findViewById(R.id.mondai_title);
        mondai = findViewById(R.id.mondai);
        answerBtn = new Button[4];
        answerBtn[0] = findViewById(R.id.answer1);
        answerBtn[1] = findViewById(R.id.answer2);
        answerBtn[2] = findViewById(R.id.answer3);
        answerBtn[3] = findViewById(R.id.answer4);
    }

    /**
     * アダプティブ・バナーの読み込み
     */
    private void loadBanner(){
        Bundle extras = new Bundle();
        // Passed through the AdMob adapter to limit ads to general-audience content.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Determine the adaptive ad size and return it
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size, e.g. 1080px at density 2.75 gives 392dp
        // after truncation.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // db作成とGrammarDaoインスタンスの生成
        db = DatabaseHelper.getInstance(this).getWritableDatabase();
        gDao = new GrammarDao(db);

        if(mode == 2){
            // Index of the current question in the full list, e.g. 5 entries with 3 left in myList
            // gives 5 - (3 + 1) = 1, the second entry.
            int pos = completeMondaiList.size() - (myList.size() + 1);
            grammarList = gDao.getOneData(completeMondaiList.get(pos));
        }else{
            // In other modes the unit's data set is loaded and showMondai picks the entry whose
            // number matches.
            grammarList = gDao.getUnitData(unitNo, mode);
        }

        // With no question loaded there is nothing to show but the toast.
        if (grammarList.isEmpty()) {
            Toast.makeText(this, "問題が読み込めません", Toast.LENGTH_LONG).show();
            return;
        }

        showMondai(unitNo, mondaiNo, mode);
    }

    /**
     * Title depends on mode: mode 0 shows the unit and the question's place within ten, so
     * question 23 gives "ユニット2 - 3" and question 30 gives 10; mode 2 shows progress, so 5 total
     * with 3 left gives 2/5; other modes ask gDao for the field name and number.
     */
    private void showMondai(int unitNo, int questionNo, int showMode) {
        String titleText;
        int digit = 0;

        if (showMode == 0) {
            digit = questionNo % 10;
            titleText = "ユニット" + unitNo + " - " + (digit == 0 ? 10 : digit);
        } else if (showMode == 2) {
            titleText = grammarList.get(0).getField() + " - " + grammarList.get(0).getNumber2() +
                    "　（" + (completeMondaiList.size() - myList.size()) + "/" + completeMondaiList.size() + "）";
        } else {
            titleText = gDao.getField(unitNo) + " - " + gDao.getFieldNumber(questionNo);
        }

        mondaiTitle.setText(titleText);
        mondaiTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        // 乱数を生成
        Random rnd = new Random();
        // Picks one of the 16 answer orders; the row index is what Kaito receives together with
        // the tapped button position.
        int randomAnswerNo = rnd.nextInt(16);

        // Only an entry whose number equals questionNo is shown; if none matches, the question and
        // buttons keep their layout text.
        for (int i = 0; i < grammarList.size(); i++) {
            if (grammarList.get(i).getNumber() == questionNo) {
                mondai.setText(grammarList.get(i).getQuestion());
                mondai.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                for (int j = 0; j < answerBtn.length; j++) {
                    // Button j shows answer randomAnswer[row][j], e.g. row 1, {1, 4, 3, 2}, puts
                    // answer 4 on button B.
                    int answerNo = randomAnswer[randomAnswerNo][j];
                    String answerStr = grammarList.get(i).getAnswer(answerNo);

                    String html = "<font color=\"blue\">" + abcd[j] + "</font> " + answerStr;
                    answerBtn[j].setText(Html.fromHtml(html));
                    answerBtn[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    // The lambda needs an effectively final copy of the loop index.
                    int finalJ = j;

                    answerBtn[j].setOnClickListener(view -> openKaito(questionNo, randomAnswerNo, finalJ, myList));
                }
            }
        }
    }

    private AdView mAdView;

    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        // Closed here and reopened in onResume, so gDao is never used across a pause.
        if (db.isOpen()) {
            db.close();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Forwards the session state, including the shortened list, so Kaito can continue the
     * sequence; finish() removes this question from the back stack.
     */
    protected void openKaito(int questionNo, int randomNumber, int myAnswer, ArrayList<Integer> mondaiList) {
        Intent intent = new Intent(this, Kaito.class);
        intent.putExtra("mondaiNo", questionNo);
        intent.putExtra("random", randomNumber);
        intent.putExtra("myAnswer", myAnswer);
        intent.putExtra("mode", mode);
        intent.putExtra("unit", unitNo);
        intent.putIntegerArrayListExtra("completeMondaiList", completeMondaiList);
        intent.putIntegerArrayListExtra("mondaiList", mondaiList);
        intent.putExtra("type", problemType);

        startActivity(intent);
        finish();
    }
}
