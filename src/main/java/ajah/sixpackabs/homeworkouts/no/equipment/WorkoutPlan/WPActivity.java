/*
 * Hosts the workout plan screens: onCreate sets up a banner ad and an interstitial, applies the
 * saved locale, and puts a PlanListFragment in the container. Later fragments are pushed onto the
 * back stack by WorkoutAdapter and WorkoutDetailFragment, and onBackPressed decides how to unwind
 * them. When exactly two entries are stacked, back goes through showAdThenPop. That method shows
 * the interstitial if it is ready and pops when the ad closes, or pops at once when it is not
 * ready.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.WorkoutPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class WPActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private int[] codes={33,84,0,12,18,20,21,26,12,59};
    private void showAdThenPop(){
        if(interstitialAd != null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }else{
            getSupportFragmentManager().popBackStack();
        }
        // The close listener requests a fresh interstitial, because a shown one can't be shown
        // again, and only then pops the fragment.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void loadInterstitialAd(){
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            // With no entries the activity finishes normally and plays the reverse slide. For
            // example, count 1 pops directly, count 2 goes through the ad, and count 3 pops one
            // entry.
            if (count <= 0) {
                super.onBackPressed();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            } else if (count == 2){
                showAdThenPop();
            }else{
                fragmentManager.popBackStack();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_plan);
        // The banner is made visible only from onAdLoaded, so it appears once an ad has actually
        // arrived.
        final AdView adView = (AdView) findViewById(R.id.av_banner);
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ads_id));
        // Loading right away gives the interstitial time to be ready before the first qualifying
        // back press.
        loadInterstitialAd();
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        new LocaleUpdater(getApplicationContext()).applySavedLocale();

        PlanListFragment planListFragment = new PlanListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The list is placed with replace and not added to the back stack, so while it alone is
        // shown the count is 0 and back leaves the activity.
        fragmentTransaction.replace(R.id.fragment_container_showplan, planListFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Does not call super, so no instance state is saved
    }

}
