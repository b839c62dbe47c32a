/*
 * Shows the settings screen: sound and keep-screen switches, a label for the saved language, and
 * rows that open the language and reminder screens, send e-mail, share, rate, or reset all data.
 * onCreateView binds the views first, then wires the click listeners, then the switches, because
 * the later steps use the fields that binding sets. State is shared with other screens through the
 * "YourPlan" preferences and several SQLite databases, which the reset row clears. A
 * text-to-speech engine is created when sound is switched on and is shut down in onDetach.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.settings;

import ajah.sixpackabs.homeworkouts.no.equipment.Reminder.ReminderFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SettingFragment extends Fragment {
    /**
     * Replaced each time the sound switch is turned on; it stays alive until the next switch-on or
     * until onDetach.
     */
    private TextToSpeech textToSpeech;
    /**
     * Read from preferences when the switches are set up; the listeners write to preferences but
     * do not update these fields.
     */
    private boolean screenOn, soundOn;
    private LinearLayout languageLayout, resetLayout, reminderLayout, contactLayout, shareLayout, ratingLayout;
    private SwitchCompat soundSwitch, screenSwitch;

    /**
     * Both keys default to true, so on a fresh install or after a reset both switches show as on.
     * setChecked runs before each listener is attached, so loading the saved state neither writes
     * it back nor starts speech.
     */
    private void setupSwitches() {
        final SharedPreferences prefs = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        soundOn = prefs.getBoolean("isSoundOnS", true);
        soundSwitch.setChecked(soundOn);
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isSoundOnS", isChecked);
                editor.commit();
                if (isChecked) {
                    // The previous engine is shut down before being replaced, so repeated
                    // switch-ons do not leave engines running. Switching off only stores the flag.
                    if (textToSpeech != null) textToSpeech.shutdown();
                    // Engine start-up is asynchronous; onInit runs later with the result, and only
                    // then can the language be set or anything be spoken.
                    textToSpeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status == TextToSpeech.SUCCESS) {
                                // Uses the locale in the current resource configuration, the one
                                // LanguageFragment sets, so speech follows the app's chosen
                                // language.
                                int result = textToSpeech.setLanguage(getResources().getConfiguration().locale);
                                // Missing data or an unsupported language shows a hint instead of
                                // speaking. Otherwise the "complete" string is spoken as an
                                // audible confirmation.
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    Toast.makeText(getActivity(), "Language is not support\nCheck at Setting -> Language & Input -> Teech to speech", Toast.LENGTH_LONG).show();
                                } else {
                                    speakText(getString(R.string.complete));
                                }
                            } else {
                                Toast.makeText(getActivity(), "Teech to speech initilization Failed!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }

            private void speakText(String text) {
                // The four-argument speak exists from API 21. Earlier versions use the
                // three-argument form. Both use QUEUE_FLUSH, which drops anything still queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });
        screenOn = prefs.getBoolean("isScreenS", true);
        screenSwitch.setChecked(screenOn);
        // The screen flag is only saved here; nothing else is done with it on this screen.
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isScreenS", isChecked);
                editor.commit();
            }
        });
    }

    /**
     * Must run before setupClickListeners and setupSwitches, since they dereference the layout and
     * switch fields set here.
     */
    private void bindViews(View view) {
        languageLayout = (LinearLayout) view.findViewById(R.id.linearLanguage);
        resetLayout = (LinearLayout) view.findViewById(R.id.txtResetData);
        reminderLayout = (LinearLayout) view.findViewById(R.id.txtReminder);
        contactLayout = (LinearLayout) view.findViewById(R.id.txtContactUs);
        shareLayout = (LinearLayout) view.findViewById(R.id.txtShareApp);
        ratingLayout = (LinearLayout) view.findViewById(R.id.txtRatingApp);
        soundSwitch = (SwitchCompat) view.findViewById(R.id.swichcompatSound);
        screenSwitch = (SwitchCompat) view.findViewById(R.id.swichCompatScreenOn);
        TextView nameLanguage = (TextView) view.findViewById(R.id.txt_nameLanguage);

        SharedPreferences prefs = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        // Shows the label LanguageFragment stored, or "English" when none is stored, for example
        // after a reset clears the preferences.
        nameLanguage.setText(prefs.getString("DES_SAVE_SEND", "English"));
    }

    private void setupClickListeners() {
        // Replaces this fragment in frag_null_activity and adds the change to the back stack, so
        // Back returns to settings; the reminder row does the same with animations.
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguageFragment languageFragment = new LanguageFragment();
                FragmentManager fm = getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction()
                        .replace(R.id.frag_null_activity,
                                languageFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mailto = "mailto:" + getString(R.string.email);
                // ACTION_SENDTO with a mailto URI limits the choice to e-mail apps. If none is
                // installed, the exception is caught and nothing happens.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse(mailto));


                try {
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    // No e-mail app available.
                }
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                // The share text is the app's share message followed by a store web link built
                // from this package's name.
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_mesage) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                i.setType("text/plain");
                startActivity(i);
            }
        });
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the market: scheme first. If no app handles it, it falls back to the same
                // page as an https URL in a browser.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }


        });

        reminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReminderFragment fragment = new ReminderFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Enter and exit animations for the forward change, then the two used when Back
                // pops it.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frag_null_activity, fragment);
                fragmentTransaction.addToBackStack("Reminder");
                fragmentTransaction.commit();
            }
        });
        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.reset)
                        .setMessage(R.string.reset_app_tip)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the data is wiped, recreating the activity rebuilds its
                                // views from the now-empty storage.
                                resetData();
                                getActivity().recreate();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });

    }

    /**
     * Clears the shared preferences, cancels reminder alarms, and then opens each database by
     * name, changes it, and closes it. Some tables are emptied outright, while in others every row
     * is kept and only progress columns are reset. A null where-clause applies each delete or
     * update to all rows.
     */
    private void resetData() {
        SharedPreferences prefs = getActivity().getSharedPreferences("YourPlan", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();

        ReminderFragment.cancelAllAlarms(getActivity());
        // Removes all stored reminders and the rows of Sheet1 in this database.
        SQLiteDatabase myPlanDb = getActivity().openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        myPlanDb.delete("Reminder", null, null);
        myPlanDb.delete("Sheet1", null, null);
        myPlanDb.close();

        // Empties three tables in a separate database.
        SQLiteDatabase historyDb = getActivity().openOrCreateDatabase("myplan5.sqlite", Context.MODE_PRIVATE, null);
        historyDb.delete("Sheet1", null, null);
        historyDb.delete("Sheet2", null, null);
        historyDb.delete("Sheet3", null, null);
        historyDb.close();

        SQLiteDatabase challengeDb = getActivity().openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        challengeDb.delete("Sheet1", null, null);
        // Keeps every DetailChallenge row but sets its datedone and timedoing columns to null.
        ContentValues dayValues = new ContentValues();
        dayValues.putNull("datedone");
        dayValues.putNull("timedoing");
        challengeDb.update("DetailChallenge", dayValues, null, null);

        ContentValues challengeValues = new ContentValues();
        // Every Challenge row goes back to day 1 and today 1, with datecreate and numex set to
        // null.
        challengeValues.put("day", 1);
        challengeValues.put("today", 1);
        challengeValues.putNull("datecreate");
        challengeValues.putNull("numex");
        challengeDb.update("Challenge", challengeValues, null, null);
        challengeDb.close();

        SQLiteDatabase exerciseDb = getActivity().openOrCreateDatabase("database1810", Context.MODE_PRIVATE, null);
        ContentValues fav = new ContentValues();
        // Sets fav to 0 on every plan row.
        fav.put("fav", 0);
        exerciseDb.update("plan", fav, null, null);
        exerciseDb.close();

        final SQLiteDatabase database = getActivity().openOrCreateDatabase("nw", Context.MODE_PRIVATE, null);

        final ContentValues values = new ContentValues();
        // Sets day_done to 1 on every row of day30.
        values.put("day_done", 1);

        database.update("day30", values, null, null);
        database.close();
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment from saved state.
     */
    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Sets the title for this screen; onDetach restores the app name.
        getActivity().setTitle(getString(R.string.setting));
        bindViews(rootView);
        setupClickListeners();
        setupSwitches();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().setTitle(getString(R.string.app_name));
        // Releases the engine when the fragment leaves its activity, whether it was started here
        // or not.
        if (textToSpeech != null) textToSpeech.shutdown();

    }
}
