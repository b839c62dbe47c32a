/*
 * Shows one day of a 30-day challenge: a grid of day squares, a title for the current day, and the
 * text of up to three exercises with their rep counts, all read from local SQLite databases.
 * onCreate reads the challenge id from the intent, binds the views, then fills the grid, which
 * also loads the current day into the day field. Only after that does it build the description,
 * whose query needs both the id and the day. Tapping the restart or go text stores a start date if
 * none is saved yet, then swaps in an exercise fragment.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.ExpandableHeightGridView;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.ProgressState;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Activity_showChallenge_2 extends android.support.v7.app.AppCompatActivity {
    /**
     * Challenge id from the "idCha" intent extra, or 0 when the extra is absent; every query in
     * this class matches it as text.
     */
    private int challengeId;
    /**
     * Current day number of the challenge, loaded by setupDayGrid from the Challenge table;
     * showDescription reads it, so it must run after that load.
     */
    private int day;
    private TextView dayTitleView;
    private TextView descriptionView;
    private TextView restartButton;

    /**
     * Reads up to three exercise ids and rep counts from the DetailChallenge row for this
     * challenge and day. If that challenge's saved "today" date equals the current date, it
     * switches the restart text. It then looks up each non-null exercise's name and description in
     * the saved language and joins them into one text for descriptionView.
     */
    private void showDescription() {
        SQLiteDatabase db = this.openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        // LIKE with an argument that holds no wildcard acts as a match on the whole value, so the
        // numbers are compared as text; challenge 2 on day 5 becomes "2" and "5".
        Cursor cursor = db.query("DetailChallenge", new String[]{"id1", "rep1",
                        "id2", "rep2",
                        "id3", "rep3"},
                "idchallenge LIKE ? AND day LIKE ?",
                new String[]{challengeId + "", day + ""}, null, null, null);
        cursor.moveToFirst();


        String idExercise1 = cursor.getString(0);
        String rep1 = cursor.getString(1);
        String idExercise2 = cursor.getString(2);
        String rep2 = cursor.getString(3);
        String idExercise3 = cursor.getString(4);
        String rep3 = cursor.getString(5);
        cursor.close();



        // Same month/day/year pattern that ensureStartDate writes, so a plain string comparison
        // tells whether the stored date is today.
        String currentDate = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        Cursor cursor1 = db.query("Challenge", new String[]{"today"}
                , "idchallenge LIKE ?", new String[]{challengeId + ""},
                null, null, null);
        cursor1.moveToFirst();
        String savedDate = cursor1.getString(0);
        cursor1.close();

        // The null check covers a challenge whose "today" column is empty, as after the reset in
        // ChallengeAdapter; the button then keeps its layout text.
        if (savedDate!=null && savedDate.equals(currentDate)) {
            restartButton.setText(R.string.restart);
            restartButton.setTextSize(20);

        }
        db.close();


        // Each exercise adds a block made of its name, a colon, its reps and the reps label, then
        // its description and a dashed separator line. A null id means that slot is unused and is
        // skipped, so a day can list one, two or three exercises.
        String tampDes = "";
        if(idExercise1!=null)
        {
            SQLiteDatabase databaseExcercise = this.openOrCreateDatabase("database1810", MODE_PRIVATE, null);
            // Rows are filtered by language as well as by id, so the name and description come in
            // the language saved in LanguagePrefs.
            Cursor cursorExercise = databaseExcercise.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{idExercise1, new LanguagePrefs(this).getSavedLanguage()}, null, null, null);
            cursorExercise.moveToFirst();
            tampDes = tampDes+cursorExercise.getString(0)+" : "+rep1+" "+getString(R.string.reps)+"\n"+cursorExercise.getString(1) + "\n" + "---------------------------------------------------" + "\n";
            cursorExercise.close();
            databaseExcercise.close();
        }
        if(idExercise2!=null)
        {
            SQLiteDatabase databaseExcercise2 = this.openOrCreateDatabase("database1810", MODE_PRIVATE, null);
            Cursor cursorExercise2 = databaseExcercise2.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{idExercise2, new LanguagePrefs(this).getSavedLanguage()}, null, null, null);
            cursorExercise2.moveToFirst();
            tampDes =tampDes+  cursorExercise2.getString(0)+" : "+rep2+" "+getString(R.string.reps)+"\n"+cursorExercise2.getString(1) + "\n" + "---------------------------------------------------" + "\n";
            cursorExercise2.close();
            databaseExcercise2.close();
        }
        if(idExercise3!=null)
        {
            SQLiteDatabase databaseExcercise3 = this.openOrCreateDatabase("database1810", MODE_PRIVATE, null);
            Cursor cursorExercise3 = databaseExcercise3.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{idExercise3, new LanguagePrefs(this).getSavedLanguage()}, null, null, null);
            cursorExercise3.moveToFirst();
            tampDes =tampDes+  cursorExercise3.getString(0)+" : "+rep3+" "+getString(R.string.reps)+"\n"+cursorExercise3.getString(1) + "\n" + "---------------------------------------------------" + "\n";
            cursorExercise3.close();
            databaseExcercise3.close();
        }
        // Drop the trailing separator line
        if (tampDes.length() > 53) {
            tampDes = tampDes.substring(0, tampDes.length() - 53);
        }

        descriptionView.setText(tampDes);
    }
    /**
     * The click listener is attached through a local lookup of the same view that the
     * restartButton field is then given, so both refer to one TextView.
     */
    private void bindViews() {
        TextView restartButton = (TextView) this.findViewById(R.id.txtTryAgainOrGo);
        restartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openChallengeFragment();
            }
        });

        dayTitleView = (TextView) this.findViewById(R.id.txtDayBig);
        descriptionView = (TextView) this.findViewById(R.id.txtDesDay);
        this.restartButton = (TextView) this.findViewById(R.id.txtTryAgainOrGo);
    }
    /**
     * The start date is stored first. Then an ExerciseBreakFragment replaces the content of
     * frag_challenactivity, with arguments of zero total time, stt set to 1 and this challenge's
     * id. This transaction adds no back stack entry, so a later back press with an empty stack
     * closes the activity through onBackPressed.
     */
    private void openChallengeFragment() {
        ensureStartDate();

        android.support.v4.app.Fragment toAddFrag = new ExerciseBreakFragment();
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("toTalTime", 0);
        bundle.putInt("stt", 1);
        bundle.putInt("idCha", challengeId);
        toAddFrag.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.replace(R.id.frag_challenactivity, toAddFrag);
        fragmentTransaction.commit();
    }
    /**
     * Writes today's date into datecreate only while it is still null. The first start of a
     * challenge sets its start date, and later starts, including restarts, keep it.
     * ChallengeAdapter shows this value as the start date, and its reset sets it back to null.
     */
    private void ensureStartDate() {
        SQLiteDatabase db = this.openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        Cursor cursor = db.query("Challenge", new String[]{"datecreate"}, "idchallenge LIKE ?", new String[]{challengeId + ""}, null, null, null);
        cursor.moveToFirst();
        if (cursor.getString(0) == null) {
            String dateCreate = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
            ContentValues contentValues = new ContentValues();
            contentValues.put("datecreate", dateCreate);
            db.update("Challenge", contentValues, "idchallenge LIKE ?", new String[]{challengeId + ""});
        }
        cursor.close();
        db.close();
    }
    /**
     * Loads the current day for this challenge and fills the grid with squares 1 to 30, marking
     * each square below the current day as done. Day 4 gives squares 1 to 3 active and 4 to 30
     * inactive; day 1 leaves all 30 inactive.
     */
    private void setupDayGrid() {
        List<ProgressState> data = new ArrayList<>();
        ExpandableHeightGridView gridView = (ExpandableHeightGridView) this.findViewById(R.id.gridView);
        gridView.setExpanded(true);

        // DaySquareAdapter keeps this list reference, so the squares added to data below still
        // appear once the adapter is set.
        DaySquareAdapter daySquareAdapter = new DaySquareAdapter(this, data);
        SQLiteDatabase db = this.openOrCreateDatabase("dat2", MODE_PRIVATE, null);
        Cursor cursorNumberDay = db.query("Challenge", new String[]{"day"}, "idchallenge LIKE ?", new String[]{challengeId + ""}, null, null, null);
        cursorNumberDay.moveToFirst();
        day = cursorNumberDay.getInt(0);
        cursorNumberDay.close();
        db.close();

        // Create squares list
        for (int i = 1; i < 31; i++) {
            if (i < day)
                data.add(new ProgressState(true, i));
            else
                data.add(new ProgressState(false, i));
        }
        gridView.setAdapter(daySquareAdapter);
        // The day is passed as the format argument of the day_with_number string.
        dayTitleView.setText(getString(R.string.day_with_number, day));
    }
    /**
     * If the count read from fm.getBackStackEntryCount() is above zero, fm.popBackStack() handles the press. Otherwise the
     * activity closes with the reverse slide.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        int fragments = fm.getBackStackEntryCount();
        if (fragments > 0) {

            fm.popBackStack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_show_challenge);
        LocaleUpdater localeUpdater = new LocaleUpdater(this.getApplicationContext());
        localeUpdater.applySavedLocale();
        // The title comes from the "NAME_SAVE_SEND" extra, which ChallengeAdapter fills with the
        // challenge title.
        this.setTitle(this.getIntent().getStringExtra("NAME_SAVE_SEND"));

        final AdView adView = (AdView) this.findViewById(R.id.av_banner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        // Must be set before setupDayGrid and showDescription, which both use it in their queries.
        this.challengeId = getIntent().getIntExtra("idCha", 0);
        // Runs before setupDayGrid because that method writes to dayTitleView.
        bindViews();

        setupDayGrid();

        // Runs last because its DetailChallenge query uses the day loaded by setupDayGrid and it
        // writes to the views bound above.
        showDescription();
    }
}
