// Stand-in for MPAndroidChart's ViewPortHandler: only the type WeightFragment's value formatter is handed.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
