/*
 * Runs a single exercise of a plan and then hands off to the next screen. onCreateView reads the
 * arguments: position STTPLAY, carried TotalTime in milliseconds, plan id, exercise id and break
 * length. loadExercise then fills currentExercise and the plan's exercise count from the dat2 and
 * database1810 databases. The exercise is announced by speech, its video loops, and a one-second
 * timer adds to the carried time. Skip calls nextExercise, which passes the time and next position
 * to BreakFragment, or to EndWorkoutFragment after the last exercise. The back key opens a quit
 * dialog that writes a partial result into the latest history row.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExercisePlayFragment extends Fragment {

    private TextView descriptionView, nameView, pauseResumeButton, timeRemainingView, skipButton, repsTotalView;
    /**
     * running is true while the timer counts; the pause button flips it and onPause clears it.
     * soundOn and keepScreenOn come from the YourPlan preferences.
     */
    private boolean running = true, soundOn, keepScreenOn;
    private CountDownTimer timer;
    private VideoView videoView;
    private boolean showQuitDialog = true;
    /**
     * currentIndex is the zero-based position in the plan, breakSeconds is passed on unchanged as
     * break2, and exerciseCount is the number of plan rows counted by loadExercise.
     */
    private int breakSeconds, currentIndex, exerciseId, exerciseCount, planId;
    /**
     * Total workout time in milliseconds, carried between fragments through the TotalTime argument
     * and raised by 1000 on each tick.
     */
    private int elapsedTime;
    private InterstitialAd interstitialAd;
    private ExerciseItem currentExercise;
    private TextToSpeech textToSpeech;

    /**
     * Requires currentExercise to be loaded. The raw resource name is the part of the stored path
     * after the first slash, e.g. a/b gives b. A path with no slash is used whole, because indexOf
     * returns -1 and the substring starts at 0.
     */
    private void playVideo() {
        String path = currentExercise.getPath();
        String videoName = path.substring(path.indexOf("/") + 1);

        // Places the video surface above the window content.
        videoView.setZOrderOnTop(true);
        Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + videoName);
        videoView.setVideoURI(video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Loops so the demonstration repeats until playback is paused or stopped.
                mediaPlayer.setLooping(true);
            }
        });

        // A one-shot 700 ms delay whose ticks do nothing. onFinish starts playback and makes the
        // view visible again after onPause hid it.
        new CountDownTimer(700, 700) {

            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTick(long millisUntilFinished) {

            }

        }.start();
    }

    private void bindViews(View root) {
        descriptionView = (TextView) root.findViewById(R.id.desCriptxt);
        videoView = (VideoView) root.findViewById(R.id.imgDoingPlay);
        repsTotalView = (TextView) root.findViewById(R.id.txtRepTotal);
        nameView = (TextView) root.findViewById(R.id.txtnameDoingPlay);
        pauseResumeButton = (TextView) root.findViewById(R.id.txtPauseResumeDoing);
        timeRemainingView = (TextView) root.findViewById(R.id.txtTimeRemaining);
        skipButton = (TextView) root.findViewById(R.id.txtSkipinDoing);
    }

    /**
     * Speech needs an initialized engine, so the text is spoken from the init callback. Nothing
     * happens when sound is off. A missing language or failed init only logs. Each call shuts the
     * previous engine down, creates a new one and replaces the stored reference.
     */
    private void initTextToSpeech(final String text) {
        if (soundOn) {
            try {
                if (textToSpeech != null) textToSpeech.shutdown();
                textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // The voice language follows the locale of the current resource
                            // configuration.
                            int result = textToSpeech.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(text);
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    private void startTimer() {
        // Counts up, not down: the CountDownTimer serves only as a one-second tick source. Its
        // 1000000 ms span allows about 1000 ticks, after which onFinish does nothing and the time
        // stops rising until a new timer is started. Each call replaces the stored timer.
        timer = new CountDownTimer(1000000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Adds a fixed 1000 per tick rather than measuring real time; e.g. 65000 ms is
                // shown as 01:05.
                elapsedTime = elapsedTime + 1000;
                timeRemainingView.setText(String.format(
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(elapsedTime),
                        TimeUnit.MILLISECONDS.toSeconds(elapsedTime)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTime)))
                );
            }

            public void onFinish() {

            }
        }.start();
    }

    private void interceptBackKey(View view) {

        // The root view must be focusable and focused to receive key events; keys other than back
        // return false and pass on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key fires for both down and up, so only every other event opens the dialog
                    if (showQuitDialog) {
                        AlertDialog dlg = buildQuitDialog();
                        dlg.show();
                        showQuitDialog = false;
                        return true;
                    } else {
                        showQuitDialog = true;
                        return true;
                    }
                } else {
                    return false;
                }

            }
        });
    }

    /**
     * QUEUE_FLUSH drops whatever the engine is still saying. API 21 and up uses the overload with
     * a null utterance id, and older versions use the deprecated three-argument form. It is called
     * only from onInit, once the engine is ready.
     */
    @SuppressWarnings("deprecation")
    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void nextExercise() {

        // True on the last exercise: with 5 exercises, index 4 gives 4 > 3 and ends the workout,
        // while index 3 goes to a break.
        if (currentIndex > exerciseCount - 2) {
            initTextToSpeech(getString(R.string.complete) + ". " + getString(R.string.congratulations));
            Bundle timeBundle = new Bundle();
            // EndWorkoutFragment reads TotalTime and id2plan from these arguments.
            timeBundle.putInt("TotalTime", elapsedTime);
            timeBundle.putInt("break2", breakSeconds);
            timeBundle.putString("id2plan", planId + "");
            Fragment endDoingFragment = new EndWorkoutFragment();
            // Lets the end screen add its share menu item.
            endDoingFragment.setHasOptionsMenu(true);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            endDoingFragment.setArguments(timeBundle);
            transaction.replace(R.id.fragdo, endDoingFragment);
            transaction.commit();
        } else {
            Fragment nextFragment = new BreakFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            Bundle arguments = new Bundle();
            List<Integer> checkID = new ArrayList<>();
            SQLiteDatabase database2 = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
            checkID.clear();
            // Plans with an id above 500 are read from Sheet_Plan and all others from Sheet1.
            // loadExercise makes the same choice, so exerciseCount and this list come from the
            // same rows.
            Cursor entries = database2.query(planId > 500 ? "Sheet_Plan" : "Sheet1",
                    new String[]{"ID"},
                    "IDPlan LIKE ?",
                    new String[]{planId + ""},
                    null,
                    null,
                    null
            );
            while (entries.moveToNext()) {
                checkID.add(entries.getInt(0));
            }
            entries.close();
            database2.close();

            arguments.putInt("TotalTime", elapsedTime);
            // The next exercise id is taken from the plan's ID list at currentIndex + 1, in query
            // order, and the next position travels to BreakFragment as STTREST.
            arguments.putInt("STTREST", currentIndex + 1);
            arguments.putInt("idExerciseCurrent", checkID.get(currentIndex + 1));
            arguments.putInt("break2", breakSeconds);
            arguments.putString("id2plan", planId + "");
            nextFragment.setArguments(arguments);
            transaction.replace(R.id.fragdo, nextFragment);
            transaction.commit();
        }

    }

    /**
     * Precondition: at least one row in dat2 matches the exercise and plan ids, or currentExercise
     * stays null and the isTimed call below throws. If several rows match, the last one wins. Reps
     * and numsound are stored as text and parsed, so a non-numeric value throws
     * NumberFormatException.
     */
    private void loadExercise() {
        SQLiteDatabase database2 = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        SQLiteDatabase exerciseDatabase = getActivity().openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);

        Cursor entries = database2.query(planId > 500 ? "Sheet_Plan" : "Sheet1",
                new String[]{"Path", "ID", "Reps", "numsound"},
                "ID LIKE ? AND IDPlan LIKE ?",
                new String[]{exerciseId + "", planId + ""},
                null,
                null,
                null
        );

        while (entries.moveToNext()) {

            String path = entries.getString(0), reps = entries.getString(2), soundNumber = entries.getString(3);
            int id = entries.getInt(1);

            String name, description;
            // Name and description come from database1810 in the saved language; the first
            // matching row is used, and when none is found getString throws.
            Cursor cursor = exerciseDatabase.query("exercise",
                    new String[]{"name", "des"},
                    "id LIKE ? AND lang LIKE ?",
                    new String[]{exerciseId + "", new LanguagePrefs(getActivity()).getSavedLanguage()},
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            name = cursor.getString(0);
            description = cursor.getString(1);
            cursor.close();

            currentExercise = new ExerciseItem(id, Integer.parseInt(reps), Integer.parseInt(soundNumber), name, path, description);

        }
        entries.close();

        // The announcement depends on the kind: a timed exercise with reps 30 reads as the name,
        // 30 and the seconds string. Others read as the name, the repetitions string and the
        // count.
        if (currentExercise.isTimed()) {
            initTextToSpeech(currentExercise.getName() + ". " + currentExercise.getReps() + " " + getString(R.string.seconds));
        } else {
            initTextToSpeech(currentExercise.getName() + ". " + getString(R.string.repetitions) + ": " + currentExercise.getReps());
        }

        List<String> exercisePlans = new ArrayList<>();
        exercisePlans.clear();
        // Every row of the plan is counted; only the row count is used, not the Action values.
        Cursor cursorCheckPlaned = database2.query(planId > 500 ? "Sheet_Plan" : "Sheet1",
                new String[]{"Action"},
                "IDPlan LIKE ?",
                new String[]{planId + ""},
                null,
                null,
                null);
        while (cursorCheckPlaned.moveToNext()) {
            exercisePlans.add(cursorCheckPlaned.getString(0));
        }
        cursorCheckPlaned.close();
        exerciseCount = exercisePlans.size();

        database2.close();
        exerciseDatabase.close();
    }


    /**
     * The cancel button has no listener and only dismisses the dialog. Quit writes the partial
     * session into the same last Sheet2 row that EndWorkoutFragment updates, then leaves the
     * activity.
     */
    private AlertDialog buildQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_quit_workout);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ContentValues values = new ContentValues();
                String plan_ID = getArguments().getString("id2plan");
                String namePlan = "";
                SQLiteDatabase databasetai = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
                Cursor cursorNamePlan = databasetai.query("Sheet1",
                        new String[]{"NamePlan"},
                        "IDPlan LIKE ?",
                        new String[]{plan_ID},
                        null,
                        null,
                        null
                );

                // The last matching plan name wins; with no match, nameplan is left out of the
                // update and the column keeps its value.
                while(cursorNamePlan.moveToNext()){
                    namePlan = cursorNamePlan.getString(0);
                    values.put("nameplan", namePlan);
                }
                cursorNamePlan.close();
                databasetai.close();

                String btime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());
                values.put("timeend",btime);

                SQLiteDatabase historyDb = getActivity().openOrCreateDatabase("myplan5.sqlite",Context.MODE_PRIVATE,null);
                Cursor cursor = historyDb.query("Sheet2",
                        new String[]{"idcheck"},
                        null,
                        null,
                        null,
                        null,
                        null);
                cursor.moveToLast();
                String idCheck = cursor.getString(0);
                cursor.close();




                String nowTime = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
                values.put("date",nowTime);
                values.put("duration","" + elapsedTime);
                // Integer percentage of exercises passed before the current one: at index 2 of 5
                // it is 200 / 5 = 40. The division is already integer, and exerciseCount must be
                // non-zero.
                values.put("percentage", Math.round(currentIndex * 100 / exerciseCount));
                values.put("idplan",getArguments().getString("id2plan"));
                // A quit session is saved with feel 0, the same value as an unrated finished one.
                values.put("feel", 0);
                historyDb.update("Sheet2", values, "idcheck LIKE ?", new String[]{idCheck});
                historyDb.close();
                dialog.cancel();
                // When an ad is shown, its close listener set in onCreateView finishes the
                // activity instead.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                }
            }
        });

        return builder.create();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_doing_play, container, false);
        bindViews(root);

        // Both settings default to on when they were never saved.
        SharedPreferences pres = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundOn = pres.getBoolean("isSoundOnS", true);
        keepScreenOn = pres.getBoolean("isScreenS", true);
        if (keepScreenOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        interceptBackKey(root);
        Bundle arguments = getArguments();
        // Missing arguments fall back to position -1, zero time, plan 0, exercise id 0 and a
        // 15-second break. id2plan arrives as a string and is parsed, so a non-numeric value
        // throws.
        currentIndex = arguments.getInt("STTPLAY", -1);
        elapsedTime = arguments.getInt("TotalTime", 0);
        planId = Integer.parseInt(arguments.getString("id2plan", "0"));
        exerciseId = arguments.getInt("idExerciseCurrent");
        breakSeconds = arguments.getInt("break2", 15);
        // Must run before the views are filled, because it sets currentExercise.
        loadExercise();
        nameView.setText(currentExercise.getName());
        descriptionView.setText(currentExercise.getDescription());
        getActivity().setTitle(currentExercise.getName());

        if (currentExercise.isTimed()) {
            repsTotalView.setText(currentExercise.getReps() + " " + getString(R.string.seconds));
        } else {
            repsTotalView.setText(currentExercise.getReps() + " " + getString(R.string.reps));
        }

        playVideo();
        startTimer();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextExercise();

            }
        });

        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels the timer, so elapsed time freezes; resuming builds a new timer
                // that continues from the stored elapsedTime.
                if (running) {
                    Toast.makeText(getActivity(), getString(R.string.pause), Toast.LENGTH_SHORT).show();
                    timeRemainingView.setText(getString(R.string.pause));
                    pauseResumeButton.setText("\u25BA");
                    running = false;
                    videoView.pause();
                    try {
                        timer.cancel();
                    } catch (Exception e) {
                        Log.e("Exexepcion", e.toString());
                    }
                } else {
                    startTimer();
                    Toast.makeText(getActivity(), getString(R.string.start), Toast.LENGTH_SHORT).show();
                    pauseResumeButton.setText("||");
                    running = true;
                    videoView.start();
                }

            }
        });


        // The ad is requested when the fragment is created so it can be ready when quitting is
        // confirmed; on close it reloads and finishes the activity.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                getActivity().finish();
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        try {
            // Stops the tick source so no more time updates reach the views.
            timer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the video, stops and shuts down speech, and cancels the timer; any exception in
        // the speech or timer steps is only logged.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        try {
            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                textToSpeech.stop();
            }
            if (textToSpeech != null) textToSpeech.shutdown();
            timer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }

    }

    @Override
    public void onPause() {
        // Leaves the fragment paused: the button shows the play symbol, and its next press takes
        // the resume branch and starts a new timer.
        pauseResumeButton.setText("\u25BA");
        running = false;
        try {
            timer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        if(videoView!=null){
            // Stays hidden until playVideo's delayed start makes it visible again.
            videoView.setVisibility(View.GONE);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // The timer is not restarted here; only the video is reloaded when it is not playing,
            // and counting resumes through the pause button.
            if (!videoView.isPlaying()) {
                playVideo();
            }
        }
    }
}
