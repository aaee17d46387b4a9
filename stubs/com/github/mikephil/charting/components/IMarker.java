// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.IMarker), which no registry
// serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A view drawn at a selected value.
 */
public interface IMarker {
    /** Where the marker's top left sits relative to the point it marks, in px. */
    MPPointF getOffset();

    /** Fills the marker for the selected entry before it is drawn. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the point at (posX, posY). */
    void draw(Canvas canvas, float posX, float posY);
}
