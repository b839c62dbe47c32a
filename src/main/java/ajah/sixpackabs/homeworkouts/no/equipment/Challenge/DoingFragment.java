/*
 * Runs one exercise step of a challenge day and keeps time across the day's steps. The arguments
 * give the step number, the elapsed time and the challenge id. loadExercise finds the step's
 * exercise and repetitions for the current day in "dat2", then its video path, sound type, name
 * and description in "database1810". It also announces the exercise by text-to-speech. playVideo
 * loops the exercise clip while startTimer adds one second per tick to elapsedTime. Skip either
 * opens ExerciseBreakFragment with the next step and the running time, or, on the last step,
 * records the day as done and shows ChallengeEndFragment. Pause, back-key quit dialog, lifecycle
 * callbacks and an interstitial ad control how the screen stops or exits.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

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
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DoingFragment
        extends Fragment {

    private VideoView videoView;
    private TextView skipButton, timeView, pauseButton, repTotalView, descriptionView, nameView;
    private CountDownTimer timer;
    /**
     * elapsedTime is in milliseconds and passes between steps as "toTalTime"; step picks the
     * id<step> and rep<step> columns; exerciseCount is the day's "numex" and marks the last step.
     */
    private int elapsedTime, step, challengeId, reps, exerciseId, currentDay, exerciseCount;
    private String videoPath, exerciseName;
    private TextToSpeech tts;
    /**
     * Mirrors the pause button: true while the timer and video run.
     */
    private boolean isRunning = true;
    private boolean screenOn, soundOn;
    /**
     * Alternates on each back-key event passed to the listener; the event action is not checked,
     * so a key-down and a key-up each flip it.
     */
    private boolean showQuitDialog = true;

    private InterstitialAd interstitialAd;

    private void playVideo(){
        // Keeps the text after the first slash, so "folder/plank" gives "plank"; with no slash,
        // indexOf returns -1 and the whole path is kept.
        String videoId = videoPath.substring(videoPath.indexOf("/")+1);
        videoView.setZOrderOnTop(true);
        // Names a raw resource of this package, so the file must exist under res/raw with that
        // name.
        Uri video = Uri.parse("android.resource://"+getActivity().getPackageName()+"/raw/" + videoId);

        videoView.setVideoURI(video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });

        // A one-shot 700 ms CountDownTimer delays start and visibility; it is not kept in a field,
        // so onPause and onDetach cannot cancel it.
        new CountDownTimer(700,700) {
            @Override
            public void onTick(long millisUntilFinished){

            }
            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void bindViews(View view){
        videoView = (VideoView) view.findViewById(R.id.imgDoingPlay);
        repTotalView = (TextView) view.findViewById(R.id.txtRepTotal);
        nameView = (TextView) view.findViewById(R.id.txtnameDoingPlay);
        pauseButton = (TextView) view.findViewById(R.id.txtPauseResumeDoing);
        timeView = (TextView) view.findViewById(R.id.txtTimeRemaining);

        skipButton = (TextView) view.findViewById(R.id.txtSkipinDoing);
        skipButton.setText(">>>");

        descriptionView = (TextView) view.findViewById(R.id.desCriptxt);

    }

    /**
     * Does nothing when sound is off. Each call shuts the previous engine down and builds a new
     * one, and the text is spoken only
     * after initialisation succeeds and the system locale is accepted. Construction errors are
     * swallowed.
     */
    private void initTts(final String text) {
        if (soundOn){
            try {
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {

                        Locale systemLocale;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                            systemLocale = getActivity().getResources().getConfiguration().getLocales().get(0);
                        } else{
                            systemLocale = getActivity().getResources().getConfiguration().locale;
                        }
                        if (status == TextToSpeech.SUCCESS) {
                            // Speech uses the system locale, not the language from LanguagePrefs
                            // that the displayed texts use.
                            int result = tts.setLanguage(systemLocale);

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
            } catch (Exception e){

            }
        }
    }

    /**
     * The keys must match those written in goToNextStep and by whoever opens the first step; a
     * missing key reads as 0.
     */
    private void readArguments(){
        Bundle args = getArguments();
        elapsedTime = args.getInt("toTalTime");
        step = args.getInt("stt");
        challengeId = args.getInt("idCha");
    }

    private void setBackKeyListener(View view){
        // Intercept the back key to ask before quitting the workout
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (showQuitDialog) {
                        buildQuitDialog().show();
                        showQuitDialog = false;
                    }else {
                        showQuitDialog = true;
                    }
                    // Consuming the back key keeps the activity from closing directly; only the
                    // dialog's quit button leaves.
                    return true;
                }
                return false;
            }
        });
    }

    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // QUEUE_FLUSH drops any speech still queued, so a new announcement cuts off the
            // previous one; the four-argument overload exists from API 21.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void loadExercise(){
        SQLiteDatabase db2 = getActivity().openOrCreateDatabase("dat2", SQLiteDatabase.OPEN_READWRITE, null);
        // get current day for challenge
        Cursor cursor = db2.query("Challenge",
                new String[]{"day", "today"},
                "idchallenge LIKE ?",
                new String[]{challengeId+""}, null, null, null);
        cursor.moveToFirst();
        currentDay = cursor.getInt(0);
        String savedDate = cursor.getString(1);
        // The pattern must stay the same as in completeExercise, because the dates are compared as
        // plain strings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        // completeExercise advances "day" and stores today's date, so finding today's date means
        // this day was already finished and is being repeated. For example, finishing day 4 stores
        // day 5; reopening on the same date gives currentDay 4 again.
        if (savedDate != null){
            if (savedDate.equals(currentDate)){
                currentDay -= 1;
            }
        }
        cursor.close();

        //get an exercise of current day
        cursor = db2.query("DetailChallenge",
                new String[]{"id"+step,
                        "rep"+step,
                        "numex"},
                "idchallenge LIKE ? AND day LIKE ?",
                new String[]{challengeId+"", currentDay+""}, null, null, null);
        cursor.moveToFirst();
        exerciseId = cursor.getInt(0);
        reps = cursor.getInt(1);
        exerciseCount = cursor.getInt(2);
        cursor.close();
        db2.close();

        SQLiteDatabase db = getActivity().openOrCreateDatabase("database1810", SQLiteDatabase.OPEN_READWRITE, null);
        // numsound 1 makes reps a duration in seconds; any other value treats it as a repetition
        // count for both the label and the spoken text.
        cursor = db.query("Sheet1",
                new String[]{"Path", "numsound"},
                "ID LIKE ?",
                new String[]{exerciseId+""}, null, null, null, null);
        cursor.moveToFirst();
        videoPath = cursor.getString(0);
        int sound = cursor.getInt(1);
        cursor.close();

        // get exercisename and description
        cursor =db.query("exercise",
                new String[]{"name", "des"},
                "id LIKE ? AND lang LIKE ?",
                new String[]{exerciseId+"", new LanguagePrefs(getActivity()).getSavedLanguage()},
                null, null, null);
        cursor.moveToFirst();
        exerciseName = cursor.getString(0);
        String description = cursor.getString(1);
        cursor.close();
        db.close();

        nameView.setText(exerciseName);
        descriptionView.setText(description);

        String soundSpeak;
        if (sound == 1){
            repTotalView.setText(reps+" "+getActivity().getString(R.string.seconds));
            soundSpeak = exerciseName+". "+reps+" "+getString(R.string.seconds);
        }else{
            soundSpeak = exerciseName+". "+getString(R.string.repetitions)+": "+reps;
            repTotalView.setText(reps+" "+getActivity().getString(R.string.reps));
        }
        initTts(soundSpeak);
    }

    /**
     * Records the day as done, advances the challenge's day at most once per date, then replaces
     * this screen with the results screen.
     */
    private void completeExercise(){
        initTts(getString(R.string.complete) + ". " + getString(R.string.congratulations));
        try{
            timer.cancel();
        }catch (Exception e){
        }
        SQLiteDatabase db2 = getActivity().openOrCreateDatabase("dat2", SQLiteDatabase.OPEN_READWRITE, null);
        // update challenge detail table in db2
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String currentDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        ContentValues values = new ContentValues();
        values.put("datedone", currentDate);
        // Stores the total milliseconds gathered across all steps of the day, not just this step.
        values.put("timedoing", elapsedTime);

        //update finished time
        db2.update("DetailChallenge", values, "day" +
                " LIKE ? AND "+"idchallenge"+" LIKE ?",
                new String[]{currentDay+"", challengeId+""});

        // read the last completion date to check whether today was already counted
        Cursor cursor = db2.query("Challenge", new String[]{"today"},
                "idchallenge"+" LIKE ?",
                new String[]{challengeId+""},null, null, null);
        cursor.moveToFirst();
        String dayDone = cursor.getString(0);
        cursor.close();
        // The null branch and the different-date branch do the same thing: advance day by one,
        // capped at 30, and store today's date. If the day was already completed today, nothing
        // changes. For example, day 7 becomes 8, and day 30 stays 30.
        if (dayDone == null){
            ContentValues values1 = new ContentValues();
            if (currentDay > 29){
                values1.put("day", 30);
            }else{
                values1.put("day", currentDay + 1);
            }
            values1.put("today", currentDate);
            db2.update("Challenge", values1, "idchallenge"+" LIKE ?", new String[]{challengeId+""});
        }
        if (dayDone != null){
            if (!dayDone.equals(currentDate)){
                ContentValues values2 = new ContentValues();
                if (currentDay > 29){
                    values2.put("day", 30);
                }else{
                    values2.put("day", currentDay + 1);
                }
                values2.put("today", currentDate);
                db2.update("Challenge", values2, "idchallenge"+" LIKE ?", new String[]{challengeId+""});
            }
        }
        db2.close();

        // go to end challenge fragment
        Bundle args = new Bundle();
        args.putInt("idCha", challengeId);
        Fragment endChallengeFragment = new ChallengeEndFragment();
        endChallengeFragment.setArguments(args);
        // ChallengeEndFragment shows its share menu only because of this call.
        endChallengeFragment.setHasOptionsMenu(true);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // replace without addToBackStack, so back cannot return to this step.
        transaction.replace(R.id.frag_challenactivity,endChallengeFragment);
        transaction.commit();
    }

    /**
     * Passes step + 1 and the accumulated time so the following step picks them up through
     * readArguments.
     */
    private void goToNextStep(){
        Fragment newFragment = new ExerciseBreakFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putInt("stt", step + 1);
        args.putInt("idCha", challengeId);
        args.putInt("toTalTime", elapsedTime);
        newFragment.setArguments(args);
        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.frag_challenactivity, newFragment, "START_DOING_CHALLENGE");
        transaction.commit();
    }

    /**
     * Each tick adds 1000 ms. CountDownTimer fires its first tick right at start, so every start
     * or resume adds a second at once.
     */
    private void startTimer(){
        // One timer counts for at most 1,000,000 ms, about 16 min 40 s; onFinish is empty, so
        // after that the display stops until pause and resume build a new timer.
        timer = new CountDownTimer(1000000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedTime += 1000;
                // Minutes, then the leftover seconds: 125000 ms gives 2 minutes and 125 − 120 = 5
                // seconds, shown as "02:05".
                timeView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(elapsedTime),
                        TimeUnit.MILLISECONDS.toSeconds(elapsedTime) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTime))));
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    private AlertDialog buildQuitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_quit_workout);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Calling onPause directly cancels the timer and hides the video before the ad or
                // the finish.
                onPause();
                // When the ad is shown, the activity is finished by the ad listener's onAdClosed
                // instead of here.
                if (interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_doing_play, container, false);
        setBackKeyListener(view);

        //check if need screen on and sound on
        SharedPreferences preferences = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundOn = preferences.getBoolean("isSoundOnS", true);
        screenOn = preferences.getBoolean("isScreenS", true);

        if (screenOn){
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Order matters: the arguments and views must be ready before loadExercise queries and
        // fills them, and loadExercise sets videoPath, which playVideo needs.
        readArguments();
        bindViews(view);
        loadExercise();

        playVideo();
        startTimer();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // With numex 3, step 2 goes to a break, while step 3, or any higher value,
                // completes the day.
                if (step < exerciseCount){
                    goToNextStep();
                }else {
                    completeExercise();
                }
            }
        });

        // toggle pause and resume
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing cancels the timer; resuming builds a new one starting from the current
                // elapsedTime.
                if (isRunning){
                    timeView.setText(getString(R.string.pause));
                    Toast.makeText(getActivity(), R.string.pause, Toast.LENGTH_SHORT).show();
                    pauseButton.setText("►");
                    isRunning = false;
                    videoView.pause();
                    try{
                        timer.cancel();
                    }catch (Exception exception) {
                        Log.e("Exexepcion", exception.toString());
                    }
                }else{
                    startTimer();
                    Toast.makeText(getActivity(), R.string.ready, Toast.LENGTH_SHORT).show();
                    pauseButton.setText("||");
                    isRunning = true;
                    videoView.start();
                }
            }
        });

        //Interstitial ad
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // After the ad is closed, a new one is requested (the ad unit id stays as set above) and
        // the activity is finished. This is the exit path when quitting showed the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops video, speech and timer when the fragment leaves the activity, and shuts the
        // speech engine down; errors are only logged.
        if (videoView != null){
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        }

        try{
            if (tts != null){
                if (tts.isSpeaking()) {
                    tts.stop();
                }
                tts.shutdown();
            }
            timer.cancel();
        }catch (Exception e){
            Log.e("Exercise", e.toString());
        }
    }

    @Override
    public void onPause() {
        // Puts the screen into the paused state and hides the video without stopping it.
        pauseButton.setText("►");
        isRunning = false;
        if (videoView != null){
            videoView.setVisibility(View.GONE);
        }
        try{
            timer.cancel();
        }catch (Exception e){
            Log.e("Exercise", e.toString());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only the video restarts; the timer stays cancelled and isRunning stays false, so time
        // counts again only after the pause button is tapped.
        super.onResume();
        if (videoView != null){
            if (!videoView.isPlaying()){
                playVideo();
            }
        }
    }

}
