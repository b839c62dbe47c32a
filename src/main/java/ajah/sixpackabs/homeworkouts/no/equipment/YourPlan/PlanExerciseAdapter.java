/*
 * Lists the exercises of one plan, identified by planId, and lets the user view, re-count or
 * remove each one. Each Plan item is read here as an exercise: getName is its title, getRestTime
 * its rep or second count, getNote its description and getDateCreate the base name of its asset
 * image. Tapping a card opens an ExerciseVideoFragment. The overflow icon opens a popup whose
 * ExerciseMenuListener updates or deletes the matching row in "dat2", limited to planId, then
 * changes the items list at the same index and redraws. Deleting also resets the exercise's
 * "selected" flag in "database1810".
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PlanExerciseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Plan> items;
    /**
     * Every update and delete also matches IDPlan against this value, so rows with the same ID
     * under another plan are left alone.
     */
    private int planId;

    public PlanExerciseAdapter(Context context, List<Plan> items, int planId) {
        this.context = context;
        this.items = items;
        this.planId = planId;
    }

    /**
     * The row and five of its child views share this listener. Only the overflow icon is told
     * apart, by its view id.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, countView, dateView;
        public ImageView thumbnailView, overflowView;

        public ExerciseViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            countView = (TextView) v.findViewById(R.id.count);
            dateView = (TextView) v.findViewById(R.id.datecreate);
            thumbnailView = (ImageView) v.findViewById(R.id.thumbnail);
            overflowView = (ImageView) v.findViewById(R.id.overflow);
            v.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            overflowView.setOnClickListener(this);
            dateView.setOnClickListener(this);
            countView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == overflowView.getId()) {
                showPopupMenu(overflowView, getAdapterPosition());
            } else {
                // The index is read at click time, so it follows the card after other items are
                // removed.
                Plan album = items.get(getAdapterPosition());

                ExerciseVideoFragment dialogFragment = new ExerciseVideoFragment();
                FragmentManager fragmentManager = ((YourPlanActivity) context).getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // The keys name, des and path carry the exercise name, its note and the image base
                // name stored in the dateCreate field.
                bundle.putString("name", album.getName());
                bundle.putString("des", album.getNote());
                bundle.putString("path", album.getDateCreate());
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fragmentManager, "");
            }
        }
    }

    /**
     * Inflates menu_editplan at the overflow icon and binds the listener to the card's index at
     * the time the menu opens.
     */
    private void showPopupMenu(View view, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_editplan, popup.getMenu());
        popup.setOnMenuItemClickListener(new ExerciseMenuListener(position));
        popup.show();
    }

    /**
     * position stays fixed after the menu opens. The dialog callbacks use it later to read,
     * replace or remove the item, so it must still refer to the same exercise when they run.
     */
    class ExerciseMenuListener implements PopupMenu.OnMenuItemClickListener {
        private int position;

        public ExerciseMenuListener(int pos) {
            position = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            final Plan plan = items.get(position);
            // The database is opened before the switch and captured by the dialog callbacks. Those
            // callbacks run after this method returns, so each closes it after its write.
            final SQLiteDatabase myDataBase = context.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
            switch (menuItem.getItemId()) {
                // Edits the count, with typing limited by ExerciseRangeFilter to 1 to 150. The
                // same field holds reps or seconds, depending on isTimeBased.
                case R.id.action_editreps:
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    View promptsView = LayoutInflater.from(context).inflate(R.layout.edit_exercise_layout, null);
                    alert.setView(promptsView);
                    final EditText input = (EditText) promptsView.findViewById(R.id.edit);
                    input.setFilters(new InputFilter[]{new ExerciseRangeFilter("1", "150")});
                    alert.setTitle(items.get(position).getName());
                    // The real OK listener is set on the button after show(), so a blank field
                    // keeps the dialog open with a toast, and dismiss runs only after saving.
                    alert.setPositiveButton("OK", null);
                    final AlertDialog dialog = alert.create();
                    dialog.show();
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (input.getText() == null)
                                return;
                            if (input.getText().toString().length() > 0) {
                                int id = plan.getId();
                                String reps = input.getText().toString();
                                String path = plan.getDateCreate();
                                String name = plan.getName();
                                String namePlay = plan.getNote();
                                ContentValues newValues = new ContentValues();
                                // Only the Reps column is written to the database. The other
                                // values are copied into the new list entry below.
                                newValues.put("Reps", reps);
                                // Rows are matched by LIKE on the ID's decimal text, within this
                                // plan. With no wildcard this is an
                                // equality match, so "7" hits ID 7 but not 17.
                                myDataBase.update("Sheet1", newValues, "ID LIKE ? AND IDPlan LIKE ?", new String[]{id + "", planId + ""});
                                myDataBase.close();
                                // The rebuilt item puts the new reps in the rest-time slot, which
                                // bindExercise shows as the count.
                                items.set(position, new Plan(id, name, reps, path, namePlay));
                                notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(context, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    return true;

                // Asks for confirmation, then deletes the exercise from this plan in "dat2" and
                // clears its selected flag in "database1810".
                case R.id.action_delete:

                    AlertDialog.Builder deleteDialogg = new AlertDialog.Builder(context);
                    deleteDialogg.setTitle(R.string.delete_tip);
                    deleteDialogg.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removal uses the same ID and IDPlan match as the reps update, so
                            // only this plan's copy of the exercise is deleted.
                            myDataBase.delete("Sheet1", "ID LIKE ? AND IDPlan LIKE ?", new String[]{plan.getId() + "", planId + ""});
                            myDataBase.close();
                            items.remove(position);
                            notifyDataSetChanged();
                            // the exercise becomes selectable again in the exercise list
                            SQLiteDatabase myDataBaselistExercise = context.openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
                            ContentValues newValuess = new ContentValues();
                            newValuess.put("selected", "0");
                            // This update is keyed on the exercise ID alone, not on planId, so the
                            // flag is cleared on every row in database1810 with that ID.
                            myDataBaselistExercise.update("Sheet1", newValuess, "ID LIKE ?", new String[]{plan.getId() + ""});
                            myDataBaselistExercise.close();
                        }
                    });
                    deleteDialogg.setPositiveButton(R.string.cancel, null);
                    deleteDialogg.create().show();
                    return true;


                // Any other item closes the database immediately and returns false, leaving the
                // click unhandled.
                default:
                    myDataBase.close();
            }
            return false;
        }
    }

    /**
     * Inflates your_plan_card without attaching it, because RecyclerView adds the row to its
     * parent itself.
     */
    public ExerciseViewHolder createExerciseHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.your_plan_card, parent, false);

        return new ExerciseViewHolder(itemView);
    }

    public void bindExercise(ExerciseViewHolder holder, int position) {
        Plan exercise = items.get(position);
        holder.titleView.setText(exercise.getName());
        // For example, ID 11 with count "30" shows "30 " followed by the seconds string, while ID
        // 12 with "30" shows "30 " followed by the reps string.
        if (isTimeBased(exercise.getId()))
            holder.countView.setText(exercise.getRestTime() + " " + context.getString(R.string.seconds));
        else
            holder.countView.setText(exercise.getRestTime() + " " + context.getString(R.string.reps));
        // At most the first 40 characters of the note are shown, followed by "...".
        holder.dateView.setText(exercise.getNote().substring(0, Math.min(40, exercise.getNote().length())) + "...");
        Picasso.with(context).load("file:///android_asset/" + exercise.getDateCreate() + ".png").into(holder.thumbnailView);
    }

    // Exercises with these IDs are counted in seconds instead of repetitions.
    public boolean isTimeBased(int id) {
        return id == 3 || id == 11 || id == 16 || id == 29 || id == 35 || id == 36;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both overrides delegate to the helpers. The cast holds because createExerciseHolder only
     * builds ExerciseViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExercise((ExerciseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseHolder(parent, viewType);
    }


    // Accepts only input whose resulting number lies between min and max.
    class ExerciseRangeFilter implements InputFilter {
        private int min;
        private int max;

        public ExerciseRangeFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        /**
         * Accepts the bounds in either order. With 1 and 150, 150 passes while 151 and 0 fail.
         */
        private boolean inRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the old text with dstart..dend replaced by the new characters.
                // With text "15", typing "0" gives 150 and is kept, while "1" gives 151 and is
                // dropped. On empty text, a first "0" gives 0 and is dropped.
                int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend));
                if (inRange(min, max, input))
                    return null;
            } catch (NumberFormatException ignore) {
            }
            // Returning "" drops the typed characters. For a deletion the source is already empty,
            // so the deletion still happens and the field can be erased to empty, which the OK
            // handler then refuses.
            return "";
        }
    }
}
