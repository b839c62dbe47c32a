/*
 * Runs plan workouts in DoingActivity under Robolectric. Each test stores a plan and its exercises
 * through the YourPlanTest helpers, starts the activity with the plan id, rest time and name, then
 * steps through the screens shown in fragdo by skipping, advancing the main looper clock or
 * quitting. It reads the session rows back from Sheet2 of myplan5.sqlite. The run field keeps the
 * controller of the last started activity, so a test can drive its lifecycle on to destroy;
 * UpRecorder shadows the activity client so Up navigation can be checked.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise;

import static ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest.addExercise;
import static ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest.addPlan;
import static ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest.forgetShareFolders;
import static ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest.idle;
import static ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.MainActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.ActivityClient;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A plan's workout, from DoingActivity through breaks and exercises to the end screen. */
@RunWith(RobolectricTestRunner.class)
public class PlanWorkoutTest {

    /**
     * Runs both before and after each test, so share folder state from one test never reaches the
     * next.
     */
    @Before
    @After
    public void freshShareFolder() throws Exception {
        forgetShareFolders();
    }

    @Test
    public void aPlanWorkoutRunsToTheEndAndSavesTheSession() {
        // Plan 1 has a rep exercise and then a timed one, with 10 s of rest.
        addPlan(1, "Core", "10");
        addExercise(1, 1, "Crunches", 15);
        addExercise(1, 3, "Plank", 30);
        DoingActivity activity = start(1, 10, "Core");
        // Starting the workout already writes a session row, with idcheck 0, for the plan.
        assertEquals("0 Core", rows("myplan5.sqlite", "SELECT idcheck, nameplan FROM Sheet2"));
        assertEquals("Crunches", text(screen(activity, BreakFragment.class), R.id.txtNameExercise_Break));

        // 11 s passes the 10 s rest, so the break gives way to the first exercise without a tap.
        wait(11);
        assertEquals("15 reps", text(screen(activity, ExercisePlayFragment.class), R.id.txtRepTotal));
        click(activity, R.id.txtSkipinDoing);
        assertEquals("Plank", text(screen(activity, BreakFragment.class), R.id.txtNameExercise_Break));
        click(activity, R.id.textButtonSkip);
        assertEquals("30 seconds", text(screen(activity, ExercisePlayFragment.class), R.id.txtRepTotal));
        // After 64 s on the plank the end screen is expected to report 01:07, the 67000 ms stored
        // in duration; percentage is 100 because both exercises were passed.
        wait(64);
        click(activity, R.id.txtSkipinDoing);

        assertEquals("Duration : 01:07", text(screen(activity, EndWorkoutFragment.class), R.id.txt_totalTime));
        assertEquals("0 Core 67000 100 1 0", rows("myplan5.sqlite", "SELECT idcheck, nameplan, duration, percentage, idplan, feel FROM Sheet2"));
        // Picking a feel level on the end screen changes the same row's feel from 0 to 3.
        click(activity, R.id.feel_level2);
        assertEquals("3", rows("myplan5.sqlite", "SELECT feel FROM Sheet2"));
    }

    @Test
    public void quittingStoresTheShareOfExercisesPassed() {
        addPlan(1, "Core", "10");
        // With four exercises, each one passed is worth 25 percent.
        for (int id = 1; id <= 4; id++) addExercise(1, id, "Exercise " + id, 10);
        DoingActivity activity = start(1, 10, "Core");
        // First run: the break and exercise 1 are skipped, then Quit on the second break stores 1
        // of 4, that is 25 percent.
        click(activity, R.id.textButtonSkip);
        click(activity, R.id.txtSkipinDoing);
        quit(activity, BreakFragment.class);
        assertTrue(activity.isFinishing());

        // Second run passes two exercises and quits on the third exercise's screen, storing 2 of
        // 4, 50 percent, in a new row with idcheck 1.
        activity = start(1, 10, "Core");
        for (int i = 0; i < 2; i++) {
            click(activity, R.id.textButtonSkip);
            click(activity, R.id.txtSkipinDoing);
        }
        click(activity, R.id.textButtonSkip);
        quit(activity, ExercisePlayFragment.class);
        assertTrue(activity.isFinishing());
        assertEquals("0 Core 25 1; 1 Core 50 1", rows("myplan5.sqlite", "SELECT idcheck, nameplan, percentage, idplan FROM Sheet2"));
    }

