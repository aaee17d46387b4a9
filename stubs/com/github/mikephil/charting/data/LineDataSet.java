// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.data.LineDataSet), which no registry
// serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A series drawn as a line through its entries, with a circle on each entry.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    protected int mCircleColor = android.graphics.Color.DKGRAY;
    protected DashPathEffect mDashPathEffect;
    protected DashPathEffect mHighlightDashPathEffect;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /** Lengths in px: dash, gap, and the phase the pattern starts at. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    /** Same as enableDashedLine, for the lines through a selected entry. */
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffectHighlight() {
        return mHighlightDashPathEffect;
    }
}
