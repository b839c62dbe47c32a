/*
 * Shows the results screen for one finished challenge day. onCreateView first reads the challenge
 * id from the "idCha" argument, and both loaders depend on it. setupDayGrid then reads the current
 * day from the "Challenge" table of the "dat2" database and turns it into a 30-square progress
 * grid; it also loads the challenge's name in the saved language from "database1810". loadDoneDays
 * then fills a list from the "DetailChallenge" rows of that challenge. The share menu item asks
 * for storage permissions and hands the scroll view to ShareHelper. The menu appears only when the
 * creator calls setHasOptionsMenu(true), as DoingFragment does.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.NonScrollListView;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ShareHelper;
import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.ExpandableHeightGridView;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.ProgressState;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChallengeEndFragment
        extends Fragment {

    /**
     * challengeId comes from the arguments and filters every query; currentDay is the Challenge
     * row's "day" column and decides which grid squares count as done.
     */
    private int challengeId, currentDay;
    /**
     * Holds only the most recent permission check within requestStoragePermissions.
     */
    private int permissionResult;

    /**
     * A missing write permission is requested together with read, in one request with code 1, so
     * no second request meets the first one's dialog. The request returns before the user
     * answers; the share that follows needs neither, as it shares a file from the app's cache.
     */
    private void requestStoragePermissions(){
        permissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return;
        }

        permissionResult = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Attaches the adapter to an empty list, fills that list from the database, then calls
     * notifyDataSetChanged so the view redraws with the rows.
     */
    private void loadDoneDays(View view){
        List<ChallengeDay> items = new ArrayList<>();
        NonScrollListView listView = (NonScrollListView) view.findViewById(R.id.listViewEnd);
        DaySummaryAdapter adapter = new DaySummaryAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        SQLiteDatabase db2 = getActivity().openOrCreateDatabase("dat2", SQLiteDatabase.OPEN_READWRITE, null);
        // LIKE with no wildcard compares the id as text, so id 3 matches "3" but not "13"; each
        // matching row is read as day, completion date and time spent.
        Cursor cursor = db2.query("DetailChallenge",
                new String[]{"day",
                        "datedone",
                        "timedoing"},
                "idchallenge"+" LIKE ?",
                new String[]{challengeId+""}, null, null, null);
        items.clear();
        while (cursor.moveToNext()){
            items.add(new ChallengeDay(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
        }
        cursor.close();
        db2.close();
        adapter.notifyDataSetChanged();
    }

    private void setupDayGrid(View view){
        List<ProgressState> stateList = new ArrayList<>();
        ExpandableHeightGridView gridView = (ExpandableHeightGridView)view.findViewById(R.id.gridViewEnd);
        gridView.setExpanded(true);
        DaySquareAdapter daySquareAdapter = new DaySquareAdapter(getActivity(),
                stateList);
        // get current day and name
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = db.query("Challenge",
                new String[]{"day", "namechallenge"},
                "idchallenge"+ " LIKE ?",
                new String[]{challengeId+""}, null, null, null);
        // Expects a Challenge row for this id; with none, moveToFirst fails and getInt(0) throws.
        cursor.moveToFirst();
        currentDay = cursor.getInt(0);
        cursor.getString(1);
        cursor.close();
        db.close();

        // Builds squares for days 1 to 30, marking a day done when it is below the stored day;
        // with day 5, squares 1–4 are done and 5–30 are not.
        for (int i = 1; i < 31; i++) {
            if (i < currentDay){
                stateList.add(new ProgressState(true, i));
            }else {
                stateList.add(new ProgressState(false, i));
            }
        }
        gridView.setAdapter(daySquareAdapter);

        //load challenge name
        db = getActivity().openOrCreateDatabase("database1810", SQLiteDatabase.OPEN_READWRITE, null);
        // The name lookup needs a row matching both the id and the language from LanguagePrefs;
        // without one, getString(0) throws.
        cursor = db.query("challenge",
                new String[]{"namechallenge"},
                "idchallenge"+ " LIKE ? AND "+
                        "lang"+" LIKE ?",
                new String[]{challengeId+"", new LanguagePrefs(getActivity()).getSavedLanguage()}, null, null, null);
        cursor.moveToFirst();
        String name = cursor.getString(0);
        cursor.close();
        db.close();

        TextView nameView = (TextView) view.findViewById(R.id.nameChale);
        nameView.setText(name);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_end_challenge, container, false);
        TextView textView = (TextView) view.findViewById(R.id.txtClose);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        getActivity().setTitle(getString(R.string.day_challenge));

        // A missing "idCha" key reads as 0, and the queries then look for challenge 0.
        challengeId = getArguments().getInt("idCha");

        setupDayGrid(view);
        loadDoneDays(view);

        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The permission request returns before the user answers, so sharing starts in the same
        // call whatever the outcome.
        if (item.getItemId() == R.id.menu_item_share){
            requestStoragePermissions();
            ShareHelper shareHelper = new ShareHelper();
            // getView() is the root inflated in onCreateView, which must contain the scrollView
            // id.
            shareHelper.share(getActivity(), (ScrollView) getView().findViewById(R.id.scrollView));
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }

    }
}
