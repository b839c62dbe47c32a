/*
 * Shows six workout days of one plan, two at each of three levels, with each day's progress, and
 * opens a day when its row is tapped. The base id from the arguments plus 1 to 6 gives the six
 * work ids, which loadDayStatuses looks up in the day30 table in that order. Each row's label and
 * click handler use the same level name from a string array, indexed 0 to 2, with " 1" or " 2"
 * appended. bindViews must run before loadDayStatuses, since it assigns the TextViews that the
 * statuses are written into.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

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

public class LevelSelectFragment extends Fragment {
    private TextView easyDay1View;
    private TextView easyDay2View;
    private TextView mediumDay1View;
    private TextView mediumDay2View;
    private TextView hardDay1View;
    private TextView hardDay2View;
    /**
     * Offset for the six work ids: for base 10 the rows use 11 to 16.
     */
    private int baseDay;
    private String planTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag__level, container, false);
        baseDay = getArguments().getInt("id_send");
        // Here "name_send" holds a string title, not an int as on the day screen.
        planTitle = getArguments().getString("name_send");
        bindViews(view);
        loadDayStatuses();
        return view;
    }

    /**
     * Builds one status string per work id, in list order 0 to 5, and copies them into the easy,
     * medium and hard views in that order.
     */
    private void loadDayStatuses() {

        List<String> daysStatus = new ArrayList<>();
        SQLiteDatabase db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        // The loop runs six times, from base + 1 up to base + 6, so the six get calls below always
        // have an entry.
        for(int day = baseDay + 1; day < baseDay + 7; day++) {
            String table = "day30";
            String columns[] = {"day_done"};
            String selection = "work_id LIKE ?";
            String args[] = {day + ""};
            String orderBy = null;
            String groupBy = null;
            String having = null;

            Cursor cursor = db.query(table, columns, selection, args,groupBy, having, orderBy);
            // Each work id needs a day30 row; getInt on an empty cursor throws.
            cursor.moveToFirst();
            int dayDone = cursor.getInt(0);
            cursor.close();
            // A counter of 31 shows the done string; any other value is shown as a day label, e.g.
            // 5 gives the day text with "5".
            if(dayDone == 31) daysStatus.add(getString(R.string.done));
            else daysStatus.add(getString(R.string.day_with_number, dayDone + ""));
        }
        easyDay1View.setText(daysStatus.get(0));
        easyDay2View.setText(daysStatus.get(1));
        mediumDay1View.setText(daysStatus.get(2));
        mediumDay2View.setText(daysStatus.get(3));
        hardDay1View.setText(daysStatus.get(4));
        hardDay2View.setText(daysStatus.get(5));
        db.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on resume, after returning from the pushed day screen.
        getActivity().setTitle(getArguments().getString("name_send"));
    }

    /**
     * Passes the work id, plan title and level label to a new PrepareWorkoutFragment and replaces
     * the plan container with it.
     */
    private void openWorkoutDay(int workId, String levelName) {
        PrepareWorkoutFragment prepareWorkoutFragment = new PrepareWorkoutFragment();
        Bundle arg = new Bundle();
        arg.putInt("id_send", workId);
        arg.putString("name_send", planTitle);
        arg.putString("levellll_send", levelName);
        prepareWorkoutFragment.setArguments(arg);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are for enter, exit, pop enter and pop exit, so going back slides
        // the other way.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // Adding the transaction to the back stack lets back return to this level list.
        fragmentTransaction.replace(R.id.fragment_container_showplan, prepareWorkoutFragment).addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Sets the title, keeps the six status views, and gives each of the six rows a label and a
     * click handler.
     */
    private void bindViews(View view) {
        ((TextView) view.findViewById(R.id.txtView)).setText(planTitle);
        easyDay1View = (TextView) view.findViewById(R.id.day_easy_1);
        easyDay2View = (TextView) view.findViewById(R.id.day_easy_2);
        mediumDay1View = (TextView) view.findViewById(R.id.day_medium_1);
        mediumDay2View = (TextView) view.findViewById(R.id.day_medium_2);
        hardDay1View = (TextView) view.findViewById(R.id.day_hard_1);
        hardDay2View = (TextView) view.findViewById(R.id.day_hard_2);

        LinearLayout easy1, easy2, medium1, medium2, hard1, hard2;
        easy1 = (LinearLayout) view.findViewById(R.id.lin1);
        easy2 = (LinearLayout) view.findViewById(R.id.lin2);
        medium1 = (LinearLayout) view.findViewById(R.id.lin3);
        medium2 = (LinearLayout) view.findViewById(R.id.lin4);
        hard1 = (LinearLayout) view.findViewById(R.id.lin5);
        hard2 = (LinearLayout) view.findViewById(R.id.lin6);

        ((TextView) view.findViewById(R.id.level_easy_1)).setText(
                getResources().getStringArray(R.array.td_short_level_name_plan)[0] + " 1");
        // The level name array needs at least three entries; easy uses index 0, medium 1 and hard
        // 2.
        easy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWorkoutDay(baseDay + 1 , getResources().getStringArray
                        (R.array.td_short_level_name_plan)[0] + " 1");
            }
        });

        ((TextView) view.findViewById(R.id.level_easy_2)).setText(
                getResources().getStringArray(R.array.td_short_level_name_plan)[0] + " 2");
        easy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWorkoutDay(baseDay + 2 , getResources().getStringArray
                        (R.array.td_short_level_name_plan)[0] + " 2");
            }
        });

        ((TextView) view.findViewById(R.id.level_medium_1)).setText(
                getResources().getStringArray(R.array.td_short_level_name_plan)[1] + " 1");
        medium1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWorkoutDay(baseDay + 3 , getResources().getStringArray
                        (R.array.td_short_level_name_plan)[1] + " 1");
            }
        });

        ((TextView) view.findViewById(R.id.level_medium_2)).setText(
                getResources().getStringArray(R.array.td_short_level_name_plan)[1] + " 2");
        medium2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWorkoutDay(baseDay + 4 , getResources().getStringArray
                        (R.array.td_short_level_name_plan)[1] + " 2");
            }
        });

        ((TextView) view.findViewById(R.id.level_hard_1)).setText(
                getResources().getStringArray(R.array.td_short_level_name_plan)[2] + " 1");
        hard1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWorkoutDay(baseDay + 5 , getResources().getStringArray
                        (R.array.td_short_level_name_plan)[2] + " 1");
            }
        });

        ((TextView) view.findViewById(R.id.level_hard_2)).setText(
                getResources().getStringArray(R.array.td_short_level_name_plan)[2] + " 2");
        hard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second hard row opens the last of the six work ids, base + 6.
                openWorkoutDay(baseDay + 6 , getResources().getStringArray
                        (R.array.td_short_level_name_plan)[2] + " 2");
            }
        });
    }
}
