/*
 * Holds one exercise's id, reps, sound number, name, resource path and description with no
 * setters, built by ExercisePlayFragment from its database rows.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise;

public class ExerciseItem {

    private int id, reps, soundNumber;
    private String name, path, description;

    public ExerciseItem(int id, int reps, int soundNumber, String name, String path, String description) {
        this.id = id;
        this.reps = reps;
        this.soundNumber = soundNumber;
        this.name = name;
        this.path = path;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getReps() {
        return reps;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getDescription() {
        return description;
    }


    // These exercises are counted in seconds instead of repetitions
    public boolean isTimed() {
        // The test looks only at the id; for these six ids the reps value is read as seconds, e.g.
        // reps 30 gives a 30-second exercise.
        return id == 3 || id == 11 || id == 16 || id == 29 || id == 35 || id == 36;
    }
}
