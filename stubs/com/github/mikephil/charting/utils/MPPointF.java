// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.utils.MPPointF), which no registry
// serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.utils;

/**
 * A mutable point in px.
 */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
