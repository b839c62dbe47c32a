/*
 * The launching intent's "ReSe" extra picks one fragment, which is committed into the container
 * once in onCreate. A banner ad is requested at the same time. Back first unwinds fragment
 * screens, and only then leaves the activity with a slide-out animation.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainActivity;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Reminder.ReminderFragment;
import ajah.sixpackabs.homeworkouts.no.equipment.settings.SettingFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hosts SettingFragment in frag_null_activity, or ReminderFragment when the extra "ReSe" is
 * "Reminder".
 */
public class SettingAndReminderActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // The count covers only transactions added to the back stack. The first commit in onCreate
        // is not added, so back on the first screen finishes the activity.
        FragmentManager fm = getSupportFragmentManager();
        // Back first returns through the screens SettingFragment stacked (language, reminders).
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
            // This runs after super.onBackPressed, so the slide animation applies to the finishing
            // transition.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        // The fragment's views are inflated later, when the committed transaction runs, so they
        // come after this call.
        new LocaleUpdater(getApplicationContext()).applySavedLocale();

        Fragment fragment;
        // A missing extra gives null, so equals is false and SettingFragment is shown, as it is
        // for any other value.
        if ("Reminder".equals(getIntent().getStringExtra("ReSe"))) {
            fragment = new ReminderFragment();
        } else {
            fragment = new SettingFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // This runs on every onCreate, including a recreation, so a new fragment replaces whatever
        // the manager restored.
        ft.replace(R.id.frag_null_activity, fragment);
        ft.commit();

        final AdView adView = (AdView) findViewById(R.id.av_banner);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A failed request never reaches here, so the banner keeps the visibility the
                // layout gives it.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
