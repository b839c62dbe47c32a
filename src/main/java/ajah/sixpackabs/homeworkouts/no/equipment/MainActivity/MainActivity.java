package ajah.sixpackabs.homeworkouts.no.equipment.MainActivity;

import ajah.sixpackabs.homeworkouts.no.equipment.Challenge.Activity;
import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Reminder.AlarmSummary;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.SumActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.Weight.WeightActivivy;
import ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan.WPActivity;
import ajah.sixpackabs.homeworkouts.no.equipment.YourPlan.YourPlanActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The launcher: one row for each of the app's hubs, with a banner that appears once an ad loads.
 * A start also sets the weekly alarm that posts the results notification, when none is set yet.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved locale is applied before the layout is inflated, so the rows show in it.
        new LocaleUpdater(getApplicationContext()).applySavedLocale();
        setContentView(R.layout.activity_main);

        openOnClick(R.id.btn_home_challenge, new Intent(this, Activity.class));
        openOnClick(R.id.btn_home_your_plan, new Intent(this, YourPlanActivity.class));
        openOnClick(R.id.btn_home_workout_plan, new Intent(this, WPActivity.class));
        openOnClick(R.id.btn_home_summary, new Intent(this, SumActivity.class));
        openOnClick(R.id.btn_home_weight, new Intent(this, WeightActivivy.class));
        Intent setting = new Intent(this, SettingAndReminderActivity.class);
        setting.putExtra("ReSe", "Setting");
        openOnClick(R.id.btn_home_setting, setting);

        // The weekly results notification. Set only when none is set yet, so a later start keeps its first firing;
        // after a reboot the system has dropped it, and the next start sets it again.
        Intent summary = new Intent(this, AlarmSummary.class);
        if (PendingIntent.getBroadcast(this, 0, summary, PendingIntent.FLAG_NO_CREATE) == null) {
            PendingIntent results = PendingIntent.getBroadcast(this, 0, summary, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 7, results);
        }

        final AdView adView = (AdView) findViewById(R.id.av_banner);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openOnClick(int rowId, final Intent intent) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
