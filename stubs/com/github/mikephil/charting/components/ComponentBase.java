// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.ComponentBase), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A part of the chart (axis, legend) that can be hidden and has a text size and colour.
 */
public abstract class ComponentBase {
    protected boolean mEnabled = true;
    /** In dp. */
    protected float mTextSize = 10f;
    protected int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * The size is stored as given, in dp, with no limits; the library clamps it to 6–24 dp and
     * stores it in px, so getTextSize differs too.
     */
    public void setTextSize(float sizeDp) {
        mTextSize = sizeDp;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }
}
