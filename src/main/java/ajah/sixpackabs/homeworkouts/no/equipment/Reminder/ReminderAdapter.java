/*
 * Each ReminderSchedule is bound to a recycled item_reminder row. Switch toggles go to the
 * listener given at construction, and ReminderFragment passes one that updates the stored flag and
 * the alarms. The adapter itself writes nothing.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

/**
 * One item_reminder row per reminder: its time, its days and an on/off switch.
 */
public class ReminderAdapter extends ArrayAdapter<ReminderSchedule> {

    public interface OnSwitchListener {
        /**
         * This is called only when the user flips a switch, never while a row is being bound.
         */
        void onSwitch(ReminderSchedule reminder, boolean enabled);
    }

    private OnSwitchListener listener;

    public ReminderAdapter(Context context, List<ReminderSchedule> reminders, OnSwitchListener listener) {
        // The resource id is 0 because getView inflates item_reminder itself and never uses the
        // superclass's view.
        super(context, 0, reminders);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reminder, parent, false);
        }
        // This is final so that the listener made below reports this row's reminder. The listener
        // is created anew on every bind, so a recycled row never reports the reminder it showed
        // before.
        final ReminderSchedule reminder = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_reminder_time)).setText(reminder.getLabel());
        ((TextView) convertView.findViewById(R.id.txt_reminder_days)).setText(reminder.describeDays(getContext()));
        SwitchCompat switchCompat = (SwitchCompat) convertView.findViewById(R.id.switch_reminder);
        // The old listener is removed first, so setting a recycled row's state reports nothing.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(reminder.isEnabled());
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSwitch(reminder, isChecked);
            }
        });
        return convertView;
    }
}
