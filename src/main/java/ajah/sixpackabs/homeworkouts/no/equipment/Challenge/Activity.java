package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts.DayChallengeFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Activity extends android.support.v7.app.AppCompatActivity {


private InterstitialAd interstitialAd;
    /**
     * When a loaded interstitial exists it is shown, and the listener set below calls
     * loadInterstitial and then getSupportFragmentManager().popBackStack() once it closes, so the next request starts only after the
     * current ad is closed. Without a loaded ad, getSupportFragmentManager().popBackStack() runs at once.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else
            this.getSupportFragmentManager().popBackStack();

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitial();
                Activity.this.getSupportFragmentManager().popBackStack();
            }
        });


    }
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
    @Override
    public void onBackPressed() {
        FragmentManager fm = this.getSupportFragmentManager();
        int fragments = fm.getBackStackEntryCount();
        // The count read into fragments picks the path. At zero the activity closes with the
        // reverse slide. At exactly two, showInterstitial runs first. Any other count goes
        // straight to fm.popBackStack().
        if (fragments <= 0) {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else if (fragments==2) {
            showInterstitial();
        }
        else  fm.popBackStack();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        LocaleUpdater localeUpdater = new LocaleUpdater(this.getApplicationContext());
        localeUpdater.applySavedLocale();

        DayChallengeFragment dayChallengeFragment = new DayChallengeFragment();
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_showplan, dayChallengeFragment);

        fragmentTransaction.commit();

        final AdView adView = (AdView) this.findViewById(R.id.av_banner);
        // The first interstitial request is made at creation so an ad may be loaded by the first
        // back press that reaches showInterstitial.
        interstitialAd = new InterstitialAd(this.getApplicationContext());
        interstitialAd.setAdUnitId(this.getResources().getString(R.string.interstitial_ads_id));
        loadInterstitial();
        AdRequest adRequest = new AdRequest.Builder()
              .build();
        adView.loadAd(adRequest);
       // The banner's visibility is switched on only after a successful load. A failed request
       // leaves it as the layout set it.
       adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
