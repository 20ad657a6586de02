/*
 * Shows one unit's ten problems as numbered buttons marked with each stored result, and lets the
 * user start a quiz on all, unanswered, wrong or single problems, or clear the unit's history.
 * onCreate sets up the layout, system-bar margins and the banner, and reads unit, mode and width
 * from the starting Intent. Each onResume opens a writable database and a new GrammarDao, loads
 * the unit and, if it has rows, calls initiate, which rebuilds the buttons and wires every
 * listener. onPause closes the database again, so the DAO is only usable between onResume and
 * onPause. openMondai passes the chosen problem numbers to Mondai with a type code: 0 all, 1
 * unanswered, 2 wrong, 3 single.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Lesson extends Activity
{
    /**
     * Indexes 0 to 9 stand for problems 1 to 10 and line up with the first ten rows of
     * grammarList; setProblemButtons refills both arrays.
     */
    private final Button[] problemBtn = new Button[10];
    private final TextView[] problemTV = new TextView[10];
    private TextView unitTitle;
    private Button clearBtn;
    private Button allBtn;
    private Button yetBtn;
    private Button falseBtn;
    private int unit;             // 問題セットのナンバー
    private int mode;             // モードセットのナンバー
    private List<Grammar> grammarList;
    private GrammarDao gDao;
    private SQLiteDatabase db;
    /**
     * Persisted under "randomFlg" in the "mode" preferences; it shuffles the all, unanswered and
     * wrong lists, but never a single-problem start.
     */
    private boolean randomFlg;
    /**
     * Set to 0, 1 or 2 by the all, unanswered and wrong buttons before they open Mondai.
     */
    private int problemType;
    /**
     * Created in initiate and used by the random checkbox listener to save its state.
     */
    private SharedPreferences.Editor editor;
    /**
     * Comes from the "width" Intent extra, 86.0 if absent, and sizes the problem buttons and the
     * three list buttons.
     */
    private double screenWidth;
    /**
     * Screen width in pixels times 20/480, e.g. 1080 px gives 45, so problem-button text is 45 ×
     * 1.5 = 67.5 px.
     */
    private float scaleSize;

    // 広告
    private AdView mAdView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lesson);

        // EdgeToEdge対策
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            View decorView = getWindow().getDecorView();
            // ビューにWindowInsetsリスナーを設定
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(decorView,
                    (v, windowInsets) -> {
                        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                        // システムバーの高さを取得
                        int statusBarHeight = insets.top;
                        int navigationBarHeight = insets.bottom; // こちらもEdgeToEdgeでは必要

                        //ステータスバーの高さ分マージンを入れる
                        LinearLayout titleLayout = findViewById(R.id.select_title_layout);
                        ViewGroup.MarginLayoutParams mpL = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        mpL.topMargin = statusBarHeight;
                        titleLayout.setLayoutParams(mpL);

                        //ナビゲーションバーの高さ分マージンを入れる
                        LinearLayout adLL = findViewById(R.id.adLL);
                        ViewGroup.MarginLayoutParams mpL2 = (ViewGroup.MarginLayoutParams) adLL.getLayoutParams();
                        mpL2.bottomMargin = navigationBarHeight;
                        adLL.setLayoutParams(mpL2);

                        // Returning CONSUMED stops the insets from being passed on, so child views
                        // do not pad for the bars a second time.
                        return WindowInsetsCompat.CONSUMED;
                    });
        }

        // Banner
        MobileAds.initialize(this, initializationStatus -> {});
        // Gather a reference to the ad container.
        adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID on it.
        adContainerView.post(this::loadBanner);
        // loadBanner calls destroy on mAdView without a null check, so an AdView has to exist
        // before either the direct call below or the posted call runs.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_select));
        adContainerView.addView(mAdView);
        loadBanner();

        unitTitle = findViewById(R.id.txtUnit);

        // 以前のActivityからの値を取得
        Intent intent = getIntent();
        // Both default to 0 when the extra is missing; unit and mode then select the rows in every
        // GrammarDao query.
        unit = intent.getIntExtra("unit", 0);
        mode = intent.getIntExtra("mode", 0);
        screenWidth = intent.getDoubleExtra("width", 86.0);    // 画面の幅の数値をとってくる

        // スクリーンの幅
        Display disp = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        disp.getSize(screenSize);
        // The float literal keeps the division fractional; 720 px gives 720 × 20 / 480 = 30.
        scaleSize = screenSize.x * 20 / 480.0f;

        // selectファイル内のviewのインスタンス
        clearBtn = findViewById(R.id.clearBtn);
        allBtn = findViewById(R.id.allBtn);
        yetBtn = findViewById(R.id.yetBtn);
        falseBtn = findViewById(R.id.falseBtn);
    }

    /**
     * Each call throws away the current AdView and builds a new one, so the container never holds
     * more than one banner. The size has to be set before loadAd, and the G rating is passed to
     * AdMob as network extras.
     */
    private void loadBanner() {
        mAdView.destroy();
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_select));
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        // AdMob
        final Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, truncated: 1080 px at density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Dynamically calculate the ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /** 問題の配置 */
    private void setProblemButtons() {
        // 問題ボタン配置場所の横幅を自動に合わせる
        final int width = (int)(screenWidth/5 *0.9);
        // problemTxtLayout1の配置
        LinearLayout linearLayoutT1 = findViewById(R.id.problemTxtLayout1);
        // Rows are emptied first because initiate calls this on every resume and after clearing;
        // without it, the views would pile up. The width is a fifth of screenWidth times 0.9, so
        // the default 86.0 gives 15, and each label is 13 × 7 px.
        linearLayoutT1.removeAllViews();
        for (int i=0; i<5; i++) {
            problemTV[i] = new TextView(this);
            problemTV[i].setText(String.valueOf(i+1));
            LinearLayout.LayoutParams lParamsT = new LinearLayout.LayoutParams((int)(width*0.9),
                    (int)(width*0.5));
            lParamsT.setMargins( 5, 5, 5, 0 );
            problemTV[i].setLayoutParams(lParamsT);
            problemTV[i].setTextAppearance(R.style.MyTextAppearance18);
            problemTV[i].setGravity(Gravity.CENTER);
            linearLayoutT1.addView(problemTV[i], lParamsT);
        }

        // problemBtnLayout1の配置
        LinearLayout linearLayout1 = findViewById(R.id.problemBtnLayout1);
        linearLayout1.removeAllViews();
        for (int i=0; i<5; i++){
            problemBtn[i] = new Button(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)(width*0.9),
                    (int)(width*0.9));
            lParams.setMargins( 5, 0, 5, 5 );
            problemBtn[i].setLayoutParams(lParams);
            problemBtn[i].setTypeface(Typeface.DEFAULT_BOLD);
            problemBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize *1.5f);
            problemBtn[i].setBackgroundResource(R.drawable.menu_btn_customize3);
            // j is the problem number shown on the button (1 to 5 here). It is copied into a final
            // local so that the click lambda can capture it.
            final int j = i + 1;
            problemBtn[i].setOnClickListener(view -> {
                // Looks up only this problem at click time and opens it with type 3, without
                // shuffling.
                List<Grammar> gList = gDao.getOneData(unit, j, mode);
                ArrayList<Integer> numList = gDao.getNoList(gList);
                openMondai(numList, unit, mode, 3);
            });
            linearLayout1.addView(problemBtn[i], lParams);
        }

        // problemTxtLayout2の配置
        LinearLayout linearLayoutT2 = findViewById(R.id.problemTxtLayout2);
        linearLayoutT2.removeAllViews();
        for (int i=0; i<5; i++) {
            // The second row is offset by 5, so its labels read 6 to 10 and fill problemTV[5..9].
            problemTV[i+5] = new TextView(this);
            problemTV[i+5].setText(String.valueOf(i+1+5));
            LinearLayout.LayoutParams lParamsT = new LinearLayout.LayoutParams((int)(width*0.9),
                    (int)(width*0.5));
            lParamsT.setMargins( 5, 5, 5, 0 );
            problemTV[i+5].setLayoutParams(lParamsT);
            problemTV[i+5].setTextAppearance(R.style.MyTextAppearanceSmall);
            problemTV[i+5].setGravity(Gravity.CENTER);
            linearLayoutT2.addView(problemTV[i+5], lParamsT);
        }

        // problemBtnLayout2の配置
        LinearLayout linearLayout2 = findViewById(R.id.problemBtnLayout2);
        linearLayout2.removeAllViews();
        // i already runs from 5 to 9 here, so j gives problem numbers 6 to 10.
        for (int i=5; i<10; i++){
            problemBtn[i] = new Button(this);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)(width*0.9),
                    (int)(width*0.9) );
            lParams.setMargins( 5, 0, 5, 5 );
            problemBtn[i].setLayoutParams(lParams);
            problemBtn[i].setTypeface(Typeface.DEFAULT_BOLD);
            problemBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize *1.5f);
            problemBtn[i].setBackgroundResource(R.drawable.menu_btn_customize3);
            final int j = i + 1;
            problemBtn[i].setOnClickListener(view -> {
                List<Grammar> gList = gDao.getOneData(unit, j, mode);
                ArrayList<Integer> numList = gDao.getNoList(gList);
                openMondai(numList, unit, mode, 3);
            });
            linearLayout2.addView(problemBtn[i], lParams);
        }

        // 全問題・未解答・不正解ボタンの幅の自動設定
        int width1 = (int)(screenWidth*0.7);
        allBtn.setWidth(width1);
        yetBtn.setWidth(width1);
        falseBtn.setWidth(width1);
    }

    /**
     * Asks for confirmation before deleting the given unit's history for the current mode. On
     * "はい", the history is deleted and initiate redraws the marks, counts and enabled states;
     * "いいえ" only closes the dialog.
     */
    protected void clearHistory(final int unit) {
        //AlertDialogを生成するときはBuilderを利用する。
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //カスタムタイトルをつけるとき
        TextView txt = new TextView(this);
        txt.setText("データの消去");
        txt.setHeight(120);
        txt.setTextColor(getResources().getColor(R.color.dark_primary, null));
        txt.setTextAppearance(R.style.MyTextAppearance24);
        txt.setGravity(Gravity.CENTER);
        builder.setCustomTitle(txt);

        //メッセージをつけるとき
        builder.setMessage(unitTitle.getText()+"の解答データを消去してよろしいですか？"
                +"\n\n"+"*成績が消去されます。"
                +"\n"+"*各問題のブックマーク（★マークをつけたもの）も消去されます。");

        //ボタンをつける場合
        builder.setPositiveButton("はい",
                (dialog, which) -> {
                    // ダイアログの「はい」をタップ
                    gDao.deleteUnitHistory(unit, mode);
                    // Redraws immediately, because after the deletion the buttons would otherwise
                    // keep showing the old results and counts.
                    initiate();
                });
        builder.setNegativeButton("いいえ",
                (dialog, which) -> {
                    // ダイアログの「いいえ」をタップ
                    // 何もしない
                });

        //ダイアログを作成して表示
        AlertDialog dialog = builder.create();
        // ダイアログの表示
        dialog.show();
        // The message view is looked up only after show(), once the dialog's content exists.
        TextView tv = dialog.findViewById(android.R.id.message);
        tv.setTextAppearance(R.style.MyTextAppearance20);
    }

    /** Mondaiアクティビティ起動前の諸設定 */
    protected void initiate() {

         // Runs first so that problemBtn and problemTV hold the new views before the loop below
         // sets their marks.
         setProblemButtons();

        // Checkboxの設定
        final SharedPreferences pref = getSharedPreferences("mode", MODE_PRIVATE);
        editor = pref.edit();
        CheckBox randomCB = findViewById(R.id.randomCB);
        // Defaults to false when the preference has never been saved.
        randomFlg = pref.getBoolean("randomFlg", false);
        randomCB.setChecked(randomFlg);
        randomCB.setOnClickListener(view -> {
            CheckBox cb = (CheckBox) view;
            randomFlg = cb.isChecked();
            editor.putBoolean("randomFlg", randomFlg);
            editor.apply();
        });

        // ○・×のところの自動設定
        // 結果の下5桁で"○"or"×"を分け、上位の桁でブックマークを判定する
        grammarList = gDao.getUnitData(unit, mode);
        // Reads grammarList.get(i) for every i up to 9, so the unit must return at least ten rows.
        // onResume only guards against an empty list.
        for (int i = 0; i < problemBtn.length; i++) {
            // The lower five digits hold the answer state and the rest holds the bookmark. For
            // example, 100002 gives p = 2, a red "×", and 100002 / 100000 = 1, so the label
            // becomes "n★". A result of 1 gives a blue "○" and no star.
            int p = grammarList.get(i).getResult() % 100000;
            switch (p) {
                case 1:
                    problemBtn[i].setText("○");
                    problemBtn[i].setTextColor(Color.BLUE);
                    break;
                case 2:
                    problemBtn[i].setText("×");
                    problemBtn[i].setTextColor(Color.RED);
                    break;
                default:
                    problemBtn[i].setText("--");
                    problemBtn[i].setTextColor(Color.BLACK);
                    break;
            }
            // Only an upper part exactly equal to 1 adds the star.
            if(grammarList.get(i).getResult() / 100000 == 1) {
                String s = (i + 1) + "★";
                problemTV[i].setText(s);
            }
        }

        // ボタン【全問題】の設定
        allBtn.setOnClickListener(view -> {
            // The query runs at click time, so the list reflects answers saved since the screen
            // was drawn.
            List<Grammar> gList = gDao.getUnitData(unit, mode);
            ArrayList<Integer> numList = gDao.getNoList(gList);
            if (randomFlg) Collections.shuffle(numList);
            problemType = 0;
            openMondai(numList, unit, mode, 0);
        });

        // 「未解答」「不正解」クリアのボタンの設定
        int yetNo = gDao.findYetNumber(unit, mode);    // 未解答問題数の検索
        int falseNo = gDao.findFalseNumber(unit, mode);    // 不正解問題数の検索
        // When all ten problems are unanswered there is nothing to clear, so the button is
        // disabled.
        if (yetNo == 10) {
            clearBtn.setEnabled(false);
        } else {
            clearBtn.setEnabled(true);
        }
        clearBtn.setOnClickListener(view -> clearHistory(unit));

        // 未解答問題数を表示
        yetBtn.setText(String.format(Locale.JAPAN, "%s", getString(R.string.yetBtn)+" ("+yetNo+"問）"));
        // The label is built before formatting, e.g. the yetBtn string plus " (3問）". With no
        // unanswered problems the button is disabled.
        if (yetNo == 0) {
            yetBtn.setEnabled(false);
        } else {
            yetBtn.setEnabled(true);
        }
        // 未解答問題を出題
        yetBtn.setOnClickListener(view -> {
            // Fetches the unanswered rows at click time and opens them with type 1.
            List<Grammar> gList = gDao.getNotAnsweredUnitData(unit, mode);
            ArrayList<Integer> numList = gDao.getNoList(gList);
            if (randomFlg) Collections.shuffle(numList);
            problemType = 1;
            openMondai(numList, unit, mode, 1);

        });

        // 不正解問題数を表示
        falseBtn.setText(String.format(Locale.JAPAN, "%s", getString(R.string.falseBtn)+" ("+falseNo+"問)"));
        // The wrong-answer button is disabled when no answers are recorded as wrong.
        if (falseNo == 0) {
            falseBtn.setEnabled(false);
        } else {
            falseBtn.setEnabled(true);
        }
        // 不正解問題を出題
        falseBtn.setOnClickListener(view -> {
            // Fetches the wrong rows at click time and opens them with type 2.
            List<Grammar> gList = gDao.getWrongAnswerUnitData(unit, mode);
            ArrayList<Integer> numList = gDao.getNoList(gList);
            if (randomFlg) Collections.shuffle(numList);
            problemType = 2;
            openMondai(numList, unit, mode, 2);

        });
    }

    /** Mondaiアクティビティの起動 */
    protected void openMondai(ArrayList<Integer> numList, int unit, int mode, int type) {
        // Mondai receives the problem numbers under "mondaiList", together with "unit", "mode" and
        // the type code.
        final Intent intent = new Intent(this, Mondai.class);
        intent.putExtra("unit", unit);
        intent.putIntegerArrayListExtra("mondaiList", numList);
        intent.putExtra("mode", mode);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) mAdView.resume();

        // The database is reopened on every resume because onPause closes it. The DAO is rebuilt
        // so that it uses the new connection.
        db = DatabaseHelper.getInstance(this).getWritableDatabase();
        gDao = new GrammarDao(db);

        // GrammarDaoのgetUnitDataメソッドの呼び出し
        grammarList = gDao.getUnitData(unit, mode);
        // データが0件の場合は
        // 処理はここで終了する。
        if (grammarList.isEmpty()) {
            // When the unit has no rows, the title is not set and initiate is skipped, so none of
            // the button listeners are attached.
            return;
        }

        // Mode 0 titles the screen "ユニット" plus the unit number; any other mode uses the text
        // gDao.getField returns for the unit.
        if (mode == 0) { // 出題順の場合
            unitTitle.setText(String.format(Locale.JAPAN, "%s", "ユニット"+unit));
        } else {
            unitTitle.setText(gDao.getField(unit));
        }

        // Runs on every resume, so marks and counts are refreshed after returning from Mondai.
        initiate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // db was assigned in onResume, which always precedes onPause; the isOpen check avoids
        // closing twice.
        if (db.isOpen()) db.close();
        // AdMob
        if (mAdView != null) mAdView.pause();
    }

    // Upボタンで前の画面に戻る
    public void onGoTop(View view) {
        // Closing the activity returns to whichever screen started it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // AdMob
        if (mAdView != null) mAdView.destroy();
        // The banner is destroyed before the superclass call.
        super.onDestroy();
    }

}
