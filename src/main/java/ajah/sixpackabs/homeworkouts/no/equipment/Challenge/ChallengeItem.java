/*
 * Holds one row of the challenge list: a day counter, a title, start date text and the challenge
 * id.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

public class ChallengeItem {
    private int day;
    private String title;
    private String dateStarted;
    private int challengeId;

    public ChallengeItem(int day, String title, String dateStarted, int challengeId) {
        this.day = day;
        this.title = title;
        this.dateStarted = dateStarted;
        this.challengeId = challengeId;
    }
    public int getDay() {
        return day;
    }
    /**
     * The reset action in ChallengeAdapter uses this to put the item back to day 1 before
     * rebinding; a day above 1 draws the item as started.
     */
    public void setDay(int day) {
        this.day = day;
    }
    public String getTitle() {
        return title;
    }
    public String getDateStarted() {
        return dateStarted;
    }
    public int getChallengeId() {
        return challengeId;
    }
}
