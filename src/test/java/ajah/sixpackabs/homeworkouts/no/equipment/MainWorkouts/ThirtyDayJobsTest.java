/*
 * Robolectric tests walk the 30-day workout path screen by screen: the category hub, the level
 * screen, the 30-day grid, the day's exercise list, then ChalengeActivi's rest, exercise and end
 * screens. Progress is the day_done column of table day30 in database "nw", keyed by work_id, and
 * each session is a Sheet2 row in "myplan5.sqlite". Tests seed these through the static helpers at
 * the bottom before opening a screen, so the values are in place when it opens. show() places
 * fragments in fragment_container_showplan and current() reads them back. After each click, idle()
 * drains the main looper, or wait() advances its clock, so posted work and timer ticks land before
 * the asserts.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.Challenge.Activity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The 30-day workout jobs, each from the screen the app opens it from. */
@RunWith(RobolectricTestRunner.class)
public class ThirtyDayJobsTest {

    @Test
    public void hubShowsBestDayPerCategoryAndOpensItsLevels() {
        // Seeded before hub() builds the screen. 10003 is the third id of the Full body block,
        // which ThirtyDayRulesTest's titles name Medium 1, and it has reached day 5.
        setDone(10003, 5);
        Activity hub = hub();
        assertEquals("Day 5", text(hub, R.id.txt1));
        assertEquals("Medium 1", text(hub, R.id.txtLV_1));
        // Nothing is seeded for Abs, so its slot shows Day 1 and its level label is hidden.
        assertEquals("Day 1", text(hub, R.id.txt2));
        assertEquals(View.GONE, hub.findViewById(R.id.txtLV_2).getVisibility());
        assertEquals("Butt and legs", text(hub, R.id.name3));

        // This click opens the level screen for Abs, not for the Full body category seeded above.
        hub.findViewById(R.id.rel_skertching).performClick();
        // The fragment transaction is posted, so the looper must run before current() sees the new
        // fragment.
        idle();
        assertTrue(current(hub) instanceof LevelSelectFragment);
        assertEquals("Abs", text(hub, R.id.txtView));
    }

    @Test
    public void levelScreenShowsEachVariantsDayAndOpensItsGrid() {
        // 10010 is the fourth Abs id, Medium 2, at day 12. The other Abs variants stay at Day 1.
        setDone(10010, 12);
        Activity hub = hub();
        // The level screen gets the category as a String name_send. Here the id passed with it is
        // 10006.
        show(hub, new LevelSelectFragment(), args(10006, "Abs"));
        assertEquals("Day 1", text(hub, R.id.day_easy_1));
        assertEquals("Medium 2", text(hub, R.id.level_medium_2));
        assertEquals("Day 12", text(hub, R.id.day_medium_2));

        // lin4 is the fourth variant row. Its click passes 10010 on, and the grid shows that
        // variant's name, level and reached day.
        hub.findViewById(R.id.lin4).performClick();
        idle();
        Bundle sent = current(hub).getArguments();
        assertEquals(10010, sent.getInt("id_send"));
        assertEquals("Abs", text(hub, R.id.nameWorkout));
        assertEquals("Medium 2", text(hub, R.id.levelWorkout));
        assertEquals("Day 12", text(hub, R.id.txt_progess));
    }

