/*
 * Turns a numeric workout id into display text from string resources: a category picked by id
 * range and a level name picked by the id's place in a repeating cycle of six.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WorkoutTitles {
    private Context context;

    public WorkoutTitles(Context context) {
        this.context = context;
    }

    public String getCategory(int workoutId) {
        String[] categories = context.getResources().getStringArray(R.array.workout_category);

        // Each range above 10006 is six ids wide: 10008 gives categories[1], 10020 gives
        // categories[3], and 10025 or higher gives categories[4].
        if (workoutId < 10007) return categories[0];
        else if (workoutId < 10013) return categories[1];
        else if (workoutId < 10019) return categories[2];
        else if (workoutId < 10025) return categories[3];
        else return categories[4];
    }

    public String getLevelName(int workoutId) {
        String[] levels = context.getResources().getStringArray(R.array.td_short_level_name_plan);
        List<String> levelNames = new ArrayList<>();
        levelNames.add(levels[0] + " 1");
        levelNames.add(levels[0] + " 2");

        levelNames.add(levels[1] + " 1");
        levelNames.add(levels[1] + " 2");

        levelNames.add(levels[2] + " 1");
        levelNames.add(levels[2] + " 2");

        // Ids count from 10001, so 10001 gives levels[0] with " 1" and 10008 gives (7 % 6) = 1,
        // levels[0] with " 2"; ids must be at least 10001, since a lower one yields a negative
        // index.
        return levelNames.get((workoutId - 10001) % 6);
    }

    public String getTitle(int workoutId) {
        return getCategory(workoutId) + " - " + getLevelName(workoutId);
    }
}
