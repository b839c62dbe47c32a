/*
 * Hosts the workout screen. It shows a banner ad once one has loaded and, on a fresh start, puts a
 * WorkoutFragment into the container, forwarding the plan id and day from its launching intent and
 * starting at exercise index 0.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ChalengeActivi extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chalenge);

        final AdView adView = (AdView) findViewById(R.id.av_banner);
        AdRequest adReq = new AdRequest.Builder().build();
        adView.loadAd(adReq);
        // The banner becomes visible only from onAdLoaded, so a failed load leaves it as the
        // layout set it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // A recreated activity gets back the screen it had from its saved state.
        if (savedInstanceState != null) return;

        WorkoutFragment fragInfo7 = new WorkoutFragment();
        Bundle args7 = new Bundle();
        // Missing extras fall back to id 10001 and day 1; stttttt and TOTALTIMEssss both start at
        // 0.
        args7.putInt("id_send", getIntent().getIntExtra("id_send", 10001));
        args7.putInt("name_send", getIntent().getIntExtra("name_send", 1));
        args7.putInt("stttttt",0);
        args7.putInt("TOTALTIMEssss",0);

        fragInfo7.setArguments(args7);

        FragmentTransaction transaction7 = getSupportFragmentManager().beginTransaction();
        transaction7.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        transaction7.replace(R.id.fragment_container_showplan, fragInfo7);
        // Allowing state loss keeps the commit from throwing if the activity has already saved its
        // state.
        transaction7.commitAllowingStateLoss();
    }
}
