// Stand-in for Google Mobile Ads' AdView: no ad service here, so no ad ever loads.
// It is a plain view a layout can hold; it shows nothing and keeps the visibility the layout gives it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is requested from anywhere, so the listener never hears of a loaded ad. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