    @Test
    public void breakSpeechShutsEachEngineDownWhenReplacedOrLeft() {
        addPlan(1, "Core", "10");
        addExercise(1, 1, "Crunches", 15);
        DoingActivity activity = start(1, 10, "Core");
        // The intro engine is made on start; 7 s later the countdown has made another one and shut
        // the first.
        TextToSpeech intro = ShadowTextToSpeech.getLastTextToSpeechInstance();
        wait(7);
        TextToSpeech three = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(intro, three);
        assertTrue(shadowOf(intro).isShutdown());
        quit(activity, BreakFragment.class);
        // The activity is taken through pause, stop and destroy by the kept controller before the
        // countdown engine is checked as shut.
        run.pause().stop().destroy();
        assertTrue(shadowOf(three).isShutdown());
    }

    /** Robolectric's task service ignores Up; this keeps where the activity asked to go. */
    @Implements(className = "android.app.ActivityClient", isInAndroidSdk = false)
    public static class UpRecorder {
        /**
         * Static so the test can read it after the call; it keeps its last value across tests that
         * use this shadow.
         */
        static Intent upTo;

        /** A client made under this test's shadows; the shared one may predate them. */
        @Implementation
        protected static ActivityClient getInstance() {
            return ReflectionHelpers.callConstructor(ActivityClient.class);
        }

        @Implementation
        protected boolean navigateUpTo(IBinder token, Intent up, String type, int resultCode, Intent data) {
            // Returning true reports the navigation as done, though no activity is started.
            upTo = up;
            return true;
        }
    }

    @Test
    @Config(shadows = UpRecorder.class)
    public void theEndScreenAndTheMenuLeadOn() {
        addPlan(1, "Core", "10");
        addExercise(1, 1, "Crunches", 15);
        DoingActivity activity = start(1, 10, "Core");
        // With one exercise, skipping the break and then the exercise reaches the end screen.
        click(activity, R.id.textButtonSkip);
        click(activity, R.id.txtSkipinDoing);
        screen(activity, EndWorkoutFragment.class);

        // The reminder button and the settings menu item both open SettingAndReminderActivity,
        // told apart by the page passed as ReSe.
        click(activity, R.id.button_reminder);
        assertSettings(activity, "Reminder");
        shadowOf(activity).clickMenuItem(R.id.action_settings2);
        assertSettings(activity, "Setting");
        click(activity, R.id.button_feedback);
        assertEquals("mailto:feedback@example.com", next(activity).getDataString());
        click(activity, R.id.button_share);
        assertEquals("image/png", shared(activity).getType());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length); // one request for both
        shadowOf(activity).clickMenuItem(R.id.menu_item_share_2);
        // The app share text must end with a query naming the app's own package.
        assertTrue(shared(activity).getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
        // Home triggers Up, which the shadow records as headed to MainActivity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), UpRecorder.upTo.getComponent().getClassName());

        // Do it again puts a break back in fragdo and starts a second session row with idcheck 1.
        click(activity, R.id.button_do_it_again);
        screen(run.get(), BreakFragment.class);
        assertEquals("0; 1", rows("myplan5.sqlite", "SELECT idcheck FROM Sheet2"));
    }

    // --- helpers ---

    private ActivityController<DoingActivity> run;

    /**
     * The plan id goes in as a string and the rest time as an int. setup runs create, start and
     * resume, idling lets the first break screen appear, and the controller is kept in run.
     */
    private DoingActivity start(int plan, int rest, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoingActivity.class)
                .putExtra("id_your_plan", "" + plan).putExtra("breat_time_your_plan", rest).putExtra("younameplan", name);
        run = Robolectric.buildActivity(DoingActivity.class, intent).setup();
        idle();
        return run.get();
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Fragment screen(DoingActivity activity, Class<?> expected) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragdo);
        // Fails unless the fragment in fragdo is exactly of the expected class; a subclass does
        // not pass.
        assertEquals(expected, shown.getClass());
        return shown;
    }

    private static void click(DoingActivity activity, int id) {
        // The id must belong to the view of the screen that is in fragdo now.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragdo).getView().findViewById(id).performClick();
        idle();
    }

    /** Back on the screen opens the quit dialog; Quit fills the session row. */
    private static void quit(DoingActivity activity, Class<?> screen) {
        // Back reaches the fragment's view as a key-down event; the positive button of the dialog
        // it opens is Quit.
        screen(activity, screen).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent next(DoingActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent shared(DoingActivity activity) {
        // Share goes through a chooser; the inner SEND intent is returned for checks on its type
        // and text.
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    private static void assertSettings(DoingActivity activity, String page) {
        // Checks that the next started activity is the settings screen, opened on the named page.
        Intent intent = next(activity);
        assertEquals(SettingAndReminderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra("ReSe"));
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
