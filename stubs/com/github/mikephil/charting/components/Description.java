// Stand-in for MPAndroidChart's Description: it keeps the text it is given; the stand-in LineChart does not draw it.
package com.github.mikephil.charting.components;

public class Description {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
