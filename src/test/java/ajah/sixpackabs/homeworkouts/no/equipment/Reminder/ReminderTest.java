/*
 * Drives the reminder list of SettingAndReminderActivity, opened with ReSe "Reminder". Adding a
 * reminder goes through a time picker and then a day dialog. It stores a row in myplan3's Reminder
 * table and schedules one weekly alarm per chosen day. Switching the reminder off cancels the
 * alarms and clears enabled, and the alarm's intent, passed to AlarmReceiver, posts a notification
 * that opens MainActivity. Separate cases check how ReminderSchedule spells out its days.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.MainActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a reminder on the shown reminder list: its time, then its days (0 is Sunday). */
    public static void addReminder(android.app.Activity activity, int hour, int minute, int... weekDays) {
        // Idles first, so the list screen's posted setup has run before the add button is clicked.
        idle();
        activity.findViewById(R.id.btn_add_reminder).performClick();
        idle();
        // The add button opens a time picker, the latest dialog at this point.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the time opens a second dialog listing the days.
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int day : weekDays) {
            // Clicks each chosen day's row, with the position and id both set to the day index.
            days.getListView().performItemClick(null, day, day);
        }
        days.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Add 07:30 on Mon and Wed: a row, two weekly alarms; off cancels them; an alarm notifies. */
    @Test
    public void addSwitchOffAndFire() {
        SettingAndReminderActivity activity = Robolectric.buildActivity(SettingAndReminderActivity.class,
                new Intent().putExtra("ReSe", "Reminder")).setup().get();
        // Days 1 and 3 are Monday and Wednesday.
        addReminder(activity, 7, 30, 1, 3);

        Cursor row = activity.openOrCreateDatabase("myplan3", 0, null)
                .rawQuery("SELECT hour, minute, days, enabled FROM Reminder", null);
        row.moveToFirst();
        // Days are stored as seven characters, Sunday first: days 1 and 3 give 0101000.
        assertEquals("7 30 0101000 1", row.getInt(0) + " " + row.getInt(1) + " " + row.getString(2) + " " + row.getInt(3));
        ListView list = activity.findViewById(R.id.list_reminder);
        // The first laid-out row of the list, present because the activity was set up and idled.
        View item = list.getChildAt(0);
        assertEquals("07:30 Mon, Wed", ((TextView) item.findViewById(R.id.txt_reminder_time)).getText() + " "
                + ((TextView) item.findViewById(R.id.txt_reminder_days)).getText());

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        // One alarm for each chosen day.
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each alarm repeats every seven days.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());
            assertEquals(7 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            // Each alarm fires on one of the chosen weekdays at 07:30.
            assertEquals(true, Arrays.asList(Calendar.MONDAY, Calendar.WEDNESDAY).contains(at.get(Calendar.DAY_OF_WEEK)));
        }
        // Saved before switching off, to play the alarm's delivery below.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();

        item.findViewById(R.id.switch_reminder).performClick();
        idle();
        // Switching off cancels both alarms and stores enabled as 0.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        row = activity.openOrCreateDatabase("myplan3", 0, null).rawQuery("SELECT enabled FROM Reminder", null);
        row.moveToFirst();
        assertEquals(0, row.getInt(0));

        Context app = RuntimeEnvironment.getApplication();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // Passes the saved intent straight to the receiver. The notification it posts is found
        // under id 1000.
        new AlarmReceiver().onReceive(app, fired);
        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        // Tapping the notification would open MainActivity.
        Intent opens = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    private static String describe(String flags) {
        // Turns a seven-character string of 0s and 1s, Sunday first, into the day flags. Only
        // these flags differ between the cases.
        Boolean[] days = new Boolean[7];
        for (int i = 0; i < 7; i++) {
            days[i] = flags.charAt(i) == '1';
        }
        return new ReminderSchedule(1, "", Arrays.asList(days), true, 0, 0)
                .describeDays(RuntimeEnvironment.getApplication());
    }

    /** Days in week order, comma separated, with no separator left over at either end. */
    @Test
    public void describeDays() {
        assertEquals("Sun, Tue", describe("1010000"));
        assertEquals("Fri", describe("0000010"));
        assertEquals("Sat", describe("0000001"));
        // Days two apart, with Mon and Sat at the ends, get one separator and none trailing.
        assertEquals("Mon, Sat", describe("0100001"));
        // No day chosen gives an empty text.
        assertEquals("", describe("0000000"));
        assertEquals("Sun, Mon, Tue, Wed, Thu, Fri, Sat", describe("1111111"));
    }
}
