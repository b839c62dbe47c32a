package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ExerciseEntry;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows the exercise list by name and hands the result to the adapter.
 */
public class ExerciseFilter extends Filter {

    private ExerciseAdapter adapter;
    private List<ExerciseEntry> exercises;
    private List<ExerciseEntry> filteredExercises;

    public ExerciseFilter(List<ExerciseEntry> exercises, ExerciseAdapter adapter) {

        this.filteredExercises = new ArrayList<ExerciseEntry>();
        this.adapter = adapter;
        this.exercises = exercises;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        // Each run fills a new list, so the list the adapter shows is never changed on the
        // filter's worker thread.
        filteredExercises = new ArrayList<ExerciseEntry>();
        final FilterResults results = new FilterResults();
        // The name and the typed text are both lowercased and trimmed, so matching ignores case.
        final CharSequence filterPattern = constraint.toString().toLowerCase().trim();

        for (final ExerciseEntry exercise: exercises){
            if (exercise.getName().toLowerCase().trim().contains(filterPattern)) {
                filteredExercises.add(exercise);
            }
        }
        results.values = filteredExercises;
        results.count = filteredExercises.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        adapter.setVisibleExercises((List<ExerciseEntry>) results.values);
        adapter.notifyDataSetChanged();

    }
}
