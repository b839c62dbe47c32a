/*
 * Every change is written to the table first, and then the adapter is reloaded from it. Adding
 * goes through pickTime, then pickDays, then addReminder. A switch toggle goes through setEnabled,
 * which sets or cancels that reminder's day alarms. setAlarm, setEnabled and cancelAllAlarms all
 * reach the same alarms through alarmIntent's request code.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The reminders kept in myplan3's table Reminder. Each enabled reminder has a weekly alarm on each
 * of its days that fires AlarmReceiver. Days are stored as seven '0'/'1' characters in the order
 * of week_simple, which starts on Sunday.
 */
public class ReminderFragment extends Fragment {

    /**
     * This is set in onCreateView, which must run before reload can be used.
     */
    private ReminderAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        adapter = new ReminderAdapter(getActivity(), loadReminders(), new ReminderAdapter.OnSwitchListener() {
            @Override
            public void onSwitch(ReminderSchedule reminder, boolean enabled) {
                setEnabled(reminder, enabled);
            }
        });
        ((ListView) view.findViewById(R.id.list_reminder)).setAdapter(adapter);
        view.findViewById(R.id.btn_add_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime();
            }
        });
        return view;
    }

    private List<ReminderSchedule> loadReminders() {
        List<ReminderSchedule> reminders = new ArrayList<>();
        SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        // Rows come back in time-of-day order, and the list keeps that order.
        Cursor c = db.rawQuery("SELECT id, hour, minute, days, enabled FROM Reminder ORDER BY hour, minute", null);
        while (c.moveToNext()) {
            List<Boolean> days = new ArrayList<>();
            // setEnabled reads indexes 0 to 6, so each stored days string is expected to hold
            // seven characters.
            for (char flag : c.getString(3).toCharArray()) {
                days.add(flag == '1');
            }
            int hour = c.getInt(1);
            int minute = c.getInt(2);
            // For example, hour 7 and minute 5 become "07:05".
            String label = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
            reminders.add(new ReminderSchedule(c.getInt(0), label, days, c.getInt(4) == 1, hour, minute));
        }
        c.close();
        // Each method opens its own connection and closes it before it returns.
        db.close();
        return reminders;
    }

    private void reload() {
        // clear and addAll each notify the list view, so the list redraws from the fresh rows.
        adapter.clear();
        adapter.addAll(loadReminders());
    }

    private void pickTime() {
        // The picker starts at the current time and follows the device's 12- or 24-hour setting.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                pickDays(hourOfDay, minute);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity())).show();
    }

    private void pickDays(final int hour, final int minute) {
        // All days start unchecked. The dialog reports each toggle into this same array, and OK
        // reads the array back.
        final boolean[] checked = new boolean[7];
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reminder_repeat)
                .setMultiChoiceItems(R.array.week_simple, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Here which is the index into week_simple, so 0 is Sunday.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no day checked, the row is still stored as enabled with "0000000",
                        // and no alarm is set.
                        addReminder(hour, minute, checked);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void addReminder(int hour, int minute, boolean[] checked) {
        // For example, Monday and Wednesday checked give "0101000".
        String days = "";
        for (boolean day : checked) {
            days += day ? "1" : "0";
        }
        ContentValues values = new ContentValues();
        values.put("hour", hour);
        values.put("minute", minute);
        values.put("days", days);
        values.put("enabled", 1);
        SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        // insert returns the new row id, and that id becomes the base of this reminder's alarm
        // request codes.
        int id = (int) db.insert("Reminder", null, values);
        db.close();
        for (int i = 0; i < 7; i++) {
            if (checked[i]) {
                setAlarm(id, i, hour, minute);
            }
        }
        reload();
    }

    private void setEnabled(ReminderSchedule reminder, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("enabled", enabled ? 1 : 0);
        SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        db.update("Reminder", values, "id = ?", new String[]{String.valueOf(reminder.getId())});
        db.close();
        for (int i = 0; i < 7; i++) {
            // Unchecked days never had an alarm, so they are skipped.
            if (!reminder.getDays().get(i)) {
                continue;
            }
            // Cancelling needs a PendingIntent that matches the one set, meaning the same request
            // code and receiver; alarmIntent builds exactly that.
            if (enabled) {
                setAlarm(reminder.getId(), i, reminder.getHour(), reminder.getMinute());
            } else {
                ((AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(getActivity(), reminder.getId(), i));
            }
        }
        reload();
    }

    /**
     * A weekly alarm at the next time this day (index into week_simple, Sunday first) comes.
     */
    private void setAlarm(int id, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so indexes 0 to 6 map to Sunday through Saturday within the
        // current week. Set on a Wednesday with day 1, this gives the Monday just past, and the
        // check below moves it 7 days ahead.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time exactly equal to now also moves to next week, so the first firing is always in
        // the future.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        }
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Setting again with an equal PendingIntent replaces the earlier alarm instead of adding a
        // second one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY * 7, alarmIntent(getActivity(), id, day));
    }

    /**
     * Each reminder's day has its own request code, so its alarm can be cancelled alone.
     */
    private static PendingIntent alarmIntent(Context context, int id, int day) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Here id * 7 + day is unique for day 0 to 6; for example, reminder 3 on day 2 gets code
        // 23.
        return PendingIntent.getBroadcast(context, id * 7 + day, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancels every day's alarm of each stored reminder; the settings reset calls it before it
     * deletes the rows.
     */
    public static void cancelAllAlarms(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SQLiteDatabase db = context.openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        // Only ids still present in the table are reached, so this has to run while the rows
        // exist.
        Cursor c = db.rawQuery("SELECT id FROM Reminder", null);
        while (c.moveToNext()) {
            for (int day = 0; day < 7; day++) {
                // Cancelling a day that never had an alarm matches nothing and has no effect.
                alarmManager.cancel(alarmIntent(context, c.getInt(0), day));
            }
        }
        c.close();
        db.close();
    }
}
