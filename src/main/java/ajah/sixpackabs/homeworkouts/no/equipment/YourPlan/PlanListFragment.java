/*
 * Lists the user's saved plans and creates new ones. loadPlans reads every row of the myplan3 plan
 * table into planList, the same list object PlanAdapter was given, so onResume refreshes the
 * screen by refilling it and notifying the adapter. The floating button opens a dialog that asks
 * for a name and a rest time from 1 to 120. On success it takes the next plan id from a counter in
 * shared preferences, inserts the plan, clears every exercise's selected flag in database1810 and
 * starts SelectExerciseYourPlan with the new id.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlanListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private PlanAdapter mAdapter;
    private TextView emptyText;
    /**
     * Last plan id handed out, read from the soPlanDaTao preference and written back after each
     * increment.
     */
    private int planDatao;
    /**
     * Created once in onCreateView; later loads only clear and refill it, so the adapter keeps
     * seeing the same object.
     */
    private List<Plan> planList;

    public PlanListFragment() {    }

    /**
     * Converts dp to whole pixels using the screen density; at density 2.0, 6 dp becomes 12 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    //=== load Primary list===
    private void loadPlans() {
        SQLiteDatabase myPlan = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        // No selection or order is given, so every plan row is read in the table's own order; the
        // column order here fixes the indexes 0 to 3 below.
        Cursor myPlanCursor = myPlan.query("Sheet1", new String[] {"IDPlan", "NamePlan", "Resttime", "Datecreate"}, null, null, null, null, null);
        // Cleared first so that each reload, including the one in onResume, replaces the list
        // instead of appending to it.
        planList.clear();
        while (myPlanCursor.moveToNext()) {
            int id = myPlanCursor.getInt(0);
            String namePlan = myPlanCursor.getString(1);
            String restTime = myPlanCursor.getString(2);
            String dateCreate = myPlanCursor.getString(3);
            // The query reads no note column, so each plan gets an empty note.
            planList.add(new Plan(id, namePlan, restTime, dateCreate, ""));
        }//end while
        myPlanCursor.close();
        myPlan.close();
        //if no planList has been created yet
        if (planList.size() < 1) {
            emptyText.setText(getString(R.string.no_data_found));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.fragment_frag_tao_plan_moi,container,false);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view_your_plan);
        emptyText = (TextView) layout.findViewById(R.id.tvtDesCriptionofyourplan);

        // The list and emptyText must exist before loadPlans, which fills the one and shows or
        // hides the other.
        planList = new ArrayList<>();
        loadPlans();

        mAdapter = new PlanAdapter(getActivity(), planList);


        int spanCount = 1;
        int spacing = dpToPx(6);
        // With one column and edges included, every card gets the spacing on its left, right and
        // bottom, and the first card also gets it on top.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(spanCount, spacing, true));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false ));


        final FloatingActionButton fab = (FloatingActionButton) layout.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePlanDialog();
            }
        });

        return layout;
    }
    //=== CREATE PLAN DIALOG==
    private void showCreatePlanDialog() {
        AlertDialog.Builder alertCreatePlan = new AlertDialog.Builder(getActivity());

        //get layoutcreateplan
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertPlan = inflater.inflate(R.layout.createplandialog, null);
        alertCreatePlan.setView(alertPlan);

        final EditText namePlanE = (EditText) alertPlan.findViewById(R.id.edit1);
        final EditText restTimeE = (EditText) alertPlan.findViewById(R.id.edit2);
        //create filter
        restTimeE.setFilters(new InputFilter[]{new RangeInputFilter("1", "120")});

        // Left null so the dialog stays open when a check fails; the real listener is set on the
        // button after show.
        alertCreatePlan.setPositiveButton(R.string.done, null);

        // The empty handler still lets the builder's button close the dialog.
        alertCreatePlan.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = alertCreatePlan.create();
        dialog.show();

        // getButton returns the button only once the dialog has been shown, so this must stay
        // after dialog.show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Boolean wantToCloseDialog = false;
                if (namePlanE.getText() == null) {
                    return;
                }
                // A blank name or rest time shows a toast and returns with the dialog still open
                // and nothing written.
                if (namePlanE.getText().toString().length() <= 0) {
                    //resist short string
                    Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                    return;
                }
                //for restated value resist string<0 or empty
                if (restTimeE.getText() == null) {
                    return;
                }
                if (restTimeE.getText().toString().length() <= 0) {
                    //resist short string
                    Toast.makeText(getActivity(), R.string.blanck, Toast.LENGTH_SHORT).show();
                    return;
                }
                //lets get planteCounter
                SharedPreferences preferences = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
                // The counter starts from 0 when absent, so the first plan gets id 1. commit
                // writes it synchronously before the id is used, and the code here only ever
                // raises it.
                planDatao = preferences.getInt("soPlanDaTao", 0);
                planDatao += 1;
                SharedPreferences.Editor editr = preferences.edit();
                editr.putInt("soPlanDaTao", planDatao);
                editr.commit();
                //create new plan
                SQLiteDatabase myPlan = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
                // The creation date is month-day-year, with a two-digit month and day and a
                // four-digit year.
                String datePlan = new SimpleDateFormat("MM-dd-yyyy").format(Calendar.getInstance().getTime());
                ContentValues newPlan = new ContentValues();
                newPlan.put("IDPlan", planDatao);
                newPlan.put("NamePlan", namePlanE.getText().toString());
                newPlan.put("Resttime", restTimeE.getText().toString());
                newPlan.put("Datecreate", datePlan);
                myPlan.insert("Sheet1", null, newPlan);
                myPlan.close();

                //RESET BUTTON Status of exercise
                SQLiteDatabase database1810 = getActivity().openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
                ContentValues values = new ContentValues();
                values.put("selected", "0");
                // A null where clause clears the flag on every exercise row. ExerciseAdapter sets
                // the flag by exercise id alone, not per plan, so a new plan starts with no
                // exercise marked.
                database1810.update("Sheet1", values, null, null);
                database1810.close();

                wantToCloseDialog = true;

                //start new activity
                Intent i = new Intent(getActivity(), SelectExerciseYourPlan.class);
                // The new plan's id is passed under the planDangXuLy key.
                i.putExtra("planDangXuLy", planDatao);
                startActivity(i);
                // wantToCloseDialog is always true by this point, so the dialog closes after the
                // activity is started.
                if (wantToCloseDialog)
                    dialog.dismiss();
            }//end onClick
        });

    }

    /**
     * Sets gaps around items laid out in spanCount columns so that the gaps between and around
     * items come out even.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column is the item's place within its row; with one column it is always 0.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, spanCount 2 and spacing 12: column 0 gets left 12 and right 6, and
                // column 1 gets left 6 and right 12, so each gap adds up to 12.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top gap; every other row's top gap comes from the
                // bottom gap of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 12: column 0 gets left 0 and right 6, and
                // column 1 gets left 6 and right 0, so the outer edges get none.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
    /**
     * Accepts an edit only if the current text with the typed text put in at the cursor parses to
     * an int within the bounds; otherwise "" drops the typed text. With
     * 1..120: "12" then "0" gives 120, kept; a further "5" gives 1205, dropped. A "0" typed into
     * the empty field is dropped.
     */
    private class RangeInputFilter implements InputFilter
    {

        private int mStart;
        private int mEnd;

        public RangeInputFilter(String start, String end) {
            mStart = Integer.parseInt(start);
            mEnd = Integer.parseInt(end);
        }

        private boolean isInRange(int a, int b, int c) {
            // Either order of bounds works; here 1 and 120 accept exactly 1 to 120.
            return b > a ? c >= a && c <= b : c >= b && c <= a;

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned spanned, int formatStart, int formatEnd)
        {

            try {
                // Add the new string in
                String newVal = spanned.toString().substring(0, formatStart) + source.subSequence(start, end) + spanned.toString().substring(formatEnd);
                int input = Integer.parseInt(newVal);
                if (isInRange(mStart, mEnd, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // Returning "" removes only typed text. A deletion has an empty source, so it is kept
            // even if the field ends up empty.
            return "";

        }
    }

    /**
     * Runs on first show as well as on each return, such as after SelectExerciseYourPlan, so a
     * plan just created appears; on first show the list is therefore loaded twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPlans();
        mAdapter.notifyDataSetChanged();
        getActivity().setTitle(getString(R.string.my_workout));
    }
}
