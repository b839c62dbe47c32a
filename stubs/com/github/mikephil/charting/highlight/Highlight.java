// Stand-in for MPAndroidChart's Highlight: only the type WeightFragment passes (as null) to clear a highlight.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
