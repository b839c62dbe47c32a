/*
 * Starts a workout session. It applies the saved locale, loads a banner ad, reads the plan's
 * exercise IDs and reps from "dat2" and opens BreakFragment in fragdo for the first exercise, with
 * index 0, zero total time and the break length from the intent. It then appends a Sheet2 row to
 * "myplan5.sqlite" holding the start time and plan name. BreakFragment's quit dialog later updates
 * the last row of that table, so this insert belongs to the current session. The options menu
 * shares the app or opens settings.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DoingActivity extends AppCompatActivity {

    /**
     * Holds only IDs and reps; the sound number 2 and the empty strings are placeholders. Only the
     * first entry's ID is used here.
     */
    private List<ExerciseItem> exercises;
    private Cursor cursor;
    /**
     * Tag under which the first BreakFragment is added.
     */
    public static String fragmentTag = "TAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doing);
        new LocaleUpdater(getApplicationContext()).applySavedLocale();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final AdView adView = (AdView) findViewById(R.id.av_banner);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only once an ad has loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });

        Fragment startFragment = new BreakFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The break length defaults to 15 seconds. The plan ID is parsed below, so a missing or
        // non-numeric "id_your_plan" throws.
        int timeBreak = getIntent().getIntExtra("breat_time_your_plan", 15);
        String idPlan = getIntent().getStringExtra("id_your_plan");
        String planName = getIntent().getStringExtra("younameplan");
        exercises = new ArrayList<>();
        SQLiteDatabase db = openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        // Plan IDs above 500 are read from Sheet_Plan, the rest from Sheet1, matching
        // BreakFragment.
        if (Integer.parseInt(idPlan) >500){
            cursor = db.query("Sheet_Plan", new String[]{"ID", "Reps"}, "IDPlan LIKE ?", new String[]{idPlan}, null, null, null);
        }
        else{
            cursor = db.query("Sheet1", new String[]{"ID", "Reps"}, "IDPlan LIKE ?", new String[]{idPlan}, null, null, null);
        }
        exercises.clear();
        while (cursor.moveToNext()) {
            exercises.add(new ExerciseItem(cursor.getInt(0), cursor.getInt(1), 2, "", "", ""));
        }
        cursor.close();
        Bundle bundle = new Bundle();
        bundle.putInt("TotalTime", 0);
        bundle.putInt("STTREST", 0);
        // The first exercise starts the session. A plan with no rows makes get(0) throw
        // IndexOutOfBoundsException.
        bundle.putInt("idExerciseCurrent", exercises.get(0).getId());
        bundle.putInt("break2", timeBreak);
        bundle.putString("id2plan", idPlan);
        startFragment.setArguments(bundle);
        db.close();
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.fragdo, startFragment, fragmentTag);
        // Added to the back stack, though BreakFragment consumes back itself.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
//Write sql
        SQLiteDatabase db4 = openOrCreateDatabase("myplan5.sqlite", MODE_PRIVATE,
                null);
        Cursor cursor1 = db4.query("Sheet2", null, null, null, null,
                null, null);
        ContentValues cv2 = new ContentValues();
        // Both branches store the current row count, so three existing rows give the new row
        // idcheck 3 and an empty table gives 0.
        if (cursor1.getCount() < 1) {
            cv2.put("idcheck", 0);
        } else {
            cv2.put("idcheck", cursor1.getCount());
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = Calendar.getInstance().getTime();
        String mTime = dateFormat.format(date);
        // Only hours and minutes are stored. BreakFragment adds the date and end time when the
        // workout is quit.
        cv2.put("timestart", mTime);
        cv2.put("nameplan", planName);
        db4.insert("Sheet2", null, cv2);
        cursor1.close();
        db4.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.doing_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            // Shares a plain-text message with the app's store page through a chooser.
            case (R.id.menu_item_share_2):
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_mesage) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                intent = Intent.createChooser(intent, getString(R.string.abc_shareactionprovider_share_with));
                startActivity(intent);
                return true;
            case (R.id.action_settings2):
                intent = new Intent(this, SettingAndReminderActivity.class);
                // The "ReSe" extra set to "Setting" is passed with the settings request.
                intent.putExtra("ReSe", "Setting");
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
