// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.YAxis), which no registry
// serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

/**
 * A vertical axis, on the left or the right of the chart.
 */
public class YAxis extends AxisBase {
}
