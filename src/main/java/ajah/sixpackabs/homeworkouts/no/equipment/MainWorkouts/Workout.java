package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields are written to and read from the Parcel in one fixed order. The Parcel constructor and
 * writeToParcel must change together, or every later field is read from the wrong slot.
 */
public class Workout implements Parcelable {
    private int workoutId;
    private String name;
    private String category;
    private int duration;
    private String description;
    private String levelName;
    private boolean locked;

    public Workout(int id, String name, String category, int duration, String description, String levelName, boolean locked) {
        workoutId = id;
        this.name = name;
        this.category = category;
        this.duration = duration;
        this.description = description;
        this.levelName = levelName;
        this.locked = locked;
    }

    protected Workout(Parcel in) {
        workoutId = in.readInt();
        name = in.readString();
        category = in.readString();
        duration = in.readInt();
        description = in.readString();
        levelName = in.readString();
        // The boolean travels as one byte, 1 for locked and 0 otherwise. Any non-zero byte reads
        // back as locked.
        locked = in.readByte() != 0;
    }

    public boolean getLocked() {
        return locked;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(workoutId);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeInt(duration);
        dest.writeString(description);
        dest.writeString(levelName);
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    public static final Creator<Workout> CREATOR = new Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel in) {
            return new Workout(in);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };
}
