/*
 * Shows the end-of-workout screen and records the finished session. On first creation it stamps
 * the most recent row of the history table Sheet2 in myplan5.sqlite with end time, date, duration,
 * 100 percent, plan id and a feel of 0. Later picks in the feel radio group overwrite only that
 * row's feel, with 1 to 5. The arguments TotalTime (milliseconds) and id2plan, set by
 * ExercisePlayFragment, feed both the duration label and the saved row. bindViews must run before
 * bindButtons, and the share button and share menu item both hand the results layout to
 * ShareHelper.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.DoingExercise;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.SettingAndReminderActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.ShareHelper;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class EndWorkoutFragment extends Fragment {

    InterstitialAd interstitialAd = null;
    private TextView doAgainButton, reminderButton, shareButton, feedbackButton, totalTimeView;
    private int permissionResult;
    /**
     * The view hierarchy handed to ShareHelper when sharing; it is looked up in onCreateView
     * before any listener can use it.
     */
    private LinearLayout resultsLayout;
    /**
     * Feel value written by saveResult; onCreateView sets it to 0 just before that write, and
     * later ratings go straight through saveFeel instead of this field.
     */
    private int feelLevel;

    /**
     * Updates rather than inserts, so a row for this session must already exist. The row to finish
     * is the last idcheck returned by a query with no ORDER BY. On an empty table moveToLast
     * returns false and getString throws.
     */
    private void saveResult() {
        ContentValues contentValues = new ContentValues();

        // End time in 24-hour hours and minutes, e.g. 18:05.
        String etime = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

        contentValues.put("timeend", etime);
        SQLiteDatabase historyDb = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
        Cursor cursor = historyDb.query("Sheet2",
                new String[]{"idcheck"},
                null,
                null,
                null,
                null,
                null
        );

        cursor.moveToLast();
        String idCheck = cursor.getString(0);
        cursor.close();

        String dateString = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
        // Duration is stored as a string of milliseconds, e.g. a 12 min 34 s workout gives
        // "754000".
        int totalTime = getArguments().getInt("TotalTime", 0);
        contentValues.put("date", dateString);
        contentValues.put("duration", "" + totalTime);
        // Reaching this screen counts as the whole plan done; the quit dialog in
        // ExercisePlayFragment writes a partial percentage instead.
        contentValues.put("percentage", 100);
        contentValues.put("idplan", getArguments().getString("id2plan"));
        contentValues.put("feel", feelLevel);
        // LIKE with the exact id works as an equality match unless the id holds % or _ wildcards;
        // every matching row gets these values.
        historyDb.update("Sheet2", contentValues, "idcheck LIKE ?", new String[]{idCheck});
        historyDb.close();
    }

    /**
     * Uses the same last-row lookup as saveResult but changes only the feel column, so it can run
     * any number of times after saveResult without touching the other fields.
     */
    private void saveFeel(int feel) {
        SQLiteDatabase historyDb = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
        Cursor cursor = historyDb.query("Sheet2",
                new String[]{"idcheck"},
                null,
                null,
                null,
                null,
                null
        );

        cursor.moveToLast();
        String idCheck = cursor.getString(0);
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("feel", feel);
        historyDb.update("Sheet2", contentValues, "idcheck LIKE ?", new String[]{idCheck});
        historyDb.close();
    }

    private void bindButtons() {
        doAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 11 and up the activity is rebuilt in place; older versions finish it and
                // start it again with the same intent and extras, so the activity starts over with
                // its original intent either way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getActivity().recreate();

                } else {
                    Intent intent = getActivity().getIntent();
                    getActivity().finish();
                    startActivity(intent);
                }

            }
        });

        reminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingAndReminderActivity.class);
                intent.putExtra("ReSe", "Reminder");
                startActivity(intent);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request does not block, so share runs right after it is made.
                requestStoragePermissions();
                new ShareHelper().share(getActivity(), resultsLayout);

            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address comes from a string resource; ACTION_SENDTO with a mailto URI is
                // handled only by apps that accept that scheme.
                String uriText =
                        "mailto:" + getString(R.string.email);

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse(uriText));

                // With no such app installed the exception is only logged, and the tap shows
                // nothing to the user.
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {

                    Log.e("Exeption", e.toString());
                }

            }
        });
    }

    private void bindViews(View root) {
        totalTimeView = (TextView) root.findViewById(R.id.txt_totalTime);
        // Minutes come from whole milliseconds and seconds are the remainder: 754000 ms gives 12
        // minutes and 754 - 720 = 34 seconds, shown as 12:34. Past 99 minutes the minutes field
        // widens to three digits.
        int totalTime = getArguments().getInt("TotalTime", 0);


        totalTimeView.setText(getString(R.string.duration) + " : "
                + String
                .format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(totalTime),
                        TimeUnit.MILLISECONDS.toSeconds(totalTime)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime))));

        doAgainButton = (TextView) root.findViewById(R.id.button_do_it_again);
        reminderButton = (TextView) root.findViewById(R.id.button_reminder);
        shareButton = (TextView) root.findViewById(R.id.button_share);
        feedbackButton = (TextView) root.findViewById(R.id.button_feedback);
        // This button ends the hosting activity rather than popping this fragment.
        Button button = (Button) root.findViewById(R.id.backToback);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * A missing write permission is requested together with read, in one request with code 1, so
     * no second request meets the first one's dialog. The result goes to the activity.
     */
    private void requestStoragePermissions() {
        permissionResult = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
            return;
        }

        // Reached only when write is already granted; read is then checked on its own and
        // requested alone if it is missing.
        permissionResult = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        }
    }

    /**
     * The five radio ids map in order to levels 1 to 5, and each change is written at once through
     * saveFeel. Any other id, such as -1 when the group is cleared, matches no case and writes
     * nothing.
     */
    public void setupFeelListener(View view) {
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
        });
    }

    /**
     * Takes effect because ExercisePlayFragment calls setHasOptionsMenu(true) on this fragment
     * before adding it.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.share_img, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment__end_doing, container, false);
        resultsLayout = (LinearLayout) root.findViewById(R.id.lin);
        // Must come before bindButtons, which attaches listeners to the view fields filled here.
        bindViews(root);
        bindButtons();
        // Reset before saveResult so the first stored feel is 0 until the user picks a rating.
        feelLevel = 0;
        setupFeelListener(root);
        getActivity().setTitle(getString(R.string.congratulations));
        // A view re-created from saved state keeps the result and rating already written.
        if (savedInstanceState == null) saveResult();
        return root;
    }

    /**
     * The share item repeats the share button's steps; every other item falls through to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_share:
                requestStoragePermissions();
                new ShareHelper().share(getActivity(), resultsLayout);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
