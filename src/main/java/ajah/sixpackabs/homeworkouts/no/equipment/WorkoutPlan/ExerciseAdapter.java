/*
 * Shows ExerciseEntry objects in a RecyclerView, each row an exericse_coach_card with the exercise
 * name and an icon. The framework's create and bind callbacks forward to createExerciseViewHolder
 * and bindExerciseViewHolder. Icons are loaded by Picasso from PNG files in the app's assets. The
 * list is shared by reference with the caller, which fills it and then calls notifyDataSetChanged.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ExerciseEntry;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ExerciseEntry> exercises;

    public ExerciseAdapter(Context context, List<ExerciseEntry> exercises) {
        this.context = context;
        this.exercises = exercises;
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_nameExercise);
            iconView = (ImageView) itemView.findViewById(R.id.img_iconExercise);
        }
    }

    public ExerciseViewHolder createExerciseViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context rather than the stored one, with attachToRoot false
        // since RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exericse_coach_card, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    public void bindExerciseViewHolder(ExerciseViewHolder holder, int position) {
        ExerciseEntry exercise = exercises.get(position);
        holder.nameView.setText(exercise.getName());
        Picasso.with(context).load("file:///android_asset/"+exercise.getImagePath()+".png").into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ExerciseViewHolder.
        bindExerciseViewHolder((ExerciseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseViewHolder(parent, viewType);
    }

}
