/*
 * Drives the challenge screens under Robolectric against the app's own SQLite data. Each test
 * edits the Challenge and DetailChallenge tables through sql, builds the list or a day screen,
 * taps through it, and reads the stored result back with one. Every tap, back and fragment lookup
 * idles the main looper, so work a step posted has run before the next step reads state. runDay is
 * the shared path for finishing a day: Go, then a skip on each break and exercise screen until the
 * end fragment shows, collecting each exercise's name and reps on the way. Stored dates are
 * compared with now.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.Coach.YoutubeFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise.BreakFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise.DoingActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The challenges list, a challenge day, the video guide, and the challenge day rules. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    @Test
    public void listOpensChallengeShowsProgressAndResets() {
        // Challenge 2 is put on day 5 with both dates set, and its days before 5 are marked done,
        // so its row has progress to show; with day 5 the row is expected to read 26 days
        // remaining.
        sql("UPDATE Challenge SET day = 5, datecreate = ?, today = ? WHERE idchallenge = 2", "01/02/2024", "01/05/2024");
        sql("UPDATE DetailChallenge SET datedone = ?, timedoing = 65000 WHERE idchallenge = 2 AND day < 5", "01/04/2024");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // rel_sum is tapped before any row is read; row 0 of the list is then expected to be the
        // Push-Up challenge.
        tap(a.findViewById(R.id.rel_sum));
        View row = row(a, 0);
        assertEquals("Push-Up Challenge", text(row, R.id.title));
        assertEquals("26 days remaining", text(row, R.id.count));

        // Tapping the row starts the day screen with the challenge id and name as extras;
        // getNextStartedActivity consumes that intent, so later reads see only newer ones.
        tap(row);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_showChallenge_2.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("idCha", 0));
        assertEquals("Push-Up Challenge", next.getStringExtra("NAME_SAVE_SEND"));

        // Overflow item 0 puts the progress screen in the plan container with 30 entries in its
        // list; back then leaves it.
        menu(row, 0);
        View end = shown(a, R.id.fragment_container_showplan).getView();
        assertEquals("Push-Up Challenge", text(end, R.id.nameChale));
        assertEquals(30, ((ListView) end.findViewById(R.id.listViewEnd)).getCount());
        back(a);

        // The row is looked up again after back, through a fresh layout in row, before the reset
        // is picked and confirmed; the day becomes 1 and the count reads Get ready.
        menu(row(a, 0), 1);
        yes(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", one("SELECT day FROM Challenge WHERE idchallenge = 2"));
        assertEquals("Get ready", text(row(a, 0), R.id.count));
    }

    @Test
    public void challengeDayRunsItsExercisesThenRecordsTheDay() throws Exception {
        // Share folder state left by other tests is cleared before this day's share is tried.
        YourPlanTest.forgetShareFolders();
        // Challenge 2 opens on day 1, and its description begins with the first exercise and its
        // reps.
        Activity_showChallenge_2 a = day(2);
        assertEquals("Day 1", text(a.getWindow().getDecorView(), R.id.txtDayBig));
        assertTrue(text(a.getWindow().getDecorView(), R.id.txtDesDay).startsWith("Push-Ups : 6 reps\n"));
        assertEquals("Push-Ups 6 reps; Knee Push-Ups 6 reps; ", runDay(a));
        // Finishing day 1 moves the challenge to day 2, stamps both today and datecreate with the
        // current date, and marks day 1 done on that date.
        assertEquals("2 " + now() + " " + now(), one("SELECT day || ' ' || today || ' ' || datecreate FROM Challenge WHERE idchallenge = 2"));
        assertEquals(now(), one("SELECT datedone FROM DetailChallenge WHERE idchallenge = 2 AND day = 1"));

        // Share asks for both storage permissions in one request, so none is dropped.
        shadowOf(a).clickMenuItem(R.id.menu_item_share);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // The started intent wraps the one to share in EXTRA_INTENT, and that inner intent carries
        // a PNG.
        assertEquals("image/png", ((Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /** Each new speech engine shuts the one before it down, and a screen that leaves shuts its own. */
    @Test
    public void speechEnginesAreShutDown() {
        Activity_showChallenge_2 a = day(1);
        // Go leaves the day screen for the first break and makes the intro speech engine.
        tap(a.findViewById(R.id.txtTryAgainOrGo));
        TextToSpeech intro = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13)); // the break counts 3, 2
        TextToSpeech count = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(intro != count && shadowOf(intro).isShutdown() && !shadowOf(count).isShutdown());

        // Skipping the break replaces the countdown engine with the exercise one.
        tap(shown(a, R.id.frag_challenactivity).getView().findViewById(R.id.textButtonSkip));
        TextToSpeech exercise = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(count).isShutdown() && !shadowOf(exercise).isShutdown());

        // Day 1 has one exercise, so skipping it ends the day; the exercise engine and the last
        // one made must both be shut by then.
        tap(shown(a, R.id.frag_challenactivity).getView().findViewById(R.id.txtSkipinDoing));
        assertTrue(shown(a, R.id.frag_challenactivity) instanceof ChallengeEndFragment);
        assertTrue(shadowOf(exercise).isShutdown() && shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    /** The exercise clock counts on past 100 s, as far as the workout players' clocks do. */
    @Test
    public void challengeClockRunsPast100Seconds() {
        Activity_showChallenge_2 a = day(1);
        tap(a.findViewById(R.id.txtTryAgainOrGo));
        tap(shown(a, R.id.frag_challenactivity).getView().findViewById(R.id.textButtonSkip));
        // After 150 s idled on the exercise screen the clock is expected to read 02:31, which is
        // 151 seconds in mm:ss form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
        assertEquals("02:31", text(shown(a, R.id.frag_challenactivity).getView(), R.id.txtTimeRemaining));
    }

    @Test
    public void videoGuideOpensFromBothBreakScreens() {
        // The challenge's first break offers the Plank guide; the same guide path is then checked
        // on a plan workout's first break.
        Activity_showChallenge_2 a = day(1);
        tap(a.findViewById(R.id.txtTryAgainOrGo));
        guide(a, R.id.frag_challenactivity, "Plank", "pSHjTRCQxIw", ExerciseBreakFragment.class);

        // Plan 1002, named Abs, is started directly in DoingActivity, and its first break shows
        // Crunches.
        Intent plan = new Intent(app(), DoingActivity.class).putExtra("id_your_plan", "1002").putExtra("younameplan", "Abs");
        DoingActivity d = Robolectric.buildActivity(DoingActivity.class, plan).setup().get();
        guide(d, R.id.fragdo, "Crunches", "JB2oyawG9KI", BreakFragment.class);
    }

    @Test
    public void dayAdvancesOncePerDateUpToDay30() {
        // A second finish on the same date repeats the day just done and does not advance.
        runDay(day(1));
        // The finish just before fell on this same date, so the screen offers Restart and reruns
        // day 1's 20 second plank while the stored day stays 2.
        Activity_showChallenge_2 again = day(1);
        assertEquals("Restart", text(again.getWindow().getDecorView(), R.id.txtTryAgainOrGo));
        assertEquals("Plank 20 seconds; ", runDay(again));
        assertEquals("2", one("SELECT day FROM Challenge WHERE idchallenge = 1"));

        // A finish on a later date advances; day 30 is the last and stays so.
        sql("UPDATE Challenge SET day = 29, today = ? WHERE idchallenge = 1", "01/01/2024");
        // today was set back to a past date, so finishing day 29's 76 second plank counts as a new
        // date and moves the day to 30.
        assertEquals("Plank 76 seconds; ", runDay(day(1)));
        assertEquals("30", one("SELECT day FROM Challenge WHERE idchallenge = 1"));

        sql("UPDATE Challenge SET today = ? WHERE idchallenge = 1", "01/02/2024");
        // On a later date again, day 30 runs its 78 second plank; the day stays 30 while today and
        // day 30's datedone take the current date.
        assertEquals("Plank 78 seconds; ", runDay(day(1)));
        assertEquals("30 " + now(), one("SELECT day || ' ' || today FROM Challenge WHERE idchallenge = 1"));
        assertEquals(now(), one("SELECT datedone FROM DetailChallenge WHERE idchallenge = 1 AND day = 30"));
    }

    @Test
    public void resetReturnsOnlyThatChallengeToDay1() {
        // Both challenges 2 and 3 get progress so that resetting one can be checked against the
        // other; days 1 to 4 of each are marked done, which is why 4 rows are counted for
        // challenge 3 below.
        sql("UPDATE Challenge SET day = 5, datecreate = ?, today = ? WHERE idchallenge = 2", "01/02/2024", now());
        sql("UPDATE Challenge SET day = 3, datecreate = ?, today = ? WHERE idchallenge = 3", "01/03/2024", now());
        sql("UPDATE DetailChallenge SET datedone = ?, timedoing = 9000 WHERE idchallenge IN (2, 3) AND day < 5", "01/04/2024");
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        tap(a.findViewById(R.id.rel_sum));
        menu(row(a, 0), 1); // "No" keeps the challenge as it is
        yes(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("5", one("SELECT day FROM Challenge WHERE idchallenge = 2"));

        menu(row(a, 0), 1); // "Yes" clears this challenge's day, dates and done days, no other's
        yes(DialogInterface.BUTTON_POSITIVE);
        // day joined with ifnull of both dates reads 1 only when the day is 1 and both dates are
        // null or empty.
        assertEquals("1", one("SELECT day || ifnull(today, '') || ifnull(datecreate, '') FROM Challenge WHERE idchallenge = 2"));
        assertEquals("0", one("SELECT count(*) FROM DetailChallenge WHERE idchallenge = 2 AND (datedone IS NOT NULL OR timedoing IS NOT NULL)"));
        assertEquals("3 " + now(), one("SELECT day || ' ' || today FROM Challenge WHERE idchallenge = 3"));
        assertEquals("4", one("SELECT count(*) FROM DetailChallenge WHERE idchallenge = 3 AND datedone IS NOT NULL"));
        // Reopening challenge 2 after the reset shows Day 1 with Go rather than Restart.
        Activity_showChallenge_2 d = day(2);
        assertEquals("Day 1", text(d.getWindow().getDecorView(), R.id.txtDayBig));
        assertEquals("Go", text(d.getWindow().getDecorView(), R.id.txtTryAgainOrGo));
    }

    // ---- helpers

    /** From the break screen in container: the guide, its Watch tap, then Back to the break. */
    private static void guide(FragmentActivity a, int container, String name, String videoId, Class<?> breakScreen) {
        // Idling first lets the break screen settle in the container before its guide button is
        // looked up.
        idle();
        tap(shown(a, container).getView().findViewById(R.id.videoGuide));
        assertTrue(shown(a, container) instanceof YoutubeFragment);
        View v = shown(a, container).getView();
        assertEquals(name, text(v, R.id.txt_youtube_name));
        assertTrue(text(v, R.id.txt_youtube_des).length() > 0);
        // Watch starts a VIEW intent on the watch URL built from videoId.
        tap(v.findViewById(R.id.txt_youtube_watch));
        Intent watch = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=" + videoId, watch.getDataString());
        // Back pops the guide and must leave an instance of the given break class in the
        // container.
        back(a);
        assertTrue(breakScreen.isInstance(shown(a, container)));
    }

    /** Runs a day from its screen: Go, then every skip; returns what each exercise screen showed. */
    private static String runDay(Activity_showChallenge_2 a) {
        tap(a.findViewById(R.id.txtTryAgainOrGo));
        String seen = "";
        // At most 12 screens are stepped through, so a day that never reaches its end screen stops
        // the loop and fails the assertion below instead of running on.
        for (int i = 0; i < 12 && !(shown(a, R.id.frag_challenactivity) instanceof ChallengeEndFragment); i++) {
            View v = shown(a, R.id.frag_challenactivity).getView();
            View skip = v.findViewById(R.id.textButtonSkip);
            // Break screens carry textButtonSkip; a screen without it is an exercise, whose name
            // and reps are recorded before its own skip is tapped. For challenge 1 day 1 this
            // yields "Plank 20 seconds; ".
            if (skip == null) {
                seen += text(v, R.id.txtnameDoingPlay) + " " + text(v, R.id.txtRepTotal) + "; ";
                skip = v.findViewById(R.id.txtSkipinDoing);
            }
            tap(skip);
        }
        assertTrue(shown(a, R.id.frag_challenactivity) instanceof ChallengeEndFragment);
        return seen;
    }

    /** Today in the MM/dd/yyyy form the challenge screens store. */
    private static String now() {
        // Formatted anew on each call with the JVM's default locale and time zone, so a run that
        // crosses midnight compares against the new date.
        return new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        // Idling after the click runs whatever the click posted to the main looper before the
        // caller reads the screen.
        v.performClick();
        idle();
    }

    private static void back(android.app.Activity a) {
        a.onBackPressed();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Fragment shown(FragmentActivity a, int container) {
        // Idling commits pending fragment transactions before the lookup; an empty container gives
        // null.
        idle();
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    private static Activity_showChallenge_2 day(int id) {
        Intent i = new Intent(app(), Activity_showChallenge_2.class).putExtra("idCha", id).putExtra("NAME_SAVE_SEND", "c");
        // setup takes the day screen through create, start and resume, with the challenge id
        // passed as idCha.
        return Robolectric.buildActivity(Activity_showChallenge_2.class, i).setup().get();
    }

    /** The challenge list's row at pos, laid out. */
    private static View row(Activity a, int pos) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list_Challenge);
        // RecyclerView binds rows only once measured and laid out; without this the holder lookup
        // returns null. The exact 480 by 1600 size gives row 0 room to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens the row's overflow menu and picks the item at pos (0 progress, 1 reset). */
    private static void menu(View row, int pos) {
        tap(row.findViewById(R.id.overflow));
        View content = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The popup's content may be the list itself or a group holding the list as its first
        // child; both shapes are handled.
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // pos serves as both position and id; the clicked view is passed as null.
        items.performItemClick(null, pos, pos);
        idle();
    }

    private static void yes(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static void sql(String s, Object... args) {
        // Each call opens and closes dat2 so the change is written before the app reads it.
        SQLiteDatabase db = app().openOrCreateDatabase("dat2", 0, null);
        db.execSQL(s, args);
        db.close();
    }

    private static String one(String s, String... args) {
        SQLiteDatabase db = app().openOrCreateDatabase("dat2", 0, null);
        Cursor c = db.rawQuery(s, args);
        // The query must yield at least one row; the first column of that row comes back as text,
        // or null for SQL NULL.
        c.moveToFirst();
        String r = c.isNull(0) ? null : c.getString(0);
        c.close();
        db.close();
        return r;
    }
}
