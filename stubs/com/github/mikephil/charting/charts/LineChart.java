// Stand-in for MPAndroidChart's LineChart, with only the members WeightFragment calls, under the
// names it calls them. A plain chart view: it keeps the LineData it is given (getData() reads it
// back) and draws each data set's points, in x order as given, as one plain line across the view.
// The other settings are only kept; nothing is animated, dragged, scaled or highlighted.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Description description;
    private int animationMillis;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private float visibleXRangeMaximum;
    private float moveToX;
    private float moveToY;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Kept only: this stand-in does not animate. */
    public void a(int durationMillis) {
        animationMillis = durationMillis;
    }

    /**
     * Only kept: in MPAndroidChart this turns touch dragging on or off, but this view handles no
     * touch at all.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /**
     * Only kept: MPAndroidChart limits how much of the x range shows at once, while onDraw here
     * always spans every point.
     */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Kept only: this stand-in always shows every point. */
    public void a(float x, float y, AxisBase axis) {
        moveToX = x;
        moveToY = y;
    }

    /** This stand-in highlights nothing. */
    public void highlightValue(Highlight highlight) {
    }

    /**
     * Only kept: MPAndroidChart draws the description text on the chart, but this onDraw never
     * reads it.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart's charts write their
        // no-data text.
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (minX > maxX) {
            return;
        }
        float pad = linePaint.getStrokeWidth() * 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * pad;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * pad;
        float left = getPaddingLeft() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry entry = entries.get(i);
                float px = left + (entry.getX() - minX) / spanX * width;
                float py = bottom - (entry.getY() - minY) / spanY * height;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            canvas.drawPath(path, linePaint);
        }
    }
}
