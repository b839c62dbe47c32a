// Stand-in for Google Mobile Ads' AdListener: no ad service here, so none of these is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