    @Test
    public void dayGridOpensReachedDaysOnlyAndResets() {
        // 10002 (Full body, Easy 2) has reached day 4, so days 1 to 3 are done.
        setDone(10002, 4);
        Activity hub = hub();
        Bundle in = args(10002, "Full body");
        in.putString("levellll_send", "Easy 2");
        show(hub, new PrepareWorkoutFragment(), in);
        // Days left is 30 minus the done days: 30 - (4 - 1) = 27. After the reset below it is 30 -
        // (1 - 1) = 30.
        assertEquals("27", text(hub, R.id.txt_dayleft));
        GridView grid = (GridView) hub.findViewById(R.id.gridView_my);
        assertEquals(30, grid.getAdapter().getCount());
        // Position i is day i + 1. It counts as done when i + 1 is below day_done: position 2 (day
        // 3) is done, position 3 (day 4) is not.
        assertTrue(((DayItem) grid.getAdapter().getItem(2)).isDone());
        assertTrue(!((DayItem) grid.getAdapter().getItem(3)).isDone());

        // Position 4 is day 5, past the reached day 4. It only shows a toast and stays on the
        // grid.
        grid.performItemClick(null, 4, 4);
        idle();
        assertEquals("Complete the previous days first", ShadowToast.getTextOfLatestToast());
        assertTrue(current(hub) instanceof PrepareWorkoutFragment);

        // Position 3 is day 4, the reached day. It opens the day screen with name_send as the int
        // day 4, one above the position.
        grid.performItemClick(null, 3, 3);
        idle();
        assertTrue(current(hub) instanceof DayDetailFragment);
        assertEquals(10002, current(hub).getArguments().getInt("id_send"));
        assertEquals(4, current(hub).getArguments().getInt("name_send"));

        // Goes back to the grid, where the reset link is.
        hub.onBackPressed();
        idle();
        // Reset asks for confirmation first. Its positive button puts day_done back to 1, not 0,
        // so the grid shows no day done.
        hub.findViewById(R.id.textViewReset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, dayDone(10002));
        assertEquals("30", text(hub, R.id.txt_dayleft));
        assertEquals("Day 1", text(hub, R.id.txt_progess));
        grid = (GridView) hub.findViewById(R.id.gridView_my);
        assertTrue(!((DayItem) grid.getAdapter().getItem(0)).isDone());
        // Once reset, day 2 is beyond the reached day, so the click leaves the grid in place.
        grid.performItemClick(null, 1, 1);
        idle();
        assertTrue(current(hub) instanceof PrepareWorkoutFragment);
    }

    @Test
    public void dayDetailListsExercisesAndGoRecordsAStart() {
        Activity hub = hub();
        // The day is passed as an int: day 1 of 10001, Full body Easy 1.
        show(hub, new DayDetailFragment(), args(10001, 1));
        ListView list = (ListView) hub.findViewById(R.id.listExericse);
        // Position 0 is a header row and positions 1 to 3 are the day's three exercises, the same
        // three the workout test below steps through.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Jumping Jacks", ((TextView) row.findViewById(R.id.txtN)).getText().toString());
        // A timed exercise shows seconds with " s". The counted one at position 2 shows a bare
        // number.
        assertEquals("21 s", ((TextView) row.findViewById(R.id.txtR)).getText().toString());
        row = list.getAdapter().getView(2, null, list);
        assertEquals("8", ((TextView) row.findViewById(R.id.txtR)).getText().toString());
        // The header's row, reused for an exercise, loses the header's colour and bold.
        row = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
        TextView name = (TextView) row.findViewById(R.id.txtN);
        assertEquals(Color.BLACK, name.getCurrentTextColor());
        assertFalse(name.getTypeface() != null && name.getTypeface().isBold());

        // Go writes the start row and launches the workout screen.
        hub.findViewById(R.id.float_go).performClick();
        // count(*) of 1 proves exactly one row was written. The start time matches HH:mm.
        assertTrue(row("myplan5.sqlite", "SELECT count(*), idcheck, idplan, timestart FROM Sheet2")
                .matches("1 0 10001 \\d\\d:\\d\\d"));
        // getNextStartedActivity pops the intent Go started, carrying the plan id and the day.
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(ChalengeActivi.class.getName(), next.getComponent().getClassName());
        assertEquals(10001, next.getIntExtra("id_send", 0));
        assertEquals(1, next.getIntExtra("name_send", 0));
    }

