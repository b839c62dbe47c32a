/*
 * Hosts the plan list: applies the saved locale, shows a banner once an ad loads and places a
 * PlanListFragment in frag_show. Back first pops any fragment back stack entry; only with an empty
 * stack does the activity close, sliding out to the right.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.MainActivity.LocaleUpdater;
import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class YourPlanActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    public void onBackPressed() {
        FragmentManager fm =getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
            // Set after super.onBackPressed so the closing activity uses the left-to-right slide.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_plan);

        new LocaleUpdater(getApplicationContext()).applySavedLocale();


        AdView adView = (AdView) findViewById(R.id.av_banner);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });


        PlanListFragment fragment = new PlanListFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first fragment is not added to the back stack, so Back from the list closes the
        // activity.
        transaction.replace(R.id.frag_show, fragment);
        transaction.commit();

    }
}
