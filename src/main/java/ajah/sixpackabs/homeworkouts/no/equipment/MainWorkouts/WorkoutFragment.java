/*
 * Shows the pause screen before an exercise. It reads the plan id, day and current index from its
 * arguments, loads that day's exercises from two local SQLite databases, lists them with progress
 * marks, speaks a prompt and loops the current exercise's raw video. The skip button hands the
 * same plan, day and index to a WorkoutPlayFragment in the same container. The back key opens a
 * quit dialog that deletes the newest Sheet2 row for this plan, then shows a loaded interstitial
 * or finishes the activity. onDetach releases the video, the speech engine and both databases.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LanguagePrefs;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.NonScrollListView;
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
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class WorkoutFragment extends android.support.v4.app.Fragment {

    private NonScrollListView listView;
    private VideoView videoView;
    private TextView exerciseNameText, skipButton, breakTimerText;

    /**
     * Holds the exercise and Sheet1 tables; it is opened in readArguments and closed in onDetach.
     */
    private SQLiteDatabase planDatabase;
    /**
     * Holds workout30, which lists each day's exercise ids and counts.
     */
    private SQLiteDatabase nwDatabase;

    /**
     * dayNumber comes from name_send and currentIndex from stttttt; currentIndex picks the
     * exercise that is shown, spoken and handed on.
     */
    private int workoutId, dayNumber, currentIndex;

    private Context context;
    private List<Workout> exerciseItems;

    private TextToSpeech tts;
    private InterstitialAd interstitialAd;

    /**
     * exitDialogPending starts true so that the first back press opens the quit dialog; both
     * toggles come from preferences and default to on.
     */
    private boolean screenOn, soundOn, exitDialogPending = true;

    android.support.v7.app.AlertDialog exitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__break30, container, false);

        SharedPreferences prefs = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundOn = prefs.getBoolean("isSoundOnS", true);
        screenOn = prefs.getBoolean("isScreenS", true);

        // Keeps the display awake for the whole activity window while the preference is on.
        if (screenOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Loading starts now so the ad may be ready by the time the user quits.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Order matters: readArguments opens the databases and creates the list, bindViews finds
        // listView, and loadExercises needs both before currentIndex can be read back.
        readArguments();
        bindViews(view);
        loadExercises();

        Workout current = exerciseItems.get(currentIndex);

        // Index 0 gets the ready prompt with the exercise name; any later index is announced as
        // rest time before the next exercise.
        String ttsText = currentIndex == 0
                ? getString(R.string.press_when_you_are_ready) + ". " + getString(R.string.exercises) + ": " + current.getName()
                : getString(R.string.rest_time) + ". " + getString(R.string.the_next) + ": " + current.getName();

        initTts(ttsText);

        showCurrentExercise();
        setupSkipButton();
        setupBackKey(view);

        return view;
    }

    private void setupBackKey(View view) {
        // The root must be focusable and focused, or it never receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tts != null) tts.stop();

                    // Presses alternate: one shows the dialog and clears the flag, and the next
                    // only sets it again. Both are consumed, so the activity does not close.
                    if (exitDialogPending) {
                        exitDialog = buildExitDialog();
                        exitDialog.show();
                        exitDialogPending = false;
                        return true;
                    } else {
                        exitDialogPending = true;
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private android.support.v7.app.AlertDialog buildExitDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.message_quit_workout);
        // Not cancelable, so only the two buttons close it; Cancel passes a null listener and just
        // dismisses.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
                // Reads every idcheck row; the last one in cursor order is taken as the entry to
                // remove.
                Cursor cursor = db.query("Sheet2", new String[]{"idcheck"}, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    // Deletes rows whose idcheck and idplan match that value and this workout id;
                    // with an empty table nothing is deleted.
                    db.delete("Sheet2", "idcheck LIKE ? AND idplan LIKE ?",
                            new String[]{cursor.getString(0), workoutId + ""});
                }
                cursor.close();
                db.close();

                try {
                    if (exitDialog != null && exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a loaded ad, the activity finishes only from onAdClosed; otherwise
                        // it finishes at once with the reverse slide.
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        }

                        // The listener is set after show is called; when the ad closes, it starts
                        // loading a fresh ad and then finishes.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                loadInterstitial();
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

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void initTts(final String text) {
        // With sound off no engine is created, so tts stays null and every later tts call is
        // skipped by its null check.
        if (soundOn) {
            try {
                // Shuts down any earlier engine before replacing it.
                if (tts != null) tts.shutdown();
                tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // Uses the resources locale, so speech follows the language applied to
                            // the app configuration.
                            int result = tts.setLanguage(getResources().getConfiguration().locale);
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

    private void setupSkipButton() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts != null) tts.stop();

                WorkoutPlayFragment fragInfo2 = new WorkoutPlayFragment();
                Bundle args2 = new Bundle();
                // TOTALTIMEssss is passed through unchanged from this fragment's own arguments.
                args2.putInt("TOTALTIMEssss", getArguments().getInt("TOTALTIMEssss"));
                args2.putInt("id_send", workoutId);
                args2.putInt("name_send", dayNumber);
                args2.putInt("stttttt", currentIndex);
                // True only for the final exercise, for example with 5 items and currentIndex 4.
                args2.putBoolean("BOLENSENDss", currentIndex == exerciseItems.size() - 1);
                // Putting the Workout in a Bundle requires it to be Parcelable.
                args2.putParcelable("EXERCISE_SENDss", exerciseItems.get(currentIndex));
                fragInfo2.setArguments(args2);

                FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                transaction2.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right
                );
                transaction2.replace(R.id.fragment_container_showplan, fragInfo2);
                transaction2.commitAllowingStateLoss();
            }
        });
    }

    private void bindViews(View view) {
        listView = (NonScrollListView) view.findViewById(R.id.listView30);
        breakTimerText = (TextView) view.findViewById(R.id.txt_cd_break);
        exerciseNameText = (TextView) view.findViewById(R.id.txtNameExercise_Break);
        videoView = (VideoView) view.findViewById(R.id.img_IMGGIF);
        skipButton = (TextView) view.findViewById(R.id.textButtonSkip);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Skips the default state saving.
    }


    private void speak(String text) {
        // The four-argument speak exists from API 21. QUEUE_FLUSH drops anything still queued, so
        // a new prompt replaces the old one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        else
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onPause() {
        // Hiding the video here pairs with onResume, which restarts it when it is not playing.
        if (videoView != null) videoView.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPlaying()) playExerciseVideo();
    }

    private void showCurrentExercise() {
        exerciseNameText.setText(exerciseItems.get(currentIndex).getName());
        playExerciseVideo();
    }

    private void playExerciseVideo() {
        String path = exerciseItems.get(currentIndex).getImagePath();
        // Keeps what follows the first slash as the raw resource name, so "img_/ex12" becomes
        // "ex12". A path without a slash is used whole, since indexOf gives -1.
        String video = path.substring(path.indexOf("/") + 1);
        // Puts the video surface above the window so it is not drawn behind the other views.
        videoView.setZOrderOnTop(true);
        videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + video));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });

        // A single 700 ms interval equal to the total makes one delay, after which playback starts
        // and the view is shown.
        new CountDownTimer(700, 700) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                videoView.start();
                videoView.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    private void loadExercises() {
        Cursor cursor = nwDatabase.query("workout30", new String[]{"ex_id", "rep"},
                "work_id LIKE ? AND day LIKE ?", new String[]{workoutId + "", dayNumber + ""},
                null, null, null);

        // Cleared first so that a repeat call does not append to the previous rows.
        exerciseItems.clear();

        while (cursor.moveToNext()) {
            int exId = cursor.getInt(0);
            int reps = cursor.getInt(1);

            // Name and description are looked up in the saved language; if no row matches,
            // getString throws because the cursor has no current row.
            Cursor exCursor = planDatabase.query("exercise", new String[]{"name", "des"},
                    "id LIKE ? AND lang LIKE ?", new String[]{exId + "",new LanguagePrefs(getActivity()).getSavedLanguage() },
                    null, null, null);
            exCursor.moveToFirst();
            String name = exCursor.getString(0);
            String description = exCursor.getString(1);
            exCursor.close();

            Cursor pathCursor = planDatabase.query("Sheet1", new String[]{"Path", "numsound"},
                    "id LIKE ?", new String[]{exId + ""},
                    null, null, null);
            pathCursor.moveToFirst();
            String imagePath = pathCursor.getString(0);
            // The last Workout argument is true only when numsound equals 1.
            int soundNum = pathCursor.getInt(1);
            pathCursor.close();

            exerciseItems.add(new Workout(exId, name, description, reps, imagePath,
                    new VideoIdLookup(imagePath).findVideoId(), soundNum == 1));
        }

        cursor.close();
        // Passing currentIndex makes the adapter mark earlier rows done and this one next.
        listView.setAdapter(new ExerciseAdapter(context, exerciseItems, currentIndex));
        // When the day has no rows, this lookup throws IndexOutOfBoundsException.
        getActivity().setTitle(exerciseItems.get(currentIndex).getName());
    }

    private void readArguments() {
        Bundle args = getArguments();
        dayNumber = args.getInt("name_send");
        workoutId = args.getInt("id_send");
        currentIndex = args.getInt("stttttt");
        exerciseItems = new ArrayList<>();
        context = getActivity();
        planDatabase = context.openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
        nwDatabase = context.openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops playback and hides the view, then frees the speech engine and closes both
        // databases opened in readArguments.
        if (videoView != null) {
            videoView.setVisibility(View.GONE);
            videoView.stopPlayback();
        }
        if (tts != null) tts.shutdown();
        if (planDatabase != null && planDatabase.isOpen()) planDatabase.close();
        if (nwDatabase != null && nwDatabase.isOpen()) nwDatabase.close();
    }
}
