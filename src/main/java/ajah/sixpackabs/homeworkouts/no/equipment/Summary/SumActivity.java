/*
 * Hosts the summary screen. onCreate applies the saved locale, places a SummaryFragment in the
 * frag_null_activity container and loads a banner ad that is switched to visible once it has
 * loaded. Back presses pop fragment back stack entries first and leave the activity only when none
 * remain.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Summary;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SumActivity extends AppCompatActivity {


    /**
     * Leaving plays the slide animation set by overridePendingTransition right after the default
     * back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {

            FragmentManager fragmentManager = getFragmentManager();

            if(fragmentManager.getBackStackEntryCount()>0){
                fragmentManager.popBackStack();
            }else {

                super.onBackPressed();
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);

        // The locale is applied before the fragment is created, so the fragment's strings load in
        // the saved language.
        LocaleUpdater localeUpdater  =  new LocaleUpdater(getApplicationContext());
        localeUpdater.applySavedLocale();

        Fragment fragment=new SummaryFragment();
        // Turns on the fragment's share menu; without it the fragment's onCreateOptionsMenu is not
        // called.
        fragment.setHasOptionsMenu(true);
        FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frag_null_activity, fragment);
        fragmentTransaction.commit();

        AdView adView= (AdView) findViewById(R.id.av_banner);
        AdRequest request=new AdRequest.Builder().build();
        adView.loadAd(request);

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

    }

}
