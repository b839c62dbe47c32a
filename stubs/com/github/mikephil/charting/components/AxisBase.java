// Stand-in for MPAndroidChart's AxisBase: only the type WeightFragment's axis label formatter is handed.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
