/*
 * Immutable pair of an active flag and an integer value, set once in the constructor and only read
 * afterwards.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

public class ProgressState {
    private boolean active;
    private int value;

    public ProgressState(boolean active, int value) {
        this.active = active;
        this.value = value;
    }

    public boolean isActive() {
        return active;
    }

    public int getValue() {
        return value;
    }
}
