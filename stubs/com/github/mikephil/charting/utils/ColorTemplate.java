// Stand-in for MPAndroidChart's ColorTemplate: f is a set of colours a data set can be drawn in,
// distinct from each other and dark enough to show on a light background.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    public static final int[] f = {
            Color.rgb(200, 60, 50),
            Color.rgb(220, 140, 20),
            Color.rgb(30, 120, 200),
            Color.rgb(40, 150, 70),
    };

    private ColorTemplate() {
    }
}
