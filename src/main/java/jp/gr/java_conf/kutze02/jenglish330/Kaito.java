/*
 * Shows the answer screen for one multiple-choice grammar question after the user has picked an
 * answer. Intent extras carry the question number, the shuffle row, the chosen slot and the
 * session's question lists. onResume reopens the database and loads the rows, then showKaito marks
 * the pick right or wrong and saves the outcome with a bookmark flag. It also shows the Japanese
 * translation and the explanation, wrapped by KinsokuDetail. TextToSpeech, chimes, the star
 * toggle, buttons and horizontal flings hang off that view state, and onPause closes the database
 * again.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class Kaito extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private TextView      mondai;
    /**
     * Slot j (A to D) of answerTV shows one answer, and hanteiTV[j] beside it shows the ○ or ×
     * mark; onCreate fills both arrays with exactly four views.
     */
    private TextView[]    answerTV;
    private TextView[]    hanteiTV;
    private TextView      japanese , kaisetu;
    private TextView      kaitoTitle;
    private TextToSpeech  myTTS;
    private boolean       soundFlg;
    /**
     * ansRandom selects a row of randomAnswer, and myAnswer is the display slot (0 to 3) the user
     * picked. bookMark is the flag kept in the 100000s place of a stored result. myStatus carries
     * the TextToSpeech init status to the background setup.
     */
    private int           ansRandom,myAnswer,bookMark,unitNo,mondaiNo,problemType,mode,myStatus;
    /**
     * Each row maps display slot j to an answer number of the question, and answer number 1 is the
     * correct one; e.g. row 2, {2, 1, 3, 4}, shows answer 2 as A and the correct answer as B.
     */
    public final int[][] randomAnswer = {
            {1, 2, 3, 4}, {1, 4, 3, 2}, {2, 1, 3, 4}, {2, 3, 1, 4},
            {2, 4, 1, 3}, {2, 4, 3, 1}, {3, 1, 2, 4}, {3, 2, 1, 4},
            {3, 4, 1, 2}, {3, 4, 2, 1}, {4, 1, 2, 3}, {4, 2, 1, 3},
            {4, 3, 1, 2}, {4, 2, 1, 3}, {4, 3, 1, 2}, {4, 3, 2, 1}};
    private final String[]     abcd       = {
            "A: ",   "B: ",   "C: ",   "D: "};
    private SharedPreferences  pref;
    private SoundPool          mySoundPool;
    private GrammarDao         gDao;
    private List<Grammar>      grammarList;
    /**
     * myList holds the question numbers still to be asked and completeMondaiList the whole
     * session; both are handed on to the next Mondai screen.
     */
    private ArrayList<Integer> myList,completeMondaiList;
    private boolean            chimeFlg;
    private SQLiteDatabase     db;
    private AdView             mAdView;
    /**
     * Base text size in pixels, scaled from the screen width in onCreate.
     */
    private float              fontSize;
    /**
     * Pixel width a wrapped line of translation or explanation may reach before KinsokuDetail
     * breaks it.
     */
    private float              maxWidth;
    /**
     * Used only to measure character widths, so its text size must match the size the measured
     * text is drawn at.
     */
    private Paint              paint;
    private GestureDetector    gDetector;
    /**
     * Fling limits in pixels and pixels per second, the units GestureDetector reports.
     */
    private static final int   SWIPE_MIN_DISTANCE = 120;
    private static final int   SWIPE_MAX_OFF_PATH = 250;
    private static final int   SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * swipe_enable 1 turns swipe navigation off; any other value leaves it on.
     */
    private int                mySoundId1,mySoundId2,swipe_enable;
    /**
     * Silence in milliseconds queued after each spoken sentence.
     */
    private final int          mySilence = 500;
    /**
     * Index into speedRate in AsyncSetSound, valid from 0 to 6.
     */
    private int                soundSpeed;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kaito);

        // 画面の端末上方境界をタイトルバーとステータスバーの境界に調整し、
        // 画面の端末下方境界をバナー広告とナビゲーションバーの境界に調整する
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Only on Android 15 and later are the system bar insets applied as margins: the
            // status bar height pushes the header down, and the navigation bar height lifts the ad
            // footer.
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                // タイトルバーがないので、ステータスバーの高さを topMargin とする
                int statusBarHeight = insets.top;
                LinearLayout headerLayout = findViewById(R.id.kaito_header);
                ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
                layoutParams1.topMargin = statusBarHeight;
                headerLayout.setLayoutParams(layoutParams1);

                // バナー広告とナビゲーションバーの境界に調整するには、ナビゲーションバーの高さを bottomMargin とする
                int bottomNavigationBarHeight = insets.bottom;
                LinearLayout footerLayout = findViewById(R.id.adLL);
                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) footerLayout.getLayoutParams();
                layoutParams2.bottomMargin = bottomNavigationBarHeight;
                footerLayout.setLayoutParams(layoutParams2);

                // Returning CONSUMED stops the insets from being dispatched further down the view
                // tree, so child views do not pad for the bars a second time.
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Create an ad.
        FrameLayout adContainerView = findViewById(R.id.ad_view_container);
        // The AdView is built in code so loadBanner can give it an adaptive size computed from the
        // screen width before loading.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_kaito));
        adContainerView.addView(mAdView);

        loadBanner();

        pref = getSharedPreferences("mode",MODE_PRIVATE);
        // 各種データの読み込み
        Intent intent = getIntent();
        // Defaults are type 1 and chosen slot 1. The mondaiList extra must be supplied, because
        // myList.isEmpty() below is called on it directly.
        mondaiNo = intent.getIntExtra("mondaiNo", 0);
        unitNo   = intent.getIntExtra("unit",     0);
        problemType = intent.getIntExtra("type",     1);
        ansRandom      = intent.getIntExtra("random",    0);
        myAnswer       = intent.getIntExtra("myAnswer",  1);

        myList    = intent.getIntegerArrayListExtra("mondaiList");
        completeMondaiList = intent.getIntegerArrayListExtra("completeMondaiList");
        mode      = intent.getIntExtra("mode",  0);

        // Preference defaults are sound on, chime off, speed index 3 (rate 1.0) and swipes
        // allowed.
        soundFlg = pref.getBoolean("soundFlg",true);
        chimeFlg = pref.getBoolean("chimeFlg",false);
        soundSpeed = pref.getInt("soundSpeed",3);
        swipe_enable = pref.getInt("swipe_enable",0);
        boolean below_display = pref.getBoolean("below_display",false);
        LinearLayout footer = findViewById(R.id.kaito_footer);
        if(below_display) {
            footer.setVisibility(View.VISIBLE);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int x = point.x;
        // Text is 24 px per 480 px of width; e.g. a 1080 px wide display gives 1080*24/480 = 54
        // px. The margin is 40 dp rounded to pixels, so at density 3.0 it is 120 px and maxWidth
        // is 1080 - 240 = 840 px.
        fontSize =  (float)x*24/480;
        int margin = (int) (40 *getResources().getDisplayMetrics().density + 0.5f);
        maxWidth = x - margin * 2;

        gDetector = new GestureDetector(this,mOnGestureListener);
        paint = new Paint();
        paint.setTextSize(fontSize);

        kaitoTitle = findViewById(R.id.kaito_title);
        mondai     = findViewById(R.id.mondai);
        answerTV    = new TextView[4];
        hanteiTV    = new TextView[4];
        answerTV[0] = findViewById(R.id.answer1);
        answerTV[1] = findViewById(R.id.answer2);
        answerTV[2] = findViewById(R.id.answer3);
        answerTV[3] = findViewById(R.id.answer4);
        hanteiTV[0] = findViewById(R.id.hantei1);
        hanteiTV[1] = findViewById(R.id.hantei2);
        hanteiTV[2] = findViewById(R.id.hantei3);
        hanteiTV[3] = findViewById(R.id.hantei4);
        japanese    = findViewById(R.id.japanese);
        kaisetu     = findViewById(R.id.kaisetu);

        kaisetu.setText(R.string.about_app);

        // 次へ進むボタンを設定
        // 問題リストが空の時は結果ボタンにするか非表示に
        Button   next_btn1 = findViewById(R.id.next_btn);
        next_btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize*1.2f);
        Button   next_btn2 = findViewById(R.id.next_btn2);
        next_btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize*1.2f);
        // With no questions left, a set whose type is not 0 hides both next buttons, while type 0
        // turns them into result buttons; otherwise both buttons open the next question.
        if(myList.isEmpty()) {
            if(problemType != 0) {
                next_btn1.setVisibility(View.INVISIBLE);
                next_btn2.setVisibility(View.INVISIBLE);
            } else {
                next_btn1.setText("結果");
                next_btn1.setOnClickListener((v)-> showResult(unitNo));
                next_btn2.setText("結果");
                next_btn2.setOnClickListener((v)-> showResult(unitNo));
            }
        } else {
            next_btn1.setOnClickListener((v)-> openMondai(myList,unitNo));
            next_btn2.setOnClickListener((v)-> openMondai(myList,unitNo));
        }

        // テキスト読み上げのインスタンスを作成
        if(myTTS != null) myTTS = null;
        // The engine calls onInit on this activity once it is ready, and the language and speech
        // rate are set there.
        myTTS = new TextToSpeech(getApplicationContext(), this);

        AudioAttributes myAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // Caps the pool at two simultaneous streams, enough for the two chime samples.
        mySoundPool = new SoundPool.Builder()
                .setAudioAttributes(myAudioAttributes)
                .setMaxStreams(2)
                .build() ;
        // Each load returns its sample ID at once while decoding goes on in the background;
        // showKaito compares these IDs in the load-complete listener to choose which chime to
        // play.
        mySoundId1 = mySoundPool.load(this,R.raw.seikai, 0);
        mySoundId2 = mySoundPool.load(this,R.raw.fuseikai, 0);
    }

    // バナー広告をロードする
    private void loadBanner() {
        // Create an extra parameter that aligns with Google Restricted Content Rating System.
        Bundle extras = new Bundle();
        // The G rating limits ads to content suitable for general audiences.
        extras.putString("max_ad_content_rating", "G");

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

        AdSize adSize = getAdSize();
        // Set the adSize and adUnitId for the AdView.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    // ディスプレイの｢サイズと密度｣を求め、バナー広告のサイズを決める
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // You can also pass your selected width here in dp.
        int adWidth = (int) (adWidthPixels / density);

        // Width in dp is pixels divided by density; e.g. 1080 px at density 3.0 asks for a 360 dp
        // wide anchored banner for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swipe_enable is 1, the event is reported as unhandled and flings are never
        // detected; any other value feeds every touch to the gesture detector.
        return swipe_enable == 1 ? false : gDetector.onTouchEvent(event);
    }

    /**
     * Closes this screen and opens ShowResult with this unit's correct count in the current mode
     * and the overall correct count, both read through the gDao created in onResume.
     */
    protected void showResult(int unitNumber) {
        finish();
        Intent intent = new Intent(Kaito.this, ShowResult.class);
        int correctNum = gDao.findCorrectNumber(unitNumber,mode);
        int allCorrectNum = gDao.getAllCorrectNum();
        intent.putExtra("correctNum",correctNum);
        intent.putExtra("allCorrectNum",allCorrectNum);
        startActivity(intent);
    }

    // 画面がフォーカスされたら（他の画面から戻ってきたら）解答をリロード
    @Override
    protected void onResume() {
        super.onResume();
        // The database is reopened on every resume because onPause closes it, so gDao is rebuilt
        // each time too.
        db = DatabaseHelper.getInstance(this).getWritableDatabase();
        gDao = new GrammarDao(db);
        if(this.mode == 2) {
            // In mode 2 the row is found by position in the session list; e.g. with 10 questions
            // in completeMondaiList and 7 left in myList, pos = 10 - 8 = 2, the third entry. Other
            // modes load every row of the unit, and showKaito picks the matching number.
            int  pos = completeMondaiList.size() - (myList.size() + 1);
            grammarList = gDao.getOneData(completeMondaiList.get(pos));
        } else {
            grammarList = gDao.getUnitData(unitNo,mode);
        }
        // If nothing loaded, only the toast appears, and kaisetu keeps the about_app text set in
        // onCreate.
        if(grammarList.isEmpty()) {
            Toast.makeText(this,"問題が読み込めません",Toast.LENGTH_LONG).show();
            return;
        }
        showKaito(unitNo,mondaiNo);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(db.isOpen()) {
            db.close();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the speech engine and the sound samples; both were created in onCreate.
        myTTS.shutdown();
        mySoundPool.release();
        super.onDestroy();
    }

    // 指定された単元と問題番号の解答と解説を表示
    private void showKaito(final int unitNum, final int mondaiNumber) {

        int getMondaiNumber,i;
        String kaitoString;
        if(mode == 0) {
            // The title shows mondaiNumber modulo 10 with 0 mapped to 10, so 23 gives 3 and 30
            // gives 10.
            getMondaiNumber = mondaiNumber % 10;
            if(getMondaiNumber == 0) getMondaiNumber = 10;
            kaitoString = "ユニット" + unitNum +" - "+ getMondaiNumber;
            kaitoTitle.setText(kaitoString);
        } else if(mode == 2) {
            // The title shows the field and number of the single loaded row, plus progress as
            // answered/total; with 10 in the session and 7 left it reads 3/10.
            kaitoString = grammarList.get(0).getField() +
                    " - " + grammarList.get(0).getNumber2()
                    + "　（"
                    + (completeMondaiList.size() - myList.size())
                    + "/"
                    + completeMondaiList.size() + "）";
            kaitoTitle.setText(kaitoString);
        } else {
            kaitoString = gDao.getField(unitNum) + " - " + gDao.getFieldNumber(mondaiNumber);
            kaitoTitle.setText(kaitoString);
        }
        kaitoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);

        // 問題リストの要素数だけ繰り返す
        for(i = 0; i < grammarList.size(); i++) {
            // 問題番号が合っていたら情報を読み込む
            if(grammarList.get(i).getNumber() == mondaiNumber) {

                mondai.setText(grammarList.get(i).getQuestion());
                mondai.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);

                // 4つの解答を表示
                for (int j = 0; j < answerTV.length; j++) {
                    // Slot j shows answer number randomAnswer[ansRandom][j], labelled A to D by
                    // position.
                    int ans = randomAnswer[ansRandom][j];
                    String ansString = abcd[j] + grammarList.get(i).getAnswer(ans);
                    answerTV[j].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    answerTV[j].setText(ansString);
                    // 正しい答えは色を変える
                    if (ans == 1) {
                        answerTV[j].setTextColor(Color.BLUE);
                    } else {
                        answerTV[j].setTextColor(Color.BLACK);
                    }
                }

                // A stored result keeps the bookmark in the 100000s place and the outcome (1
                // right, 2 wrong) below it; e.g. 100002 is a bookmarked wrong answer and gives
                // bookMark 1.
                bookMark = grammarList.get(i).getResult() / 100000;
                // 正誤を判定し表示、保存
                if (randomAnswer[ansRandom][myAnswer] == 1) { // 正解の場合
                    hanteiTV[myAnswer].setText("○");
                    hanteiTV[myAnswer].setTextColor(Color.BLUE);
                    hanteiTV[myAnswer].setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize);
                    grammarList.get(i).setResult(1);
                    // Saving keeps the bookmark and replaces the outcome; e.g. bookmarked and
                    // correct stores 100001.
                    gDao.save(mondaiNumber, 100000 * bookMark + 1);
                    if (chimeFlg) {
                        try {
                            // The chime plays from the load-complete callback, so it waits until
                            // its own sample has loaded. Status 0 means the load succeeded.
                            mySoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0 && sampleId == mySoundId1) {
                                    mySoundPool.play(mySoundId1, 1.0f, 1.0f, 0, 0, 1.0f);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                } else { // 不正解の場合
                    if (chimeFlg) {
                        try {
                            // Same pattern as the correct chime, but it waits for the second
                            // sample.
                            mySoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                                if (status == 0 && sampleId == mySoundId2) {
                                    mySoundPool.play(mySoundId2, 1.0f, 1.0f, 0, 0, 1.0f);
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                    hanteiTV[myAnswer].setText("×");
                    hanteiTV[myAnswer].setTextColor(Color.RED);
                    hanteiTV[myAnswer].setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize*1.2f);
                    grammarList.get(i).setResult(2);
                    // The wrong outcome is stored as 2 under the kept bookmark; e.g. no bookmark
                    // stores 2 and a bookmark stores 100002.
                    gDao.save(mondaiNumber, 100000 * bookMark + 2);
                }

                // 和文・解説文の表示内容を調整して表示
                int margin = (int)(paint.measureText("あ"));

                // The text reaches the TextView already broken by explicit newlines, so line
                // breaks follow the kinsoku rules checked in KinsokuDetail.
                String nihonbun = KinsokuDetail(grammarList.get(i).getJapanese());
                japanese.setPadding(margin,5,0,0);
                japanese.setText(nihonbun);
                japanese.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize*0.8f);

                String comment = KinsokuDetail(grammarList.get(i).getDetail());
                kaisetu.setPadding(margin,5,0,10);
                kaisetu.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontSize*0.8f);
                kaisetu.setText(comment);

                // 設定項目で音声再生が選ばれていた場合、問題文を再生するボタンを配置
                ImageView soundImageView = findViewById(R.id.soundBtn);
                // The icon reflects soundFlg, and with sound off a click does nothing.
                if(soundFlg) {
                    soundImageView.setImageResource(R.drawable.soundon);
                } else {
                    soundImageView.setImageResource(R.drawable.soundoff);
                }
                // Copies i into an effectively final local so the click lambda can read the row
                // later.
                int soundIndex = i;
                soundImageView.setOnClickListener((v) -> {
                    if(soundFlg) {
                        String text = mondai.getText().toString();
                        // The sentence to speak is rebuilt from the shown question: the first '='
                        // and all double quotes are dropped, each '(' becomes the correct answer
                        // and every ')' is removed; e.g. "I ( ) a student." with answer "am" is
                        // read with "am" in the gap.
                        text = text.replaceFirst("=","");
                        text = text.replaceAll("\"", "");
                        String answerEnglish = grammarList.get(soundIndex).getAnswer(1);
                        int buf = text.indexOf("(");

                        if(buf > -1) {
                            // With two gaps the correct answer holds two parts separated by a
                            // comma: the part before the comma fills the first '(' and the part
                            // after it the second; e.g. "was,going" fills them with "was" and
                            // "going".
                            if(text.indexOf("(",buf+1) > 0) {
                                String answerText1 = answerEnglish.substring(answerEnglish.indexOf(",") + 1);
                                String answerText2 = answerEnglish.substring(0,answerEnglish.indexOf(","));
                                text = text.replaceFirst("\\(",answerText2);
                                text = text.replaceFirst("\\(",answerText1);
                                text = text.replaceAll("\\)","");
                            } else {
                                text = text.replaceFirst("\\(", answerEnglish);
                                text = text.replaceAll("\\)", "");
                            }
                        }

                        if(!text.isEmpty()) {
                            // Any sentence still being read is stopped first, then the new one is
                            // queued, followed by mySilence milliseconds of silence.
                            if(myTTS.isSpeaking()) {
                                myTTS.stop();
                            }
                            myTTS.speak(text, TextToSpeech.QUEUE_ADD, null, null);
                            myTTS.playSilentUtterance(mySilence,TextToSpeech.QUEUE_ADD,null);
                        }
                    }
                });

                TextView starTV = findViewById(R.id.starTV);

                if(bookMark == 1) {
                    starTV.setText(R.string.star_on);
                } else {
                    starTV.setText(R.string.star_off);
                }
                // Copies i for the star lambda, as soundIndex does for the sound button.
                int finalI = i;
                starTV.setOnClickListener((v) -> {
                    // The toggle reads the star's current text to decide the new state, then saves
                    // the row's outcome digit with the new flag in the 100000s place; e.g.
                    // starring a correct answer stores 1 + 100000 = 100001.
                    if(starTV.getText().equals(getString(R.string.star_off))) {
                        starTV.setText(R.string.star_on);
                        bookMark = 1;
                    } else {
                        starTV.setText(R.string.star_off);
                        bookMark = 0;
                    }
                    gDao.save(mondaiNumber,grammarList.get(finalI).getResult() % 100000 + bookMark * 100000);
                });
            }
        }
    }

    /* ============================= 禁則条件 ========================= */
    /**
     * 末尾禁文字判定
     */
    private boolean IsBackKinsoku(char chr) {
        // Matches opening marks that must not end a line: (, ", （, 「 and '.
        return String.valueOf(chr).matches("[(\"（「']");
    }

    /**
     * 行頭禁文字判定
     */
    private boolean IsFrontKinsoku(char chr) {
        // Matches closing brackets, quotes and punctuation that must not start a line.
        return String.valueOf(chr).matches("[。、.,)）\"」?？]");
    }
    /**
     *英小文字・英大文字の場合、true
     */
    private boolean IsEnglishKinsoku(char chr) {
        // Matches ASCII letters only, which wrapping keeps together as words; full-width letters
        // do not match.
        return String.valueOf(chr).matches("[a-zA-Z]");
    }
    /* ========================================================================== */

    /**
     * 禁則処理をしながら改行テキストを作成する
     */
    /* ========================================================================== */
    private String KinsokuDetail(String detail){
        // buf is the pixel width of the current output line. backAlphabetPosition and
        // backAlphabetAttention record where, in sb and in detail, the latest character sits that
        // is neither an ASCII letter nor an opening mark, the last place a break may fall.
        float buf = 0;
        int backAlphabetAttention = -1;
        int backAlphabetPosition =-1;
        StringBuilder sb = new StringBuilder();
        // Measures at 0.8 times fontSize, the size the translation and explanation are drawn at,
        // so widths match what is shown.
        paint.setTextSize((float)(fontSize*0.8));
        for(int i=0; i < detail.length(); i++){
            char word = detail.charAt(i);
            /* 行頭の空白はデータとして追加しない */
            if(word == ('\n')){
                sb.append(word);
                buf=0;
            }else if(!((word == (' ')) && (buf == 0))){
                float CutText = paint.measureText(String.valueOf(word));
                // Letters and opening marks never move the break point, so a run of letters, or an
                // opening mark, stays with what follows it.
                if(IsEnglishKinsoku(word) || IsBackKinsoku(word)) {
                }else{
                    backAlphabetPosition = sb.length();
                    backAlphabetAttention = i;
                }
                // The character is not appended yet; on overflow each branch rewinds i so it is
                // read again after the break.
                buf += CutText;
                /* maxWidthで改行 */
                if(buf > maxWidth){
                    /* 単語途中で改行されるのを避ける */
                    if(IsEnglishKinsoku(word)){
                        sb = new StringBuilder(sb.substring(0, backAlphabetPosition + 1));
                        sb.append('\n');
                        buf=0;
                        i = backAlphabetAttention;
                    }else if(IsBackKinsoku(detail.charAt(i - 1))){
                        CutText = paint.measureText(String.valueOf(detail.charAt(i - 1)));
                        sb = new StringBuilder(sb.substring(0, backAlphabetPosition - 1));
                        i = i - 2;
                        sb.append('\n');
                        backAlphabetPosition = sb.length() - 1;
                    }else if(IsFrontKinsoku(detail.charAt(i))){
                        backAlphabetPosition--;
                        while (IsEnglishKinsoku(sb.charAt(backAlphabetPosition))) {
                            CutText = paint.measureText(String.valueOf(sb.charAt(backAlphabetPosition)));
                            backAlphabetPosition--;
                            i = i - 1;
                        }
                        sb = new StringBuilder(sb.substring(0, backAlphabetPosition));
                        i = i - 2;
                        sb.append('\n');
                        backAlphabetPosition = sb.length() - 1;
                    }else{
                        // Any other overflow breaks before the current character, and i - 1 makes
                        // the loop read it again as the first character of the new line.
                        i = i - 1;
                        sb.append('\n');
                        backAlphabetPosition = sb.length() - 1;
                    }
                    // Every overflow branch starts the new line at zero width.
                    buf=0;
                }else{
                    sb.append(word);
                }
            }
        }
        return sb.toString();
    }

    // 終了ボタン
    public void backToUnit(View v) {
        // The public View-taking signature is the form an android:onClick layout attribute
        // requires, and it closes only this screen.
        finish();
    }

    // 問題リストが空でなければ、次の問題をオープン
    protected void openMondai(ArrayList<Integer> mondaiList, int unitNum) {
        // Passes the unit, the remaining and full lists, the mode and the type to the question
        // screen, then finishes so this screen is not returned to.
        Intent intent = new Intent(this, Mondai.class);
        intent.putExtra("unit",unitNum);
        intent.putIntegerArrayListExtra("mondaiList",mondaiList);
        intent.putIntegerArrayListExtra("completeMondaiList",completeMondaiList);
        intent.putExtra("mode",mode);
        intent.putExtra("type",problemType);
        startActivity(intent);
        finish();
    }

    @Override
    public void onInit(int status) {
        // With sound off the engine is created but never configured, and the availability check
        // and warning dialog are skipped.
        if(!soundFlg) return;
        myStatus = status;
        new AsyncSetSound().execute();
    }

    /**
     * Follows the AsyncTask pattern: language setup runs on a worker thread, then onPostExecute is
     * posted to the main looper, where UI work such as the dialog belongs.
     */
    private class AsyncSetSound {
        boolean txtFlg;
        /**
         * バックグラウンド処理の前に UI スレッドで実行する処理をここに実装します
         */
        void onPreExecute(){}

        /**
         * バックグラウンドで処理を行いたい内容をここに実装します
         */
        void doInBackground(){
            txtFlg = false;

            // Indexed by soundSpeed; the default 3 gives the normal rate 1.0.
            float[] speedRate = new float[] {0.4f, 0.6f, 0.8f, 1f, 1.1f, 1.2f, 1.3f};

            if (myStatus == TextToSpeech.SUCCESS) {
                // Results from LANG_AVAILABLE upward mean English is usable, while the negative
                // codes for missing data or an unsupported language fail the test.
                if (myTTS.isLanguageAvailable(Locale.ENGLISH) >= TextToSpeech.LANG_AVAILABLE) {
                    myTTS.setLanguage(Locale.ENGLISH);
                    txtFlg = true;
                    myTTS.setSpeechRate(speedRate[soundSpeed]);
                }
            }
        }

        /**
         * バックグラウンド処理の後に UI スレッドで実行する処理をここで実装します
         */
        void onPostExecute() {
            // Success is recorded as txtSpeechFlg; on failure the dialog is skipped if the
            // activity was destroyed before the worker finished.
            if(txtFlg) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("txtSpeechFlg",true);
                editor.apply();
            } else if(!isDestroyed()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Kaito.this);
                alertDialogBuilder.setMessage("Google読み上げエンジンの英語音声データが適切に設定されていないため、読み上げ機能をご利用いただけません。\nこのメッセージを非表示にするには次のいずれかを行ってください。\n\n*端末の設定→ユーザー補助→テキスト読み上げの設定　からGoogle読み上げエンジンが設定されているか確認する\n*本アプリのメニュー→音声設定で　音声をオフにする")
                        .setPositiveButton("OK", (dialog, which) -> {});
                alertDialogBuilder.show();
            }
        }

        private class AsyncRunnable implements Runnable {

            /**
             * Bound to the main looper so the posted onPostExecute runs on the UI thread.
             */
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void run() {
                // バックグラウンド処理
                doInBackground();

                handler.post(() -> onPostExecute());
            }
        }

        void execute() {
            // バックグラウンド処理の前に UI スレッドで実行する処理
            onPreExecute();

            // バックグラウンド処理を実行
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // Each call creates its own single-thread executor, and shutdown after submit lets the
            // queued task finish and the thread end.
            executor.submit(new AsyncRunnable());
            executor.shutdown();
        }
    }

    private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Any exception thrown while handling the fling is swallowed, and false is returned
            // either way.
            try {
                // Flings that drift more than 250 px vertically are ignored.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
                // 右から左
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    finish();
                }
                else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if(myList.isEmpty()) {
                        if (problemType == 0) {
                            showResult(unitNo);
                        } else {
                            finish();
                        }
                    } else {
                        openMondai(myList,unitNo);
                    }
                }

            } catch (Exception e) {
            }
            return false;
        }
    };
}
