/*
 * Backs a ListView with a list of Workout rows. Each row layout is inflated once and then reused
 * through a holder stored in the view's tag. For each position, getView fills in the name, a count
 * and a status image.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the exercise rows. Rows before currentPosition are marked done, the row at
 * it is marked next, and later rows show no mark.
 */
public class ExerciseAdapter extends BaseAdapter {
    private List<Workout> exercises;
    private Context context;
    /**
     * Fixed at construction, so moving the done and next marks needs a new adapter.
     */
    private int currentPosition;
    private LayoutInflater inflater = null;

    public ExerciseAdapter(Context context, List<Workout> exercises, int currentPosition) {
        this.context = context;
        this.exercises = exercises;
        this.currentPosition = currentPosition;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }


    /**
     * Caches the three child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView nameText, repText;
        ImageView statusImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflated with a null parent, so the root layout parameters from the row XML are
            // ignored.
            convertView = inflater.inflate(R.layout.rest_30_item, null);
            vh = new ViewHolder();
            vh.nameText = (TextView) convertView.findViewById(R.id.nameExercise);
            vh.repText = (TextView) convertView.findViewById(R.id.repExercise);
            vh.statusImage = (ImageView) convertView.findViewById(R.id.imgDoneOrCurrent);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        Workout exercise = exercises.get(position);
        // A null entry returns the view without binding anything.
        if (exercise == null) return convertView;

        vh.nameText.setText(exercise.getName());

        // Timed entries get an " s" suffix and others show the bare number, e.g. 12 becomes "12
        // s" or "12".
        if (exercise.isTimed()) {
            vh.repText.setText(exercise.getDuration() + " s");
        } else {
            vh.repText.setText(exercise.getDuration() + "");
        }

        // With currentPosition 2, rows 0 and 1 get img_done, row 2 gets img_next, and rows 3
        // onward are cleared.
        if (position < currentPosition) {
            vh.statusImage.setImageResource(R.drawable.img_done);
        } else if (position == currentPosition) {
            vh.statusImage.setImageResource(R.drawable.img_next);
        } else {
            // Clearing is needed because a recycled view may still carry a mark from an earlier
            // position.
            vh.statusImage.setImageDrawable(null);
        }

        return convertView;
    }
}
