/*
 * Holds one finished day of a challenge for the summary list: its number, a date string shown as
 * stored, and a duration in milliseconds that DaySummaryAdapter formats.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

public class ChallengeDay {
    private int day;
    private String date;
    private int duration;

    public ChallengeDay(int day, String date, int duration) {
        this.day = day;
        this.date = date;
        this.duration = duration;
    }

    public int getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }
}
