/*
 * Drives the settings screen of SettingAndReminderActivity under Robolectric and checks what each
 * control leaves behind in the "YourPlan" preferences, the two SQLite databases and the shadow
 * AlarmManager. Every test starts from a freshly set-up activity, taps views by id, then calls
 * idle() so that posted main-looper work runs before anything is asserted. The reset test first
 * seeds reminders, plan rows and a language key. Its final zero counts then show that the reset
 * removed that data, not that the data was never there.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Reminder.ReminderFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.Reminder.ReminderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own activity, built
     * through create, start and resume with the "ReSe" extra that the language test later expects
     * the restart to carry over.
     */
    private SettingAndReminderActivity activity = Robolectric.buildActivity(SettingAndReminderActivity.class,
            new Intent().putExtra("ReSe", "Setting")).setup().get();
    private SharedPreferences prefs = activity.getSharedPreferences("YourPlan", 0);

    private static void idle() {
        // Runs the tasks queued on the main looper; without it, clicks whose effects are posted
        // rather than run at once would not show up in the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long rows(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    /** Keep-screen-on off is the boolean the workout screens read; reset wipes the user's data and alarms. */
    @Test
    public void screenSwitchAndReset() {
        idle();
        activity.findViewById(R.id.swichCompatScreenOn).performClick();
        // The default true means a missing key also fails, so the click must actually store false.
        assertFalse(prefs.getBoolean("isScreenS", true));
        activity.findViewById(R.id.txtReminder).performClick();
        ReminderTest.addReminder(activity, 6, 45, 1, 3, 5);
        ReminderTest.addReminder(activity, 19, 5, 0, 6);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        // Five matches the three and two trailing arguments of the two addReminder calls above.
        assertEquals(5, shadowOf(alarms).getScheduledAlarms().size());
        // Leaves the reminder list so that the settings rows are reachable again for the reset
        // tap.
        activity.onBackPressed();
        idle();

        SQLiteDatabase plans = activity.openOrCreateDatabase("myplan3", 0, null);
        // These inserts expect Sheet1 and Sheet2 to exist already; execSQL throws if a table is
        // missing.
        plans.execSQL("INSERT INTO Sheet1 VALUES (1, 'Morning', '10', '01/01/2024')");
        SQLiteDatabase sessions = activity.openOrCreateDatabase("myplan5.sqlite", 0, null);
        sessions.execSQL("INSERT INTO Sheet2 (idcheck, idplan, date) VALUES (0, 1, '01/01/2024')");
        // Seeds a language key so that the final assert proves the reset removed it.
        prefs.edit().putString("NAME_SAVE_SEND", "fr").commit();
        activity.findViewById(R.id.txtResetData).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Row counts cannot be negative, so a sum of zero means that all three tables, Reminder
        // included, are empty.
        assertEquals(0, rows(plans, "Sheet1") + rows(sessions, "Sheet2") + rows(plans, "Reminder"));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertFalse(prefs.contains("NAME_SAVE_SEND"));
    }

    /** The reminders row opens the reminder list; a language is saved and the screen restarts in it. */
    @Test
    public void remindersAndLanguage() {
        idle();
        activity.findViewById(R.id.txtReminder).performClick();
        idle();
        // The reminder row swaps ReminderFragment into the frag_null_activity container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag_null_activity) instanceof ReminderFragment);
        activity.onBackPressed();
        idle();

        activity.findViewById(R.id.linearLanguage).performClick();
        idle();
        RadioGroup languages = activity.findViewById(R.id.radio_language);
        // Index 1 is the second radio button; the asserts below expect it to save code "fr" and
        // name "French".
        languages.check(languages.getChildAt(1).getId());
        assertEquals("fr French", prefs.getString("NAME_SAVE_SEND", "") + " " + prefs.getString("DES_SAVE_SEND", ""));
        // The language change restarts the screen by starting a new SettingAndReminderActivity and
        // finishing this one, which the next three asserts check.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingAndReminderActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("Setting", restart.getStringExtra("ReSe"));
        assertTrue(activity.isFinishing());
    }
}