    @Test
    public void workoutRunsRestAndExercisesThenSavesAndAdvances() throws Exception {
        // YourPlanTest's helper runs before the run here; the share button is pressed at its end.
        YourPlanTest.forgetShareFolders();
        // The workout opens on a rest screen that names the exercise coming next.
        ChalengeActivi run = workout(10001, 1);
        assertEquals("Jumping Jacks", text(run, R.id.txtNameExercise_Break));
        // Skipping the rest starts the first exercise; its 21-second length matches the "21 s" on
        // the day screen.
        run.findViewById(R.id.textButtonSkip).performClick();
        idle();
        assertEquals("21 seconds", text(run, R.id.txtRepTotal));
        wait(3); // the count-up ticks once as it starts, and again on each resume
        assertEquals("00:04", text(run, R.id.txtTimeRemaining));
        run.findViewById(R.id.txtPauseResumeDoing).performClick();
        wait(5);
        // While paused, the time field shows the word "Pause" and no ticks are counted.
        assertEquals("Pause", text(run, R.id.txtTimeRemaining));
        run.findViewById(R.id.txtPauseResumeDoing).performClick();
        wait(1);
        // Resuming adds one tick and the second of waiting another: 4 + 1 + 1 = 6. The five paused
        // seconds count for nothing.
        assertEquals("00:06", text(run, R.id.txtTimeRemaining));

        // Each remaining exercise is preceded by a rest screen that names it.
        String[] rests = {"Burpees", "Squat Jumps"};
        for (String name : rests) {
            run.findViewById(R.id.txtSkipinDoing).performClick();
            idle();
            assertEquals(name, text(run, R.id.txtNameExercise_Break));
            run.findViewById(R.id.textButtonSkip).performClick();
            idle();
        }
        // Skipping the last exercise goes straight to the end screen, with no rest after it.
        run.findViewById(R.id.txtSkipinDoing).performClick();
        idle();
        assertTrue(current(run) instanceof EndWorkoutFragment);
        // 8 seconds is the first exercise's six ticks plus the start tick of each of the two
        // exercises skipped at once. The rests add nothing.
        assertEquals("Duration : 00:08", text(run, R.id.txt_totalTime));
        // Finishing day 1 moves day_done from 1 to 2.
        assertEquals(2, dayDone(10001));
        // Choosing a feel fills in the start row: 8000 ms for 00:08, percentage 100, feel 3, and a
        // date in the two-digit, two-digit, four-digit form SummaryTest writes.
        run.findViewById(R.id.feel_level2).performClick();
        assertTrue(row("myplan5.sqlite", "SELECT duration, percentage, idplan, feel, date FROM Sheet2")
                .matches("8000 100 10001 3 \\d\\d/\\d\\d/\\d{4}"));

        // Opens the settings screen with ReSe "Reminder", the extra ReminderTest uses to open the
        // reminder list.
        run.findViewById(R.id.button_reminder).performClick();
        Intent next = shadowOf(run).getNextStartedActivity();
        assertEquals(SettingAndReminderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Reminder", next.getStringExtra("ReSe"));
        run.findViewById(R.id.button_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(run).getNextStartedActivity().getAction());
        assertEquals(2, shadowOf(run).getLastRequestedPermission().requestedPermissions.length); // one request for both
    }

    @Test
    public void restListMarksOnlyDoneAndNextRowsWhenRowsAreReused() {
        // Skipping the first rest and the first exercise leads to the second rest screen, with its
        // exercise list.
        ChalengeActivi run = workout(10001, 1);
        run.findViewById(R.id.textButtonSkip).performClick();
        idle();
        run.findViewById(R.id.txtSkipinDoing).performClick();
        idle();
        ListView list = (ListView) run.findViewById(R.id.listView30);
        // Position 2 is given position 0's view to reuse. With one exercise done and the next
        // pending, position 2 is neither, so whatever mark the reused view carried must be
        // cleared.
        View row = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
        assertNull(((ImageView) row.findViewById(R.id.imgDoneOrCurrent)).getDrawable());
    }

    @Test
    public void leavingTheRestAndExerciseScreensShutsTheirSpeechDown() {
        ChalengeActivi run = workout(10001, 1);
        // The speech engine created last when the workout opens belongs to the rest screen.
        TextToSpeech rest = ShadowTextToSpeech.getLastTextToSpeechInstance();
        run.findViewById(R.id.textButtonSkip).performClick();
        idle();
        // Leaving the rest screen shuts its engine down. The exercise screen then creates its own,
        // checked the same way.
        assertTrue(shadowOf(rest).isShutdown());
        TextToSpeech play = ShadowTextToSpeech.getLastTextToSpeechInstance();
        run.findViewById(R.id.txtSkipinDoing).performClick();
        idle();
        assertTrue(shadowOf(play).isShutdown());
    }

    @Test
    public void rotatingKeepsTheWorkoutScreenReached() {
        // Written first, as Go would before launching.
        startRow(10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChalengeActivi.class);
        intent.putExtra("id_send", 10001);
        intent.putExtra("name_send", 1);
        // Kept as a controller, not a bare activity, so it can be recreated below.
        ActivityController<ChalengeActivi> controller = Robolectric.buildActivity(ChalengeActivi.class, intent).setup();
        idle();
        controller.get().findViewById(R.id.textButtonSkip).performClick();
        idle();
        // Recreating is what a rotation does. The restored fragments must leave exactly one
        // fragment, the exercise screen, and no new rest screen on top.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(current(controller.get()) instanceof WorkoutPlayFragment);
    }

    @Test
    public void quittingAnExerciseDropsTheStartRowAndLeaves() {
        ChalengeActivi run = workout(10001, 1);
        run.findViewById(R.id.textButtonSkip).performClick();
        idle();
        // Back is sent to the exercise screen's view, which asks for confirmation before quitting.
        current(run).getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Quitting deletes the start row, leaves day_done at 1 and finishes the activity.
        assertEquals("0", row("myplan5.sqlite", "SELECT count(*) FROM Sheet2"));
        assertEquals(1, dayDone(10001));
        assertTrue(run.isFinishing());
    }

    // Shared with ThirtyDayRulesTest.

    static SQLiteDatabase db(String name) {
        // Opens, or creates, the app's database by name in private mode with no cursor factory.
        // Each caller closes the handle it gets.
        return RuntimeEnvironment.getApplication().openOrCreateDatabase(name, 0, null);
    }

    /** The first row of a query, its columns joined by spaces. */
    static String row(String name, String sql, String... args) {
        // The query must return at least one row, because the cursor is read right after
        // moveToFirst without checking it.
        SQLiteDatabase db = db(name);
        Cursor c = db.rawQuery(sql, args);
        c.moveToFirst();
        StringBuilder row = new StringBuilder(c.getString(0));
        // Every column is read as a string, so a row reads like "1 0 10001 07:00".
        for (int i = 1; i < c.getColumnCount(); i++) row.append(' ').append(c.getString(i));
        c.close();
        db.close();
        return row.toString();
    }

    /**
     * day_done is the next day to do for a plan: 1 means none done, 31 means all 30 done. The
     * UPDATE only changes an existing row for that work_id.
     */
    static void setDone(int work, int day) {
        SQLiteDatabase db = db("nw");
        db.execSQL("UPDATE day30 SET day_done = ? WHERE work_id = ?", new Object[]{day, work});
        db.close();
    }

    static int dayDone(int work) {
        // Query arguments are bound as strings, hence the int turned into text.
        return Integer.parseInt(row("nw", "SELECT day_done FROM day30 WHERE work_id = ?", work + ""));
    }

    /** The day screen's Go records this row before the workout starts. */
    static void startRow(int id) {
        // The Go row is idcheck 0 with a fixed start time. The end screen fills it in, and
        // quitting deletes it.
        SQLiteDatabase db = db("myplan5.sqlite");
        db.execSQL("INSERT INTO Sheet2 (idcheck, timestart, idplan) VALUES (0, '07:00', ?)", new Object[]{id});
        db.close();
    }

    static void idle() {
        // Runs every task already due on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int seconds) {
        // Moves the looper clock forward by the given seconds, running the delayed posts that
        // drive the workout timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Activity hub() {
        // setup() takes the hub through create, start and resume. The idle then runs whatever
        // those posted.
        Activity hub = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        return hub;
    }

    /** id_send and name_send, as the screen before puts them: name_send is an int or a String. */
    static Bundle args(int id, Object name) {
        Bundle args = new Bundle();
        args.putInt("id_send", id);
        // Any non-Integer name is cast to String.
        if (name instanceof Integer) args.putInt("name_send", (Integer) name);
        else args.putString("name_send", (String) name);
        return args;
    }

    static void show(FragmentActivity activity, Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        // replace drops whatever fragment was in the container. commit() is asynchronous, hence
        // the idle that follows.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container_showplan, fragment).commit();
        idle();
    }

    static Fragment current(FragmentActivity activity) {
        // Returns null when the container is empty, as after a rest day is marked done.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_showplan);
    }

    /** The day screen's Go: a start row in Sheet2, then ChalengeActivi with the plan and day. */
    static ChalengeActivi workout(int id, int day) {
        // The start row comes before the launch, in the order Go uses.
        startRow(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChalengeActivi.class);
        intent.putExtra("id_send", id);
        intent.putExtra("name_send", day);
        ChalengeActivi run = Robolectric.buildActivity(ChalengeActivi.class, intent).setup().get();
        idle();
        return run;
    }
}
