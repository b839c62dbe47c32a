/*
 * Shows workout plans as workout_row items with a code, a title, a shortened description and a
 * favourite star, and handles taps on them. Tapping the star flips the plan's favourite flag in
 * both the PlanItem and the "plan" table of database1810, then redraws the list. Tapping any of
 * the other three views opens a WorkoutDetailFragment for that plan on the back stack. The context
 * must be a WPActivity, since clicks cast it to reach its fragment manager. The create and bind
 * callbacks forward to createWorkoutViewHolder and bindWorkoutViewHolder.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class WorkoutAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<PlanItem> items;

    public WorkoutAdapter(Context context, List<PlanItem> items){
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
    }
    class WorkoutViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener
    {
        private TextView codeView;
        private TextView titleView;
        private TextView descriptionView;
        private ImageView favoriteView;

        public WorkoutViewHolder(View itemView) {
            super(itemView);
            codeView = (TextView)itemView.findViewById(R.id.tv_workout_code);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_workout);
            descriptionView = (TextView) itemView.findViewById(R.id.tv_lyric_workout);
            favoriteView = (ImageView) itemView.findViewById(R.id.img_add_to_favorite);

            // All four views share this one listener, and onClick tells the star apart by
            // comparing view ids. The row itself gets no listener, so taps outside these views do
            // nothing.
            titleView.setOnClickListener(this);
            codeView.setOnClickListener(this);
            descriptionView.setOnClickListener(this);
            favoriteView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == favoriteView.getId()){
                SQLiteDatabase database = context.openOrCreateDatabase("database1810", SQLiteDatabase.OPEN_READWRITE, null);
                ContentValues editValues = new ContentValues();
                String newValue;
                // getAdapterPosition gives the holder's current place in items, so the toggle acts
                // on the plan shown in this row.
                PlanItem cPlanItem = items.get(getAdapterPosition());
                // A favourite becomes "0", anything else becomes "1"; PlanListFragment reads these
                // back as fav > 0.
                if(cPlanItem.isFavorite()){
                    cPlanItem.setFavorite(false);
                    newValue = "0";
                }else{
                    cPlanItem.setFavorite(true);
                    newValue = "1";
                }
                editValues.put("fav", newValue);
                items.set(getAdapterPosition(), cPlanItem);

                // Column names are case-insensitive in SQLite, so IDPLAN reaches the same IDPlan
                // column that PlanListFragment queries, matched by the plan id text.
                database.update("plan", editValues, "IDPLAN LIKE ?", new String[]{items.get(getAdapterPosition()).getPlanId()});
                database.close();
                // The whole list is redrawn so the star drawable updates. The list is not
                // re-sorted, so a new favourite stays in place until PlanListFragment reloads.
                notifyDataSetChanged();
                return;
            }
            WPActivity wpActivity = (WPActivity) context;
            Fragment newFragment = new WorkoutDetailFragment();
            FragmentTransaction transaction = wpActivity.getSupportFragmentManager()
                    .beginTransaction();

            Bundle args = new Bundle();
            // These keys are read by WorkoutDetailFragment: IDWorkout for its exercise query,
            // Description for the header text and YourNamePlan for the title and DoingActivity.
            args.putString("IDWorkout",items.get(getAdapterPosition()).getPlanId());
            args.putString("Description",items.get(getAdapterPosition()).getDescription());
            args.putString("YourNamePlan",items.get(getAdapterPosition()).getName());

            newFragment.setArguments(args);

            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
            transaction.replace(R.id.fragment_doing, newFragment);

            // Putting the transaction on the back stack lets back return to the list, using the
            // pop animations given above for the reverse slide.
            transaction.addToBackStack("1");
            transaction.commit();
        }
    }

    public WorkoutViewHolder createWorkoutViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.workout_row, parent, false);
        return new WorkoutViewHolder(view);
    }

    public void bindWorkoutViewHolder(WorkoutViewHolder holder, int position) {
        PlanItem item = items.get(position);
        holder.codeView.setText(item.getCode());
        holder.titleView.setText(item.getName());
        // Descriptions longer than 65 characters are cut to their first 65 plus "...". A
        // 100-character text therefore shows 68 characters, and one of exactly 65 shows unchanged.
        if(item.getDescription().length()>65){
            holder.descriptionView.setText(item.getDescription().substring(0,65)+"...");
        }else{
            holder.descriptionView.setText(item.getDescription());
        }
        if(item.isFavorite()){
            holder.favoriteView.setImageResource(R.drawable.star_like);
        }else{
            holder.favoriteView.setImageResource(R.drawable.star_unlike);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindWorkoutViewHolder((WorkoutViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWorkoutViewHolder(parent, viewType);
    }
}
