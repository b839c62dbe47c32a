/*
 * Runs the rest period before an exercise. It takes the plan and exercise IDs from its arguments,
 * loads that exercise from the "dat2" and "database1810" databases, loops its bundled video and
 * counts the break down on a progress bar while speaking cues through TextToSpeech. When the
 * countdown ends or skip is pressed, it replaces itself in fragdo with ExercisePlayFragment and
 * passes the index, total time, exercise ID, break length and plan ID on. The back key opens a
 * quit dialog that writes the session's end time, date, duration and completion percentage into
 * the last Sheet2 row of "myplan5.sqlite", then shows a loaded interstitial or finishes the
 * activity. breakTimer, tts, videoView and quitDialog are shared with the lifecycle callbacks,
 * which stop or dismiss them.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise;

import ajah.sixpackabs.homeworkouts.no.equipment.Coach.YoutubeFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.VideoIdLookup;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BreakFragment extends Fragment {
    /**
     * Last whole second shown. onTick compares the rounded remaining time with it, so the bar,
     * text and speech change once per second although ticks arrive every 100 ms.
     */
    int secondsLeft;
    private CountDownTimer breakTimer;
    /**
     * Seconds counted on progressBar: one step for each changed second, plus one more in onFinish.
     */
    int progress = 0;
    ProgressBar progressBar;
    TextView countdownText;
    TextView exerciseNameText;
    private TextView descriptionText;
    TextView skipButton;
    private ExerciseItem currentExercise;
    /**
     * All filled from the arguments bundle in onCreateView. currentIndex is the position in the
     * plan, and a planId above 500 selects the Sheet_Plan table instead of Sheet1.
     */
    private int currentIndex, totalTime, planId, exerciseId, breakSeconds;
    private TextToSpeech tts;
    /**
     * quitPending is true when the next back event should open the quit dialog. The key listener
     * toggles it.
     */
    private boolean soundOn, screenOn, quitPending = true;
    private InterstitialAd interstitialAd;
    private VideoView videoView;
    android.support.v7.app.AlertDialog quitDialog;


    /**
     * Called after a shown interstitial closes, so another ad is loading for the next quit.
     */
    private void reloadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The guide image cancels the break timer and any open quit dialog, then opens YoutubeFragment
     * with the exercise's video ID, name and description. The transaction goes on the back stack,
     * unlike the move to ExercisePlayFragment.
     */
    private void bindVideoGuide(View view) {
        ImageView videoGuide = (ImageView) view.findViewById(R.id.videoGuide);
        videoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    breakTimer.cancel();
                    if (quitDialog != null && quitDialog.isShowing()) {
                        quitDialog.cancel();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The video ID is looked up from the exercise's resource path.
                VideoIdLookup videoIdLookup = new VideoIdLookup(currentExercise.getPath());
                String videoId = videoIdLookup.findVideoId();

                Fragment gotoYTFragment = new YoutubeFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putString("videoid", videoId);
                args.putString("nameExericse", currentExercise.getName());
                args.putString("des", currentExercise.getDescription());
                gotoYTFragment.setArguments(args);
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
                ft.replace(R.id.fragdo, gotoYTFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
    }

    /**
     * Does nothing when sound is off. Each call shuts the previous engine down and builds a new
     * TextToSpeech engine, which speaks once it initialises with the app's current locale. A
     * missing or unsupported language only logs.
     */
    private void initSpeech(final String text) {
        // With sound off nothing is built, so no countdown cue is spoken either.
        if (!soundOn) {
            return;
        }
        try {
            TextToSpeech.OnInitListener listener = new TextToSpeech.OnInitListener() {

                @Override
                public void onInit(final int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // The engine takes the locale of the app's current resources, which
                        // DoingActivity sets from the saved language.
                        int result = tts.setLanguage(getResources().getConfiguration().locale);
                        if (result == TextToSpeech.LANG_MISSING_DATA ||
                                result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                            return;
                        } else {
                            speak(text);
                        }
                    } else {
                        Log.e("TTS", "Initilization Failed!");
                    }

                }

            };
            // The previous engine is shut down before it is replaced, because the countdown calls
            // this once per second for 3, 2, 1 and start.
            if (tts != null) tts.shutdown();
            tts = new TextToSpeech(getActivity(), listener);
        } catch (Exception ex) {
            Log.e("TTS", ex.toString());
        }
    }

    private void playVideo() {
        String vidInfo = currentExercise.getPath();
        int indexOfDivider = vidInfo.indexOf("/");
        String vidPath = vidInfo.substring(indexOfDivider + 1);
        // The video surface is drawn above the window so it is not hidden behind the fragment's
        // views.
        videoView.setZOrderOnTop(true);
        videoView.setVideoURI(Uri.parse("android.resource://" +getActivity().getPackageName() + "/raw/"+ vidPath));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the demonstration running for the whole break.
                mp.setLooping(true);
            }
        });
        // A one-shot 700 ms timer delays start and reveal. onResume calls this method again, and
        // that repeats the delay.
        new CountDownTimer(700,700) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void setBackKeyListener(View view) {
        // The root view must hold focus to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Other keys return false so their default handling continues.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else if (quitPending) {
                    quitDialog = buildQuitDialog();
                    quitDialog.show();
                    quitPending = false;
                    return true;
                } else {
                    quitPending = true;
                    return true;
                }
            }
        });
    }

    private void speak(String text) {
        // API 21 and later use the four-argument overload with no utterance ID. QUEUE_FLUSH drops
        // any cue still queued, so a late "3" cannot pile up behind "2".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private android.support.v7.app.AlertDialog buildQuitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_quit_workout);
        // The dialog is not cancelable, so only its buttons close it. Cancel just dismisses it and
        // leaves the timer running.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cv25 collects every column of the Sheet2 update for this session.
                ContentValues cv25 = new ContentValues();
                SQLiteDatabase db15 = getActivity().openOrCreateDatabase(
                        "myplan3", Context.MODE_PRIVATE, null);
                // The plan name comes from "myplan3". If several rows match, the last wins. If
                // none match, "nameplan" is left out of the update and keeps the value inserted at
                // start.
                Cursor cursor45 = db15.query("Sheet1", new String[]{"NamePlan"}, "IDPlan LIKE ?", new String[]{getArguments().getString("id2plan")}, null, null, null);
                while (cursor45.moveToNext()) {
                    cv25.put("nameplan", cursor45.getString(0));
                }
                cursor45.close();
                db15.close();
                SimpleDateFormat dateFormat25 = new SimpleDateFormat("HH:mm");
                Date date25 = Calendar.getInstance().getTime();
                String mTime25 = dateFormat25.format(date25);
                cv25.put("timeend", mTime25);
                SQLiteDatabase db25 = getActivity().openOrCreateDatabase(
                        "myplan5.sqlite", Context.MODE_PRIVATE, null);
                Cursor cursor26 = db25.query("Sheet2",
                        new String[]{"idcheck"}, null, null, null,
                        null, null);
                // The last Sheet2 row is the one DoingActivity inserted when this workout began.
                // Its idcheck selects the row to update.
                cursor26.moveToLast();
                String idcheck = cursor26.getString(0);
                cursor26.close();
                SimpleDateFormat dateFormat24 = new SimpleDateFormat("MM/dd/yyyy");
                Date date24 = Calendar.getInstance().getTime();
                String DateofPlan = dateFormat24.format(date24);
                SQLiteDatabase db113 = getActivity().openOrCreateDatabase(
                        "dat2", Context.MODE_PRIVATE, null);
                Cursor cursor113;
                // Same table choice as loadExercise: plan IDs above 500 live in Sheet_Plan.
                if (planId > 500){
                    cursor113 = db113.query("Sheet_Plan",
                            new String[]{"Action"}, "IDPlan LIKE ?",
                            new String[]{planId + ""}, null, null, null);
                }
                else{
                    cursor113 = db113.query("Sheet1",
                            new String[]{"Action"}, "IDPlan LIKE ?",
                            new String[]{planId + ""}, null, null, null);
                }
                // One Action row per exercise, so the list size is the plan length.
                List<String> list = new ArrayList<>();
                while (cursor113.moveToNext()) {
                    list.add(cursor113.getString(0));
                }
                cursor113.close();
                // exerciseCount is the number of exercises in the plan and must be nonzero for the
                // percentage below.
                int exerciseCount = list.size();

                db113.close();
                cv25.put("date", DateofPlan);
                cv25.put("duration", "" + totalTime);

                // Integer percentage of exercises reached: currentIndex 3 of exerciseCount 8 gives 37.
                int percentage = (currentIndex * 100) / exerciseCount;
                cv25.put("percentage",
                        Math.round(percentage));
                String idplan1 = getArguments().getString("id2plan");
                cv25.put("idplan", idplan1);
                // "feel" is reset to 0 on every quit.
                cv25.put("feel", 0);
                db25.update("Sheet2", cv25,
                        "idcheck LIKE ?",
                        new String[]{idcheck});
                db25.close();
                try {
                    if (quitDialog != null && quitDialog.isShowing()){
                        quitDialog.dismiss();
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                dialog.dismiss();

                // A loaded ad finishes the activity from its onAdClosed listener. Otherwise the
                // activity finishes now with the slide-back animation.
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

    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        countdownText = (TextView) view.findViewById(R.id.txt_cd_break);
        exerciseNameText = (TextView) view.findViewById(R.id.txtNameExercise_Break);
        videoView = (VideoView) view.findViewById(R.id.img_IMGGIF);
        skipButton = (TextView) view.findViewById(R.id.textButtonSkip);
        descriptionText = (TextView) view.findViewById(R.id.desCriptxt);
    }

    /**
     * Reads the row matching exerciseId and planId for path, ID, reps and sound number, then the
     * name and description in the saved language from the exercise table. If several rows match,
     * the last wins. If none match, currentExercise is not set by this call. Non-numeric Reps or
     * numsound text makes parseInt throw NumberFormatException.
     */
    private void loadExercise() {
        SQLiteDatabase myDBR = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        SQLiteDatabase exerciseDatabase = getActivity().openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
        String table = (planId > 500) ? "Sheet_Plan" : "Sheet1";
        Cursor cursor = myDBR.query(table, new String[]{"Path", "ID", "Reps", "numsound"}, "ID LIKE ? AND IDPlan LIKE ?", new String[]{exerciseId + "", planId + ""}, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            int actionId = cursor.getInt(1);
            String reps = cursor.getString(2);
            String soundNumber = cursor.getString(3);
            // The language filter comes from the saved preference, not the device locale.
            Cursor cursor31 = exerciseDatabase.query("exercise", new String[]{"name", "des"}, "id LIKE ? AND lang LIKE ?", new String[]{exerciseId + "", new LanguagePrefs(getActivity()).getSavedLanguage()}, null, null, null);
            cursor31.moveToFirst();
            String name = cursor31.getString(0);
            String description = cursor31.getString(1);
            cursor31.close();
            currentExercise = new ExerciseItem(actionId, Integer.parseInt(reps), Integer.parseInt(soundNumber), name, path, description);
        }
        cursor.close();
        myDBR.close();
        exerciseDatabase.close();
    }

    /**
     * The index goes out under "STTPLAY" while this fragment reads "STTREST". The transaction is
     * not added to the back stack.
     */
    private void showExerciseFragment() {

        Fragment gotoDetailExercise = new ExercisePlayFragment();
        Bundle bundle = new Bundle();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.fragdo, gotoDetailExercise);
        bundle.putInt("TotalTime", totalTime);
        bundle.putInt("STTPLAY", currentIndex);
        bundle.putInt("idExerciseCurrent", currentExercise.getId());
        bundle.putInt("break2", breakSeconds);
        bundle.putString("id2plan", planId + "");
        gotoDetailExercise.setArguments(bundle);
        // commitAllowingStateLoss lets the timer's onFinish switch fragments even after the
        // activity has saved its state, where commit would throw.
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_doing_break, container, false);
        setBackKeyListener(view);
        // Both switches default to on when never saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundOn = prefs.getBoolean("isSoundOnS", true);
        screenOn = prefs.getBoolean("isScreenS", true);
        if (screenOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // Closing the ad reloads a new one and finishes the activity, ending the workout.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                reloadAd();
                getActivity().finish();
            }
        });
        bindViews(view);
        Bundle bundle = getArguments();
        // The index defaults to -1 when absent. DoingActivity passes 0 for the first exercise.
        currentIndex = bundle.getInt("STTREST", -1);
        totalTime = bundle.getInt("TotalTime", 0);
        // The plan ID arrives as a string and is parsed, so a non-numeric value throws here.
        planId = Integer.parseInt(bundle.getString("id2plan", "0"));
        exerciseId = bundle.getInt("idExerciseCurrent");
        breakSeconds = bundle.getInt("break2", 15);

        // Must run before the speech, video and text setup below, which all read currentExercise.
        loadExercise();

        //Exercise speech
        if (breakSeconds > 6){
            String theText;
            if (currentIndex == 0) {
                theText = getString(R.string.press_when_you_are_ready) + ". " + getString(R.string.exercises) + ": " + currentExercise.getName();
            } else {
                theText = getString(R.string.rest_time) + ". " + getString(R.string.the_next) + ": " + currentExercise.getName();
            }
            initSpeech(theText);
        }

        playVideo();
        bindVideoGuide(view);

        exerciseNameText.setText(currentExercise.getName());
        descriptionText.setText(currentExercise.getDescription());
        getActivity().setTitle(currentExercise.getName());
        // One slot more than the break length leaves room for the extra step onFinish adds.
        progressBar.setMax(breakSeconds + 1);
        progressBar.setProgress(progress);
        // Starting at 0 makes the very first tick count as a change. With breakSeconds 15, the
        // first tick at about 14.9 s rounds to 15 and shows "15 seconds".
        secondsLeft = 0;
        breakTimer = new CountDownTimer(breakSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                float fraction = millisUntilFinished / 1000f;
                if (Math.round(fraction) != secondsLeft) {
                    progress++;
                    progressBar.setProgress(progress);
                    secondsLeft = Math.round(fraction);
                    countdownText.setText(secondsLeft + " " + getString(R.string.seconds));
                    // Below 4 seconds the cues "3", "2", "1" are spoken. At 0 the start string is
                    // both spoken and shown in place of "0 seconds".
                    if (secondsLeft < 4) {
                        initSpeech(secondsLeft > 0 ? secondsLeft + "": getString(R.string.start));
                        countdownText.setText(secondsLeft == 0 ? getString(R.string.start) : secondsLeft + " " + getString(R.string.seconds));
                    }
                }
            }

            @Override
            public void onFinish() {
                // The bar takes a final step before the exercise fragment replaces this one.
                progress++;
                progressBar.setProgress(progress);
                countdownText.setText(getString(R.string.start));
                showExerciseFragment();
            }
        }.start();

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip moves straight to the exercise. Speech and the break timer are stopped only
                // when an engine has been created.
                showExerciseFragment();
                if (tts != null) {
                    tts.stop();
                    breakTimer.cancel();
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // A dialog still showing is dismissed so it does not outlive the fragment.
            if (quitDialog != null && quitDialog.isShowing()) {
                quitDialog.dismiss();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Playback is hidden and stopped before the engine, dialog and timer are released. Any
        // exception is only printed so super.onDetach still runs.
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        }
        try {
            if (tts != null && tts.isSpeaking()) {
                tts.stop();
            }
            if (tts != null) tts.shutdown();

            if (quitDialog != null && quitDialog.isShowing()) {
                quitDialog.cancel();
            }
            breakTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // Hidden while paused. onResume restarts it through playVideo, which shows it again
            // after 700 ms.
            videoView.setVisibility(View.GONE);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) {
            playVideo();
        }
    }
}
