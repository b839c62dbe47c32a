/*
 * Shows the exercises planned for one day of a workout plan and starts that day's workout, or
 * shows a rest-day screen when nothing is planned. onCreateView reads the workout id and day
 * number from the arguments and joins plan rows (exercise id and reps) with exercise names in the
 * saved language. It builds a list whose first entry is a header row, and hands it to
 * ExerciseAdapter. The go button adds a start row to the history table before launching the
 * workout activity. On a rest day the done button advances the plan's completed-day counter and
 * leaves the screen.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayDetailFragment extends Fragment {
    private ListView exerciseList;
    private RelativeLayout restDayLayout;
    int workoutId;
    int dayNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__detail__day, container, false);
        exerciseList = (ListView) view.findViewById(R.id.listExericse);

        // Both values come from the fragment arguments, so arguments must be set; Bundle.getInt
        // yields 0 for a missing key.
        int workoutId = getArguments().getInt("id_send");
        int dayNumber = getArguments().getInt("name_send");
        getActivity().setTitle(getString(R.string.day_with_number, dayNumber + ""));

        List<ExerciseRow> exerciseRows = new ArrayList<>();
        // Index 0 is always this header row with id 0; the adapter styles position 0 as a header,
        // and the rest-day check below relies on it being the only row when the plan has none.
        exerciseRows.add(new ExerciseRow(0, getString(R.string.exercises), getString(R.string.reps)));

        // Exercise names live in one database and the day plans in another; both stay open for the
        // whole loop and are closed once it ends.
        SQLiteDatabase exerciseDb = getActivity().openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
        SQLiteDatabase planDb = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);

        String planTable = "workout30";
        String planColumns[] = {"ex_id", "rep"};
        String planSelection = "work_id LIKE ? AND day LIKE ?";
        // The ints are passed as strings and LIKE has no wildcards here, so it matches the exact
        // text, e.g. workout 12, day 3 gives "12" and "3".
        String planArgs[] = {workoutId + "", dayNumber + ""};
        Cursor planCursor = planDb.query(planTable, planColumns, planSelection, planArgs, null, null, null);
        // Each plan row becomes one list row, in the order the query returns them, after one name
        // lookup per row.
        while (planCursor.moveToNext()) {
            int exerciseId = planCursor.getInt(0);
            int reps = planCursor.getInt(1);

            String nameTable = "exercise";
            String nameColumns[] = {"name"};
            String nameSelection = "id LIKE ? AND lang LIKE ?";
            String nameArgs[] = {exerciseId + "", new LanguagePrefs(getActivity()).getSavedLanguage()};
            Cursor nameCursor = exerciseDb.query(nameTable, nameColumns, nameSelection, nameArgs, null, null, null);
            // A name row must exist for this id in the saved language; on an empty cursor
            // moveToFirst returns false and getString throws.
            nameCursor.moveToFirst();
            String exerciseName = nameCursor.getString(0);
            nameCursor.close();

            // Reps are stored as text so the header's label and the numbers share one field.
            exerciseRows.add(new ExerciseRow(exerciseId, exerciseName, reps + ""));
        }
        planCursor.close();
        planDb.close();
        exerciseDb.close();
        ExerciseAdapter adapter = new ExerciseAdapter(getActivity(), exerciseRows);
        exerciseList.setAdapter(adapter);



        FloatingActionButton goButton = (FloatingActionButton) view.findViewById(R.id.float_go);

        this.workoutId = workoutId;
        this.dayNumber = dayNumber;

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The history row is inserted before the workout activity starts; the end screen
                // later completes the last row of that table.
                recordStart();
                Intent intent = new Intent(getActivity(), ChalengeActivi.class);
                // The same extra keys are passed on, so the next screen reads the id and day
                // exactly as this one did.
                intent.putExtra("id_send", workoutId);
                intent.putExtra("name_send", dayNumber);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }

            private void recordStart() {
                SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
                String table = "Sheet2";

                // All columns and rows are fetched only to count the existing history rows.
                Cursor c = db.query(table, null, null, null, null, null, null);
                // idcheck becomes the current row count; with no rows both branches give 0, and
                // with 3 rows the new row gets 3.
                ContentValues insertValues = new ContentValues();
                // idcheck
                if (c.getCount() < 1)
                    insertValues.put("idcheck", 0);
                else
                    insertValues.put("idcheck", c.getCount());
                // time of execution start
                // HH:mm keeps only the hour and minute in 24-hour form, e.g. 07:05 or 19:40.
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                Calendar cal = Calendar.getInstance();
                String historyTime = timeFormat.format(cal.getTime());
                insertValues.put("timestart", historyTime);
                // id of plan
                insertValues.put("idplan", workoutId);


                // The cursor stays open across the insert and is closed only after it.
                db.insert(table, null, insertValues);
                c.close();

                db.close();
            }
        });

        // A size of 1 means only the header row was added, so no exercises are planned and the day
        // is treated as a rest day.
        if (exerciseRows.size() == 1) {
            restDayLayout = (RelativeLayout) view.findViewById(R.id.relative_restday);
            restDayLayout.setVisibility(View.VISIBLE);
            ImageView imgRestDay = (ImageView) view.findViewById(R.id.imgRestDay);
            imgRestDay.setImageResource(R.drawable.rest_day);

            this.workoutId = workoutId;
            this.dayNumber = dayNumber;


            TextView restDayButton = (TextView) view.findViewById(R.id.txtDoneRestDay);
            restDayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markRestDayDone();
                }

                // Reads the plan's completed-day counter and raises it by one when this day has
                // not yet been counted.
                private void markRestDayDone() {
                    SQLiteDatabase db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
                    String table = "day30";
                    String columns[] = {"day_done"};
                    String selection = "work_id LIKE ?";
                    String args[] = {workoutId + ""};

                    // A day30 row must exist for the workout id, or getInt on the empty cursor
                    // throws.
                    Cursor cursor = db.query(table, columns, selection, args, null, null, null);
                    cursor.moveToFirst();
                    int dayDone = cursor.getInt(0);
                    cursor.close();

                    // For day 4 with day_done 4, 5 > 4 so the counter becomes 5; repeating day 3
                    // with day_done 5 gives 4 > 5 and nothing changes; the counter is never raised
                    // here once it is 30.
                    if ((dayNumber + 1) > dayDone && dayDone != 30) {
                        ContentValues values = new ContentValues();
                        values.put("day_done", dayDone + 1);
                        // The where argument is read again from the arguments, and it holds the
                        // same id as workoutId.
                        db.update(table, values, selection, new String[]{getArguments().getInt("id_send") + ""});
                    }

                    db.close();

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Removes whatever fragment sits in the plan container, then pops one
                    // back-stack entry if there is one.
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.fragment_container_showplan)).commit();
                    fragmentManager = getActivity().getSupportFragmentManager();
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                    }
                }
            });

            // On a rest day only the rest-day layout stays visible.
            goButton.setVisibility(View.GONE);
            exerciseList.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on resume because other screens set their own titles while this
        // fragment stays on the back stack.
        getActivity().setTitle(getString(R.string.day_with_number, getArguments().getInt("name_send") + ""));
    }

    /**
     * Holds one list row's exercise id, name and reps text; the values are fixed at construction.
     */
    class ExerciseRow {
        private int exerciseId;
        private String exerciseName;
        private String reps;

        public ExerciseRow(int exerciseId, String exerciseName, String reps) {
            this.exerciseId = exerciseId;
            this.exerciseName = exerciseName;
            this.reps = reps;
        }

        public int getExerciseId() {
            return exerciseId;
        }

        public String getExerciseName() {
            return exerciseName;
        }

        public String getReps() {
            return reps;
        }
    }

    /**
     * Feeds the exercise rows to the ListView, drawing row 0 as an accented bold header and the
     * rest in plain black.
     */
    class ExerciseAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        private List<ExerciseRow> exercises;

        public ExerciseAdapter(Context context, List<ExerciseRow> exercises) {
            this.context = context;
            this.exercises = exercises;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return exercises.size();
        }

        @Override
        public Object getItem(int i) {
            return exercises.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            if(view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.dayit_layout, null);
                holder.nameView = (TextView) view.findViewById(R.id.txtN);
                holder.repView = (TextView) view.findViewById(R.id.txtR);
                view.setTag(holder);
            } else{
                holder = (ViewHolder) view.getTag();
            }
            ExerciseRow row = exercises.get(i);
            if(row != null) {
                holder.nameView.setText(row.getExerciseName());
                // Rows whose id is in the timed set get an " s" suffix, so reps "30" shows as "30
                // s"; the header's id 0 is not in the set.
                if(isTimedExercise(row.getExerciseId())) {
                    holder.repView.setText(row.getReps() + " s");
                }else {
                    holder.repView.setText(row.getReps());
                }
                // Both branches set colour and typeface because a recycled view may still carry
                // the header's style.
                if(i == 0) {
                    holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.repView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    holder.nameView.setTypeface(null, Typeface.BOLD);
                    holder.repView.setTypeface(null, Typeface.BOLD);
                } else {
                    holder.nameView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                    holder.repView.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                    holder.nameView.setTypeface(null, Typeface.NORMAL);
                    holder.repView.setTypeface(null, Typeface.NORMAL);
                }
            }
            return view;
        }

        /**
         * Returns true only for these six fixed exercise ids.
         */
        private boolean isTimedExercise(int exerciseId) {
            return exerciseId == 3 || exerciseId == 11 || exerciseId == 16
                    || exerciseId == 29 || exerciseId == 35 || exerciseId == 36;
        }

        class ViewHolder {
            TextView nameView;
            TextView repView;
        }
    }
}
