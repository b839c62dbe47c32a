/*
 * Plays one exercise of a workout sequence and hands off to the next step. onCreateView reads the
 * arguments (elapsed time, exercise index, last-exercise flag and a Workout parcelable), loads an
 * interstitial ad, applies the sound and screen preferences, starts speech, fills in the exercise
 * text, loops its raw video and starts a one-second timer that adds to the elapsed time. isPlaying
 * is shared by the pause button, the timer and the delayed video start. Skip passes the elapsed
 * time to the next WorkoutFragment or to EndWorkoutFragment, and the Back key asks whether to
 * quit, then deletes a Sheet2 row and leaves through the ad or by finishing the activity.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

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

import java.util.concurrent.TimeUnit;

public class WorkoutPlayFragment extends Fragment {
    private Workout exercise;
    private CountDownTimer timer;
    /**
     * Counts up in milliseconds from the value passed in, so the clock continues across exercises;
     * only onTick adds to it.
     */
    private int elapsedMillis;
    /**
     * Position in the sequence taken from the arguments; skipping passes currentIndex plus 1.
     */
    private int currentIndex;
    private TextView descriptionText;
    private boolean soundOn;
    private boolean keepScreenOn;
    /**
     * Toggled by each Back key event the view receives: true shows the quit dialog and clears it,
     * false only sets it back to true.
     */
    private boolean canShowQuitDialog = true;
    private TextToSpeech tts;
    private boolean isLastExercise;
    /**
     * True while the timer runs and the video plays; the pause button flips it, and the delayed
     * start in loadVideo checks it.
     */
    private boolean isPlaying = true;
    private InterstitialAd interstitialAd;

    private TextView skipButton;
    private TextView pauseResumeButton;
    private TextView timeRemainingText;

    private TextView nameText;
    private VideoView videoView;
    private TextView repsText;
    /**
     * Holds the last quit dialog so the quit handler can dismiss it if it is still showing.
     */
    AlertDialog dialog;

    /**
     * Used after an ad is closed, so a new ad is requested before the activity finishes.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void setupKeyListener(View view) {
        // The view must be focusable and focused to receive key events through setOnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Back key is handled, and every Back event is consumed; any speech is
                // stopped first.
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;

                if (tts != null) tts.stop();

                if (canShowQuitDialog) {
                    dialog = buildQuitDialog();
                    dialog.show();
                    canShowQuitDialog = false;
                    return true;
                } else {
                    canShowQuitDialog = true;
                    return true;
                }
            }

            private AlertDialog buildQuitDialog() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.message_quit_workout);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Takes the idcheck of the last row in query order and deletes the rows
                        // that match it and this plan's id_send; an empty table deletes nothing.
                        SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
                        Cursor c = db.query("Sheet2", new String[]{"idcheck"}, null, null, null, null, null);
                        if (c.getCount() > 0) {
                            c.moveToLast();
                            db.delete("Sheet2", "idcheck LIKE ? AND idplan LIKE ?", new String[]{c.getString(0), "" + getArguments().getInt("id_send")});
                        }
                        c.close();
                        db.close();
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialogInterface.dismiss();

                        // A loaded ad is shown and the activity finishes when it is closed;
                        // otherwise the activity finishes at once with the slide-back animation.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                } else {
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                }
                                // The listener is attached after show is called, and on close it
                                // requests a new ad before finishing.
                                interstitialAd.setAdListener(new AdListener() {
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        loadInterstitialAd();
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                                    }
                                });
                            }
                        });
                    }
                });
                return builder.create();
            }
        });
    }

    private void initTts(final String text) {
        // With sound off no engine is created, so tts stays null, and every other use of it checks
        // for null first.
        if (!soundOn) return;

        try {
            // Any earlier engine is shut down before it is replaced, so only one engine is held at
            // a time.
            if (tts != null) tts.shutdown();
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // Speech uses the app configuration's locale; a missing or unsupported
                        // language only logs and skips speaking.
                        int result = tts.setLanguage(getResources().getConfiguration().locale);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "This Language is not supported");
                            return;
                        }
                        speak(text);
                    } else {
                        Log.e("TTS", "Initilization Failed!");
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    private void setupSkipButton() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts != null) tts.stop();
                handleSkip();
            }

            // isLastExercise ends the workout. Otherwise the next WorkoutFragment gets the index
            // plus 1 and the elapsed time, so the clock keeps running across exercises.
            private void handleSkip() {
                if (isLastExercise) {
                    openEndWorkout();
                } else {
                    openWorkout();
                }
            }

            private void openWorkout() {
                WorkoutFragment workoutFragment = new WorkoutFragment();
                Bundle args = new Bundle();
                args.putInt("id_send", getArguments().getInt("id_send"));
                args.putInt("name_send", getArguments().getInt("name_send"));
                // The next fragment reads this index as stttttt and the running time as
                // TOTALTIMEssss.
                args.putInt("stttttt", currentIndex + 1);
                args.putInt("TOTALTIMEssss", elapsedMillis);
                workoutFragment.setArguments(args);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Not added to the back stack, and commitAllowingStateLoss lets the replace commit
                // even after the activity's state has been saved.
                transaction.replace(R.id.fragment_container_showplan, workoutFragment);
                transaction.commitAllowingStateLoss();
            }

            private void openEndWorkout() {
                EndWorkoutFragment endFragment = new EndWorkoutFragment();
                Bundle args = new Bundle();
                args.putInt("id_send", getArguments().getInt("id_send"));
                args.putInt("name_send", getArguments().getInt("name_send"));
                // The end screen gets the total time but no exercise index.
                args.putInt("TOTALTIMEssss", elapsedMillis);
                endFragment.setArguments(args);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fragment_container_showplan, endFragment);
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void speak(String text) {
        // API 21 and later take the four-argument speak; older versions use the three-argument
        // form, and QUEUE_FLUSH drops anything already queued.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    private void bindViews(View view) {
        descriptionText = (TextView) view.findViewById(R.id.desCriptxt);
        videoView = (VideoView) view.findViewById(R.id.imgDoingPlay);
        repsText = (TextView) view.findViewById(R.id.txtRepTotal);
        nameText = (TextView) view.findViewById(R.id.txtnameDoingPlay);
        pauseResumeButton = (TextView) view.findViewById(R.id.txtPauseResumeDoing);
        timeRemainingText = (TextView) view.findViewById(R.id.txtTimeRemaining);
        skipButton = (TextView) view.findViewById(R.id.txtSkipinDoing);
    }

    private void setupPauseButton() {
        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts != null) tts.stop();
                // Pausing cancels the timer, so elapsedMillis stops growing, and the time text
                // shows the pause string until the next tick.
                if (isPlaying) {
                    Toast.makeText(getActivity(), getString(R.string.pause), Toast.LENGTH_SHORT).show();
                    timeRemainingText.setText(getString(R.string.pause));
                    pauseResumeButton.setText("►");
                    isPlaying = false;
                    videoView.pause();
                    try {
                        timer.cancel();
                    } catch (Exception e) {
                        Log.e("Exexepcion", e.toString());
                    }
                } else {
                    // Resuming starts a new timer that keeps adding to the preserved
                    // elapsedMillis.
                    startTimer();
                    Toast.makeText(getActivity(), getString(R.string.start), Toast.LENGTH_SHORT).show();
                    pauseResumeButton.setText("||");
                    isPlaying = true;
                    videoView.start();
                }
            }
        });
    }

    private void startTimer() {
        // Each start gives 1,000,000 ms of ticks, about 16 minutes 40 seconds, and onFinish does
        // nothing, so counting stops after that unless the timer is restarted.
        timer = new CountDownTimer(1000000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedMillis += 1000;
                // Minutes, then the seconds left over; for elapsedMillis 75000 this gives 1 minute
                // and 75 minus 60 seconds, shown as 01:15.
                timeRemainingText.setText(String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(elapsedMillis),
                        TimeUnit.MILLISECONDS.toSeconds(elapsedMillis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMillis))));
            }

            public void onFinish() {
            }
        }.start();
    }

    private void updateExerciseInfo() {
        nameText.setText(exercise.getName());
        descriptionText.setText(exercise.getDescription());
        getActivity().setTitle(exercise.getName());

        // isTimed() true shows the duration in seconds, false shows it as reps. The spoken text
        // follows the same rule.
        if (exercise.isTimed()) {
            repsText.setText(exercise.getDuration() + " " + getString(R.string.seconds));
        } else {
            repsText.setText(exercise.getDuration() + " " + getString(R.string.reps));
        }

        loadVideo();
    }

    private void loadVideo() {
        String path = exercise.getImagePath();
        // Keeps the text after the first slash, so a/b gives b; with no slash indexOf returns -1
        // and the whole path is kept.
        String videoName = path.substring(path.indexOf("/") + 1);
        videoView.setZOrderOnTop(true);
        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + videoName));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The clip loops until playback is paused or stopped.
                mp.setLooping(true);
            }
        });
        // The view is shown again 700 ms after the URI is set, and playback starts then unless the
        // exercise is paused. onPause hides the view and this brings it back.
        new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isPlaying) videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void readArguments() {
        // Absent keys read as 0 or false, so an exercise started without them begins at index 0
        // with no elapsed time and is not treated as the last one.
        elapsedMillis = getArguments().getInt("TOTALTIMEssss");
        currentIndex = getArguments().getInt("stttttt");
        isLastExercise = getArguments().getBoolean("BOLENSENDss");
        exercise = (Workout) getArguments().getParcelable("EXERCISE_SENDss");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__play30, container, false);
        readArguments();

        // A new ad object is created and loaded for each view, so the quit path can show it once
        // it has loaded.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        SharedPreferences prefs = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        // Both preferences default to true when the YourPlan file has no value.
        soundOn = prefs.getBoolean("isSoundOnS", true);
        keepScreenOn = prefs.getBoolean("isScreenS", true);

        if (keepScreenOn) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Timed exercises speak the duration in seconds; the others speak it as the repetition
        // count.
        String ttsText = exercise.isTimed()
                ? exercise.getName() + ". \n : " + exercise.getDuration() + " " + getString(R.string.seconds)
                : exercise.getName() + " .\n" + getString(R.string.repetitions) + ": " + exercise.getDuration();

        initTts(ttsText);
        // The views must be bound before updateExerciseInfo and startTimer write to them, and
        // before the buttons get their listeners.
        bindViews(view);
        updateExerciseInfo();
        startTimer();
        setupPauseButton();
        setupSkipButton();
        setupKeyListener(view);
        return view;
    }

    @Override
    public void onDetach() {
        // Stops video, speech and the timer, so no tick or speech runs after the fragment leaves
        // its activity.
        super.onDetach();
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        }
        // Speech is stopped while it is still speaking, and the engine is then shut down.
        if (tts != null && tts.isSpeaking()) {
            tts.stop();
        }
        if (tts != null) tts.shutdown();
        if (timer != null) timer.cancel();
    }

    @Override
    public void onPause() {
        // Hiding the view here is undone by loadVideo, which onResume calls.
        if (videoView != null) videoView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video is reloaded only when it is not playing, and the delayed start in loadVideo
        // makes it visible again.
        if (videoView != null && !videoView.isPlaying()) loadVideo();
    }
}
