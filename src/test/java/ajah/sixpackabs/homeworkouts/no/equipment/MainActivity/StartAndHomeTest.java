/*
 * Checks the home screen and what the app sets up on start, under Robolectric. Each of the six
 * home rows starts its hub activity, and building MainActivity twice leaves one weekly alarm for
 * AlarmSummary, whose firing posts a notification that leads to SumActivity. DatabaseSeeder
 * creates a missing database again without replacing the ones that exist. Started intents are read
 * from the shadows one at a time, so each check consumes the intent made by the step before it.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ajah.sixpackabs.homeworkouts.no.equipment.Challenge.Activity;
import ajah.sixpackabs.homeworkouts.no.equipment.DatabaseSeeder;
import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Reminder.AlarmSummary;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.SumActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.Weight.WeightActivivy;
import ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan.WPActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.settings.SettingFragment;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {

    @Test
    public void homeRowsOpenTheHubs() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rows and hubs are parallel arrays: the row at each index must start the hub at the same
        // index.
        int[] rows = {R.id.btn_home_challenge, R.id.btn_home_your_plan, R.id.btn_home_workout_plan,
                R.id.btn_home_summary, R.id.btn_home_weight, R.id.btn_home_setting};
        Class<?>[] hubs = {Activity.class, YourPlanActivity.class, WPActivity.class,
                SumActivity.class, WeightActivivy.class, SettingAndReminderActivity.class};
        Intent opened = null;
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // Taking the next started intent consumes it, so each pass sees only the intent its
            // own click made.
            opened = shadowOf(home).getNextStartedActivity();
            assertEquals(hubs[i].getName(), opened.getComponent().getClassName());
        }
        // The settings row asks for the settings screen, not the reminders.
        SettingAndReminderActivity settings =
                Robolectric.buildActivity(SettingAndReminderActivity.class, opened).setup().get();
        // The last intent, from the settings row, was reused to build the settings activity;
        // idling commits the fragment it adds for that page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.frag_null_activity)
                instanceof SettingFragment);
    }

    /** The first start sets the one weekly results alarm, a later one keeps it; it posts the notification that opens the summary. */
    @Test
    public void startsLeaveOneWeeklyResultsAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Taken before the first build, so the trigger can be checked against a full week from
        // this moment.
        long firstStart = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        long firstTrigger = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        // The pause makes the second start's clock differ, so a rescheduled alarm would get a
        // later trigger and fail the equality check below.
        Thread.sleep(20);
        Robolectric.buildActivity(MainActivity.class).setup();
        ScheduledAlarm results = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only alarms whose saved intent targets AlarmSummary count; a second such alarm fails
            // at once.
            if (AlarmSummary.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                assertTrue("one alarm", results == null);
                results = alarm;
            }
        }
        // INTERVAL_DAY times 7 is 86400000 times 7, or 604800000 ms.
        assertEquals(AlarmManager.INTERVAL_DAY * 7, results.getIntervalMs());
        assertTrue(results.getTriggerAtMs() >= firstStart + AlarmManager.INTERVAL_DAY * 7);
        assertEquals(firstTrigger, results.getTriggerAtMs());

        // Firing the alarm's pending intent and idling runs AlarmSummary, which must post
        // notification id 1000.
        results.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000);
        assertEquals(app.getString(R.string.result), shadowOf(shown).getContentTitle().toString());
        assertEquals(app.getString(R.string.tip_reminder_alert), shadowOf(shown).getContentText().toString());
        shown.contentIntent.send();
        assertEquals(SumActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartCreatesTheDatabasesAndKeepsExistingOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity is built first, so these five databases must already exist when the test
        // body starts.
        for (String name : new String[]{"database1810", "dat2", "myplan3", "myplan5.sqlite", "nw"}) {
            assertTrue(name, app.getDatabasePath(name).exists());
        }
        SQLiteDatabase plans = app.openOrCreateDatabase("myplan3", 0, null);
        // Sheet1 of myplan3 gets a row of the test's own and nw is deleted, so the seeder meets
        // one changed database and one missing one.
        ContentValues mine = new ContentValues();
        mine.put("NamePlan", "Mine");
        plans.insert("Sheet1", null, mine);
        plans.close();
        app.deleteDatabase("nw");

        new DatabaseSeeder(app).createMissingDatabases();

        plans = app.openOrCreateDatabase("myplan3", 0, null);
        // A count of 1 shows that myplan3 still holds the added row and was not replaced.
        assertEquals(1, DatabaseUtils.queryNumEntries(plans, "Sheet1"));
        plans.close();
        SQLiteDatabase nw = app.openOrCreateDatabase("nw", 0, null);
        // nw is made again, with 30 rows in day30.
        assertEquals(30, DatabaseUtils.queryNumEntries(nw, "day30"));
        nw.close();
    }
}
