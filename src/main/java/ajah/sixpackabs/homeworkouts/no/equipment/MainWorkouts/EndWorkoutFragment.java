/*
 * Closes a finished workout: it announces completion by text-to-speech when sound is enabled, and
 * shows the total duration. It also finishes the latest history row and advances the plan's
 * completed-day counter. onCreateView reads the sound flag before speaking and binds the views
 * before wiring the buttons. It sets the feel level to 0 before saving, so the first write stores
 * 0. Choosing a feel button later writes a value from 1 to 5 straight into the same history row.
 * The share button asks for storage permissions and then shares the content layout; the reminder
 * button opens the settings screen in reminder mode.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ShareHelper;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class EndWorkoutFragment extends Fragment {
    private int permissionStatus;
    private TextToSpeech textToSpeech;
    private TextView totalTimeView;
    private TextView reminderButton;
    private TextView shareButton;
    private LinearLayout contentLayout;
    /**
     * Read from the preferences before speaking; it defaults to true when the key was never
     * stored.
     */
    private boolean soundEnabled;
    /**
     * Kept at 0 here, so the history row is first saved with feel 0; later choices go through
     * saveFeel instead of this field.
     */
    private int feelLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag__end_30, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundEnabled = preferences.getBoolean("isSoundOnS", true);
        String message = getString(R.string.complete) + ". " + getString(R.string.congratulations);
        // The engine initialises asynchronously, so the message is spoken from onInit, after this
        // call has returned.
        speakMessage(message);
        bindViews(view);

        // Must follow bindViews, which assigns the button fields these listeners are set on.
        setupButtonListeners();
        //feel function
        feelLevel = 0;
        setupFeelListener(view);
        getActivity().setTitle(getString(R.string.congratulations));

        // Runs on each onCreateView call, so every time the view is created again the history row
        // and the day counter are written again.
        saveWorkoutProgress();
        return view;
    }

    /**
     * Writes the end time, date, duration, percentage, plan id and feel into the last history row,
     * then advances the plan's day_done counter.
     */
    private void saveWorkoutProgress() {
        ContentValues values = new ContentValues();
        //  get time of execution END
        String pattern = "HH:mm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        Calendar cal = Calendar.getInstance();
        String endTime = dateFormat.format(cal.getTime());
        values.put("timeend", endTime);

        //update the last history record
        SQLiteDatabase db = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
        String table = "Sheet2";
        String columns[] = {"idcheck"};
        Cursor cursor = db.query(table, columns, null, null, null, null, null);
        // The last row of this unordered query is taken as the current session, and its idcheck is
        // read as text to match with LIKE.
        cursor.moveToLast();
        String id = cursor.getString(0);
        cursor.close();

        // The date uses month/day/four-digit year, in the device's default locale and time zone.
        pattern = "MM/dd/yyyy";
        dateFormat = new SimpleDateFormat(pattern);
        cal = Calendar.getInstance();
        String date = dateFormat.format(cal.getTime());
        // Total time arrives in milliseconds under this key, defaults to 0, and is stored as text.
        int totalTime = getArguments().getInt("TOTALTIMEssss", 0);

        values.put("date", date);
        values.put("duration", totalTime + "");
        values.put("percentage", 100);
        values.put("idplan", getArguments().getInt("id_send"));
        values.put("feel", feelLevel);
        // Updates every row whose idcheck matches, not only the cursor's last row.
        db.update(table, values, "idcheck LIKE ?", new String[]{id});
        db.close();

        //advance the completed-day counter of the plan
        db = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);
        int workId = getArguments().getInt("id_send");
        int workDay = getArguments().getInt("name_send");
        table = "day30";
        columns = new String[]{"day_done"};
        String selection = "work_id LIKE ?";
        String args[] = {workId + ""};

        cursor = db.query(table, columns, selection, args, null, null, null);
        cursor.moveToFirst();
        int dayDone = cursor.getInt(0);
        cursor.close();

        // No cap is checked here: day 30 with day_done 30 gives 31 > 30, so the counter becomes
        // 31, the value the level screen shows as done.
        if ((workDay + 1) > dayDone) {
            values = new ContentValues();
            values.put("day_done", dayDone + 1);
            db.update(table, values, selection, new String[]{getArguments().getInt("id_send") + ""});
        }
        db.close();
    }

    /**
     * Maps the five radio ids to feel values 1 to 5; any other id writes nothing.
     */
    private void setupFeelListener(View view) {
        RadioGroup feelGroup = (RadioGroup) view.findViewById(R.id.feel_level);
        feelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.feel_level0:
                        saveFeel(1);
                        break;
                    case R.id.feel_level1:
                        saveFeel(2);
                        break;
                    case R.id.feel_level2:
                        saveFeel(3);
                        break;
                    case R.id.feel_level3:
                        saveFeel(4);
                        break;
                    case R.id.feel_level4:
                        saveFeel(5);
                        break;
                }
            }

            // Each selection opens the database again and overwrites the feel of the last history
            // row.
            private void saveFeel(int feel) {
                SQLiteDatabase databaseSavefeel = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
                String fetchIdTable = "Sheet2";
                String fetchColumn[] = {"idcheck"};

                Cursor lastRow = databaseSavefeel.query(fetchIdTable, fetchColumn, null, null, null, null, null);
                lastRow.moveToLast();
                String lastId = lastRow.getString(0);
                lastRow.close();

                ContentValues values = new ContentValues();
                values.put("feel", feel);
                databaseSavefeel.update(fetchIdTable, values, "idcheck LIKE ?", new String[]{lastId});
                databaseSavefeel.close();
            }
        });
    }

    private void speakMessage(final String message) {
        if (soundEnabled)
            try {
                // Releases an earlier engine before creating a new one, so only one instance is
                // held.
                if (textToSpeech != null) textToSpeech.shutdown();
                textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // Speech uses the current resource locale; missing or unsupported
                            // language data is only logged and nothing is spoken.
                            int result = textToSpeech.setLanguage(getResources().getConfiguration().locale);
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                speak(message);
                            }
                        } else {
                            Log.e("TTS", "Initilization Failed!");
                        }
                    }
                });
            } catch (Exception ignored) {
            }
    }

    private void setupButtonListeners() {
        reminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingAndReminderActivity.class);
                // This extra tells the settings activity to open in reminder mode.
                intent.putExtra("ReSe", "Reminder");
                startActivity(intent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestPermissions returns at once, so share runs in the same click whatever the
                // user answers.
                requestStoragePermissions();
                new ShareHelper().share(getActivity(), contentLayout);
            }
        });
    }

    private void bindViews(View view) {
        contentLayout = (LinearLayout) view.findViewById(R.id.lin);
        totalTimeView = (TextView) view.findViewById(R.id.txt_totalTime);
        int totalTime = getArguments().getInt("TOTALTIMEssss", 0);
        // Minutes are whole minutes and seconds are the remainder, e.g. 125000 ms gives "02:05";
        // minutes do not wrap at 60, so 3725000 ms gives "62:05".
        totalTimeView.setText(getString(R.string.duration) + " : " + String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(totalTime),
                TimeUnit.MILLISECONDS.toSeconds(totalTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))));

        reminderButton = (TextView) view.findViewById(R.id.button_reminder);
        shareButton = (TextView) view.findViewById(R.id.button_share);
    }

    // speech function
    private void speak(String preset) {
        // API 21 and later take the overload with a bundle and an utterance id; older versions use
        // the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textToSpeech.speak(preset, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            textToSpeech.speak(preset, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the speech engine once the fragment leaves its activity.
        if (textToSpeech != null) textToSpeech.shutdown();
    }

    // permission for storage
    private void requestStoragePermissions() {
        // A missing write permission is requested together with read, in one request with code 1,
        // so no second request meets the first one's dialog.
        permissionStatus = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionStatus != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
            return;
        }
        // Read permission is checked on its own only when write was already granted.
        permissionStatus = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE");
        if (permissionStatus != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }
}
