package jp.gr.java_conf.kutze02.jenglish330;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the quiz screens from start to finish. Lesson lists a unit's ten problems, Mondai shows
 * one question with four choices, Kaito judges the answer, and ShowResult and ReviewDialogShow
 * close a run. The helpers chain the screens by clicking a button and starting whatever Intent the
 * current screen sent, so a test follows the same path a user taps. Results are seeded and read
 * back through dao, using the codes the tests rely on: 1 right, 2 wrong, 0 cleared, and 100000
 * added while a question is bookmarked.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizFlowTest extends AppTestSupport {

    private static Lesson openUnit(MainActivity main, int unit) throws Exception {
        // menuButtons is zero-based, so unit 1 is button 0.
        main.menuButtons[unit - 1].performClick();
        return startNext(main);
    }

    private static Button problemButton(Lesson lesson, int n) {
        // Problems 1 to 5 sit in the first row and 6 to 10 in the second. For example, problem 7
        // is child (7-1)%5 = 1 of the second row.
        LinearLayout row = lesson.findViewById(n <= 5 ? R.id.problemBtnLayout1 : R.id.problemBtnLayout2);
        return (Button) row.getChildAt((n - 1) % 5);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view lies within the visible window after layout, where the user can see it. */
    private static void assertOnScreen(android.app.Activity activity, int id) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when the view is clipped away entirely, and the height
        // check also rejects a zero-height strip.
        assertTrue(activity.findViewById(id).getGlobalVisibleRect(shown) && shown.height() > 0);
    }

    private static final int[] ANSWER_BUTTONS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
    private static final int[] MARKS = {R.id.hantei1, R.id.hantei2, R.id.hantei3, R.id.hantei4};

    /** Taps the right choice, or a wrong one, on the question screen. */
    private static Kaito answer(Mondai mondai, boolean right) throws Exception {
        return answerController(mondai, right).get();
    }

    private static ActivityController<Kaito> answerController(Mondai mondai, boolean right) throws Exception {
        // The question number is read from Mondai's field, so the helper knows which record is on
        // screen.
        Grammar question = dao().getOneData((Integer) field(mondai, "mondaiNo")).get(0);
        for (int id : ANSWER_BUTTONS) {
            Button button = mondai.findViewById(id);
            // Choice labels end with a space and the choice text, and getAnswer(1) is taken as the
            // right answer. With right false, the first choice not ending that way is tapped; if
            // no button matches, the helper throws.
            if (button.getText().toString().endsWith(" " + question.getAnswer(1)) == right) {
                button.performClick();
                return nextController(mondai);
            }
        }
        throw new AssertionError("no such choice");
    }

    private static Kaito answerProblem(MainActivity main, int unit, int n, boolean right) throws Exception {
        Lesson lesson = openUnit(main, unit);
        problemButton(lesson, n).performClick();
        // Opens the unit, taps problem n and answers on the Mondai that starts.
        return answer(startNext(lesson), right);
    }

    private static int resultOf(int number) {
        return dao().getOneData(number).get(0).getResult();
    }

    private static void swipe(Kaito kaito, float fromX, float toX) {
        // A horizontal drag at y 300 over 50 ms: a down event, four moves at fifths of the
        // distance, then an up. From 100 to 600, the moves fall at 200, 300, 400 and 500.
        long t = SystemClock.uptimeMillis();
        kaito.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 4; i++) {
            kaito.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 300, 0));
        }
        kaito.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void lessonMarksEachProblemAndOpensASingleQuestion() throws Exception {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        List<Integer> unit = dao.getNoList(dao.getUnitData(1, 1));
        // Unit 1 gets its first question right and its second wrong with a bookmark, while problem
        // 10 has no result.
        dao.save(unit.get(0), 1);
        dao.save(unit.get(1), 100002);
        Lesson lesson = openUnit(main, 1);

        assertEquals("be動詞", text(lesson, R.id.txtUnit));
        assertEquals("○", problemButton(lesson, 1).getText().toString());
        assertEquals("×", problemButton(lesson, 2).getText().toString());
        assertEquals("--", problemButton(lesson, 10).getText().toString());
        assertOnScreen(lesson, R.id.problemBtnLayout2);
        // The second problem's caption carries the star because that problem is bookmarked.
        assertEquals("2★", ((TextView) ((LinearLayout) lesson.findViewById(R.id.problemTxtLayout1)).getChildAt(1)).getText().toString());

        problemButton(lesson, 3).performClick();
        Intent single = shadowOf(lesson).getNextStartedActivity();
        assertEquals(List.of(unit.get(2)), single.getIntegerArrayListExtra("mondaiList"));
        // A single problem starts Mondai with a one-item list and type 3.
        assertEquals(3, single.getIntExtra("type", -1));
    }

    @Test
    public void listButtonsCarryTheirQuestionsShuffleOnRequestAndDisableWhenEmpty() throws Exception {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        List<Integer> unit = dao.getNoList(dao.getUnitData(2, 1));
        Lesson fresh = openUnit(main, 2);
        // With no results yet, both the wrong-answer and clear buttons are disabled.
        assertFalse(fresh.findViewById(R.id.falseBtn).isEnabled());
        assertFalse(fresh.findViewById(R.id.clearBtn).isEnabled());

        // One wrong answer on the fourth question leaves 9 unanswered and 1 wrong. The wrong list
        // is sent as type 2, and the all list keeps the unit's order.
        dao.save(unit.get(3), 2);
        Lesson lesson = openUnit(main, 2);
        assertEquals("未解答 (9問）", text(lesson, R.id.yetBtn));
        assertEquals("不正解 (1問)", text(lesson, R.id.falseBtn));
        lesson.findViewById(R.id.falseBtn).performClick();
        Intent wrong = shadowOf(lesson).getNextStartedActivity();
        assertEquals(List.of(unit.get(3)), wrong.getIntegerArrayListExtra("mondaiList"));
        assertEquals(2, wrong.getIntExtra("type", -1));
        lesson.findViewById(R.id.allBtn).performClick();
        assertEquals(unit, shadowOf(lesson).getNextStartedActivity().getIntegerArrayListExtra("mondaiList"));

        // Ticking random stores randomFlg. The unanswered list is sorted before comparing, because
        // its order is shuffled but its members must be the other nine questions.
        lesson.findViewById(R.id.randomCB).performClick();
        assertTrue(prefs().getBoolean("randomFlg", false));
        lesson.findViewById(R.id.yetBtn).performClick();
        ArrayList<Integer> shuffled = shadowOf(lesson).getNextStartedActivity().getIntegerArrayListExtra("mondaiList");
        Collections.sort(shuffled);
        List<Integer> unanswered = new ArrayList<>(unit);
        unanswered.remove(3);
        assertEquals(unanswered, shuffled);
    }

    @Test
    public void clearAsksThenResetsThisUnitAndTheTopButtonCloses() throws Exception {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        List<Integer> unit = dao.getNoList(dao.getUnitData(3, 1));
        // Unit 3 gets a bookmark and unit 4 a right answer. Clearing unit 3 resets only its own
        // record to 0, so one right answer remains in total.
        dao.save(unit.get(0), 100001);
        dao.save(dao.getNoList(dao.getUnitData(4, 1)).get(0), 1);
        Lesson lesson = openUnit(main, 3);

        lesson.findViewById(R.id.clearBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, resultOf(unit.get(0)));
        assertEquals(1, dao.getAllCorrectNum());
        assertEquals("--", problemButton(lesson, 1).getText().toString());
        assertFalse(lesson.findViewById(R.id.clearBtn).isEnabled());

        ((LinearLayout) lesson.findViewById(R.id.select_title_layout)).getChildAt(0).performClick();
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void questionShowsItsChoicesInTheOrderOfTheRandomRow() throws Exception {
        MainActivity main = startMain();
        Lesson lesson = openUnit(main, 1);
        problemButton(lesson, 3).performClick();
        Mondai mondai = startNext(lesson);
        Grammar question = dao().getUnitData(1, 1).get(2);

        assertEquals("be動詞 - 3", text(mondai, R.id.mondai_title));
        assertEquals(question.getQuestion(), text(mondai, R.id.mondai));
        assertOnScreen(mondai, R.id.mondai);
        assertOnScreen(mondai, R.id.answer4);
        // Clicking the third choice sends myAnswer 2, since choices are counted from 0.
        mondai.findViewById(R.id.answer3).performClick();
        Intent kaito = shadowOf(mondai).getNextStartedActivity();
        assertEquals(2, kaito.getIntExtra("myAnswer", -1));
        // The random extra picks a row of randomAnswer, and each button shows its letter plus the
        // answer at that row's index, so the test rebuilds all four labels from the same row.
        int row = kaito.getIntExtra("random", -1);
        String[] letters = {"A: ", "B: ", "C: ", "D: "};
        for (int j = 0; j < 4; j++) {
            assertEquals(letters[j] + question.getAnswer(mondai.randomAnswer[row][j]), text(mondai, ANSWER_BUTTONS[j]));
        }
        assertTrue(mondai.isFinishing());
    }

    @Test
    public void unitModeNumbersQuestionsAcrossUnits() throws Exception {
        // In mode 0, unit 28 problem 3 shows the text that the update test finds on record 273: 27
        // units of ten, plus 3.
        prefs().edit().putInt("modetype", 0).commit();
        MainActivity main = startMain();
        Lesson lesson = openUnit(main, 28);
        assertEquals("ユニット28", text(lesson, R.id.txtUnit));
        problemButton(lesson, 3).performClick();
        Mondai mondai = startNext(lesson);
        assertEquals("ユニット28 - 3", text(mondai, R.id.mondai_title));
        assertEquals("I want (    ) baseball.", text(mondai, R.id.mondai));
    }

    @Test
    public void reviewModeWalksTheWrongAnswersCountingThem() throws Exception {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        // Questions 15 and 26 are saved as wrong. Mode 2 lists them, and the title adds the
        // position within the list, first 1/2 and then 2/2.
        dao.save(15, 2);
        dao.save(26, 2);
        prefs().edit().putInt("modetype", 2).commit();
        main.onResume();
        main.menuButtons[0].performClick();
        Mondai first = startNext(main);
        Grammar shown = dao.getOneData((Integer) field(first, "mondaiNo")).get(0);
        assertEquals(shown.getField() + " - " + shown.getNumber2() + "　（1/2）", text(first, R.id.mondai_title));

        Kaito kaito = answer(first, true);
        assertEquals(text(first, R.id.mondai_title), text(kaito, R.id.kaito_title));
        // Answering the first right and the second wrong leaves one wrong answer in the database.
        // The last screen hides next because nothing follows it.
        kaito.findViewById(R.id.next_btn).performClick();
        Mondai second = startNext(kaito);
        assertTrue(text(second, R.id.mondai_title).endsWith("　（2/2）"));
        assertEquals(View.INVISIBLE, answer(second, false).findViewById(R.id.next_btn).getVisibility());
        assertEquals(1, dao.getAllWrongAnswerCnt());
    }

    @Test
    public void reviewOfAQuestionMissingFromTheDatabaseOnlyWarns() {
        startMain();
        // Question 999 has no record. Each screen shows one toast instead of failing, so the count
        // goes from 1 to 2.
        ArrayList<Integer> missing = new ArrayList<>(List.of(999));
        Intent question = new Intent(RuntimeEnvironment.getApplication(), Mondai.class)
                .putExtra("mode", 2).putExtra("unit", 2).putExtra("type", 3)
                .putIntegerArrayListExtra("mondaiList", new ArrayList<>(missing))
                .putIntegerArrayListExtra("completeMondaiList", missing);
        Robolectric.buildActivity(Mondai.class, question).setup();
        assertEquals(1, ShadowToast.shownToastCount());

        Intent answer = new Intent(RuntimeEnvironment.getApplication(), Kaito.class)
                .putExtra("mode", 2).putExtra("unit", 2).putExtra("type", 3).putExtra("mondaiNo", 999)
                .putIntegerArrayListExtra("mondaiList", new ArrayList<>())
                .putIntegerArrayListExtra("completeMondaiList", missing);
        Robolectric.buildActivity(Kaito.class, answer).setup();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("問題が読み込めません", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerScreenJudgesSavesKeepingTheBookmarkAndExplains() throws Exception {
        MainActivity main = startMain();
        GrammarDao dao = dao();
        List<Grammar> unit = dao.getUnitData(5, 1);
        // A bookmark with no answer is stored as 100000. A right answer turns it into 100001,
        // keeping the bookmark, and the star shows filled.
        dao.save(unit.get(0).getNumber(), 100000);

        Kaito right = answerProblem(main, 5, 1, true);
        assertEquals(100001, resultOf(unit.get(0).getNumber()));
        int rightIndex = (Integer) field(right, "myAnswer");
        // myAnswer is the index of the tapped choice, which selects its mark and its button.
        assertEquals("○", ((TextView) right.findViewById(MARKS[rightIndex])).getText().toString());
        assertEquals(Color.BLUE, ((TextView) right.findViewById(ANSWER_BUTTONS[rightIndex])).getCurrentTextColor());
        assertEquals(unit.get(0).getJapanese(), text(right, R.id.japanese));
        assertEquals(unit.get(0).getDetail(), text(right, R.id.kaisetu));
        assertOnScreen(right, R.id.kaisetu);
        assertEquals("★", text(right, R.id.starTV));

        // A wrong answer on problem 2 marks the tapped choice with a cross and stores 2.
        Kaito wrong = answerProblem(main, 5, 2, false);
        int wrongIndex = (Integer) field(wrong, "myAnswer");
        assertEquals("×", ((TextView) wrong.findViewById(MARKS[wrongIndex])).getText().toString());
        assertEquals(2, resultOf(unit.get(1).getNumber()));
    }

    @Test
    public void chimesPlayRightOrWrongOnceLoadedAndOnlyWhenSwitchedOn() throws Exception {
        MainActivity main = startMain();
        // Chimes are off by default, so nothing plays even after the sound reports it has loaded.
        Kaito silent = answerProblem(main, 6, 1, true);
        SoundPool silentPool = (SoundPool) field(silent, "mySoundPool");
        shadowOf(silentPool).notifyResourceLoaded(R.raw.seikai, true);
        assertFalse(shadowOf(silentPool).wasResourcePlayed(R.raw.seikai));

        prefs().edit().putBoolean("chimeFlg", true).commit();
        SoundPool rightPool = (SoundPool) field(answerProblem(main, 6, 1, true), "mySoundPool");
        // With chimeFlg on, the right-answer chime plays once after its load callback; loading the
        // other sound does not play it.
        shadowOf(rightPool).notifyResourceLoaded(R.raw.seikai, true);
        shadowOf(rightPool).notifyResourceLoaded(R.raw.fuseikai, true);
        assertEquals(1, shadowOf(rightPool).getResourcePlaybacks(R.raw.seikai).size());
        assertFalse(shadowOf(rightPool).wasResourcePlayed(R.raw.fuseikai));

        // A wrong answer plays only the other chime, after it loads.
        SoundPool wrongPool = (SoundPool) field(answerProblem(main, 6, 1, false), "mySoundPool");
        shadowOf(wrongPool).notifyResourceLoaded(R.raw.fuseikai, true);
        assertTrue(shadowOf(wrongPool).wasResourcePlayed(R.raw.fuseikai));
        assertFalse(shadowOf(wrongPool).wasResourcePlayed(R.raw.seikai));
    }

    @Test
    public void speechFillsOneOrTwoBlanksWithTheRightAnswer() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        MainActivity main = startMain();
        Lesson lesson = openUnit(main, 9);
        problemButton(lesson, 9).performClick();
        // Unit 9 problem 9 has one blank and unit 11 problem 3 has two. The spoken sentence puts
        // the right answer in each blank, and runs of spaces are collapsed before comparing.
        // Destroying the screen shuts the speech engine down.
        ActivityController<Kaito> screen = answerController(startNext(lesson), true);
        Kaito oneBlank = screen.get();
        assertEquals(R.drawable.soundon, shadowOf(((ImageView) oneBlank.findViewById(R.id.soundBtn)).getDrawable()).getCreatedFromResId());
        oneBlank.findViewById(R.id.soundBtn).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("I want to play baseball.", speech.getLastSpokenText().replaceAll("\\s+", " "));
        screen.pause().stop().destroy();
        assertTrue(speech.isShutdown());

        Kaito twoBlanks = answerProblem(main, 11, 3, false);
        twoBlanks.findViewById(R.id.soundBtn).performClick();
        String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        assertEquals("He was too tired to walk.", spoken.replaceAll("\\s+", " "));
    }

    @Test
    public void speechOffShowsTheOffIconAndSaysNothing() throws Exception {
        // With soundFlg false, the button shows the off icon and a click speaks nothing.
        prefs().edit().putBoolean("soundFlg", false).commit();
        MainActivity main = startMain();
        Kaito kaito = answerProblem(main, 9, 9, true);
        assertEquals(R.drawable.soundoff, shadowOf(((ImageView) kaito.findViewById(R.id.soundBtn)).getDrawable()).getCreatedFromResId());
        kaito.findViewById(R.id.soundBtn).performClick();
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void starTogglesAndSavesTheBookmarkKeepingTheResult() throws Exception {
        MainActivity main = startMain();
        Kaito kaito = answerProblem(main, 7, 1, false);
        int number = dao().getUnitData(7, 1).get(0).getNumber();
        TextView star = kaito.findViewById(R.id.starTV);
        assertEquals("☆", star.getText().toString());
        // Each click flips the star and rewrites the stored result: 2 becomes 100002, then goes
        // back to 2.
        star.performClick();
        assertEquals("★", star.getText().toString());
        assertEquals(100002, resultOf(number));
        star.performClick();
        assertEquals(2, resultOf(number));
    }

    @Test
    public void allQuestionsRunGoesOnToTheResultAtTheEnd() throws Exception {
        MainActivity main = startMain();
        Lesson lesson = openUnit(main, 8);
        lesson.findViewById(R.id.allBtn).performClick();
        Mondai mondai = startNext(lesson);
        Kaito kaito = null;
        // The fourth answer is wrong and the rest are right. The button shows the next label for
        // questions 1 to 9 and the result label on the tenth, which starts ShowResult with 9 right
        // in the run and 9 right in the whole database.
        for (int i = 1; i <= 10; i++) {
            kaito = answer(mondai, i != 4);
            Button next = kaito.findViewById(R.id.next_btn);
            assertEquals(i < 10 ? "次へ" : "結果", next.getText().toString());
            next.performClick();
            if (i < 10) {
                mondai = startNext(kaito);
                // Each following Mondai is the next problem of unit 8.
                assertEquals("疑問詞 - " + (i + 1), text(mondai, R.id.mondai_title));
            }
        }
        Intent result = shadowOf(kaito).getNextStartedActivity();
        assertEquals(ShowResult.class.getName(), result.getComponent().getClassName());
        assertEquals(9, result.getIntExtra("correctNum", -1));
        assertEquals(9, result.getIntExtra("allCorrectNum", -1));
    }

    @Test
    public void otherListsHideNextAtTheEndAndSwipesMoveUnlessTurnedOff() throws Exception {
        MainActivity main = startMain();
        // A single question has nothing after it, so next is hidden, and the footer stays gone
        // while below_display is unset.
        Kaito single = answerProblem(main, 10, 1, true);
        assertEquals(View.INVISIBLE, single.findViewById(R.id.next_btn).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.kaito_footer).getVisibility());

        Lesson lesson = openUnit(main, 10);
        lesson.findViewById(R.id.allBtn).performClick();
        Kaito first = answer(startNext(lesson), true);
        // Dragging left to right starts the next Mondai; dragging right to left finishes Kaito.
        swipe(first, 100, 600);
        assertEquals(Mondai.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        swipe(first, 600, 100);
        assertTrue(first.isFinishing());

        // swipe_enable 1 turns swipes off and below_display shows the footer, whose first child
        // finishes the screen instead.
        prefs().edit().putInt("swipe_enable", 1).putBoolean("below_display", true).commit();
        Kaito fixed = answerProblem(main, 10, 2, true);
        assertEquals(View.VISIBLE, fixed.findViewById(R.id.kaito_footer).getVisibility());
        swipe(fixed, 600, 100);
        assertFalse(fixed.isFinishing());
        ((LinearLayout) fixed.findViewById(R.id.kaito_footer)).getChildAt(0).performClick();
        assertTrue(fixed.isFinishing());
    }

    @Test
    public void longExplanationsWrapBetweenWordsWithinTheScreen() throws Exception {
        MainActivity main = startMain();
        int number = dao().getUnitData(12, 1).get(0).getNumber();
        StringBuilder detail = new StringBuilder();
        // Sixty words, every seventh with an extra s, make a detail long enough to wrap.
        // save_mondai stores it with the other fields empty.
        for (int i = 0; i < 60; i++) {
            detail.append("word").append(i % 7 == 0 ? "s" : "").append(i).append(' ');
        }
        dao().save_mondai(number, "", detail.toString(), "");
        Kaito kaito = answerProblem(main, 12, 1, true);

        String shown = text(kaito, R.id.kaisetu);
        // Wrapping may only insert line breaks, and every line except the last must end in a
        // space, so the breaks fall between words.
        assertTrue(shown.contains("\n"));
        assertEquals(detail.toString(), shown.replace("\n", ""));
        for (String line : shown.substring(0, shown.lastIndexOf('\n')).split("\n")) {
            assertTrue(line, line.endsWith(" "));
        }
    }

    @Test
    public void resultShowsScoreStarsAndPictureThenAsksForAReviewOnce() throws Exception {
        // Nine of ten right, with 60 right in all: the star images and the first result picture
        // are checked. OK opens the review request and stores review_status 2, so a second result
        // screen's OK returns to the menu instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowResult.class)
                .putExtra("correctNum", 9).putExtra("allCorrectNum", 60);
        ShowResult result = Robolectric.buildActivity(ShowResult.class, intent).setup().get();
        assertEquals("10問連続解答の結果", text(result, R.id.resultTitle));
        assertEquals("9問正解！", text(result, R.id.txtMsg));
        assertEquals(R.drawable.stars2, shadowOf(((ImageView) result.findViewById(R.id.result_star8)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.stars, shadowOf(((ImageView) result.findViewById(R.id.result_star9)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.result1, shadowOf(((ImageView) result.findViewById(R.id.resultIV)).getDrawable()).getCreatedFromResId());
        assertOnScreen(result, R.id.resultIV);
        result.findViewById(R.id.okBtn).performClick();
        assertEquals(ReviewDialogShow.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, prefs().getInt("review_status", 0));

        ShowResult again = Robolectric.buildActivity(ShowResult.class, intent).setup().get();
        again.findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lowScoreShowsTheLowestPictureAndReturnsToTheMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowResult.class)
                .putExtra("correctNum", 4).putExtra("allCorrectNum", 80);
        ShowResult result = Robolectric.buildActivity(ShowResult.class, intent).setup().get();
        assertEquals(R.drawable.result3, shadowOf(((ImageView) result.findViewById(R.id.resultIV)).getDrawable()).getCreatedFromResId());
        result.findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs().getInt("review_status", 0));
    }

    @Test
    public void reviewOkOpensTheStoreAndCancelReturnsToTheMenu() {
        ReviewDialogShow review = Robolectric.buildActivity(ReviewDialogShow.class).setup().get();
        // OK opens a view Intent aimed at the store app, stores 1 and finishes. Cancel stores 2
        // and returns to the menu.
        review.findViewById(R.id.review_ok_button).performClick();
        Intent store = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(1, prefs().getInt("review_status", 0));
        assertTrue(review.isFinishing());

        ReviewDialogShow later = Robolectric.buildActivity(ReviewDialogShow.class).setup().get();
        later.findViewById(R.id.review_cancel_button).performClick();
        assertEquals(2, prefs().getInt("review_status", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void progressDialogShows() {
        MainActivity main = startMain();
        MyProgressDialog.newInstance().show(main.getSupportFragmentManager(), "progress");
        // The idle lets the fragment transaction run, so the dialog exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("読み込み中…", ((TextView) dialog.findViewById(R.id.progressTV)).getText().toString());
    }
}
