/*
 * Immutable value holding one recorded workout round for display: plan id and name, start and end
 * time text, date, duration, a ready-made round label and a feel level. SummaryFragment builds one
 * per session row, and SummaryAdapter reads it through the getters.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

public class SessionEntry {
    private int planId;
    private String planName;
    private String timeStart;
    private String timeEnd;
    private String roundLabel;
    private String date;

    /**
     * Argument order differs from field order, with planId seventh. SummaryAdapter reads duration
     * as milliseconds and uses feelLevel as an index from 0 to 5.
     */
    public SessionEntry(String planName, String timeStart, String timeEnd, int duration, String roundLabel, int feelLevel, int planId, String date) {
        this.planName = planName;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.duration = duration;
        this.roundLabel = roundLabel;
        this.feelLevel = feelLevel;
        this.planId = planId;
        this.date = date;
    }

    public int getPlanId() {
        return planId;
    }

    public String getDate() {
        return date;
    }

    public String getPlanName() {
        return planName;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public int getDuration() {
        return duration;
    }

    public String getRoundLabel() {
        return roundLabel;
    }

    public int getFeelLevel() {
        return feelLevel;
    }

    private int duration;
    private int feelLevel;
}
