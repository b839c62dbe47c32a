// Stand-in for Google Mobile Ads' InterstitialAd: no ad service here, so no ad ever loads
// and isLoaded() always answers false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Nothing is requested from anywhere. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** There is never a loaded ad to show. */
    public void show() {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
