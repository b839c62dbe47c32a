/*
 * Hosts the weight screen: onCreate applies the saved locale, puts a new WeightFragment into the
 * empty container layout, and requests a banner ad that is shown once it loads. Back presses first
 * unwind any fragment back stack and leave the activity, with a slide-out animation, only when
 * that stack is empty.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Weight;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Activity for the Weight Fragment
 */
public class WeightActivivy extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
            // Called after super.onBackPressed so the slide animation applies to the activity's
            // closing transition.
            this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }

    }

    /**
     * Main entry point initialized when the activity is first created;
     * Set the main view with an XML file and embed our fragment class
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        new LocaleUpdater(getApplicationContext()).applySavedLocale();

        WeightFragment weightFragment = new WeightFragment();
        // Without this the fragment's onCreateOptionsMenu is not called, so its share item would
        // not appear in the action bar.
        weightFragment.setHasOptionsMenu(true);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frag_null_activity, weightFragment);
        ft.commit();

        final AdView adView = (AdView) findViewById(R.id.av_banner);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        // The listener is attached after loadAd; the banner is made visible only when an ad
        // actually arrives.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
