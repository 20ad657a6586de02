/*
 * Shared base for the Robolectric tests. Before every test it drops the database helper singleton,
 * so each test opens its own database. Its static helpers start MainActivity, wait for background
 * work through the main looper, follow the Intent an activity started on to the next screen, click
 * entries in the drawer list and read fields by reflection. Tests call startMain or mainController
 * first, because those wait until the startup question update has stored mondaiCode 7; the other
 * helpers act on the activities these return.
 */
package jp.gr.java_conf.kutze02.jenglish330;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the screens as the app joins them, on a fresh database for every test. */
abstract class AppTestSupport {

    @Before
    public void forgetDatabaseOfEarlierTest() throws Exception {
        // The helper is a process-wide singleton: each test has its own files directory.
        Field singleton = DatabaseHelper.class.getDeclaredField("sSingleton");
        singleton.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a helper on this
        // test's application.
        singleton.set(null, null);
    }

    /**
     * The preference file named mode, where the tests seed and check every setting.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mode", Context.MODE_PRIVATE);
    }

    static GrammarDao dao() {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        return new GrammarDao(db);
    }

    /**
     * Polls for up to 20 seconds. Each round runs what is queued on the main looper, then sleeps 5
     * ms so work on other threads can post its result. The final idle runs tasks posted by the
     * round that made the condition true.
     */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher screen, once its question-data update has stored mondaiCode 7. */
    static MainActivity startMain() {
        return mainController().get();
    }

    static ActivityController<MainActivity> mainController() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A missing code reads as 1, so the wait ends only once the update has written 7.
        idleUntil(() -> prefs().getInt("mondaiCode", 1) == 7);
        return main;
    }

    /**
     * T is inferred from the assignment target; if the started activity is of another class, the
     * cast fails when the result is assigned.
     */
    static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        return AppTestSupport.<T>nextController(from).get();
    }

    /** Starts the activity that {@code from} asked for, with its extras passed as a device would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nextController(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Writing the Intent into a Parcel and reading it back marshals the extras the way a real
        // delivery would, so the receiving screen gets unmarshalled copies rather than the
        // sender's objects.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        Class<T> type = (Class<T>) Class.forName(delivered.getComponent().getClassName());
        return Robolectric.buildActivity(type, delivered).setup();
    }

    static void clickDrawerItem(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.optionList);
        // Builds the row view from the adapter, so performItemClick reaches the list's item
        // listener with the position as both position and id.
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class's own fields, not at inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
