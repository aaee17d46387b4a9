// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.listener.OnChartValueSelectedListener),
// which no registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Told when a tap selects a value or clears the selection.
 */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
