// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.utils.ViewPortHandler), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of the chart view that the data is drawn in, in px.
 */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();

    public RectF getContentRect() {
        return mContentRect;
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    /** Whether a point lies in the content area; a pixel of rounding is allowed on each side. */
    public boolean isInBounds(float x, float y) {
        return x >= mContentRect.left - 1 && x <= mContentRect.right + 1
                && y >= mContentRect.top - 1 && y <= mContentRect.bottom + 1;
    }
}
