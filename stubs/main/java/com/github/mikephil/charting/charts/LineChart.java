/*
 * Draws nothing, unlike MPAndroidChart's LineChart.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the MPAndroidChart line chart, which no registry here serves. The quote screen's
 * layout holds one and the code only looks it up, so an empty view is all it needs.
 */
public class LineChart extends View {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
