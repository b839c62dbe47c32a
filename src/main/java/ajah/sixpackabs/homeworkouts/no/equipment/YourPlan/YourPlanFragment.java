/*
 * Shows the exercises of one plan and lets the user start, edit or share it. The plan's id, rest
 * time, name and description arrive as fragment arguments. loadPlanExercises fills the shared
 * exercises list from table Sheet1 of database dat2, both when the view is created and on every
 * resume, and the adapter shows that list. The add button marks the plan's exercises as selected
 * in database1810 before opening SelectExerciseYourPlan, where that column chooses each row's add
 * or delete button; the go text starts DoingActivity.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise.DoingActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ShareHelper;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class YourPlanFragment extends Fragment {
    private RecyclerView recycler;
    private TextView tvtDes;
    private PlanExerciseAdapter adapter;
    /**
     * Filled in place by loadPlanExercises; the adapter holds this same list, so a reload followed
     * by notifyDataSetChanged updates it.
     */
    private List<Plan> exercises;
    private SQLiteDatabase myDB;
    private FloatingActionButton fab;
    private TextView tvtGo;

    /**
     * Converts density-independent pixels to pixels for this screen, for example 6 dp at density
     * 2.0 gives 12 px.
     */
    private int convertDpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.frag_show_your_create, container, false);
        recycler = (RecyclerView) rootView.findViewById(R.id.recycler_view_your_plan);
        tvtDes = (TextView) rootView.findViewById(R.id.tvtDesCriptionofyourplan);
        tvtGo = (TextView) rootView.findViewById(R.id.txt_YourPlan_Go);

        final Bundle myPack = getArguments();
        // -1 when no plan id was passed; rest time falls back to 10.
        final int idPlanSelect = myPack.getInt("IDPLANSELECT", -1);
        final int restTime = myPack.getInt("RESTTIMESELECT", 10);
        final String planName = myPack.getString("YourNamePlan2", "");


        tvtDes.setText(myPack.getString("DescribePlan"));

        // bắt đầu vào yourplan
        tvtGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty plan shows a toast of "0" plus the exercises text and does not start
                // DoingActivity.
                if (exercises.size() < 1) {
                    Toast.makeText(getActivity(), "0 " + getString(R.string.exercises), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), DoingActivity.class);
                    // The plan id travels as a string, unlike the rest time.
                    intent.putExtra("id_your_plan", "" + idPlanSelect);
                    intent.putExtra("breat_time_your_plan", restTime);
                    intent.putExtra("younameplan", planName);
                    startActivity(intent);
                }
            }
        });

        // Create recycler view adapter
        exercises = new ArrayList<>();
        // Loaded before the adapter is made, so it starts with the plan's rows.
        loadPlanExercises();
        adapter = new PlanExerciseAdapter(getActivity(), exercises, idPlanSelect);
        recycler.setAdapter(adapter);
        // With one column and edges included, each item gets 6 dp on left, right and bottom, and
        // the first item also on top.
        recycler.addItemDecoration(new SpacingItemDecoration(1, convertDpToPx(6), true));

        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Add button
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab2);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDB = getActivity().openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
                // Every row is cleared to "0" first, then each exercise of this plan is set to "1"
                // by ID; the other order would wipe the new marks.
                ContentValues values_update = new ContentValues();
                values_update.put("selected", "0");
                myDB.update("Sheet1", values_update, null, null);

                for (int i = 0; i < exercises.size(); i++) {
                    Plan plan = exercises.get(i);
                    ContentValues values_creat = new ContentValues();
                    values_creat.put("selected", "1");
                    myDB.update("Sheet1", values_creat, "ID=?", new String[]{plan.getId() + ""});
                }

                myDB.close();
                Intent intent = new Intent(getActivity(), SelectExerciseYourPlan.class);
                // SelectExerciseYourPlan stores this id as its current plan.
                intent.putExtra("planDangXuLy", idPlanSelect);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });

        return rootView;
    }


    //
    // Menu methods
    //

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Share the plan's layout
            case R.id.menu_item_share:
                // The permission request does not wait for an answer; sharing goes on right away.
                requestStoragePermissions();
                // The plan's relativeLayout view is passed to ShareHelper as the content to share.
                View shareView = getView().findViewById(R.id.relativeLayout);
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.share(getActivity(), (RelativeLayout) shareView);
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreateView, so the first display loads the rows twice.
        loadPlanExercises();
        adapter.notifyDataSetChanged();
    }


    //
    // Additional methods
    //

    private void loadPlanExercises() {
        // Matches the IDPlan column as a string, "-1" when the argument is missing.
        String planId = "" + getArguments().getInt("IDPLANSELECT", -1);
        myDB = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);

        Cursor cursor = myDB.query("Sheet1", new String[]{"ID", "Action", "Path", "Reps", "Des"}, "IDPlan=?", new String[]{planId}, null, null, null);
        exercises.clear();
        while (cursor.moveToNext()) {
            // Column indexes differ from the projection order: Reps (3) is passed before Path (2).
            exercises.add(new Plan(cursor.getInt(0), cursor.getString(1), cursor.getString(3), cursor.getString(2), cursor.getString(4)));
        }
        cursor.close();
        myDB.close();
    }

    private void requestStoragePermissions() {
        // A missing write permission is requested together with read, in one request with code 1,
        // so no second request meets the first one's dialog.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Reached only when write is granted, so just read is asked for.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }


    //
    // Inner classes
    //

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns, gap in pixels, and whether outer edges get a gap too.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        /**
         * Adds spacing using margins around the items in a recycler view grid.
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            if (includeEdge) {
                // Splits the gap so every edge and gap is equal: with 2 columns and 12 px, column
                // 0 gets left 12 and right 6, column 1 left 6 and right 12.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top gap; every item gets one below.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0: with 2 columns and 12 px, column 0 gets
                // left 0, right 6, column 1 left 6, right 0, and rows after the first get a top
                // gap.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
