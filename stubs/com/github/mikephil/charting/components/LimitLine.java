// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.LimitLine), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * A line across the chart at a fixed value of its axis, with an optional label.
 */
public class LimitLine extends ComponentBase {
    protected final float mLimit;
    protected final String mLabel;
    /** In dp. */
    protected float mLineWidth = 2f;
    protected int mLineColor = Color.RED;
    protected DashPathEffect mDashPathEffect;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() {
        return mLimit;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The width is kept in dp with no limits, while the library clamps it to 0.2–12 dp and stores
     * it in px.
     */
    public void setLineWidth(float widthDp) {
        mLineWidth = widthDp;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public int getLineColor() {
        return mLineColor;
    }

    /** Lengths in px: dash, gap, and the phase the pattern starts at. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }
}
