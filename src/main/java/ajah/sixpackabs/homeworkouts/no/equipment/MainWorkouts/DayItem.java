/*
 * Holds one day number of a plan and whether that day is finished, both fixed at construction.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

public class DayItem {
    private int day;
    private boolean done;

    public DayItem(int day, boolean done) {
        this.day = day;
        this.done = done;
    }

    public int getDay() {
        return day;
    }

    public boolean isDone() {
        return done;
    }
}
