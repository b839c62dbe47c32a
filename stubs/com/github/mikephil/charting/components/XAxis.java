// Stand-in for MPAndroidChart's XAxis, with only the members WeightFragment calls, under the names it
// calls them. It keeps what it is given; the stand-in LineChart draws no axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxis extends AxisBase {
    private float b;
    private float e;
    private XAxisPosition position;
    private IAxisValueFormatter valueFormatter;

    public enum XAxisPosition {
        BOTTOM
    }

    public void b(float value) {
        b = value;
    }

    public void e(float value) {
        e = value;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
