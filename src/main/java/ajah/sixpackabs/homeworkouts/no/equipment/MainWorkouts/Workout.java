/*
 * Carries one exercise's id, name, description, duration, image path, video id and timed flag, and
 * can be flattened into an Android Parcel and rebuilt from one so it can travel in bundles and
 * intents. writeToParcel and the Parcel constructor must handle fields in the same order and with
 * the same types, so adding a field means changing both at the same position. CREATOR is what the
 * Parcelable mechanism calls to rebuild single objects and arrays.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import android.os.Parcel;
import android.os.Parcelable;

public class Workout implements Parcelable {
    private int exerciseId;
    private String name;
    private String description;
    private int duration;
    private String imagePath;
    private String videoId;
    private boolean timed;

    public Workout(int id, String name, String description, int duration, String imagePath, String videoId, boolean timed) {
        exerciseId = id;
        this.name = name;
        this.description = description;
        this.duration = duration;
        this.imagePath = imagePath;
        this.videoId = videoId;
        this.timed = timed;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value.
     */
    protected Workout(Parcel in) {
        exerciseId = in.readInt();
        name = in.readString();
        description = in.readString();
        duration = in.readInt();
        imagePath = in.readString();
        videoId = in.readString();
        // The boolean travels as one byte, 1 for timed and 0 otherwise. Any non-zero byte reads
        // back as timed.
        timed = in.readByte() != 0;
    }

    public boolean isTimed() {
        return timed;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened contents hold no file descriptors.
        return 0;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(exerciseId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(duration);
        dest.writeString(imagePath);
        dest.writeString(videoId);
        dest.writeByte((byte) (timed ? 1 : 0));
    }

    /**
     * The Parcelable mechanism finds this static field by the name CREATOR; newArray returns an
     * array of nulls of the requested size.
     */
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
