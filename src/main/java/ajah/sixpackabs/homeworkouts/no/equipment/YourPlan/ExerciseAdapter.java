/*
 * Shows exercise cards, each with a name, an image from assets and an add or delete icon, and lets
 * the user add exercises to one plan or remove them from it. Tapping the icon runs toggleExercise.
 * Adding asks for a count in a dialog, and on OK marks the exercise selected in database1810 and
 * inserts a plan row into dat2. Removing clears the mark and deletes the row at once. Both paths
 * put a copy with the other icon into the shown list and the full list, then redraw.
 * ExerciseFilter swaps the shown list through setVisibleExercises, and tapping elsewhere on a card
 * opens ExerciseVideoFragment.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ExerciseEntry;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists exercises for adding to plan planId. Each entry's getIconResId holds a drawable id, either
 * btn_add or btn_delete, which marks whether that exercise is in the plan. visibleExercises is
 * either the full list or the filter's result list.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    /**
     * Full list of exercises. The filter searches this same list object, and toggleExercise writes
     * each rebuilt entry into it, so a later search shows the new icon.
     */
    private List<ExerciseEntry> exercises;
    private Context context;

    private ExerciseEntry boundExercise;
    /**
     * Set on each toggle and read again later by the dialog's OK handler, so it names whichever
     * exercise was toggled last.
     */
    private ExerciseEntry selectedExercise;
    List<ExerciseEntry> visibleExercises;
    private int currentPlanId;
    /**
     * Carries the icon id from the branch to the rebuilt entry: btn_delete after an add, btn_add
     * after a removal.
     */
    int iconResId;
    ExerciseFilter filter;
    /**
     * Opened anew on each toggle; its Sheet1 holds the per-exercise selected flag and numsound.
     */
    private SQLiteDatabase database;
    /**
     * Opened anew on each toggle; its Sheet1 holds the rows that list each plan's exercises, keyed
     * by IDPlan.
     */
    private SQLiteDatabase exerciseDb;
    private int planId;

    public ExerciseAdapter(Context context, List<ExerciseEntry> exercises, int planId) {
        this.context = context;
        this.exercises = exercises;
        this.planId = planId;
        // Starts as the same list object as exercises, so until a filter result is published, a
        // toggle writes to both at once.
        this.visibleExercises = exercises;

        // The filter is given the full list, so each search runs over every exercise, not over the
        // last result.
        this.filter = new ExerciseFilter(exercises, this);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExerciseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exercise_createyourplan_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder exerciseViewHolder, int position) {
        boundExercise = visibleExercises.get(position);
        //set name of exercise
        exerciseViewHolder.nameText.setText(boundExercise.getName());
        // The drawable id stored in getIconResId selects both the icon and the branch taken in
        // toggleExercise.
        exerciseViewHolder.addButton.setImageResource(boundExercise.getIconResId());

        // The image is read from assets as getImagePath() plus ".png".
        Picasso.with(context)
                .load("file:///android_asset/" + boundExercise.getImagePath() + ".png")
                .into(exerciseViewHolder.iconView);
    }

    @Override
    public int getItemCount() {
        return visibleExercises.size();
    }

    /**
     * Called from the filter's publishResults, which calls notifyDataSetChanged itself; this
     * setter only swaps the reference.
     */
    public void setVisibleExercises(List<ExerciseEntry> visibleExercises) {
        this.visibleExercises = visibleExercises;
    }

    //toggle exercise's selected when btn "+" is clicked
    public void toggleExercise(final List<ExerciseEntry> visibleExercises, final int position1) {

        // position1 indexes the list passed in, which the view holder supplies as the adapter's
        // current visibleExercises.
        selectedExercise = visibleExercises.get(position1);
        currentPlanId = planId;
        // Both databases are opened before the branch. The add path closes them when its dialog is
        // dismissed, and the remove path closes them itself.
        database = context.openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
        exerciseDb = context.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);

        iconResId = selectedExercise.getIconResId();
        // btn_add means the exercise is not in the plan yet, so this path adds it; any other icon
        // id takes the removal path.
        if (iconResId == R.drawable.btn_add) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_exercise_layout, null);
            builder.setView(dialogView);
            final EditText edittext = (EditText) dialogView.findViewById(R.id.edit);
            // Special exercises are counted in seconds, so only the label changes; the number
            // still goes to the Reps column.
            if(selectedExercise.isSpecialExercise()) {
                TextView txtTime = (TextView) dialogView.findViewById(R.id.txtRep);
                txtTime.setText(context.getString(R.string.seconds));
            }
            edittext.setFilters(new InputFilter[]{new ExerciseAdapter.RangeInputFilter("1", "150")});

            builder.setTitle(selectedExercise.getName());
            // No listener here. The listener set on the button after show replaces the default
            // one, which would close the dialog even when the input is blank.
            builder.setPositiveButton(context.getString(R.string.OK), null);

            final AlertDialog alertDialog = builder.create();
            // However the dialog closes, the databases opened for this toggle are closed with it.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The OK handler closes database itself after calling dismiss, so it may
                    // already be closed when this runs.
                    if (database.isOpen()) database.close();
                    exerciseDb.close();
                }
            });
            alertDialog.show();

            Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (edittext.getText() == null) {
                        return;
                    }
                    // A blank field shows a toast and leaves the dialog open; the range filter has
                    // already held any text to a number from 1 to 150.
                    int length = edittext.getText().toString().length();
                    if (length > 0) {
                        iconResId = R.drawable.btn_delete;
                        ContentValues values = new ContentValues();
                        values.put("selected", "1");
                        // Matches the exercise row by its id as text; this flag is what brings the
                        // card back with the delete icon.
                        database.update("Sheet1", values, "ID LIKE ?", new String[]{selectedExercise.getId() + ""});

                        //add exercise to Plan when ic_btn "+" is clicked
                        ContentValues cv = new ContentValues();
                        cv.put("IDPlan", currentPlanId);
                        cv.put("ID", selectedExercise.getId());
                        cv.put("Action", selectedExercise.getName());
                        cv.put("Path", selectedExercise.getImagePath());
                        cv.put("Reps", edittext.getText().toString());
                        cv.put("Des", selectedExercise.getDescription());
                        // find number of sound
                        Cursor c = database.query("Sheet1", new String[]{"numsound"}, "ID LIKE ?", new String[]{selectedExercise.getId() + ""}, null, null, null);
                        c.moveToFirst();
                        int numsound = c.getInt(0);
                        c.close();
                        cv.put("numsound", numsound);
                        // The plan row stores the name, image path, description and typed count,
                        // so the plan can be read without the exercise table.
                        exerciseDb.insert("Sheet1", null, cv);
                        alertDialog.dismiss();
                        // A new entry is built with the flipped icon instead of changing the old
                        // one in place.
                        ExerciseEntry model = new ExerciseEntry(selectedExercise.getId(), selectedExercise.getName()
                                , selectedExercise.getDescription(), selectedExercise.getImagePath(), iconResId);
                        // With a filter active this list differs from exercises, so the loop below
                        // finds the same id in the full list and replaces it there too; with no
                        // filter both writes hit one list.
                        visibleExercises.set(position1, model);
                        ExerciseAdapter.this.visibleExercises = visibleExercises;
                        int toggledIndex = -1;
                        // Linear search by id. If ids repeat, the last match is replaced, and -1
                        // means the full list lacks the id.
                        for (int i = 0; i < exercises.size(); i++) {
                            if (exercises.get(i).getId() == model.getId())
                                toggledIndex = i;
                        }
                        if (toggledIndex >= 0)
                            exercises.set(toggledIndex, model);

                        notifyDataSetChanged();
                        database.close();
                    }//end if length>0
                    else
                        Toast.makeText(context, R.string.blanck, Toast.LENGTH_SHORT).show();

                }
            });

        }//end outside if
        else {
            // Removal needs no dialog: the flag is cleared and the plan rows are deleted at once.
            ContentValues values = new ContentValues();
            values.put("selected", "0");
            database.update("Sheet1", values, "ID LIKE ?", new String[]{selectedExercise.getId() + ""});
            database.close();
            // Plan rows are matched by plan id and exercise name, not by exercise id, so every row
            // of this plan with that name is deleted.
            exerciseDb.delete("Sheet1", "IDPlan LIKE ? AND Action LIKE ?", new String[]{planId + "", selectedExercise.getName()});
            exerciseDb.close();
            iconResId = R.drawable.btn_add;

            ExerciseEntry model = new ExerciseEntry(selectedExercise.getId(), selectedExercise.getName()
                    , selectedExercise.getDescription(), selectedExercise.getImagePath(), iconResId);

            visibleExercises.set(position1, model);
            this.visibleExercises = visibleExercises;
            int toggledIndex = -1;
            for (int i = 0; i < exercises.size(); i++) {
                if (exercises.get(i).getId() == model.getId())
                    toggledIndex = i;
            }
            if (toggledIndex >= 0)
                exercises.set(toggledIndex, model);

            notifyDataSetChanged();

        }//end else

    }

    /**
     * One listener serves both the whole card and its add button; onClick tells them apart by view
     * id.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameText;
        private ImageView iconView, addButton;


        public ExerciseViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_nameExercise);
            iconView = (ImageView) itemView.findViewById(R.id.img_iconExercise);
            addButton = (ImageView) itemView.findViewById(R.id.txtaddtobttn);
            itemView.setOnClickListener(this);
            addButton.setOnClickListener(this);
            addButton.setClickable(true);
            addButton.setFocusable(true);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == addButton.getId()) {
                // Returns so that tapping the icon does not also open the video dialog.
                toggleExercise(visibleExercises, getAdapterPosition());
                return;
            }
            ExerciseEntry exercise = visibleExercises.get(getAdapterPosition());
            // The adapter must be built with a SelectExerciseYourPlan activity as its context, or
            // this cast throws ClassCastException.
            SelectExerciseYourPlan context = (SelectExerciseYourPlan) ExerciseAdapter.this.context;
            ExerciseVideoFragment videoDialog = new ExerciseVideoFragment();
            FragmentManager fm = context.getSupportFragmentManager();
            // Passing the value to the Dialog A
            Bundle args = new Bundle();
            args.putString("name", exercise.getName());
            // "des" carries getDescription and "path" carries getImagePath.
            args.putString("des", exercise.getDescription());
            args.putString("path", exercise.getImagePath());
            videoDialog.setArguments(args);
            videoDialog.show(fm, "");
        }
    }
    /**
     * Same rule as the plan dialog's filter: the current text with the typed text put in at the
     * cursor must parse within the bounds, inclusive. With 1..150: "15" then "0" is kept, "15" then "1" is
     * dropped.
     */
    class RangeInputFilter implements InputFilter {
        private int mStart;
        private int mEnd;

        public RangeInputFilter(String start, String end) {
            // Bounds are parsed once; a non-numeric bound throws NumberFormatException here.
            mStart = Integer.parseInt(start);
            mEnd = Integer.parseInt(end);
        }

        private boolean isInRange(int a, int b, int c) {
            // Accepts bounds in either order: (1, 150, c) and (150, 1, c) both accept exactly 1 to
            // 150.
            return b > a ? c >= a && c <= b : c >= b && c <= a;

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int formatStart, int formatEnd) {

            try {
                // Add the new string in
                String newVal = spanned.toString().substring(0, formatStart) + source.subSequence(start, end) + spanned.toString().substring(formatEnd);
                // Text too long for an int, such as "99999999999", fails to parse and lands in the
                // catch, so it is dropped too.
                int input = Integer.parseInt(newVal);
                if (isInRange(mStart, mEnd, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // "" only removes the typed characters. A deletion types nothing, so it goes through
            // even if what is left is empty or out of range.
            return "";
        }
    }
}
