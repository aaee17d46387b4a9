// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.charts.Chart), which no registry
// serves; written from the app's callers, not from the library's source. A plain view: it keeps what
// the app sets and draws it simply (see LineChart); no renderer of the library is rebuilt.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base of the charts: data, x axis, legend, the selected values and the listener told about them.
 */
public abstract class Chart extends ViewGroup {
    protected LineData mData;
    /** The selected values, null when nothing is selected. */
    protected Highlight[] mIndicesToHighlight;
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected XAxis mXAxis = new XAxis();
    protected Legend mLegend = new Legend();
    protected Description mDescription = new Description();
    /**
     * The default is null, so no text shows until the app sets one; the library shows its own
     * default text.
     */
    protected String mNoDataText;
    protected boolean mDrawMarkers = true;
    protected OnChartValueSelectedListener mSelectionListener;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Sets new data; any selection is cleared. */
    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    /** null removes the description. */
    public void setDescription(Description description) {
        // The description is kept but never drawn in this stub; the library draws an enabled
        // description on the chart.
        mDescription = description;
    }

    /** Text shown while there is no data; null shows nothing. */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public boolean isDrawMarkersEnabled() {
        return mDrawMarkers;
    }

    /** Whether a value is selected. */
    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Selects one value (null clears the selection) and tells the listener. */
    public void highlightValue(Highlight highlight) {
        Entry e = highlight == null || mData == null ? null : mData.getEntryForHighlight(highlight);
        mIndicesToHighlight = e == null ? null : new Highlight[]{highlight};
        // This stub tells the listener on every call; the library's one-argument highlightValue
        // does not, and only a tap does.
        if (mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, highlight);
            }
        }
        invalidate();
    }

    /** Where the selected value was last drawn: {x, y} in px. */
    protected float[] getMarkerPosition(Highlight highlight) {
        return new float[]{highlight.getDrawX(), highlight.getDrawY()};
    }

    /** Draws the markers of the selected values; subclasses that have markers override this. */
    protected void drawMarkers(Canvas canvas) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty data also shows the no-data text here; in the library only null data does.
        if (mData == null || !mData.hasEntries()) {
            if (mNoDataText != null) {
                mPaint.setColor(0xFF000000);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        drawChart(canvas);
        if (valuesToHighlight()) {
            drawMarkers(canvas);
        }
    }

    /** Draws axes, data and legend, and updates where each selected value is drawn. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The chart has no child views; markers are drawn onto its canvas.
    }
}
