/*
 * Lists every challenge stored in the "Challenge" table of "dat2", ordered by day descending. Each
 * row gets its localized name from "database1810". setupList must run first because it creates the
 * list and adapter that loadChallenges clears, refills and notifies. onCreateView loads once, and
 * onResume reloads, so progress made in other screens shows when this one returns.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ChallengeListFragment extends Fragment {
    /**
     * The adapter and the list share one List object; loadChallenges changes the list in place
     * rather than replacing it.
     */
    private ChallengeAdapter challengeAdapter;
    private List<ChallengeItem> challenges;
    private RecyclerView recyclerView;

    private void loadChallenges(){
        SQLiteDatabase db = getActivity().openOrCreateDatabase("dat2", SQLiteDatabase.OPEN_READWRITE, null);
        SQLiteDatabase db2 = getActivity().openOrCreateDatabase("database1810", SQLiteDatabase.OPEN_READWRITE, null);
        Cursor cursor = db.query("Challenge", new String[]{"idchallenge",
                "day", "datecreate"}, null, null, null, null,
                "day"+" DESC");
        challenges.clear();
        while (cursor.moveToNext()){
            int id = cursor.getInt(0);
            int day = cursor.getInt(1);
            String date = cursor.getString(2);
            // One name query runs per challenge row, using the id and the saved language; a
            // challenge with no matching name row makes getString(0) throw.
            Cursor cursor2 = db2.query("challenge",
                    new String[]{"namechallenge"},
                    "idchallenge"+ " LIKE ? AND "+
                            "lang"+" LIKE ?",
                    new String[]{id+"", new LanguagePrefs(getActivity()).getSavedLanguage()}, null, null, null);
            cursor2.moveToFirst();
            String name = cursor2.getString(0);
            cursor2.close();

            // A challenge with no creation date gets an empty string, so ChallengeItem never
            // receives null here.
            if (date == null){
                date = "";
            }
            challenges.add(new ChallengeItem(day, name, date, id));
        }
        cursor.close();
        db.close();
        db2.close();
        challengeAdapter.notifyDataSetChanged();
    }

    private void setupList(View view){
        recyclerView = (RecyclerView) view.findViewById(R.id.list_Challenge);

        challenges = new ArrayList<>();
        challengeAdapter = new ChallengeAdapter(getActivity(), challenges);
        recyclerView.setAdapter(challengeAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chalenge, container, false);

        setupList(view);
        loadChallenges();
        getActivity().setTitle(getString(R.string.day_challenge));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs right after onCreateView's own load, so the table is read
        // twice then.
        loadChallenges();
    }
}
