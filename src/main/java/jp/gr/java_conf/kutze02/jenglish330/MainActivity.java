/*
 * Builds the main menu of a grammar drill app: one button per unit, showing correct and total
 * counts and a bookmark count, or two buttons for wrong answers and bookmarks when mode is 2. It
 * also runs a side drawer whose items open settings dialogs, a data reset, a usage walkthrough, an
 * about box, a recommendation screen and a mail form. onResume is the hub: it reloads preferences
 * and the version code, opens the database, starts a one-time background patch of question
 * records, and rebuilds every button label and listener. onPause closes the database that onResume
 * opened, so GrammarDao calls are only valid between the two.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings changes and data clears call onResume directly rather than waiting for the lifecycle,
 * so that the menu is rebuilt from the new preference values and counts.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout mDrawer;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * The length fixes how many unit buttons onCreate inflates and how many units onResume labels,
     * with unit numbers 1 to 33; mode 2 shows only the first two.
     */
    Button[] menuButtons = new Button[33];
    private TextView[] progressTV;
    private TextView numberTV;
    private TextView menuDetailTV;
    private TextView detailTextView;
    private ImageView detailIV;
    private Button nextButton;
    private int mondaiCode;
    private String versionName;
    private LinearLayout mondaiLayout;
    private SQLiteDatabase db;
    /**
     * Static and set once in onCreate; openQuestion forwards the width to the lesson screen and
     * showUsage sizes its dialog from both values.
     */
    public static double screenWidth;
    public static double screenHeight;
    /**
     * pref and editor are only assigned in onResume, so selectItem and the background patch depend
     * on onResume having run first.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences pref;
    /**
     * A new instance wraps each database that onResume opens; it is stale once onPause closes that
     * database.
     */
    private GrammarDao gDao;
    /**
     * Pixel text size scaled from the display width, reused for dialog titles, messages and the
     * usage text.
     */
    private float fontSize;
    /**
     * 0 labels buttons by unit number, any other value except 2 labels them by gDao.getField, and
     * 2 switches to the wrong-answer and bookmark menu.
     */
    private int mode;
    private int soundSpeed;
    private boolean soundFlg;
    private boolean chimeFlg;
    /**
     * Default mode used when the stored preference is missing and the version check in onResume
     * allows it.
     */
    private final int MODE_UNIT = 1;

    /**
     * Creates the fixed views and the drawer once; values that depend on preferences or the
     * database are filled in later by onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // システムバーコントロールエリア（androidOS15以上の場合）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Inset handling applies only on API 35 and above, where the window is laid out edge
            // to edge, so the toolbar and scroll view would otherwise sit under the system bars.
            ViewCompat.setOnApplyWindowInsetsListener(
                getWindow().getDecorView(),
                (v, windowInsets) -> {
                    Insets systemBars =
                        windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    int topMargin = systemBars.top;
                    int bottomMargin = systemBars.bottom;

                    // ツールバーの上にマージンを設定
                    Toolbar toolbar = findViewById(R.id.tool_bar);
                    ViewGroup.MarginLayoutParams layoutTopParams =
                        (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                    // The status bar height becomes the toolbar's top margin, e.g. a top inset of
                    // 63 px gives a 63 px margin.
                    layoutTopParams.topMargin = topMargin;

                    toolbar.setLayoutParams(layoutTopParams);

                    // スクロールビューの下にマージンを設定
                    ScrollView scrollView = findViewById(R.id.scrollView);
                    ViewGroup.MarginLayoutParams layoutBottomParams =
                        (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                    // The navigation bar height becomes the scroll view's bottom margin, so the
                    // last buttons are not covered.
                    layoutBottomParams.bottomMargin = bottomMargin;

                    scrollView.setLayoutParams(layoutBottomParams);

                    // これ以上インセットを子Viewに適用させない。
                    return WindowInsetsCompat.CONSUMED;
                }
            );
        }

        // Raw display size in pixels from the deprecated Display getters.
        screenWidth = screenWidth();
        screenHeight = screenHeight();
        int btnWidth = (int) (MainActivity.screenWidth * 0.8);
        // Each button is 80% of the screen width and a tenth of its height, with 60 px as the
        // floor: a 1920 px high screen gives 192, a 500 px one gives 60.
        int btnHeight = Math.max((int) (MainActivity.screenHeight / 10.0), 60);

        Display disp = getWindowManager().getDefaultDisplay();
        Point sizeP = new Point();
        disp.getSize(sizeP);
        // Text size grows linearly with width: 480 px gives 24 px text and 1080 px gives 54 px.
        fontSize = sizeP.x * 24 / 480.0F;
        mondaiLayout = findViewById(R.id.mondai_menuLL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        menuDetailTV = findViewById(R.id.about_mondai_menu);
        // Every button is inflated from the same layout and added in order, so menuButtons[i] is
        // the (i+1)th row of mondaiLayout.
        for (int i = 0; i < menuButtons.length; i++) {
            LayoutInflater layoutInflater =
                    (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.menu_btn_layout, null);
            mondaiLayout.addView(view, lp);
            menuButtons[i] = view.findViewById(R.id.menu_Button);
        }
        // A 7 by 500 px blank view goes after the last button, adding empty space at the bottom of
        // the list.
        Space space = new Space(this);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(7, 500);
        mondaiLayout.addView(space, lp2);

        // ドロワー
        mDrawerList = findViewById(R.id.optionList);
        // The adapter must be set before the drawer is wired, and the item order here fixes the
        // positions that selectItem switches on.
        addDrawerItems();
        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.text));

        mDrawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer; each override only passes
        // the event on to the superclass.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

        };
        // Registering the toggle as listener lets it animate the icon as the drawer slides.
        mDrawer.setDrawerListener(mDrawerToggle);

        // A setting dialog that the system rebuilt (after a rotation or a process restore) has lost
        // its values and the listeners that selectItem gave it, so it is closed and opened again
        // from its drawer item once onResume has read the preferences.
        if (savedInstanceState != null) {
            // The tag order matches drawer positions 0 to 3, so index i is also the selectItem
            // case that rebuilds that dialog.
            String[] dialogTags = {"modeSettingDialog", "soundSettingDialog", "chimeSettingDialog", "displaySettingDialog"};
            for (int i = 0; i < dialogTags.length; i++) {
                Fragment restored = getSupportFragmentManager().findFragmentByTag(dialogTags[i]);
                if (restored != null) {
                    ((DialogFragment) restored).dismiss();
                    int position = i;
                    // Posting to the drawer's queue defers the call until after onResume has set
                    // pref and editor, which selectItem reads.
                    mDrawer.post(() -> selectItem(position));
                }
            }
        }
    }

    /**
     * Forwarded so the toggle can update its icon after a configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * A tap on the navigation icon is consumed by the toggle, which opens or closes the drawer;
     * other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // それは ActionBarDrawerToggle によって処理される、あなたのアクションバーのアイテムです
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after state restore, so syncState sets the icon to match whether the restored drawer
     * is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synchronize the indicator with the state of the linked DrawerLayout
        mDrawerToggle.syncState();
    }

    /**
     * Fills the drawer list with nine fixed labels; a tap passes the row position straight to
     * selectItem.
     */
    private void addDrawerItems() {
        String[] optionArray =
            {
                "出題形式切り替え",
                "音声設定（英文）",
                "音声設定（正解/不正解）",
                "画面移動設定",
                "全データクリア",
                "使い方",
                "このアプリについて",
                "おすすめアプリ",
                "開発への連絡",
            };

        // Each row view gets full width and wrap-content height before it is returned.
        ArrayAdapter<String> optionNameArray = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, optionArray) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return view;
            }
        };

        mDrawerList.setAdapter(optionNameArray);
        mDrawerList.setOnItemClickListener((parent, view, position, id) -> selectItem(position));
    }

    /** ドロワーで選択された項目の処理 */
    protected void selectItem(int position) {
        // Handles a drawer tap by position: 0 to 3 open settings dialogs whose OK button commits
        // preferences, 4 clears history, 5 shows the walkthrough, 6 the about box, 7 starts
        // ShowRecommend and 8 opens a mail app; any other position does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        AlertDialog alertDialog;
        switch (position) {
            case 0: // 出題形式切り替え
                // 出題モード取得
                mode = pref.getInt("modetype", MODE_UNIT);
                ModeSettingDialog modeSettingDialog = ModeSettingDialog.newInstance(mode);
                // ＯＫボタンの定義
                modeSettingDialog.setOnOkButtonClickListener(v -> {
                    // The dialog was created from the stored mode, so on OK it reports the user's
                    // final choice.
                    mode = modeSettingDialog.getModeType();
                    editor.putInt("modetype", mode);
                    // commit writes synchronously, so the onResume call below already reads the
                    // new mode.
                    editor.commit();
                    // onResume is called after dismiss to relabel every button for the new mode.
                    modeSettingDialog.dismiss();
                    // メニューを再作成
                    onResume();
                });
                // キャンセルボタンの定義
                modeSettingDialog.setOnCancelButtonClickListener(v -> modeSettingDialog.dismiss());
                // The tag must match the list in onCreate so that a rebuilt copy of this dialog
                // can be found there.
                modeSettingDialog.show(getSupportFragmentManager(), "modeSettingDialog");
                // Called after show so the dialog can only be closed through its OK or Cancel
                // button.
                modeSettingDialog.setCancelable(false);
                break;
            case 1: // 音声設定（英文）
                // 音声ON/OFF フラグ取得
                soundFlg = pref.getBoolean("soundFlg", true);
                // Speed defaults to 3 and sound to on when nothing has been saved yet.
                soundSpeed = pref.getInt("soundSpeed", 3);
                SoundSettingDialog soundSettingDialog =
                        SoundSettingDialog.newInstance(soundFlg, soundSpeed, MainActivity.this);
                // ＯＫボタンの定義
                soundSettingDialog.setOnOkButtonClickListener(v -> {
                    // Sound settings are saved only; they do not change the menu, so unlike cases
                    // 0 and 3 there is no rebuild.
                    soundFlg = soundSettingDialog.getSoundFlg();
                    soundSpeed = soundSettingDialog.getSoundSpeed();
                    editor.putBoolean("soundFlg", soundFlg);
                    editor.putInt("soundSpeed", soundSpeed);
                    // Both values are written in a single commit, so they are stored together.
                    editor.commit();
                    soundSettingDialog.dismiss();
                });
                // キャンセルボタンの定義
                soundSettingDialog.setOnCancelButtonClickListener(v -> soundSettingDialog.dismiss());
                // Same tag rule as the other settings dialogs: it must stay in the onCreate
                // restore list.
                soundSettingDialog.show(getSupportFragmentManager(), "soundSettingDialog");
                soundSettingDialog.setCancelable(false);
                break;
            case 2: // 音声設定（正解/不正解）
                // 効果音ON/OFF フラグ取得
                chimeFlg = pref.getBoolean("chimeFlg", false);
                ChimeSettingDialog chimeSettingDialog =
                        ChimeSettingDialog.newInstance(chimeFlg, MainActivity.this);
                // ＯＫボタンの定義
                chimeSettingDialog.setOnOkButtonClickListener(v -> {
                    chimeFlg = chimeSettingDialog.getChimeFlg();
                    editor.putBoolean("chimeFlg", chimeFlg);
                    editor.commit();
                    chimeSettingDialog.dismiss();
                });
                // キャンセルボタンの定義
                chimeSettingDialog.setOnCancelButtonClickListener(v -> chimeSettingDialog.dismiss());
                chimeSettingDialog.show(getSupportFragmentManager(), "chimeSettingDialog");
                chimeSettingDialog.setCancelable(false);
                break;
            case 3: // 画面移動設定
                // 画面移動設定取得
                boolean b = pref.getBoolean("below_display", false);
                // Stored defaults are off for below_display and 0 for swipe_enable.
                int swipeDirection = pref.getInt("swipe_enable", 0);
                DisplaySettingDialog displaySettingDialog =
                    DisplaySettingDialog.newInstance(b, swipeDirection);
                // ＯＫボタンの定義
                displaySettingDialog.setOnOkButtonClickListener(v -> {
                    // Both display values are read from the dialog and written before one commit.
                    int swipe_enable = displaySettingDialog.getSwipe_enable();
                    editor.putInt("swipe_enable", swipe_enable);
                    boolean below_display = displaySettingDialog.isBelow_display();
                    editor.putBoolean("below_display", below_display);
                    // commit runs before onResume so the rebuilt menu sees the values just saved.
                    editor.commit();
                    displaySettingDialog.dismiss();
                    // The menu is rebuilt after the display settings change.
                    onResume();
                });
                // キャンセルボタンの定義
                displaySettingDialog.setOnCancelButtonClickListener( v -> {
                    displaySettingDialog.dismiss();
                });
                // Show Dialog
                displaySettingDialog.show(getSupportFragmentManager(), "displaySettingDialog");
                // Made non-cancelable only after show, as in the other settings cases.
                displaySettingDialog.setCancelable(false);
                break;
            case 4: // 全データクリア
                // A custom title view is used so the title can take the computed pixel font size.
                TextView textView2 = new TextView(MainActivity.this);
                textView2.setText("全データクリア");
                textView2.setHeight(120);
                textView2.setTextColor(getResources().getColor(R.color.dark_primary));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                textView2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // A confirmation is required before all history is deleted; "No" only closes the
                // dialog.
                builder.setCustomTitle(textView2)
                        .setMessage(
                                "全データを消去してよろしいですか？"
                                        + "\n\n*成績が全て消去されます。"
                                        + "\n\n*各問題のブックマーク（★マークをつけたもの）も消去されます。")
                        .setPositiveButton(
                                "はい",
                                (dialog, which) -> {
                                    // After deletion onResume recomputes every count, so correct
                                    // counts, bookmarks and crowns go back to the empty state.
                                    gDao.deleteAllHistory();
                                    onResume();
                                })
                        .setNegativeButton(
                                "いいえ",
                                (dialog, which) -> {
                                    // 何もしない
                                });
                // ダイアログ作成
                alertDialog = builder.create();
                // The message view is looked up after show(), once the dialog's views exist, and
                // then resized.
                alertDialog.show();
                // The message text size is set to match the title.
                TextView mes2 = alertDialog.findViewById(android.R.id.message);
                mes2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                break;
            case 5: // 使い方
                // The usage walkthrough is built fresh on each selection.
                showUsage();
                break;
            case 6: // このアプリについて
                // versionName comes from preferences, stored by onResume from the package info.
                builder.setMessage("バージョン：" + versionName + "\n" + getString(R.string.about_app))
                        .setPositiveButton("OK", (dialog, which) -> {
                            // 何もしない
                        });
                // ダイアログ作成
                alertDialog = builder.create();
                alertDialog.show();
                // The about text is shown at 80% of the base font size.
                TextView mes4 = alertDialog.findViewById(android.R.id.message);
                mes4.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 0.8F);
                break;
            case 7: // おすすめアプリ
                // Opens the recommendation screen with no extras.
                Intent intentRec = new Intent(MainActivity.this, ShowRecommend.class);
                startActivity(intentRec);
                break;
            case 8: // 開発への連絡
                // OS release and product name go into the mail body so that a reply knows which
                // device was used.
                String os_version = android.os.Build.VERSION.RELEASE;
                String device_name = android.os.Build.PRODUCT;
                String[] mailAddresses = new String[1];
                mailAddresses[0] = "support@example.com";
                String sub = "お問い合わせ";
                // Prefilled body: app name, device, OS version, app version, then an empty line
                // for the user's message.
                String txt = "アプリ名：" + getString(R.string.app_name)
                        + "\nご使用の端末：" + device_name
                        + "\nOSのバージョン：" +os_version
                        + "\nアプリのバージョン：" + versionName
                        + "\nお問い合わせ内容:\n";
                // ACTION_SENDTO with a bare mailto URI limits the chooser to mail apps; the
                // recipient and subject go in as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The mailto scheme sets which apps can receive the intent; the address itself is
                // in EXTRA_EMAIL.
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, mailAddresses);
                intent.putExtra(Intent.EXTRA_SUBJECT, sub);
                intent.putExtra(Intent.EXTRA_TEXT, txt);
                // The activity is started only if some app can handle it, which avoids
                // ActivityNotFoundException on devices with no mail app.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 問題画面へ遷移する処理
     *
     * @param unit
     * */
    protected void openQuestion(int unit) {
        // 小問画面へ遷移
        Intent intent = new Intent(MainActivity.this, Lesson.class);
        // Opens Lesson for one unit; unit is 1-based (button index + 1), and the current mode and
        // screen width go along so Lesson does not need to read them again.
        intent.putExtra("unit", unit);
        intent.putExtra("mode", mode);
        intent.putExtra("width", screenWidth);
        startActivity(intent);
    }

    /**
     * Runs on each return to the screen and also directly from selectItem: it reloads preferences
     * and the version, opens the database, may start the record patch, then rebuilds the menu for
     * the current mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Preferences live in the private file "mode"; editor is shared by selectItem and
        // AsyncModify.
        pref = getSharedPreferences("mode", MODE_PRIVATE);
        editor = pref.edit();
        // packageInfo stays null if the lookup throws, and it is dereferenced just below.
        PackageInfo packageInfo = null;
        try {
            packageInfo =
                    getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Integer.MAX_VALUE as default means a fresh install never counts as an upgrade from an
        // old version, so the notice below only appears when a stored code below 24 exists.
        int oldVersionCode = pref.getInt("VersionCode", Integer.MAX_VALUE);
        // The current code is stored before the checks, so each notice shows once per upgrade and
        // not on later resumes.
        editor.putInt("VersionCode", packageInfo.versionCode);
        editor.putString("VersionName", packageInfo.versionName);
        editor.apply();
        // apply updates the in-memory preferences at once, so this reads back the code just
        // stored, e.g. 30 for a version 30 install.
        int tmpVersionCode = pref.getInt("VersionCode", 1);
        // versionName is cached for the about dialog and the mail body.
        versionName = pref.getString("VersionName", "1.0");

        // バージョン毎の処理
        // バージョン1.7変更点
        if (oldVersionCode < 24) {
            EnglishUtil.showAlertDialog(
                    MainActivity.this,
                    """
                            バージョン1.7変更点

                            ★正解／不正解時に効果音を鳴らすことができるようになりました。
                            メニューの「音声設定（正解／不正解）」からオンオフを設定してください。

                            これからも本アプリをよろしくお願いいたします。
                            """);
        }
        // 出題モード取得
        if (tmpVersionCode > 1 && oldVersionCode > 2) {
            // Normally a missing mode defaults to 1: for a fresh install oldVersionCode is
            // MAX_VALUE, so with a stored code of 5 this branch gives 1.
            mode = pref.getInt("modetype", MODE_UNIT);
        } else {
            // Reached when the stored version code is 1 or less, or the previous one was 2 or
            // less; a missing mode then defaults to 0.
            mode = pref.getInt("modetype", 0);
        }
        // DB作成
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(MainActivity.this);
        // Failure to prepare the database file is fatal and is raised as an Error.
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            throw new Error("データベースが作成できません");
        }
        // SQLException on open is ignored; getWritableDatabase below still supplies the handle
        // used by gDao.
        try {
            dbHelper.openDataBase();
        } catch (SQLException ignored) {
        }
        // db is kept so that onPause can close it; a new GrammarDao is built on top of it each
        // time.
        db = dbHelper.getWritableDatabase();
        gDao = new GrammarDao(db);

        // テーブルmondaiのmondaiCodeのチェック
        mondaiCode = pref.getInt("mondaiCode", 1);
        // Stored codes below 7 mean the record patch has not yet fully succeeded; AsyncModify sets
        // the code to 7 only when every expected record saved.
        if (mondaiCode < 7) {
            new AsyncModify().execute();
        }

        // ***** ユニット毎の出題モード *****
        if (mode != 2) {
            // ***** メニュー作成 *****
            for (int i = 2; i < menuButtons.length; i++) {
                // Hidden rows are restored because the mode-2 branch below sets buttons from index
                // 2 on to GONE.
                menuButtons[i].setVisibility(View.VISIBLE);
            }
            menuDetailTV.setText(R.string.menu_detail);
            // Wrap-content height undoes the fixed 500 px height that the mode-2 branch sets.
            mondaiLayout.setLayoutParams
                    (new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            String str;
            // Each label is name, correct/total and an optional star count, e.g. "ユニット3 (4/10) ★2"
            // in mode 0.
            for (int i = 0; i < menuButtons.length; i++) {
                // unit is declared per pass so each click lambda captures its own value.
                int unit = i + 1;
                if (mode == 0) {
                    str = "ユニット" + unit;
                } else {
                    str = gDao.getField(unit);
                }
                // Both counts depend on mode, so the same unit can show different totals in
                // different modes.
                str += " (" + gDao.findCorrectNumber(unit, mode) + "/" + gDao.findUnitDataNumber(unit, mode) + ")";
                int bookMarks = gDao.findBookMarkNumber(unit, mode);
                if (bookMarks > 0) {
                    str += " ★" + bookMarks;
                }
                menuButtons[i].setText(str);
                Drawable drawable;
                // A crown is shown only when every question in the unit is correct; a unit with 0
                // of 0 also gets the crown.
                if (gDao.findCorrectNumber(unit, mode) == gDao.findUnitDataNumber(unit, mode)) {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.crown, null);
                } else {
                    drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.empty, null);
                }
                // Drawables need bounds before setCompoundDrawables; 48 px square is used for both
                // the crown and the empty icon.
                Objects.requireNonNull(drawable).setBounds(0, 0, 48, 48);
                menuButtons[i].setCompoundDrawables(null, null, drawable, null);
                menuButtons[i].setCompoundDrawablePadding(3);
                // Each click lambda replaces the previous listener, so rebuilding never leaves a
                // stale listener on a button.
                menuButtons[i].setOnClickListener(v -> openQuestion(unit));
            }
        } else {
            // Mode 2 keeps only buttons 0 and 1, reused as wrong-answer and bookmark entries.
            for (int i = 2; i < menuButtons.length; i++) {
                menuButtons[i].setVisibility(View.GONE);
            }
            // Counts are taken once at rebuild time; the click lambdas below test these captured
            // values, not a fresh query.
            menuDetailTV.setText(R.string.menu_detail2);
            int allWrongAnswerCnt = gDao.getAllWrongAnswerCnt();
            String str;
            str = getString(R.string.falseBtn) + "(" + allWrongAnswerCnt + ")";
            menuButtons[0].setText(str);
            // The scroll view is moved to the top so the two remaining buttons are in view after
            // the list shrinks.
            final ScrollView sv = findViewById(R.id.scrollView);
            sv.fullScroll(View.FOCUS_UP);
            int allBookMarkCnt = gDao.getAllBookMarkCnt();
            str = getString(R.string.bookMarks) + "(" + allBookMarkCnt + ")";
            menuButtons[1].setText(str);
            // Button 0 opens Mondai over every wrongly answered question, or shows a message when
            // there are none.
            menuButtons[0].setOnClickListener(
                    v -> {
                        if (allWrongAnswerCnt == 0) {
                            EnglishUtil.showAlertDialog(
                                    MainActivity.this, "間違えた問題はありません。");
                        } else {
                            List<Grammar> jpData;
                            jpData = gDao.getAllWrongAnswerData();
                            Intent intent = new Intent(MainActivity.this, Mondai.class);
                            // unit is set to 2 for both review lists; the list of record numbers
                            // passed in mondaiList defines the questions.
                            intent.putExtra("unit", 2);
                            // The same number list is passed as both mondaiList and
                            // completeMondaiList.
                            ArrayList<Integer> listNo = gDao.getNoList(jpData);
                            intent.putIntegerArrayListExtra("mondaiList", listNo);
                            intent.putIntegerArrayListExtra("completeMondaiList", listNo);
                            intent.putExtra("mode", mode);
                            // type 3 marks the wrong-answer review; the bookmark button below
                            // sends 4.
                            intent.putExtra("type", 3);
                            startActivity(intent);
                        }
                    });
            // Same flow as button 0, but over bookmarked questions.
            menuButtons[1].setOnClickListener(
                    v -> {
                        if (allBookMarkCnt == 0) {
                            EnglishUtil.showAlertDialog(
                                    MainActivity.this, "ブックマークした問題はありません。");
                        } else {
                            List<Grammar> jpData;
                            jpData = gDao.getAllBookMarkData();
                            Intent intent = new Intent(MainActivity.this, Mondai.class);
                            intent.putExtra("unit", 2);
                            ArrayList<Integer> listNo = gDao.getNoList(jpData);
                            intent.putIntegerArrayListExtra("mondaiList", listNo);
                            intent.putIntegerArrayListExtra("completeMondaiList", listNo);
                            intent.putExtra("mode", mode);
                            intent.putExtra("type", 4);
                            startActivity(intent);
                        }
                    });
            // Crown icons from unit mode are cleared, since these two buttons show no completion
            // state.
            menuButtons[0].setCompoundDrawables(null, null, null, null);
            menuButtons[1].setCompoundDrawables(null, null, null, null);
            // The menu area is fixed at 500 px tall while in mode 2.
            mondaiLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 500));
        }
    }

    /**
     * Rewrites fixed question records and returns how many saves returned exactly 1. Each block
     * runs for every stored code at or below its own level, so an older code replays all later
     * changes: code 3 runs the code-3, 4, 5 and 7 blocks, 3+1+1+2 = 7 saves.
     */
    private int modify() {
        // cnt is compared in onPostExecute with the expected save count for the stored code.
        int cnt = 0;
        long insCnt;
        // 問題差し替え
        // mondaiCode=1
        if (mondaiCode == 1) {
            // テーブルmondaiの250、268,180,283レコード差し替え
            insCnt =
                    gDao.save_mondai(
                            250,
                            "",
                            "",
                            "「そこに何回行ったことがありますか。」");
            // Only a return of exactly 1 counts as success; any other value leaves cnt unchanged,
            // so the final total falls short and the patch runs again next time.
            if (insCnt == 1) {
                cnt++;
            }
            insCnt =
                    gDao.save_mondai(
                            268,
                            "",
                            "",
                            "私が見ていたとき、ケンとトムはテニスをしていました。");
            if (insCnt == 1) {
                cnt++;
            }
            insCnt =
                    gDao.save_mondai(
                            180,
                            "",
                            "接続詞の問題。内容から、「～前に」を表すbeforeが適切。",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
            insCnt =
                    gDao.save_mondai(
                            283,
                            "",
                            "thanがあるので比較級。時間・時期が「早い・遅い」はearly、lateを、スピードが「速い・遅い」はfast、slowを使う。early"
                                    + "の比較級はyをiにかえてerをつける。",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
        }
        // mondaiCode=2
        if (mondaiCode <= 2) {
            // テーブルmondaiの273レコードレコード差し替え
            insCnt = gDao.save_mondai(273, "I want (    ) baseball.", "", "");
            // From here on each block uses <= on the code, unlike the == test of the first block,
            // so the blocks add up.
            if (insCnt == 1) {
                cnt++;
            }
            // テーブルmondaiの31レコード差し替え
            insCnt =
                    gDao.save_mondai(31,
                            "",
                            "His friends call him Ken.の受動態。\n主語 call A Bで「AをBと呼ぶ」の第5文型である。",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
            insCnt =
                    gDao.save_mondai(
                            188,
                            "He doesn't like to play tennis.\n= He isn't fond of ("
                                    + "    ) tennis.",
                            "",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
        }
        // mondaiCode=3
        if (mondaiCode <= 3) {
            // テーブルmondaiの78レコードレコードの差し替え
            insCnt =
                    gDao.save_mondai(
                            78,
                            "My aunt has lived in London (    ) last year.",
                            "継続の現在完了。for ～(～の間)、since ～(～以来)が使われることが多い。\n"
                                    + "ただし、My aunt has lived in London since two years ago."
                                    + "のようにsince と ago は同時に使えないので注意。\n「2年間継続して住んでいる」と表現したい時はMy aunt has lived in London for two years. "
                                    + "とする。",
                            "私のおばは昨年からロンドンに住んでいる。");
            if (insCnt == 1) {
                cnt++;
            }
            // テーブルmondaiの47レコード差し替え
            insCnt =
                    gDao.save_mondai(
                            47,
                            "She didn't eat breakfast.  She left home.\n= She left home ("
                                    + "    )  breakfast.",
                            "",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
            // テーブルmondaiの3レコード差し替え
            insCnt =
                    gDao.save_mondai(
                            3, "It is not warm enough to swim today. \n= It is (    )  to swim today.",
                            "",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
        }
        // mondaiCode=4
        if (mondaiCode <= 4) {
            // テーブルmondaiの185レコードレコード差し替え
            insCnt =
                    gDao.save_mondai(185,
                            "",
                            "継続の現在完了。for ～(～の間)、since ～(～以来、～から)が使われることが多い。\n10 years"
                                    + "は期間の長さなのでforが入る。\n過去から現在までの「10年間働いている」ので、上のように「10年前から働いている」と訳すこともできる。\n"
                                    + "日本語訳に「～から」とあっても必ずしもsinceが入るわけではないので注意。",
                            "トムは日本で先生として10年前から働いている。");
            if (insCnt == 1) {
                cnt++;
            }
        }
        // mondaiCode=5
        if (mondaiCode <= 5) {
            // テーブルmondaiの230レコード追加
            insCnt =
                    gDao.save_mondai(
                            230,
                            "(    ) is dangerous to swim across this river.",
                            "dangerousは人を主語にしない形容詞。ここではは形式主語itをもちいる。意味上の主語はto swim～である。\nIt is dangerous for 人 to ～ の形で「人にとって～することは危険だ」の意味になる。",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
        }
        // mondaiCode=7
        if (mondaiCode <= 7) {
            // テーブルmondaiの63レコード差し替え
            insCnt =
                    gDao.save_mondai(
                            63,
                            "My mother (    ) to become a teacher when she was a student.",
                            "when～ から時制は過去である。\nwantは規則動詞で過去形はwanted。",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
            // テーブルmondaiの171レコード差し替え
            insCnt =
                    gDao.save_mondai(
                            171,
                            "English (    ) in many countries.",
                            "受動態の文。主語+be動詞+過去分詞。\nこの文のように行為者が一般的な場合や不明な場合などはby + 行為者は省略される。",
                            "");
            if (insCnt == 1) {
                cnt++;
            }
        }
        // Code 1 reaches all six blocks, giving 4+3+3+1+1+2 = 14 when every save succeeds.
        return cnt;
    }

    /**
     * 使い方をダイアログで表示するメソッド
     */
    public void showUsage() {
        // A plain Dialog with a custom layout shows six pages in turn; the page number is kept as
        // text in numberTV and read back on each click.
        final Dialog dialog = new Dialog(MainActivity.this);
        // タイトル不要
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // usage_dialog.xmlのレイアウトを使う
        dialog.setContentView(R.layout.usage_dialog);
        // The window is sized to 90% of the screen in both directions, e.g. 972 by 1728 px on a
        // 1080 by 1920 screen.
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        lp.width = (int) (screenWidth * 0.9);
        lp.height = (int) (screenHeight * 0.9);
        dialog.getWindow().setAttributes(lp);
        // Each call reassigns these fields to views of the new dialog, so only the dialog shown
        // last is tracked.
        numberTV = dialog.findViewById(R.id.txtNumber);
        numberTV.setText("1");
        detailTextView = dialog.findViewById(R.id.txtDetail);
        detailTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 0.8F);
        detailTextView.setText(R.string.detail1);
        detailIV = dialog.findViewById(R.id.detailImage);
        detailIV.setImageResource(R.drawable.detail1);
        // Six progress marks are looked up by the ids progress1 to progress6, which usage_dialog
        // must define.
        progressTV = new TextView[6];
        for (int i = 0; i < progressTV.length; i++) {
            @SuppressLint("DiscouragedApi")
            int resID = getResources().getIdentifier("progress" + (i + 1), "id", getPackageName());
            // Mark text is 30% of the base font size.
            progressTV[i] = dialog.findViewById(resID);
            progressTV[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 0.3f);
        }
        // The first mark is filled in for page 1.
        progressTV[0].setText(getText(R.string.maru2));
        nextButton = dialog.findViewById(R.id.nextBtn);
        // Each click advances one page; page resources are looked up by name, so strings and
        // drawables detail1 to detail6 must exist.
        nextButton.setOnClickListener(v -> {
            // The current page is read back from the label, e.g. "3" on page 3.
            int cnt = Integer.parseInt(numberTV.getText().toString());
            // Clicking on page 6, where the button reads "閉じる", closes the dialog.
            if (cnt == 6) {
                dialog.dismiss();
            } else if (cnt < 7) {
                @SuppressLint("DiscouragedApi")
                int text_id = getResources().getIdentifier("detail" + (cnt + 1), "string", getPackageName());
                // Moves from page cnt to cnt+1, e.g. cnt 2 loads the text and image named detail3.
                detailTextView.setText(text_id);
                @SuppressLint("DiscouragedApi")
                int image_id = getResources().getIdentifier("detail" + (cnt + 1), "drawable", getPackageName());
                detailIV.setImageResource(image_id);
                // The label is updated first so the next click reads the new page.
                numberTV.setText(String.valueOf(cnt + 1));
                // Marks 0 to cnt are filled, so after moving to page 3 the first three marks show
                // progress.
                for (int i = 0; i <= cnt; i++) {
                    progressTV[i].setText(getText(R.string.maru2));
                }
                // On arrival at page 6 the button becomes a close button; the next click then hits
                // the cnt == 6 branch.
                if (cnt == 5) {
                    nextButton.setText("閉じる");
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // 表示
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the database that onResume opened; onResume opens a new one and rebuilds gDao on
     * return.
     */
    @Override
    protected void onPause() {
        // The isOpen check avoids closing an already closed handle.
        if (db.isOpen()) {
            db.close();
        }
        super.onPause();
    }

    /**
     * Display width in pixels, read through the deprecated getter.
     */
    @SuppressWarnings("deprecation")
    private double screenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * Display height in pixels, read the same way as the width.
     */
    @SuppressWarnings("deprecation")
    private double screenHeight() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 非同期処理。<br>
     * 問題データの差し替えを非同期で実行し、<br>
     * 全件差し替えできたらmondaiCodeを7に更新する。
     */
    private class AsyncModify {

        /**
         * Written by modify on the worker thread and read by onPostExecute; -999 marks an
         * exception, and no expected count matches that value.
         */
        int dataCnt = 0;

        // コンストラクタ
        AsyncModify() {
        }

        // 非同期処理を実行するメソッド
        void execute() {
            // Runs on the calling (main) thread before the work is queued.
            onPreExecute();
            // 実行する非同期処理をキューイングする。
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The runnable runs modify on a single new background thread.
            executor.submit(new AsyncRunnable());
            // shutdown lets the submitted task finish and then ends the executor's thread, so no
            // thread is left waiting.
            executor.shutdown();
        }

        // 非同期処理前処理
        void onPreExecute() {
        }

        // 非同期処理後処理
        void onPostExecute() {
            // mondaiCode毎の差し替え件数
            if (dataCnt == new int[]{0, 14, 10, 7, 4, 3, 2}[mondaiCode]) {
                // Reached only when the count matches the table entry for the stored code, e.g. 14
                // for code 1 or 2 for code 6; the code then becomes 7 and onResume stops starting
                // the patch.
                editor.putInt("mondaiCode", 7);
                editor.apply();
            }
        }

        // 非同期処理を実装するクラス。
        private class AsyncRunnable implements Runnable {
            /**
             * Created along with the runnable in execute on the main thread, and bound to the main
             * looper so that results are handled on the UI thread.
             */
            Handler handler = new Handler(Looper.getMainLooper());

            /**
             * Runs the patch off the UI thread, then hands the count to onPostExecute.
             */
            @Override
            public void run() {
                try {
                    // modify uses gDao, which holds whatever database onResume last opened.
                    dataCnt = modify();
                    // UIスレッドでonPostExecuteを実行する
                    handler.post(AsyncModify.this::onPostExecute);
                } catch (Exception ex) {
                    // An exception stores -999, which matches no table entry, so mondaiCode is
                    // left below 7 and the patch is tried again on a later resume.
                    dataCnt = -999;
                    // On this path onPostExecute runs on the worker thread, not through the
                    // handler; it only compares and does not write.
                    onPostExecute();
                }
            }
        }
    }
}
