/*
 * Chart marker that draws a thin gray vertical line, 1 wide and 33 high, at a highlighted point.
 * It positions itself the same way DetailMarkerView does. refreshContent ignores the entry and
 * only measures and lays the view out so its size is known. draw centres the line on the point
 * with its bottom on it, clamps it sideways to the chart set through setChartView, and renders it
 * on the translated canvas.
 */
package com.gardevex.oampt.pages.Option;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import app.ui.theme.ThemeColors;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.gardevex.oampt.components.core.View.TKView;

import java.lang.ref.WeakReference;

public class PositionMarkerView extends TKView implements IMarker {

    public WeakReference<Chart> chartView;

    /**
     * Every clampOffset call reuses this point and returns it, so its value changes with each
     * draw.
     */
    public MPPointF offsetBuffer = new MPPointF();

    public PositionMarkerView(Context context) {
        super(context);

        TKView lineView = new TKView(getContext());
        addView(lineView);

        constraintSet.clone(this);
        lineView.setBackgroundColor(ThemeColors.GRAY);
        constraintSet.setWidth(lineView.getId(), 1, false);
        constraintSet.setHeight(lineView.getId(), 33, false);
        constraintSet.connectTop(lineView.getId(), 0, 0, false);
        constraintSet.connectBottom(lineView.getId(), 0, 0, false);
        constraintSet.connectStartToParent(lineView.getId(), 0, 0);
        constraintSet.connectRight(lineView.getId(), 0, 0);

        constraintSet.applyTo(this);
    }

    /**
     * 获取view离图的偏移量
     */
    public MPPointF getOffset() {
        // With a width of 1, getWidth() / 2 is the integer 0, so the line's left edge sits exactly
        // on the draw point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    // 避免view超出边界
    public MPPointF clampOffset(float drawPointX) {
        final MPPointF offset = getOffset();

        offsetBuffer.x = offset.x;
        offsetBuffer.y = offset.y;

        ViewGroup chart = getChartView();

        float width = getWidth(), x = drawPointX;
        // The left check moves the line to x 0 when the point lies left of the chart. The right
        // check aligns the line's right edge to the chart width and is skipped when no chart is
        // set or it has been collected.
        if (x + offsetBuffer.x < 0.f) {
            offsetBuffer.x = -x;
        } else if (chart != null && x + width + offsetBuffer.x > chart.getWidth()) {
            offsetBuffer.x = chart.getWidth() - x - width;
        }

        return offsetBuffer;
    }

    public Chart getChartView() {
        return chartView == null ? null : chartView.get();
    }

    public void setChartView(Chart chart) {
        chartView = new WeakReference<>(chart);
    }

    /**
     * 用来刷新内容
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // 布局
        measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        // The getWidth and getHeight values that draw reads come from this measure and layout
        // pass.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float drawPointX, float drawPointY) {
        final MPPointF offset = clampOffset(drawPointX);

        // Restoring to the saved count keeps the translation from affecting what the chart draws
        // after the marker.
        final int saveId = canvas.save();
        // translate to the correct position and draw
        canvas.translate(drawPointX + offset.x, drawPointY + offset.y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
