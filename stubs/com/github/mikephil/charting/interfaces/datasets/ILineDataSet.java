// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.interfaces.datasets.ILineDataSet),
// which no registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * What the line chart reads from a series to draw it.
 */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    /**
     * A single circle colour is read here; the library's interface takes an index,
     * getCircleColor(int).
     */
    int getCircleColor();

    DashPathEffect getDashPathEffect();

    DashPathEffect getDashPathEffectHighlight();

    int getValueTextColor();

    float getValueTextSize();

    ValueFormatter getValueFormatter();
}
