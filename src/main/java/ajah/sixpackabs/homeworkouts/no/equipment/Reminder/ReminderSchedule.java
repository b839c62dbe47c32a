/*
 * Holds one reminder, made up of an id, a label, seven per-weekday flags, an enabled switch and a
 * time of day. describeDays turns the flags into a comma-separated list of short day names.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Reminder;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;

import java.util.List;

public class ReminderSchedule {
    private int id;
    private String label;
    /**
     * Must hold at least seven non-null flags, in the same order as the week_simple string array.
     */
    private List<Boolean> days;
    private boolean enabled;
    private int hour;
    private int minute;

    public ReminderSchedule(int id, String label, List<Boolean> days,
                            boolean enabled, int hour, int minute) {
        this.id = id;
        this.label = label;
        this.days = days;
        this.enabled = enabled;
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    public String describeDays(Context context) {
        String[] weeks = context.getResources().getStringArray(R.array.week_simple);
        String result = "";
        // With flags set for days 0, 2 and 6 the result is weeks[0], weeks[2], weeks[6]; with only
        // 0 and 2 set it ends in ", ", which the trim below removes; with none set it stays empty.
        for (int i = 0; i < 7; i++)
            if (days.get(i))
                result += (i < 6) ? (weeks[i] + ", ") : weeks[i];
        // drop the trailing separator when the last day is not selected
        if (result != null && result.endsWith(", "))
            result = result.substring(0, result.length() - 2);

        return result;
    }

    public int getMinute() {
        return minute;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<Boolean> getDays() {
        return days;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
