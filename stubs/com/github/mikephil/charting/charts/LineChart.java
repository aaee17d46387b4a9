// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.charts.LineChart), which no registry
// serves; written from the app's callers, not from the library's source. It lays out and draws plainly
// on a Canvas: grid, limit lines, lines between the points, values, axes and legend. A tap selects the
// nearest entry (a tap on the selected one clears it); a horizontal drag scrolls a zoomed-in chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A chart of lines through the entries of each data set, against a left and a right y axis.
 */
public class LineChart extends Chart {
    private static final int LABEL_COUNT = 6;

    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    /** The x range in view is the whole range divided by this. */
    protected float mScaleX = 1f;
    /** The x value at the left edge of the content; NaN until the chart is first laid out. */
    protected float mViewMinX = Float.NaN;
    /** Range of the axes, computed on each draw. */
    protected float mXMin, mXMax, mYMin, mYMax;
    private float mTouchDownX, mLastTouchX;
    private boolean mDragging;
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
        // The right axis's labels are off from the start in this stub; the library draws them by
        // default.
        mAxisRight.setDrawLabels(false);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAxisRight.setDrawLabels(false);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAxisRight.setDrawLabels(false);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Kept for the app; the stand-in has no pinch zoom, so the scale only changes in code. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Zooms in so that 1 / scaleX of the x range is in view; the y axis always shows its whole range. */
    public void setScaleMinima(float scaleX, float scaleY) {
        mScaleX = Math.max(1f, scaleX);
        invalidate();
    }

    /** Scrolls so that xValue is at the left edge, as far as the x range allows. */
    public void moveViewToX(float xValue) {
        mViewMinX = xValue;
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float visibleXRange() {
        return (mXMax - mXMin) / mScaleX;
    }

    protected float getPixelX(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - mViewMinX) / visibleXRange() * c.width();
    }

    protected float getPixelY(float y) {
        RectF c = mViewPortHandler.getContentRect();
        return c.bottom - (y - mYMin) / (mYMax - mYMin) * c.height();
    }

    private static String label(float value, float step) {
        int decimals = step >= 1f ? 0 : Math.min(6, (int) Math.ceil(-Math.log10(step)));
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** Axis ranges from the data (10% room above and below y) unless an axis fixes them. */
    protected void calcMinMax() {
        mXMin = mXAxis.getAxisMinimum() != null ? mXAxis.getAxisMinimum() : mData.getXMin();
        mXMax = mXAxis.getAxisMaximum() != null ? mXAxis.getAxisMaximum() : mData.getXMax();
        if (mXMax <= mXMin) {
            mXMin -= 0.5f;
            mXMax += 0.5f;
        }
        float room = (mData.getYMax() - mData.getYMin()) * 0.1f;
        if (room == 0f) {
            room = Math.max(1f, Math.abs(mData.getYMax()) * 0.1f);
        }
        // Only the left axis's limits are read, and every data set is drawn against this one y
        // range; the library gives each y axis its own range from the sets that depend on it.
        mYMin = mAxisLeft.getAxisMinimum() != null ? mAxisLeft.getAxisMinimum() : mData.getYMin() - room;
        mYMax = mAxisLeft.getAxisMaximum() != null ? mAxisLeft.getAxisMaximum() : mData.getYMax() + room;
        float visible = visibleXRange();
        if (Float.isNaN(mViewMinX)) {
            mViewMinX = mXMin;
        }
        mViewMinX = Math.max(mXMin, Math.min(mViewMinX, mXMax - visible));
    }

    /** Leaves room for the y labels, the x labels and the legend around the content area. */
    protected void calculateOffsets() {
        float d = density(), pad = 5 * d;
        float left = pad, right = pad, top = pad, bottom = pad;
        float step = (mYMax - mYMin) / (LABEL_COUNT - 1);
        mPaint.setTextSize(mAxisLeft.getTextSize() * d);
        float labelWidth = Math.max(mPaint.measureText(label(mYMin, step)), mPaint.measureText(label(mYMax, step)));
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            left += labelWidth + pad;
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            right += labelWidth + pad;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float h = mXAxis.getTextSize() * d + pad;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += h;
            } else {
                bottom += h;
            }
        }
        if (mLegend.isEnabled() && !mLegend.getEntries().isEmpty()) {
            bottom += mLegend.getTextSize() * d * 1.5f + pad;
        }
        mViewPortHandler.setContentRect(left, top, getWidth() - right, getHeight() - bottom);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcMinMax();
        calculateOffsets();
        RectF c = mViewPortHandler.getContentRect();
        float d = density();
        if (c.width() <= 0 || c.height() <= 0) {
            return;
        }
        // The six labels split the range into equal fifths, unrounded; the library rounds its
        // label step to a plain number.
        float yStep = (mYMax - mYMin) / (LABEL_COUNT - 1);
        float xStep = visibleXRange() / (LABEL_COUNT - 1);

