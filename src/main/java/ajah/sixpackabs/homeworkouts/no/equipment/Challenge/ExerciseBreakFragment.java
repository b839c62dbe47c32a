/*
 * Runs the rest break between exercises of a challenge. It looks up the next exercise in two
 * SQLite databases, loops its bundled video, shows a 15-second countdown on a progress bar and
 * speaks the last seconds. When the countdown ends or Skip is tapped, it hands the same challenge
 * id, round number and total time to DoingFragment. onCreateView must run its steps in order: read
 * the arguments, bind the views, load the data, then start the video and the timer. The back key
 * opens a quit dialog, which shows an interstitial ad if one is loaded and otherwise finishes the
 * activity.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.Coach.YoutubeFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.VideoIdLookup;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ExerciseBreakFragment extends Fragment {

    ProgressBar progressBar;
    TextView breakCountdownText, exerciseNameText, skipButton;

    private CountDownTimer timer;
    /**
     * Holds the last whole second shown. onTick compares it with the rounded time left, so the
     * display, progress and speech change only once per second even though ticks come every 100
     * ms.
     */
    int secondsLeft;
    private String exerciseName, exerciseDescription, videoPath;
    private int challengeId, roundNumber, totalTime;
    private VideoView videoView;
    private TextView descriptionText;
    private InterstitialAd interstitialAd;
    /**
     * canShowQuitDialog is flipped by every back key event the root view receives. soundOn and
     * screenOn are read from preferences in onCreateView.
     */
    private boolean canShowQuitDialog = true, soundOn, screenOn;
    private TextToSpeech textToSpeech;

    /**
     * Goes up by one each time the rounded second changes. The seconds 15 down to 0 give sixteen
     * steps, which matches the bar's maximum of 16.
     */
    int progress = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_doing_break, container, false);

        // The ad is requested when the view is created, so isLoaded can already be true by the
        // time Quit is pressed in the dialog.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Loads a fresh ad before finishing the activity that showed this one. The ad unit
                // id is set once, above; setting it again throws.
                interstitialAd.loadAd(new AdRequest.Builder().build());
                // When an ad was shown, the quit finishes here after the ad closes, not in the
                // dialog handler.
                getActivity().finish();
            }
        });

        // Asks for focus in touch mode so that key events, including Back, reach this view's
        // listener.
        handleBackKey(rootView);

        //-------------------- Screen and voice -------------------->

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundOn = sharedPreferences.getBoolean("isSoundOnS", true);
        screenOn = sharedPreferences.getBoolean("isScreenS", true);

        if (screenOn)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //--------------------------------------------------------->

        readArguments();

        // Must come before loadExerciseData, which writes into descriptionText and
        // exerciseNameText. readArguments must come earlier still, because the queries use
        // challengeId and roundNumber.
        bindViews(rootView);

        loadExerciseData();

        // Depends on videoPath, which loadExerciseData sets.
        startVideo();

        progressBar.setMax(16);
        progressBar.setProgress(progress);
        // Starts at 0, so the first tick, whose time left rounds to 15, counts as a change.
        secondsLeft = 0;

        // Runs for 15 seconds and ticks every 100 ms. Only the ticks where the rounded second
        // changes do any work.
        timer = new CountDownTimer(15000, 100) {

            public void onTick(long millis) {
                float countDown = millis / 1000f;
                // Example: millis 3450 gives 3.45, which rounds to 3.0. If secondsLeft was 4, the
                // progress goes up and the label shows 3.
                float roundedCountDown = Math.round(countDown);

                if (roundedCountDown != secondsLeft) {
                    progress++;
                    progressBar.setProgress(progress);
                    secondsLeft = Math.round(countDown);
                    breakCountdownText.setText(String.valueOf(secondsLeft) + " " + getString(R.string.seconds));
                    // Only 3, 2 and 1 are spoken as numbers. At 0 the start string is spoken and
                    // shown instead of a seconds label.
                    if (secondsLeft < 4) {
                        // Each call shuts the previous engine down and builds a new one.
                        initTextToSpeech(secondsLeft > 0 ? (String.valueOf(secondsLeft)) : getString(R.string.start));
                        if (secondsLeft == 0) {
                            breakCountdownText.setText(R.string.start);
                        } else {
                            breakCountdownText.setText(String.valueOf(secondsLeft) + " " + getString(R.string.seconds));
                        }
                    }
                }
            }

            public void onFinish() {
                progress++;
                progressBar.setProgress(progress);
                breakCountdownText.setText(R.string.start);
                // When the timer runs out, control passes to the exercise screen.
                showExerciseFragment();
            }
        }.start();

        // Skip replaces this fragment right away without waiting for the countdown.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExerciseFragment();
                if (textToSpeech != null) {
                    textToSpeech.stop();
                    timer.cancel();
                }
            }
        });

        // The first announcement names the next exercise, so it has to come after loadExerciseData
        // has set exerciseName.
        initTextToSpeech(getString(R.string.rest_time) + ". " + getString(R.string.the_next) + " : " + exerciseName);

        // open the video guide on tap
        bindVideoGuideClick(rootView);
        return rootView;
    }

    /**
     * Tapping the guide icon cancels the countdown and turns videoPath into a video id through
     * VideoIdLookup. It then opens YoutubeFragment with the id, name and description under the
     * keys passed below. The transaction is added to the back stack, so Back returns to this break
     * screen.
     */
    private void bindVideoGuideClick(View rootView) {
        ImageView videoGuide = (ImageView) rootView.findViewById(R.id.videoGuide);
        videoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    timer.cancel();
                } catch (Exception e) {
                    Log.e("Exexepcion", e.toString());
                }
                VideoIdLookup lookup = new VideoIdLookup(videoPath);
                String videoId = lookup.findVideoId();
                Fragment fragment = new YoutubeFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("videoid", videoId);
                bundle.putString("nameExericse", exerciseName);
                bundle.putString("des", exerciseDescription);
                fragment.setArguments(bundle);
                transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right
                );
                transaction.replace(R.id.frag_challenactivity, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Does nothing when sound is off. The TextToSpeech engine starts up asynchronously, so the
     * text is spoken from onInit, after the language has been set to the locale of the app's
     * current configuration. A missing or unsupported language, or a failed start, is only logged
     * and nothing is spoken. Exceptions from building the engine are swallowed.
     */
    private void initTextToSpeech(final String text) {
        if (soundOn) {
            try {
                if (textToSpeech != null) textToSpeech.shutdown();
                textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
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
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * The keys must match the ones the caller used. showExerciseFragment uses the same three keys
     * when it passes them on.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        challengeId = bundle.getInt("idCha");
        totalTime = bundle.getInt("toTalTime");
        roundNumber = bundle.getInt("stt");
    }

    private void bindViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        breakCountdownText = (TextView) rootView.findViewById(R.id.txt_cd_break);
        exerciseNameText = (TextView) rootView.findViewById(R.id.txtNameExercise_Break);
        videoView = (VideoView) rootView.findViewById(R.id.img_IMGGIF);
        skipButton = (TextView) rootView.findViewById(R.id.textButtonSkip);
        descriptionText = (TextView) rootView.findViewById(R.id.desCriptxt);
    }

    private void startVideo() {
        // Keeps the text after the first slash. For example, "folder/plank" becomes "plank", which
        // is opened as a raw resource of that name. A path with no slash is used whole, because
        // indexOf returns -1.
        String videoName = videoPath.substring(videoPath.indexOf("/") + 1);
        // Draws the video surface above the window so that it isn't hidden behind the other views.
        videoView.setZOrderOnTop(true);
        Uri video = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + videoName);
        videoView.setVideoURI(video);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Loops the video for as long as the break lasts.
                mp.setLooping(true);
            }
        });

        // Waits 700 ms, then starts the video and makes it visible. onPause hides it again, and
        // onResume calls this method again when the video is not playing.
        new CountDownTimer(700, 700) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * API 21 and later use the four-argument speak method; older versions use the three-argument
     * one. QUEUE_FLUSH drops anything still waiting to be spoken.
     */
    private void speak(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        else
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Replaces this fragment without adding it to the back stack, so Back from DoingFragment does
     * not return to this break.
     */
    private void showExerciseFragment() {
        Fragment fragment = new DoingFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
        );
        Bundle bundle = new Bundle();
        bundle.putInt("idCha", challengeId);
        bundle.putInt("stt", roundNumber);
        bundle.putInt("toTalTime", totalTime);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.frag_challenactivity, fragment);
        fragmentTransaction.commit();
    }

    /**
     * The listener doesn't check the key action. A single Back press sends a down event and an up
     * event, and each one flips canShowQuitDialog. A dialog is shown only when the flag is true.
     * Back events are always consumed so the activity doesn't navigate away itself.
     */
    private void handleBackKey(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (canShowQuitDialog) {
                        buildQuitDialog().show();
                        // prevent back key double click
                        canShowQuitDialog = false;
                    } else {
                        canShowQuitDialog = true;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Does three lookups in a row. The Challenge table gives the current day and the date stored
     * with it. The matching DetailChallenge row gives the exercise id in the column for this
     * round; for example, roundNumber 3 reads "id3". That id then gives the video path from Sheet1
     * and the localized name and description from the exercise table. Each query expects a row,
     * and on an empty cursor the get calls that follow throw.
     */
    private void loadExerciseData() {
        int exerciseId;
        SQLiteDatabase database = getActivity()
                .openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        Cursor cursor = database.query(
                "Challenge",
                new String[]{"day", "today"},
                "idchallenge LIKE ?",
                new String[]{String.valueOf(challengeId)},
                null, null, null

        );
        cursor.moveToFirst();
        int dayToQuery = cursor.getInt(0);

        // Today's date in this format has to match how the "today" column is stored. If they are
        // equal, the stored day is one lower; for example, day 5 is queried as day 4.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String currentDate = dateFormat.format(Calendar.getInstance().getTime());
        String savedDate = cursor.getString(1);

        if (currentDate.equals(savedDate)) {
            dayToQuery = dayToQuery - 1;
        }
        cursor.close();
        cursor = database.query(
                "DetailChallenge",
                new String[]{"id" + roundNumber},
                "day LIKE ? AND idchallenge LIKE ?",
                new String[]{String.valueOf(dayToQuery), String.valueOf(challengeId)},
                null, null, null
        );
        cursor.moveToFirst();
        exerciseId = cursor.getInt(0);
        cursor.close();
        database.close();
        database = getActivity()
                .openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
        cursor = database.query(
                "Sheet1",
                new String[]{"Path"},
                "ID LIKE ?",
                new String[]{String.valueOf(exerciseId)},
                null, null, null, null
        );
        cursor.moveToFirst();
        videoPath = cursor.getString(0);
        cursor.close();
        LanguagePrefs languagePrefs = new LanguagePrefs(getActivity());

        cursor = database.query(
                "exercise",
                new String[]{"name", "des"},
                "id LIKE ? AND lang LIKE ?",
                new String[]{String.valueOf(exerciseId), languagePrefs.getSavedLanguage()},
                null, null, null
        );
        cursor.moveToFirst();
        exerciseName = cursor.getString(0);
        exerciseDescription = cursor.getString(1);
        cursor.close();
        database.close();

        descriptionText.setText(exerciseDescription);
        exerciseNameText.setText(exerciseName);
        getActivity().setTitle(exerciseName);

    }

    /**
     * The dialog can't be cancelled from outside, so only its buttons close it. Cancel has no
     * listener and just dismisses. Quit calls onPause directly to hide the video and cancel the
     * countdown, then shows the ad or finishes the activity with a slide transition.
     */
    private AlertDialog buildQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_quit_workout);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onPause();
                // run Ads
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    /**
     * Stops any speech and cancels the countdown. Exceptions are ignored, which also covers a
     * timer that was never created because the view was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
            timer.cancel();
        } catch (Exception ignored) {

        }
    }

    /**
     * Hides and stops the video, cancels the countdown, and stops and shuts down the speech
     * engine. Each step is guarded so that one failure doesn't stop the others.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        }
        try {
            timer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        if (textToSpeech != null) {
            try {
                textToSpeech.stop();
                textToSpeech.shutdown();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Hides the video and cancels the countdown before calling the superclass. The countdown is
     * not restarted in onResume.
     */
    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }
        try {
            timer.cancel();
        } catch (Exception e) {
            Log.e("Exercise", e.toString());
        }
        super.onPause();
    }

    /**
     * Only the video is restarted here. startVideo sets the URI again and shows the video after
     * its 700 ms delay.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (videoView != null && !videoView.isPlaying()) {
            startVideo();
        }
    }
}
