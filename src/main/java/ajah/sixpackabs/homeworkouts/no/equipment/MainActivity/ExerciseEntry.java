/*
 * Holds one exercise's id, name, description, image path and icon resource id, set once in the
 * constructor and only read back through getters.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainActivity;

public class ExerciseEntry {

    private int id;
    private String name;
    private String description;
    private String imagePath;
    private int iconResId;

    public ExerciseEntry(int id, String name, String description, String imagePath, int iconResId) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.imagePath = imagePath;
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * True only for ids 3, 11, 16, 29, 35 and 36; every other id, including negative ones, gives
     * false.
     */
    public boolean isSpecialExercise() {
        return (id == 3 || id == 11 || id == 16 || id == 29 || id == 35 || id == 36);
    }
}
