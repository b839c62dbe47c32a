/*
 * Shows the exercises of one workout plan in a three-column grid and starts the workout. It needs
 * the arguments IDWorkout, Description and YourNamePlan, which WorkoutAdapter sets. onCreateView
 * wires the grid, fills it from two databases, sets the description and preloads an interstitial.
 * Tapping an exercise opens an ExerciseVideoFragment dialog. The go button shows the interstitial
 * when ready and starts DoingActivity after it closes, or starts it at once otherwise.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.ExerciseVideoFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise.DoingActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ExerciseEntry;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ExerciseTouchListener;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDetailFragment extends Fragment {

    private FloatingActionButton goButton;
    private RecyclerView recyclerView;
    private List<ExerciseEntry> exercises;
    private ExerciseAdapter adapter;
    private ExerciseEntry selectedExercise;
    private InterstitialAd interstitialAd;
    private TextView descriptionView;
    /**
     * The rest time handed to DoingActivity; each loaded row overwrites it, so the last row's Rest
     * value wins, and it stays 0 when the plan has no rows.
     */
    private int restSeconds;

    private void loadInterstitialAd(){
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    private void startDoingActivity() {
        Intent intent=new Intent(getActivity(),DoingActivity.class);
        // The extra keys DoingActivity receives; the plan id and name come straight from this
        // fragment's arguments.
        intent.putExtra("breat_time_your_plan",restSeconds);
        intent.putExtra("id_your_plan",getArguments().getString("IDWorkout"));
        intent.putExtra("younameplan",getArguments().getString("YourNamePlan"));
        startActivity(intent);
    }

    private void setupRecyclerView() {
        // The adapter holds the same list object that loadExercises later fills, so this setup
        // must run first, and the fill must end with notifyDataSetChanged.
        exercises = new ArrayList<>();
        adapter = new ExerciseAdapter(getActivity(), exercises);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new ExerciseTouchListener(getActivity(), recyclerView, new ExerciseTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped entry is kept in selectedExercise, and its name, description and
                // image path go to the dialog's arguments.
                selectedExercise = exercises.get(position);
                Fragment newFragment = new ExerciseVideoFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);

                Bundle args = new Bundle();
                args.putString("name",selectedExercise.getName());
                args.putString("des", selectedExercise.getDescription());
                args.putString("path", selectedExercise.getImagePath());
                args.putInt("WHERE_YOU_FROM",2);
                args.putString("showads","no");

                newFragment.setArguments(args);
                // DialogFragment.show(transaction, tag) adds and commits the transaction, so back
                // dismisses the dialog. With the detail fragment already stacked, the open dialog
                // makes the count 2, and WPActivity then routes that back press through its
                // interstitial.
                transaction.addToBackStack("44");
                ((ExerciseVideoFragment) newFragment).show(transaction, "");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    private void loadExercises() {
        // dat2 supplies the plan's exercise rows (image path, exercise id, rest), and database1810
        // supplies each exercise's name and description in the saved language.
        SQLiteDatabase db=getActivity().openOrCreateDatabase("dat2",SQLiteDatabase.OPEN_READWRITE,null);
        SQLiteDatabase db2=getActivity().openOrCreateDatabase("database1810",SQLiteDatabase.OPEN_READWRITE,null);
        String planId=getArguments().getString("IDWorkout");
        Cursor cs= db.query("Sheet_Plan",new String[]{"Path","ID","Rest"},
                "IDPlan LIKE ?",
                new String[]{planId},null,null,null);
        exercises.clear();
        while (cs.moveToNext()) {
            String path=cs.getString(0);
            int id=cs.getInt(1);
            restSeconds=cs.getInt(2);
            // One extra query runs per exercise row, matched on id and language; appending ""
            // turns the int id into the text argument.
            Cursor nameCursor=db2.query("exercise",
                    new String[]{"name","des"},
                    "id LIKE ? AND lang LIKE ?",
                    new String[]{id+"",new LanguagePrefs(getActivity()).getSavedLanguage()},null,null,null);
            // Only the first matching row is read for the name and description.
            nameCursor.moveToFirst();
            String name=nameCursor.getString(0);
            String des=nameCursor.getString(1);
            nameCursor.close();
            ExerciseEntry exercise = new ExerciseEntry(id, name, des, path, 0);
            exercises.add(exercise);
        }
        cs.close();
        db.close();
        db2.close();
        // The grid is redrawn once, after the whole list is filled and both databases are closed.
        adapter.notifyDataSetChanged();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_doing_workout, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.rcV_workoutplan);
        setupRecyclerView();
        loadExercises();
        descriptionView = (TextView) root.findViewById(R.id.tv_description_workout_plans);
        goButton = (FloatingActionButton) root.findViewById(R.id.fab_go);
        // The plan description is shown only for "en"; for other languages the view is removed
        // from the layout with GONE.
        if(new LanguagePrefs(getActivity()).getSavedLanguage().equals("en")){
            descriptionView.setText(getArguments().getString("Description"));
        }else{
            descriptionView.setVisibility(View.GONE);
        }
        // Load Ads
        interstitialAd = new InterstitialAd(getActivity());
        // This interstitial uses the same ad unit string as WPActivity but is a separate object,
        // requested each time the view is created.
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When an ad is ready it is shown, and DoingActivity starts only after it closes,
                // with a new ad requested for the next tap; otherwise the workout starts at once.
                if (interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener(){
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            startDoingActivity();
                        }
                    });
                }else{
                    startDoingActivity();
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plan name becomes the title on every resume; PlanListFragment sets its own title
        // again when it resumes after this fragment is popped.
        getActivity().setTitle(getArguments().getString("YourNamePlan"));
    }

}
