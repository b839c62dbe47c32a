/*
 * An activity that lists exercises on eight tabs, one showing every exercise and seven showing one
 * category each, with a search box that filters the list. It takes a plan id from the
 * "planDangXuLy" intent extra and stores it in the "YourPlan" preferences as "CurrentPlan", where
 * each tab's ExerciseListFragment reads it back for its adapter. Each fragment queries table
 * Sheet1 of database1810 for its tab, then looks up the name and description of each row in the
 * exercise table for the saved language. A row's "selected" column picks an add or a delete button
 * image.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ExerciseEntry;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SelectExerciseYourPlan extends android.support.v7.app.AppCompatActivity {
    private SectionsPagerAdapter sectionsAdapter;
    private ViewPager viewPager;

    /**
     * Plan id from the intent; 0 when the extra is missing.
     */
    private int  planDangXuLy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_your_plan);
        new LocaleUpdater(getApplicationContext()).applySavedLocale();
        setTitle("");

        planDangXuLy = getIntent().getIntExtra("planDangXuLy", 0);




        AdView adView = (AdView) findViewById(R.id.av_banner);
        adView.loadAd(new AdRequest.Builder().build());
        // The banner is made visible only once an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Stored before the pager is built, because each tab's fragment reads CurrentPlan while it
        // creates its view; commit writes synchronously.
        SharedPreferences preference2 =getSharedPreferences("YourPlan",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = preference2.edit();
        editor2.putInt("CurrentPlan",planDangXuLy );
        editor2.commit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // Flags of 0 keep the toolbar fixed instead of scrolling away with the content.
        params.setScrollFlags(0);

        setSupportActionBar(toolbar);

        // Create the adapter that returns a fragment for each tab (see getItem()).
        sectionsAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    //
    // Section adapter
    //

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The position becomes the section number, which indexes the filters array in
         * ExerciseListFragment.onCreateView.
         */
        @Override
        public Fragment getItem(int position) {
            // Called to instantiate the fragment for the given page.
            return ExerciseListFragment.newInstance(position);
        }

        /**
         * Eight pages must match the eight entries of that filters array, and exercise_category
         * needs at least seven items for getPageTitle.
         */
        @Override
        public int getCount() {
            // Add one for the all tab
            return 8;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.abc_activity_chooser_view_see_all);
            }
            // Category tabs are shifted by one for the all tab: position 3 takes array item 2.
            return getResources().getStringArray(R.array.exercise_category)[position - 1];
        }

    }

    //
    // Exercise list fragment
    //

    public static class ExerciseListFragment extends Fragment {
        private ExerciseAdapter adapter;
        private SQLiteDatabase database;
        private List<ExerciseEntry> exercises;
        private String category;

        /**
         * Stores the tab index as "section_number"; setHasOptionsMenu makes the fragment add the
         * search menu.
         */
        public static ExerciseListFragment newInstance(int sectionNumber) {
            ExerciseListFragment fragment = new ExerciseListFragment();

            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            fragment.setHasOptionsMenu(true);

            return fragment;
        }


        // Handle search events
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            // Inflate the menu
            inflater.inflate(R.menu.menu_food, menu);

            final MenuItem searchItem = menu.findItem(R.id.action_search);
            final SearchView searchView = (SearchView) searchItem.getActionView();

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String text) {
                    // Submitting collapses the search view; returning false leaves the
                    // SearchView's default submit handling in place.
                    if (!searchView.isIconified()) {
                        searchView.setIconified(true);
                    }
                    searchItem.collapseActionView();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    // Each text change builds a new ExerciseFilter over the exercises list and
                    // adapter and runs both filter steps at once on this thread.
                    ExerciseFilter filter = new ExerciseFilter(exercises, adapter);
                    filter.publishResults(text, filter.performFiltering(text));
                    return true;
                }
            });

            // Both handlers return true, so the search item may expand and collapse.
            android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new android.support.v4.view.MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;
                }

            });

        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            database = getActivity().openOrCreateDatabase("database1810",Context.MODE_PRIVATE, null);
            // Indexed by section_number; each entry other than "all" is a selection clause bound
            // to "True", so section 2 uses Abs=? and lists rows whose Abs column is True.
            String [] filters={"all","Full=?","Abs=?","Butt=?","Arm=?","Leg=?","Chest=?","Back=?"};
            View rootView = inflater.inflate(R.layout.fragment_frag__create_your_plan, container, false);



            exercises = new ArrayList<>();
            // The adapter gets the plan id the activity stored under CurrentPlan, and shares the
            // exercises list that is filled below.
            adapter = new ExerciseAdapter(getContext(),exercises,getActivity().getSharedPreferences("YourPlan",Context.MODE_PRIVATE).
                    getInt("CurrentPlan",0));
            RecyclerView recyclerExercise = (RecyclerView) rootView.findViewById(R.id.recyclerDisPlayExercises);
            recyclerExercise.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerExercise.setItemAnimator(new DefaultItemAnimator());
            recyclerExercise.setAdapter(adapter);


            category = filters[getArguments().getInt("section_number")];
            Cursor cursor;
            // The all tab passes no selection, so every row of Sheet1 is read.
            if (category.equals("all")) {
                cursor = database.query("Sheet1", new String[]{"Path", "ID", "selected"}, null, null, null, null, null);
            } else {
                cursor = database.query("Sheet1", new String[]{"Path", "ID", "selected"}, category, new String[]{"True"}, null, null, null);
            }

            // Clear previous data.
            exercises.clear();

            // Copy the data into entries, until nothing is left in the cursor.
            while (cursor.moveToNext()) {
                String picPath =cursor.getString(0) ;
                int idEx = cursor.getInt(1);
                int chose;
                String selected = cursor.getString(2);
                // "0" shows the add button; any other value shows the delete button.
                if (selected.equals("0")) chose = R.drawable.btn_add;
                else
                    chose = R.drawable.btn_delete;

                // A second query per row fetches the name and description for this exercise id in
                // the saved language; the first matching row is used.
                Cursor cursorName = database.query("exercise", new String[]{"name","des"}, "id LIKE ? AND lang LIKE ?",
                        new String[]{"" + idEx, new LanguagePrefs(getActivity()).getSavedLanguage()}, null, null, null);
                cursorName.moveToFirst();
                String name = cursorName.getString(0);
                String des = cursorName.getString(1);
                cursorName.close();
                exercises.add(new ExerciseEntry(idEx, name, des, picPath, chose));
            }

            cursor.close();
            // The database is opened on each onCreateView and closed once both queries are done.
            database.close();

            // The adapter was bound while the list was empty, so it is told to redraw after
            // filling.
            adapter.notifyDataSetChanged();
            return rootView;
        }
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return super.onOptionsItemSelected(item);
        }
    }
}
