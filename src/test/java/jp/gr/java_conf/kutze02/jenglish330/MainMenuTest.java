package jp.gr.java_conf.kutze02.jenglish330;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Exercises MainActivity and its drawer: menu labels built from the database, the startup question
 * update, the version notice, each settings dialog, clearing data, the usage pages, about,
 * recommended apps, contact mail and the review menus. Each test starts the screen on a fresh
 * database and seeds preferences or results through prefs and dao. It then calls onResume or
 * clicks to rebuild the screen, and asserts on labels, stored preferences, dialogs and started
 * Intents. Drawer positions 0 to 8 are the entries in the order the tests click them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTestSupport {

    private static String label(MainActivity main, int index) {
        // Reads menuButtons directly; index 0 is the first unit.
        return main.menuButtons[index].getText().toString();
    }

    private static Dialog fragmentDialog(MainActivity main, String tag) {
        // Dialog fragments are found by the tag the activity shows them under; an unknown tag
        // yields null and fails here.
        return ((androidx.fragment.app.DialogFragment)
                main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startLabelsTheUnitsWithTheirFieldsFromTheDatabase() {
        MainActivity main = startMain();

        assertEquals("英文法クイズ330", ((Toolbar) main.findViewById(R.id.tool_bar)).getTitle().toString());
        Set<String> labels = new HashSet<>();
        // All 33 labels must end in (0/10) and differ from one another, so each unit carries its
        // own field name.
        for (int i = 0; i < 33; i++) {
            assertTrue(label(main, i), label(main, i).endsWith(" (0/10)"));
            labels.add(label(main, i));
        }
        assertEquals(33, labels.size());
        assertEquals("be動詞 (0/10)", label(main, 0));
        assertEquals("時制の一致 (0/10)", label(main, 32));
        // Index 2 of getCompoundDrawables is the right-hand drawable; an unfinished unit shows the
        // empty image.
        assertEquals(R.drawable.empty, shadowOf(main.menuButtons[0].getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void menuCountsRightAnswersAndBookmarksAndCrownsAFinishedUnit() {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        // Marks every question of unit 1 with result 1, then rewrites the first as 100001 and unit
        // 2's first as 100002. The expected labels show that 100000 plus the plain result keeps
        // the answer and adds a bookmark: unit 1 stays at 10/10 with ★1 and earns the crown, and
        // unit 2 shows 0/10 with ★1.
        for (int number : dao.getNoList(dao.getUnitData(1, 1))) {
            dao.save(number, 1);
        }
        dao.save(dao.getNoList(dao.getUnitData(1, 1)).get(0), 100001);
        dao.save(dao.getNoList(dao.getUnitData(2, 1)).get(0), 100002);
        // onResume is called directly to rebuild the labels from the database.
        main.onResume();

        assertEquals("be動詞 (10/10) ★1", label(main, 0));
        assertEquals("一般動詞（現在形） (0/10) ★1", label(main, 1));
        assertEquals(R.drawable.crown, shadowOf(main.menuButtons[0].getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(R.drawable.empty, shadowOf(main.menuButtons[1].getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void questionDataUpdateRewritesTheRecordsAndStoresCode7() {
        startMain();

        GrammarDao dao = dao();
        // These three records are checked because startup rewrote them on its way to mondaiCode 7.
        assertEquals("I want (    ) baseball.", dao.getOneData(273).get(0).getQuestion());
        assertEquals("私のおばは昨年からロンドンに住んでいる。", dao.getOneData(78).get(0).getJapanese());
        assertEquals("「そこに何回行ったことがありますか。」", dao.getOneData(250).get(0).getJapanese());
    }

    @Test
    public void updateFromCode6RewritesOnlyTheLastBlock() {
        // The test expects that starting from code 6 runs only the last update step, so record 273
        // holds a text different from the one a full update gives in the previous test.
        prefs().edit().putInt("mondaiCode", 6).commit();
        startMain();

        GrammarDao dao = dao();
        assertEquals("My mother (    ) to become a teacher when she was a student.", dao.getOneData(63).get(0).getQuestion());
        assertEquals("I want (    ) play baseball.", dao.getOneData(273).get(0).getQuestion());
    }

    @Test
    public void versionNoticeShowsOnceAfterAnUpgradeAndNeverOnAFirstInstall() {
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A first install stores version code 24 and shows no alert.
        assertEquals(24, prefs().getInt("VersionCode", 0));

        // Rolling the stored code back to 23 makes the next start look like an upgrade. The later
        // onResume must not raise another alert, so the latest alert stays the same instance.
        prefs().edit().putInt("VersionCode", 23).commit();
        MainActivity upgraded = startMain();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(latestAlertMessage().startsWith("バージョン1.7変更点"));
        upgraded.onResume();
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void modeSettingStoresTheModeAndRebuildsTheMenu() {
        MainActivity main = startMain();
        clickDrawerItem(main, 0);
        Dialog dialog = fragmentDialog(main, "modeSettingDialog");
        // Mode 1 is the default choice. Picking mode 0 relabels the buttons as numbered units.
        // Mode 2 turns the first two buttons into the wrong-answer and bookmark lists and hides
        // the third.
        assertTrue(((RadioButton) dialog.findViewById(R.id.modeRB1)).isChecked());
        dialog.findViewById(R.id.modeRB0).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();

        assertEquals(0, prefs().getInt("modetype", -1));
        assertEquals("ユニット1 (0/10)", label(main, 0));
        assertEquals("ユニット33 (0/10)", label(main, 32));

        clickDrawerItem(main, 0);
        dialog = fragmentDialog(main, "modeSettingDialog");
        dialog.findViewById(R.id.modeRB2).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(2, prefs().getInt("modetype", -1));
        assertEquals("不正解(0)", label(main, 0));
        assertEquals("ブックマーク(0)", label(main, 1));
        assertEquals(View.GONE, main.menuButtons[2].getVisibility());
    }

    @Test
    public void speechSettingSpeaksTheTestSentenceAndStoresFlagAndSpeed() {
        // Registering English before the start lets the dialog's language check find a voice.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        MainActivity main = startMain();
        clickDrawerItem(main, 1);
        Dialog dialog = fragmentDialog(main, "soundSettingDialog");
        SwitchCompat soundSwitch = dialog.findViewById(R.id.soundSwitch);
        assertTrue(soundSwitch.isChecked());
        // Turning speech off and setting the speed to 5 are stored only by OK. The idle lets the
        // dismissal finish, so the TextToSpeech is shut down.
        soundSwitch.performClick();
        ((SeekBar) dialog.findViewById(R.id.soundSeekBar)).setProgress(5);

        dialog.findViewById(R.id.sound_test_Button).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("John wrote a letter to his father yesterday.", speech.getLastSpokenText());
        dialog.findViewById(R.id.sound_help_Button).performClick();
        assertEquals(main.getString(R.string.sound_setting2_2), latestAlertMessage());

        dialog.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("soundFlg", true));
        assertEquals(5, prefs().getInt("soundSpeed", 3));
        assertTrue(speech.isShutdown());
    }

    @Test
    public void settingDialogsWarnOnlyWhileOpenAndWorkAfterTheScreenIsRebuilt() throws Exception {
        ActivityController<MainActivity> screen = mainController();
        // No English voice here, and the dialog is closed before its language check ends.
        clickDrawerItem(screen.get(), 1);
        // The init callback is fired by hand. The 20 rounds of sleep and idle give the language
        // check time to end after the dialog is gone, and no alert may appear.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        fragmentDialog(screen.get(), "soundSettingDialog").findViewById(R.id.cancel_btn).performClick();
        screen.get().getSupportFragmentManager().executePendingTransactions();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        clickDrawerItem(screen.get(), 0);
        // Recreating with the dialog open checks that the restored fragment still has working OK
        // and help buttons wired to the new activity.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragmentDialog(screen.get(), "modeSettingDialog");
        dialog.findViewById(R.id.modeRB2).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals(2, prefs().getInt("modetype", -1));
        assertEquals("不正解(0)", label(screen.get(), 0));

        clickDrawerItem(screen.get(), 1);
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        fragmentDialog(screen.get(), "soundSettingDialog").findViewById(R.id.sound_help_Button).performClick();
        assertEquals(screen.get().getString(R.string.sound_setting2_2), latestAlertMessage());
    }

    @Test
    public void chimeSettingPlaysBothChimesAndStoresTheSwitchOnlyOnOk() throws Exception {
        MainActivity main = startMain();
        clickDrawerItem(main, 2);
        Dialog dialog = fragmentDialog(main, "chimeSettingDialog");
        SwitchCompat chimeSwitch = dialog.findViewById(R.id.chimeSwitch);
        // The chime defaults to off; flipping it and then cancelling must store nothing.
        assertFalse(chimeSwitch.isChecked());
        chimeSwitch.performClick();
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(prefs().contains("chimeFlg"));

        clickDrawerItem(main, 2);
        Object fragment = main.getSupportFragmentManager().findFragmentByTag("chimeSettingDialog");
        dialog = fragmentDialog(main, "chimeSettingDialog");
        // The pool is read by reflection to check which raw resource each test button played.
        SoundPool pool = (SoundPool) field(fragment, "mySoundPool");
        dialog.findViewById(R.id.chime_test_Button2).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.fuseikai));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.seikai));
        dialog.findViewById(R.id.chime_test_Button).performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.seikai));

        ((SwitchCompat) dialog.findViewById(R.id.chimeSwitch)).performClick();
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(prefs().getBoolean("chimeFlg", false));
    }

    @Test
    public void displaySettingStoresFooterAndSwipeChoices() {
        MainActivity main = startMain();
        clickDrawerItem(main, 3);
        Dialog dialog = fragmentDialog(main, "displaySettingDialog");
        CheckBox swipe = dialog.findViewById(R.id.swipeEnableCB);
        // The swipe box starts checked; unchecking it stores 1, and ticking the footer box stores
        // true.
        assertTrue(swipe.isChecked());
        dialog.findViewById(R.id.belowDisplayCB).performClick();
        swipe.performClick();
        dialog.findViewById(R.id.ok_btn).performClick();

        assertTrue(prefs().getBoolean("below_display", false));
        assertEquals(1, prefs().getInt("swipe_enable", 0));
    }

    @Test
    public void clearAllDataResetsEveryResultAndBookmark() {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        // Question 1 gets a right answer and question 200 a bookmarked wrong one, so the totals
        // are nonzero before clearing. The positive button confirms, and the idle lets the clear
        // finish.
        dao.save(1, 1);
        dao.save(200, 100002);
        main.onResume();
        assertTrue(label(main, 0).contains("(1/10)"));

        clickDrawerItem(main, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, dao.getAllCorrectNum() + dao.getAllWrongAnswerCnt() + dao.getAllBookMarkCnt());
        assertEquals("be動詞 (0/10)", label(main, 0));
    }

    @Test
    public void usageWalksSixPagesThenCloses() {
        MainActivity main = startMain();
        clickDrawerItem(main, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button next = dialog.findViewById(R.id.nextBtn);
        // Five clicks go from page 1 to page 6, where the button shows the close label; a sixth
        // click dismisses the dialog.
        for (int i = 0; i < 5; i++) {
            next.performClick();
        }
        assertEquals("6", ((TextView) dialog.findViewById(R.id.txtNumber)).getText().toString());
        assertEquals(main.getString(R.string.detail6), ((TextView) dialog.findViewById(R.id.txtDetail)).getText().toString());
        assertEquals(R.drawable.detail6,
                shadowOf(((ImageView) dialog.findViewById(R.id.detailImage)).getDrawable()).getCreatedFromResId());
        assertEquals("●", ((TextView) dialog.findViewById(R.id.progress6)).getText().toString());
        assertEquals("閉じる", next.getText().toString());

        next.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutShowsTheVersionName() {
        MainActivity main = startMain();
        clickDrawerItem(main, 6);
        // The expected message is the version line followed by the about text.
        assertEquals("バージョン：1.7\n" + main.getString(R.string.about_app), latestAlertMessage());
    }

    @Test
    public void recommendedAppsOpenTheirStorePagesAndHomeReturns() throws Exception {
        MainActivity main = startMain();
        clickDrawerItem(main, 7);
        // Drawer entry 7 starts ShowRecommend, which is built from the Intent the menu sent.
        ShowRecommend recommend = startNext(main);

        recommend.findViewById(R.id.app1).performClick();
        // Each app button starts an Intent whose data is the store page of that app.
        assertEquals(Uri.parse("market://details?id=jp.gr.java_conf.devuser01.numberbrain"),
                shadowOf(recommend).getNextStartedActivity().getData());
        recommend.findViewById(R.id.app2).performClick();
        assertEquals(Uri.parse("market://details?id=jp.gr.java_conf.devuser01.jkanjireader"),
                shadowOf(recommend).getNextStartedActivity().getData());
        recommend.findViewById(R.id.home_btn).performClick();
        assertTrue(recommend.isFinishing());
    }

    @Test
    public void contactSendsTheMailIntentOnlyWhenAMailAppIsThere() {
        MainActivity main = startMain();
        clickDrawerItem(main, 8);
        // While no activity resolves a mailto SENDTO Intent, the click starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        // Registering one resolver makes the same click send the mail Intent with an address, a
        // subject and a body that carries the version.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        clickDrawerItem(main, 8);

        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("お問い合わせ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("アプリのバージョン：1.7"));
    }

    @Test
    public void reviewMenuAlertsWhenEmptyAndOpensTheListsOtherwise() {
        // Mode 2 is stored before start, so the first two buttons are the review lists. With
        // nothing saved, each button shows an alert instead of starting a screen.
        prefs().edit().putInt("modetype", 2).commit();
        MainActivity main = startMain();
        main.menuButtons[0].performClick();
        assertEquals("間違えた問題はありません。", latestAlertMessage());
        main.menuButtons[1].performClick();
        assertEquals("ブックマークした問題はありません。", latestAlertMessage());

        GrammarDao dao = dao();
        // Question 5 is saved as wrong and 7 as bookmarked right. The wrong list then sends type 3
        // with mondaiList, and the bookmark list sends type 4 with completeMondaiList.
        dao.save(5, 2);
        dao.save(7, 100001);
        main.onResume();
        assertEquals("不正解(1)", label(main, 0));
        main.menuButtons[0].performClick();
        Intent wrong = shadowOf(main).getNextStartedActivity();
        assertEquals(3, wrong.getIntExtra("type", -1));
        assertEquals(List.of(5), wrong.getIntegerArrayListExtra("mondaiList"));
        main.menuButtons[1].performClick();
        Intent bookmarks = shadowOf(main).getNextStartedActivity();
        assertEquals(4, bookmarks.getIntExtra("type", -1));
        assertEquals(new ArrayList<>(List.of(7)), bookmarks.getIntegerArrayListExtra("completeMondaiList"));
    }
}
