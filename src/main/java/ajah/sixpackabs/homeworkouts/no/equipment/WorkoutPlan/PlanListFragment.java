/*
 * Builds the list of workout plans from the "plan" table in database1810 and shows it in a
 * vertical RecyclerView through WorkoutAdapter. Each time the view is created it queries the plans
 * whose lang matches the saved language and turns each row into a PlanItem. It closes the cursor
 * and database before handing the list to the adapter. Favourites come first because the query
 * sorts by fav descending.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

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

public class PlanListFragment extends Fragment {

    private RecyclerView recyclerView;
    private WorkoutAdapter adapter;
    private List<PlanItem> plans;
    boolean loaded=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_show_plan,container,false);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_songs_workout);

        plans = new ArrayList<>();

        SQLiteDatabase database = getActivity().openOrCreateDatabase("database1810", SQLiteDatabase.OPEN_READWRITE, null);
        // LIKE with the saved language as its argument matches rows whose lang equals it, ignoring
        // ASCII case. "fav DESC" puts rows with fav 1 above those with 0.
        Cursor cursor=database.query("plan",new String[]{"IDPlan","NamePlan","Column2","Code","fav"},
                "lang LIKE ?", new String[]{new LanguagePrefs(getActivity()).getSavedLanguage()},
                null, null, "fav DESC");
        plans.clear();
        while (cursor.moveToNext()) {
            int planId = cursor.getInt(0);
            String name = cursor.getString(1);
            String description = cursor.getString(2);
            String code = cursor.getString(3);
            // Any positive fav counts as a favourite, matching the "1"/"0" values WorkoutAdapter
            // writes.
            boolean fav = cursor.getInt(4) > 0;
            // A null description becomes "", so WorkoutAdapter can call length() on it without a
            // null check.
            if(description == null) description = "";
            // Image id 0 is passed because this query reads no image column; the numeric id is
            // turned into text for later SQL arguments.
            PlanItem plan = new PlanItem(0, name, description, String.valueOf(planId), code, fav);
            plans.add(plan);
        }
        cursor.close();
        database.close();
        adapter = new WorkoutAdapter(getActivity(), plans);
        recyclerView.setAdapter(adapter);

        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset on every resume, so it returns to the workouts label when a detail
        // fragment that set its own title is popped.
        getActivity().setTitle(getString(R.string.workouts));
    }
}
