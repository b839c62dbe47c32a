/*
 * Shows the saved day-challenge progress for five workout categories and opens the next screen
 * when one is tapped. onCreateView wires the click handlers, fills the category labels, binds the
 * progress views and then calls loadDayProgress, which needs those views to be bound first.
 * loadDayProgress reads every row of the day30 table into DayEntry objects, splits the first 30
 * rows into five groups of six, and shows each group's highest day and the name of the row that
 * reached it. Tapping a category opens LevelSelectFragment with a numeric id and the category
 * name, and the last row opens ChallengeListFragment, both on the back stack.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.Challenge.ChallengeListFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DayChallengeFragment extends Fragment {

    /**
     * Each dayNText shows the highest day reached in category N, and each dayLvNText shows the
     * name of the row that reached it; bindViews sets all ten, and loadDayProgress writes to them.
     */
    private TextView day1Text;
    private TextView day2Text;
    private TextView day3Text;
    private TextView day4Text;
    private TextView day5Text;
    private TextView dayLv1Text;
    private TextView dayLv2Text;
    private TextView dayLv3Text;
    private TextView dayLv4Text;
    private TextView dayLv5Text;

    // Each category covers six rows; show the highest day reached within it.
    private void loadDayProgress() {
        // Rows are kept in cursor order, and the scans below read indexes 0 through 29, so the
        // table must return at least 30 rows.
        List<DayEntry> rows = new ArrayList<>();
        // Opened as a private database on each call and closed only after all five groups are
        // shown.
        SQLiteDatabase db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        rows.clear();
        Cursor cursor = db.query("day30", new String[]{"work_id", "day_done"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            int workId = cursor.getInt(0);
            int done = cursor.getInt(1);
            // Only work_id is passed to getLevelName; the label it returns is stored with the row
            // for use as the level caption.
            rows.add(new DayEntry(workId, done, new WorkoutTitles(getActivity()).getLevelName(workId)));
        }
        cursor.close();

        // Starting at 1 with a strict greater-than means a row wins only with a value above 1, and
        // ties keep the earliest row; for values 1, 5, 12, 12, 3, 1 the result is day 12 at offset
        // 2.
        int maxDone = 1;
        int maxIndex = 0;
        for (int i = 0; i < 6; i++) {
            if (rows.get(i).getDayDone() > maxDone) {
                maxDone = rows.get(i).getDayDone();
                maxIndex = i;
            }
        }
        // A stored 31 is shown as day 30, so the caption never goes past 30.
        if (maxDone == 31) maxDone = 30;
        day1Text.setText(getString(R.string.day_with_number, "" + maxDone));
        dayLv1Text.setText(rows.get(maxIndex).getName());
        // With no row above day 1 the level caption is hidden, so the name taken from maxIndex is
        // not seen.
        if (maxDone == 1) dayLv1Text.setVisibility(View.GONE);

        maxDone = 1;
        maxIndex = 0;
        // Same scan over rows 6 to 11; maxIndex restarts at 0, which points outside this group but
        // only matters when the caption stays hidden.
        for (int i = 6; i < 12; i++) {
            if (rows.get(i).getDayDone() > maxDone) {
                maxDone = rows.get(i).getDayDone();
                maxIndex = i;
            }
        }
        if (maxDone == 31) maxDone = 30;
        day2Text.setText(getString(R.string.day_with_number, "" + maxDone));
        dayLv2Text.setText(rows.get(maxIndex).getName());
        if (maxDone == 1) dayLv2Text.setVisibility(View.GONE);

        maxDone = 1;
        maxIndex = 0;
        for (int i = 12; i < 18; i++) {
            if (rows.get(i).getDayDone() > maxDone) {
                maxDone = rows.get(i).getDayDone();
                maxIndex = i;
            }
        }
        if (maxDone == 31) maxDone = 30;
        day3Text.setText(getString(R.string.day_with_number, "" + maxDone));
        dayLv3Text.setText(rows.get(maxIndex).getName());
        if (maxDone == 1) dayLv3Text.setVisibility(View.GONE);

        maxDone = 1;
        maxIndex = 0;
        for (int i = 18; i < 24; i++) {
            if (rows.get(i).getDayDone() > maxDone) {
                maxDone = rows.get(i).getDayDone();
                maxIndex = i;
            }
        }
        if (maxDone == 31) maxDone = 30;
        day4Text.setText(getString(R.string.day_with_number, "" + maxDone));
        dayLv4Text.setText(rows.get(maxIndex).getName());
        if (maxDone == 1) dayLv4Text.setVisibility(View.GONE);

        maxDone = 1;
        maxIndex = 0;
        for (int i = 24; i < 30; i++) {
            if (rows.get(i).getDayDone() > maxDone) {
                maxDone = rows.get(i).getDayDone();
                maxIndex = i;
            }
        }
        if (maxDone == 31) maxDone = 30;
        day5Text.setText(getString(R.string.day_with_number, "" + maxDone));
        dayLv5Text.setText(rows.get(maxIndex).getName());
        if (maxDone == 1) dayLv5Text.setVisibility(View.GONE);

        db.close();
    }

    /**
     * The id and name reach LevelSelectFragment as the arguments id_send and name_send; the
     * replace is added to the back stack so Back returns here, and the last two animations play on
     * that pop.
     */
    private void openLevelSelect(int idSend, String nameSend) {
        LevelSelectFragment levelSelect = new LevelSelectFragment();
        Bundle args = new Bundle();
        args.putInt("id_send", idSend);
        args.putString("name_send", nameSend);
        levelSelect.setArguments(args);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.fragment_container_showplan, levelSelect).addToBackStack(null);
        transaction.commit();
    }

    private void setCategoryLabels(View view) {
        // The workout_category array must have at least five entries, one for each name label.
        String[] categories = getResources().getStringArray(R.array.workout_category);
        TextView nameLabel2 = (TextView) view.findViewById(R.id.name2);
        TextView nameLabel3 = (TextView) view.findViewById(R.id.name3);
        TextView nameLabel4 = (TextView) view.findViewById(R.id.name4);
        TextView nameLabel5 = (TextView) view.findViewById(R.id.name5);

        ((TextView) view.findViewById(R.id.name1)).setText(categories[0]);
        nameLabel2.setText(categories[1]);
        nameLabel3.setText(categories[2]);
        nameLabel4.setText(categories[3]);
        nameLabel5.setText(categories[4]);
    }

    /**
     * Must run before loadDayProgress, which writes to these fields.
     */
    private void bindViews(View view) {
        day1Text = (TextView) view.findViewById(R.id.txt1);
        day2Text = (TextView) view.findViewById(R.id.txt2);
        day3Text = (TextView) view.findViewById(R.id.txt3);
        day4Text = (TextView) view.findViewById(R.id.txt4);
        day5Text = (TextView) view.findViewById(R.id.txt5);
        dayLv1Text = (TextView) view.findViewById(R.id.txtLV_1);
        dayLv2Text = (TextView) view.findViewById(R.id.txtLV_2);
        dayLv3Text = (TextView) view.findViewById(R.id.txtLV_3);
        dayLv4Text = (TextView) view.findViewById(R.id.txtLV_4);
        dayLv5Text = (TextView) view.findViewById(R.id.txtLV_5);
    }

    private void setOnClickListeners(View view) {
        ((LinearLayout) view.findViewById(R.id.rel_warm_up)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five category ids step by 6 from 10000 to 10024, with the matching
                // workout_category entry passed as the name.
                openLevelSelect(10000, getResources().getStringArray(R.array.workout_category)[0]);
            }
        });

        ((LinearLayout) view.findViewById(R.id.rel_skertching)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelSelect(10006, getResources().getStringArray(R.array.workout_category)[1]);
            }
        });

        ((LinearLayout) view.findViewById(R.id.rel_your)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelSelect(10012, getResources().getStringArray(R.array.workout_category)[2]);
            }
        });

        ((LinearLayout) view.findViewById(R.id.rel_ex)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelSelect(10018, getResources().getStringArray(R.array.workout_category)[3]);
            }
        });

        ((LinearLayout) view.findViewById(R.id.rel_workout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelSelect(10024, getResources().getStringArray(R.array.workout_category)[4]);
            }
        });

        ((LinearLayout) view.findViewById(R.id.rel_sum)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with no arguments, using the same container, animations and back stack as
                // openLevelSelect.
                ChallengeListFragment challengeListFragment = new ChallengeListFragment();

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragment_container_showplan, challengeListFragment).addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching; loadDayProgress runs last because it needs the
        // views bound by bindViews.
        View view = inflater.inflate(R.layout.frag__main_workouts, container, false);
        setOnClickListeners(view);
        setCategoryLabels(view);
        bindViews(view);
        loadDayProgress();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, not once at creation, so it is restored each time this
        // screen returns.
        getActivity().setTitle(getString(R.string.day_challenge));
    }

    /**
     * One day30 row paired with the label from getLevelName; loadDayProgress reads back only
     * dayDone and name.
     */
    class DayEntry {
        private int workId;
        private int dayDone;
        private String name;

        public DayEntry(int workId, int dayDone, String name) {
            this.workId = workId;
            this.dayDone = dayDone;
            this.name = name;
        }

        public int getDayDone() {
            return dayDone;
        }

        public String getName() {
            return name;
        }
    }
}
