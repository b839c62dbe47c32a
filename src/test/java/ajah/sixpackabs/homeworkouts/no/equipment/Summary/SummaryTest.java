/*
 * Tests SumActivity's summary, built from the sessions in Sheet2 of "myplan5.sqlite". It covers
 * today's list with plan names and rounds, today's total time, the week rows, and the 30-day bars
 * of active days. It also checks sharing as a PNG and that the plan-name lookups in myplan3 leave
 * no handle open. session() writes rows dated relative to today before open() starts the activity.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest {

    /** A finished session as the workout screens leave it in Sheet2, daysBack days ago. */
    private static void session(int daysBack, int idplan, String name, int ms, int percentage) {
        Calendar day = Calendar.getInstance();
        // Counts back from the current date, so the tests hold whatever day they run on.
        day.add(Calendar.DAY_OF_YEAR, -daysBack);
        ContentValues v = new ContentValues();
        // The date is written MM/dd/yyyy, the form the workout test's date pattern matches.
        v.put("date", new SimpleDateFormat("MM/dd/yyyy").format(day.getTime()));
        v.put("idplan", idplan);
        v.put("nameplan", name);
        v.put("duration", ms);
        v.put("percentage", percentage);
        v.put("timestart", "07:00");
        v.put("timeend", "07:10");
        v.put("feel", 3);
        db("myplan5.sqlite").insert("Sheet2", null, v);
    }

    private static SQLiteDatabase db(String name) {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase(name, 0, null);
    }

    private static Activity open() {
        // setup() takes the activity through create to resume, then the looper runs whatever it
        // posted.
        Activity a = Robolectric.buildActivity(SumActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Today's sessions, named from their plans; a deleted plan keeps the name its session stored. */
    @Test
    public void showsTodaysSessionsAndShares() throws Exception {
        YourPlanTest.forgetShareFolders();
        // Sheet1's values are positional, so the first is the plan id 2 the session below refers
        // to.
        db("myplan3").execSQL("INSERT INTO Sheet1 VALUES (2, 'Late', '10', '01/01/2024')"); // renamed from Evening
        session(0, 1, "Morning", 65000, 100); // plan 1 since deleted
        session(0, 2, "Evening", 60000, 40);

        Activity a = open();
        ListView list = a.findViewById(R.id.listPlanofDay);
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning", text(row, R.id.planName));
        // The round comes from the percentage stored with the session.
        assertEquals("Round 1: 100%", text(row, R.id.round));
        assertEquals("Late", text(list.getAdapter().getView(1, null, list), R.id.planName));
        // 65000 + 60000 ms = 125 s, shown as minutes and seconds, 02:05.
        assertEquals("02:05", text(a.getWindow().getDecorView(), R.id.timeduration));

        // Sharing starts a chooser that wraps an image/png send intent.
        shadowOf(a).clickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestedPermissions.length); // one request for both
    }

    /** Naming sessions of one's own plans (ids below 1000) leaves no myplan3 handle open. */
    @Test
    public void closesPlanNamesDatabase() throws Exception {
        session(0, 1, "Morning", 65000, 100);
        session(0, 2, "Evening", 60000, 40);

        open();
        // The path handles are compared against to find myplan3.
        String plans = RuntimeEnvironment.getApplication().getDatabasePath("myplan3").getPath();
        // getActiveDatabases is not public, so it is reached by reflection. It lists the open
        // database handles.
        Method active = SQLiteDatabase.class.getDeclaredMethod("getActiveDatabases");
        active.setAccessible(true);
        int openHandles = 0;
        // Counts handles to myplan3 still open after the summary has named its sessions.
        for (SQLiteDatabase d : (List<SQLiteDatabase>) active.invoke(null)) {
            if (d.isOpen() && d.getPath().equals(plans)) {
                openHandles++;
            }
        }
        assertEquals(0, openHandles);
    }

    /**
     * Rounds count repeats of one plan in a day; the week rows total each of the last seven days
     * (time0 today ... time6 six days ago); the 30-day bars count days with any session.
     */
    @Test
    public void roundsWeekAndThirtyDayFigures() {
        // 1002 is one of the user's own plans (below 1000 per the comment above is not met, so it
        // is named elsewhere) and 10001 a 30-day workout. Names are left empty, so the summary
        // finds them from the ids.
        session(0, 1002, "", 1000, 100);
        session(0, 10001, "", 1000, 100);
        session(0, 1002, "", 1000, 100);
        session(2, 10001, "", 125000, 100);
        session(2, 10001, "", 60000, 100); // a second session that day: one active day
        session(29, 10001, "", 1000, 100); // the 30th day, today included
        session(30, 10001, "", 1000, 100); // out of range

        Activity a = open();
        View v = a.getWindow().getDecorView();
        ListView list = a.findViewById(R.id.listPlanofDay);
        String[] rounds = new String[3];
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rounds[i] = text(row, R.id.planName) + " / " + text(row, R.id.round);
        }
        // Both 1002 sessions come first and number their rounds 1 and 2, though a 10001 session
        // was inserted between them.
        assertEquals("Core Builder / Round 1: 100%", rounds[0]);
        assertEquals("Core Builder / Round 2: 100%", rounds[1]);
        // The 30-day id gets the same title WorkoutTitles gives it.
        assertEquals("Full body - Easy 1 / Round 1: 100%", rounds[2]);

        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        // Each week row's label is that day's date as MM/dd.
        assertEquals(new SimpleDateFormat("MM/dd").format(twoDaysAgo.getTime()), text(v, R.id.day2));
        // Today has three 1000 ms sessions, 3 s in all: 00:03.
        assertEquals("00:03", text(v, R.id.time0));
        // Yesterday has no session, so it shows "---".
        assertEquals("---", text(v, R.id.time1));
        // Two days ago: 125000 + 60000 = 185000 ms, which is 3 min 5 s, 03:05.
        assertEquals("03:05", text(v, R.id.time2));

        // Active days in the last 30 are today, two days ago and 29 days ago, so 3. The session 30
        // days ago is left out, and the days off are 30 - 3 = 27.
        assertEquals("3", text(v, R.id.txtDD));
        assertEquals("27", text(v, R.id.txtDRRR));
        // The two bars show the same counts as the texts above.
        assertEquals(3, ((ProgressBar) v.findViewById(R.id.progressbar_done)).getProgress());
        assertEquals(27, ((ProgressBar) v.findViewById(R.id.progressbar_day_off)).getProgress());
    }
}
