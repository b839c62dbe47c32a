/*
 * Tests the rules behind the 30-day screens, reusing ThirtyDayJobsTest's helpers. They cover how
 * finishing a workout or a rest day moves day_done, how the hub picks and caps the best day, how
 * WorkoutTitles names ids 10001 to 10030, how VideoIdLookup maps image paths, and how the
 * keep-screen-on setting acts on both workout screens. Databases and preferences are written
 * before each screen is opened.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import static ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts.ThirtyDayJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ajah.sixpackabs.homeworkouts.no.equipment.Challenge.Activity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.VideoIdLookup;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the 30-day workout screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ThirtyDayRulesTest {

    /** A finished workout moves day_done on only from the day reached; day 30 done gives 31. */
    @Test
    public void finishingADayAdvancesOnlyFromTheDayReached() {
        // A start row is in place, as after Go, before the end screens are shown.
        startRow(10001);
        setDone(10002, 4);
        setDone(10003, 7);
        setDone(10004, 30);
        Activity hub = hub();
        // Each end screen finishes the given day. 10002 at day 4 finishing day 4 goes to 5; 10003
        // at day 7 finishing day 3 stays at 7; 10004 at day 30 finishing it goes to 31.
        show(hub, new EndWorkoutFragment(), args(10002, 4));
        show(hub, new EndWorkoutFragment(), args(10003, 3));
        show(hub, new EndWorkoutFragment(), args(10004, 30));
        assertEquals(5, dayDone(10002));
        assertEquals(7, dayDone(10003));
        assertEquals(31, dayDone(10004));
    }

    /** The hub shows the best day of each six, 31 (all done) as day 30, ties to the first. */
    @Test
    public void bestDayReachedIsShownCappedAtDay30() {
        // 10002 and 10004 tie at 6, so Full body shows the first, Easy 2. 10011 at 31 shows as Day
        // 30, Hard 1. 10030 is Back's Hard 2, in the fifth slot.
        setDone(10002, 6);
        setDone(10004, 6);
        setDone(10011, 31);
        setDone(10030, 2);
        Activity hub = hub();
        assertEquals("Day 6", text(hub, R.id.txt1));
        assertEquals("Easy 2", text(hub, R.id.txtLV_1));
        assertEquals("Day 30", text(hub, R.id.txt2));
        assertEquals("Hard 1", text(hub, R.id.txtLV_2));
        assertEquals("Day 2", text(hub, R.id.txt5));
        assertEquals("Hard 2", text(hub, R.id.txtLV_5));

        show(hub, new LevelSelectFragment(), args(10006, "Abs"));
        // A variant with all 30 days done shows "Done" instead of a day.
        assertEquals("Done", text(hub, R.id.day_hard_1));
        Bundle grid = args(10011, "Abs");
        grid.putString("levellll_send", "Hard 1");
        show(hub, new PrepareWorkoutFragment(), grid);
        // 30 - (31 - 1) = 0 days left, and position 29 (day 30) counts as done.
        assertEquals("0", text(hub, R.id.txt_dayleft));
        assertTrue(((DayItem) ((GridView) hub.findViewById(R.id.gridView_my)).getAdapter().getItem(29)).isDone());
    }

    /** Days 7, 14, 21 and 28 have no exercises; marking one done advances only from the day reached. */
    @Test
    public void restDayShowsItsPanelAndMarksItselfDone() {
        Activity hub = hub();
        // Day 8 is not a rest day, so the rest panel stays hidden.
        show(hub, new DayDetailFragment(), args(10001, 8));
        assertEquals(View.GONE, hub.findViewById(R.id.relative_restday).getVisibility());

        // Day 7 is made the reached day, so marking it done advances day_done.
        setDone(10001, 7);
        show(hub, new DayDetailFragment(), args(10001, 7));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.relative_restday).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.float_go).getVisibility());
        hub.findViewById(R.id.txtDoneRestDay).performClick();
        idle();
        assertEquals(8, dayDone(10001));
        // Marking a rest day done also removes the day screen, leaving the container empty.
        assertNull(current(hub));

        // Day 14 is behind the reached day 20, so marking it leaves day_done at 20.
        setDone(10001, 20);
        show(hub, new DayDetailFragment(), args(10001, 14));
        hub.findViewById(R.id.txtDoneRestDay).performClick();
        assertEquals(20, dayDone(10001));
    }

    /** Six level names repeat over each category's block of six ids. */
    @Test
    public void workoutTitlesNameCategoryBlocksAndLevels() {
        // The expected titles follow block = (id - 10001) / 6 and level = (id - 10001) % 6, with
        // levels Easy 1, Easy 2, Medium 1, Medium 2, Hard 1, Hard 2. For example, 10022 gives 21:
        // block 3 (Arms and chest) and level 3 (Medium 2).
        WorkoutTitles titles = new WorkoutTitles(RuntimeEnvironment.getApplication());
        assertEquals("Full body - Easy 1", titles.getTitle(10001));
        assertEquals("Full body - Hard 2", titles.getTitle(10006));
        assertEquals("Abs - Easy 1", titles.getTitle(10007));
        assertEquals("Abs - Hard 2", titles.getTitle(10012));
        assertEquals("Butt and legs - Medium 1", titles.getTitle(10015));
        assertEquals("Arms and chest - Medium 2", titles.getTitle(10022));
        assertEquals("Back - Easy 1", titles.getTitle(10025));
        assertEquals("Back - Hard 2", titles.getTitle(10030));
    }

    /** A path's id sits at its index; with no ex5, ex6 on sit one below their number. */
    @Test
    public void videoIdLookupMapsPathsAcrossTheMissingEx5() {
        assertEquals("hyv14e2QDq0", new VideoIdLookup("img_/ex4").findVideoId());
        // ex5 has no entry and gives an empty result. From ex6 on, the entries are shifted down by
        // one.
        assertEquals("", new VideoIdLookup("img_/ex5").findVideoId());
        assertEquals("3fDjzzfovZE", new VideoIdLookup("img_/ex6").findVideoId());
        assertEquals("wiFNA3sqjCA", new VideoIdLookup("img_/ex10").findVideoId());
        assertEquals("2C-uNgKwPLE", new VideoIdLookup("img_/ex85").findVideoId());
        // A path without the "img_/" prefix gives an empty result too.
        assertEquals("", new VideoIdLookup("ex10").findVideoId());
        SQLiteDatabase catalogue = db("database1810");
        Cursor paths = catalogue.rawQuery("SELECT Path FROM Sheet1", null);
        // Every Path in database1810's Sheet1 must map to some id. The path is the failure
        // message, so a miss names itself.
        while (paths.moveToNext()) {
            assertFalse(paths.getString(0), new VideoIdLookup(paths.getString(0)).findVideoId().isEmpty());
        }
        paths.close();
        catalogue.close();
    }

    /** The settings' "isScreenS" in "YourPlan": off leaves both workout screens' windows alone. */
    @Test
    public void workoutScreensKeepTheScreenOnOnlyWhenTheSettingIsOn() {
        // commit() writes the preference at once, so it is set before the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("YourPlan", Context.MODE_PRIVATE)
                .edit().putBoolean("isScreenS", false).commit();
        ChalengeActivi run = workout(10001, 1);
        assertFalse(keepsScreenOn(run));
        run.findViewById(R.id.textButtonSkip).performClick();
        idle();
        assertTrue(current(run) instanceof WorkoutPlayFragment);
        assertFalse(keepsScreenOn(run));

        // Removing the key leaves the setting at its default, which keeps the screen on.
        RuntimeEnvironment.getApplication().getSharedPreferences("YourPlan", Context.MODE_PRIVATE)
                .edit().remove("isScreenS").commit();
        run = workout(10001, 1);
        assertTrue(keepsScreenOn(run));
        // The flag is cleared by hand, so the assert after the skip shows the exercise screen sets
        // it itself.
        run.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        run.findViewById(R.id.textButtonSkip).performClick();
        idle();
        assertTrue(keepsScreenOn(run));
    }

    private static boolean keepsScreenOn(ChalengeActivi run) {
        // Reads the window's flag bit directly from its layout attributes.
        return (run.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}
