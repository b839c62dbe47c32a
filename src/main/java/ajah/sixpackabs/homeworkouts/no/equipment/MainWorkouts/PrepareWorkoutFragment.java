/*
 * Shows a plan's progress screen by reading the stored day count for the workout id in its
 * arguments from the local day30 table, filling header texts, and filling a grid with 30 days
 * marked done below that count. Tapping a day opens DayDetailFragment with the workout id and day
 * number, but only when the day before it is done. The reset dialog writes a count of 1 back and
 * rebuilds the grid. loadDays replaces the days list and adapter as a pair, and the click listener
 * always reads whichever list the days field holds at that moment.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PrepareWorkoutFragment extends Fragment {
    private GridView gridView;
    private List<DayItem> days;
    private int workoutId;
    private DayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__prepare__workout, container, false);
        // The arguments must carry id_send, name_send and levellll_send before this fragment is
        // shown.
        workoutId = getArguments().getInt("id_send");
        SQLiteDatabase database = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        // The work id is bound as text and matched with LIKE, and only the first matching row's
        // day_done is read.
        Cursor cursor = database.query("day30", new String[]{"day_done"}, "work_id LIKE ?", new String[]{workoutId + ""}, null, null, null);
        // At least one row must exist for this work id, since column 0 is read right after
        // moveToFirst without checking its result.
        cursor.moveToFirst();
        int done = cursor.getInt(0);
        cursor.close();
        database.close();
        ((TextView) view.findViewById(R.id.nameWorkout)).setText(getArguments().getString("name_send"));
        ((TextView) view.findViewById(R.id.levelWorkout)).setText(getArguments().getString("levellll_send"));
        ((TextView) view.findViewById(R.id.txt_dayleft)).setText((31 - done) + "");
        ((TextView) view.findViewById(R.id.txt_progess)).setText(getString(R.string.day_with_number, done + ""));
        gridView = (GridView) view.findViewById(R.id.gridView_my);
        // A day i counts as done when the stored count is greater than i, so the count is the day
        // currently due: with 5 stored, days 1 to 4 are done, day 5 is current and the header
        // shows 31 - 5 = 26 days left.
        loadDays(done);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // only days up to the current one can be opened
                if (i > 0 && !days.get(i - 1).isDone()) {
                    Toast.makeText(getActivity(), getString(R.string.td_toast_complete_pre_days), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached for index 0 or when the previous day is done; with 5 stored, indices 0
                // to 4 (days 1 to 5) open here and index 5 shows the toast instead.
                DayDetailFragment fragment = new DayDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("id_send", workoutId);
                // The day number is sent under the name_send key, which the detail screen must
                // read as an int.
                bundle.putInt("name_send", days.get(i).getDay());
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // The four animations are enter, exit, and the pair played when Back pops this
                // transaction.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Adding to the back stack lets Back return to this grid instead of leaving the
                // screen.
                fragmentTransaction.replace(R.id.fragment_container_showplan, fragment).addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        ((TextView) view.findViewById(R.id.textViewReset)).setOnClickListener(new View.OnClickListener() {
            // Only the positive button touches the database; the negative button just dismisses
            // the dialog.
            private void showResetDialog() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.reset).setMessage(R.string.delete_tip).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ContentValues values = new ContentValues();
                        // Storing 1 makes day 1 current with no day done, which matches the 30
                        // days left written to the header below.
                        values.put("day_done", 1);
                        SQLiteDatabase sqLiteDatabase = getActivity().openOrCreateDatabase("nw",
                                Context.MODE_PRIVATE, null);
                        // Every row with this work id is updated, not just the first one read in
                        // onCreateView.
                        sqLiteDatabase.update("day30", values, "work_id LIKE ?", new String[]{workoutId + ""});
                        // A fresh list and adapter replace the old ones, and the item click
                        // listener sees the new list through the days field.
                        loadDays(1);
                        ((TextView) view.findViewById(R.id.txt_dayleft)).setText((31 - 1) + "");
                        ((TextView) view.findViewById(R.id.txt_progess)).setText(getString(R.string.day_with_number, 1 + ""));
                        sqLiteDatabase.close();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dialog.show();
            }

            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });

        return view;
    }

    /**
     * Items are added after setAdapter, so notifyDataSetChanged is what makes the grid show them;
     * days run 1 to 30.
     */
    private void loadDays(int done) {
        days = new ArrayList<>();
        adapter = new DayAdapter(getActivity(), days);
        gridView.setAdapter(adapter);
        for (int i = 1; i < 31; i++)
            days.add(new DayItem(i, done > i));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is set in onCreateView, which runs before onResume, so it is non-null here.
        adapter.notifyDataSetChanged();
        getActivity().setTitle(getArguments().getString("levellll_send"));
    }

}