        // grid
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(d);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawGridLinesEnabled()) {
            mPaint.setColor(mAxisLeft.getGridColor());
            mPaint.setPathEffect(mAxisLeft.getGridDashPathEffect());
            for (int i = 0; i < LABEL_COUNT; i++) {
                line(canvas, c.left, getPixelY(mYMin + i * yStep), c.right, getPixelY(mYMin + i * yStep));
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            mPaint.setColor(mXAxis.getGridColor());
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (int i = 0; i < LABEL_COUNT; i++) {
                line(canvas, getPixelX(mViewMinX + i * xStep), c.top, getPixelX(mViewMinX + i * xStep), c.bottom);
            }
        }
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }

        // data, clipped to the content area
        int save = canvas.save();
        canvas.clipRect(c);
        List<ILineDataSet> sets = mData.getDataSets();
        for (ILineDataSet set : sets) {
            drawDataSet(canvas, set);
        }
        if (mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                ILineDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
                h.setDraw(getPixelX(h.getX()), getPixelY(h.getY()));
                if (set == null) {
                    continue;
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(d);
                // The crosshair takes the set's line colour here, 1dp wide; the library uses the
                // set's separate highlight colour and highlight line width.
                mPaint.setColor(set.getColor());
                mPaint.setPathEffect(set.getDashPathEffectHighlight());
                line(canvas, h.getDrawX(), c.top, h.getDrawX(), c.bottom);
                line(canvas, c.left, h.getDrawY(), c.right, h.getDrawY());
            }
        }
        canvas.restoreToCount(save);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) {
            drawLimitLines(canvas);
        }

        // axis lines and labels
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.STROKE);
        drawAxisLine(canvas, mAxisLeft, c.left, c.top, c.left, c.bottom);
        drawAxisLine(canvas, mAxisRight, c.right, c.top, c.right, c.bottom);
        float xAxisY = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? c.top : c.bottom;
        drawAxisLine(canvas, mXAxis, c.left, xAxisY, c.right, xAxisY);
        mPaint.setStyle(Paint.Style.FILL);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mPaint.setColor(mAxisLeft.getTextColor());
            mPaint.setTextSize(mAxisLeft.getTextSize() * d);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < LABEL_COUNT; i++) {
                float y = getPixelY(mYMin + i * yStep) + mPaint.getTextSize() / 3;
                canvas.drawText(label(mYMin + i * yStep, yStep), c.left - 5 * d, y, mPaint);
            }
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            mPaint.setTextSize(mXAxis.getTextSize() * d);
            float y = xAxisY == c.top ? c.top - 5 * d : c.bottom + mPaint.getTextSize() + 2 * d;
            for (int i = 0; i < LABEL_COUNT; i++) {
                boolean clip = mXAxis.isAvoidFirstLastClippingEnabled();
                mPaint.setTextAlign(clip && i == 0 ? Paint.Align.LEFT
                        : clip && i == LABEL_COUNT - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(label(mViewMinX + i * xStep, xStep), getPixelX(mViewMinX + i * xStep), y, mPaint);
            }
        }
        drawLegend(canvas);
    }

    private void line(Canvas canvas, float x1, float y1, float x2, float y2) {
        mPath.reset();
        mPath.moveTo(x1, y1);
        mPath.lineTo(x2, y2);
        canvas.drawPath(mPath, mPaint);
    }

    private void drawAxisLine(Canvas canvas, AxisBase axis, float x1, float y1, float x2, float y2) {
        if (axis.isEnabled()) {
            mPaint.setColor(axis.getAxisLineColor());
            mPaint.setStrokeWidth(axis.getAxisLineWidth() * density());
            canvas.drawLine(x1, y1, x2, y2, mPaint);
        }
    }

    /** The left axis's limit lines that fall inside its range, with their labels if any. */
    protected void drawLimitLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        // Only the left axis's limit lines are drawn; the library also draws those of the x axis
        // and the right axis.
        for (LimitLine l : mAxisLeft.getLimitLines()) {
            float y = getPixelY(l.getLimit());
            if (y < c.top || y > c.bottom) {
                continue;
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(l.getLineColor());
            mPaint.setStrokeWidth(l.getLineWidth() * density());
            mPaint.setPathEffect(l.getDashPathEffect());
            line(canvas, c.left, y, c.right, y);
            if (l.getLabel() != null) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setPathEffect(null);
                mPaint.setTextSize(l.getTextSize() * density());
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), c.right, y - mPaint.getStrokeWidth() - 2, mPaint);
            }
        }
        mPaint.setPathEffect(null);
    }

    protected void drawDataSet(Canvas canvas, ILineDataSet set) {
        float d = density();
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        mPath.reset();
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                mPath.moveTo(getPixelX(e.getX()), getPixelY(e.getY()));
            } else {
                mPath.lineTo(getPixelX(e.getX()), getPixelY(e.getY()));
            }
        }
        // The line is always 1dp, and every entry gets a circle and a value label, whatever the
        // set's line-width, circle and value settings; the library heeds them.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(d);
        mPaint.setColor(set.getColor());
        mPaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(mPath, mPaint);
        mPaint.setPathEffect(null);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(set.getValueTextSize() * d);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = getPixelX(e.getX()), y = getPixelY(e.getY());
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, 3 * d, mPaint);
            mPaint.setColor(set.getValueTextColor());
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - 6 * d, mPaint);
        }
    }

    /** The custom legend entries in a row under the chart. */
    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled() || mLegend.getEntries().isEmpty()) {
            return;
        }
        float d = density();
        float x = mViewPortHandler.getContentRect().left;
        mPaint.setTextSize(mLegend.getTextSize() * d);
        float y = getHeight() - 5 * d - mPaint.getTextSize() * 0.5f;
        for (LegendEntry entry : mLegend.getEntries()) {
            mPaint.setColor(entry.formColor);
            mPaint.setStrokeWidth(entry.formLineWidth * d);
            mPaint.setPathEffect(entry.formLineDashEffect);
            mPaint.setStyle(Paint.Style.STROKE);
            line(canvas, x, y - mPaint.getTextSize() / 3, x + entry.formSize * d, y - mPaint.getTextSize() / 3);
            x += entry.formSize * d + 4 * d;
            mPaint.setPathEffect(null);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mLegend.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            if (entry.label != null) {
                canvas.drawText(entry.label, x, y, mPaint);
                x += mPaint.measureText(entry.label);
            }
            x += 10 * d;
        }
    }

    /** The highlight of the entry drawn nearest to a point in px, null outside the content. */
    protected Highlight getHighlightByTouchPoint(float px, float py) {
        if (!mViewPortHandler.isInBounds(px, py)) {
            return null;
        }
        // The nearest point is measured as a straight pixel distance, with no upper limit; the
        // library first picks the entries nearest in x, then the nearest of those within a maximum
        // distance.
        Highlight nearest = null;
        double best = Double.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                double dist = Math.hypot(getPixelX(e.getX()) - px, getPixelY(e.getY()) - py);
                if (dist < best) {
                    best = dist;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mData.hasEntries()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = mLastTouchX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mScaleX > 1f
                        && Math.abs(event.getX() - mTouchDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    float width = mViewPortHandler.getContentRect().width();
                    mViewMinX -= (event.getX() - mLastTouchX) / width * visibleXRange();
                    mLastTouchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && valuesToHighlight() && h.equalTo(mIndicesToHighlight[0])) {
                        h = null;
                    }
                    highlightValue(h);
                }
                // The view stops where the finger lifts; the library keeps a dragged chart gliding
                // by default.
                mDragging = false;
                return true;
            default:
                mDragging = false;
                return true;
        }
    }
}
