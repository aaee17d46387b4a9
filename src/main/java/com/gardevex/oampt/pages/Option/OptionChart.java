/*
 * Turns a list of DataPoint readings into a line chart built on MPAndroidChart's LineChart.
 * setChartData walks the points once, closing a LineDataSet at every null number and tracking the
 * minimum and maximum. It then calls configureAxes, which reads optional warning and danger limits
 * from the first point, adds them as limit lines, fixes the x range to -1..51 and sets a
 * three-entry legend. The Context constructor builds two marker views through initMarkerViews and
 * keeps each one both strongly and through a WeakReference. On each draw, drawMarkers reads those
 * weak references and paints both markers at every highlighted point inside the viewport, flipping
 * them below the point near the top edge.
 */
package com.gardevex.oampt.pages.Option;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import app.common.util.display.DensityUtils;
import app.option.listener.OptionChartListener;
import app.ui.theme.ThemeColors;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.gardevex.oampt.http.models.Common.DataPoint;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * History line chart: null values split the series into separate dashed segments, limit lines mark
 * warning and danger bounds, and two custom markers are drawn for a selected point.
 */
public class OptionChart extends LineChart {

    /**
     * drawMarkers and hasNoMarkers read these weak handles. They are set by the two setters, which
     * the Context constructor calls through initMarkerViews.
     */
    public WeakReference<DetailMarkerView> detailsMarkerView;
    public WeakReference<PositionMarkerView> positionMarkerView;
    /** Nothing else holds the two markers: these keep them from being collected. */
    private DetailMarkerView detailsMarker;
    private PositionMarkerView positionMarker;

    public OptionChart(Context context) {
        super(context);
        // The page's constraintSet needs this id. The two constructors taking an AttributeSet skip
        // all of this setup.
        setId(View.generateViewId());
        // A minimum horizontal zoom of 2 makes the viewport show at most half of the x axis.
        // Scaling is disabled a few lines below, so users pan rather than zoom.
        setScaleMinima(2.0F, 1.0F);
        // 设置markerView
        initMarkerViews();
        // 去掉右下角的描述
        setDescription(null);
        // 不可缩放
        setScaleEnabled(false);
        // 没有数据时的text
        setNoDataText(null);
        // 选择图型点监听逻辑
        setOnChartValueSelectedListener(new OptionChartListener(this));
    }

    /**
     * Builds both markers, ties them to this chart and stores each one twice: weakly for the
     * drawing code and strongly in the private fields. Calling it again replaces both pairs.
     */
    public final void initMarkerViews() {
        DetailMarkerView detailsMarkerView = new DetailMarkerView(getContext());
        PositionMarkerView positionMarkerView = new PositionMarkerView(getContext());
        // Both markers need the chart width to clamp at the right edge.
        detailsMarkerView.setChartView(this);
        positionMarkerView.setChartView(this);
        setDetailsMarkerView(detailsMarkerView);
        setPositionMarkerView(positionMarkerView);
        this.detailsMarker = detailsMarkerView;
        this.positionMarker = positionMarkerView;
    }

    /**
     * 设置数据
     */
    public void setChartData(List<DataPoint> points) {
        // 没有数据则返回
        if (points == null || points.size() == 0) {
            // Previously set data stays as it is.
            return;
        }

        // 数据按空值分成多段，每段生成一个dataSet
        List<Entry> currentEntries = new ArrayList<>();
        // Collects one LineDataSet for each unbroken run of non-null numbers, in list order.
        List<ILineDataSet> dataSets = new ArrayList<>();

        // 遍历数据
        Float maxValue = null;
        // Boxed Float, so null means no value has been seen yet; the check after the loop relies
        // on this.
        Float minValue = null;

        // Entry x is the point's index i in the whole list, not its position inside a segment, so
        // a null leaves a visible gap on the axis. Example: numbers 3, null, 5 give one set at x=0
        // and another at x=2.
        for (int i = 0; i < points.size(); i++) {
            final DataPoint point = points.get(i);
            // A null number ends the current segment. A leading null or a second null in a row
            // finds currentEntries empty and adds nothing.
            if (point.getNumber() == null) {
                // 保存之前已经加入过的entry
                if (currentEntries.size() > 0) {
                    // Copied because currentEntries is cleared and reused for the next segment.
                    final LineDataSet dataSet = new LineDataSet(new ArrayList<>(currentEntries), null);
                    // The same styling is repeated for the final segment after the loop; both
                    // places must change together to keep the segments looking alike.
                    dataSet.setColor(ThemeColors.BLUE);
                    dataSet.setCircleColor(ThemeColors.BLUE);
                    dataSet.setValueTextSize(15f);
                    dataSet.setValueTextColor(ThemeColors.CIRCLE);
                    // 设置虚线
                    dataSet.enableDashedLine(10f, 5f, 0f);
                    // A 10 dash and 5 gap at phase 0 match the series line, so the highlight line
                    // looks the same.
                    dataSet.enableDashedHighlightLine(10f, 5f, 0f);
                    dataSet.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float l) {
                            // Two significant digits, half even: 12.34 shows as "12", 0.0156 as
                            // "0.016", and 1250 as "1200" since toPlainString avoids exponent
                            // form.
                            return BigDecimal.valueOf(l).round(new MathContext(2, RoundingMode.HALF_EVEN)).stripTrailingZeros().toPlainString();
                        }
                    });
                    dataSets.add(dataSet);
                    // 清空currentEntries
                    currentEntries.clear();
                }

                continue;
            }

            // The Entry carries the DataPoint as its data object, so anything that receives the
            // entry can reach the source point.
            final float value = point.getNumber().floatValue();
            // Min and max cover non-null numbers only, and the first value seeds both. Example: 4,
            // 9, 6 give max 9 and min 4.
            maxValue = maxValue == null ? value : Math.max(maxValue, value);
            minValue = minValue == null ? value : Math.min(minValue, value);
            currentEntries.add(new Entry(i, value, point));
        }

        // Every number was null, so no data is set.
        if (minValue == null) {
            // 大概率是因为没有历史数据，直接返回
            return;
        }

        // The last segment has no trailing null to close it, so it is flushed here.
        if (currentEntries.size() > 0) {
            final LineDataSet dataSet = new LineDataSet(new ArrayList<>(currentEntries), null);
            dataSet.setColor(ThemeColors.BLUE);
            dataSet.setCircleColor(ThemeColors.BLUE);
            dataSet.setValueTextSize(15f);
            dataSet.setValueTextColor(ThemeColors.CIRCLE);
            // 设置虚线
            dataSet.enableDashedLine(10f, 5f, 0f);
            dataSet.enableDashedHighlightLine(10f, 5f, 0f);
            dataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float l) {
                    return BigDecimal.valueOf(l).round(new MathContext(2, RoundingMode.HALF_EVEN)).stripTrailingZeros().toPlainString();
                }
            });
            dataSets.add(dataSet);
        }

        float dst = maxValue - minValue;
        float yMax = maxValue + dst * 0.4f;
        float yMin = minValue - dst * 0.4f;
        // Limits are read from the first point only, so every point is expected to carry the same
        // limits.
        configureAxes(points);

        // All segments go into one LineData, so setData replaces any earlier chart content in one
        // step.
        final LineData data = new LineData(dataSets);
        setData(data);
        // Only lists of more than 25 points reach this call; for 50 points the argument is 50 / 2
        // - 1 = 24.
        if (points.size() > 25) {
            // The x axis spans -1 to 51, 52 units, and the minimum scale of 2 shows about 26 of
            // them. Moving the left edge to 24 for 50 points therefore shows roughly x 24 to 50,
            // the newest points.
            moveViewToX(points.size() / 2.0F - 1.0F);
        }
        // Requests a redraw so the new data and axes appear.
        invalidate();
    }

    /**
     * Rebuilds the axis, limit-line and legend settings on every call. The removeAllLimitLines
     * call below stops lines from piling up when setChartData runs again.
     */
    public final void configureAxes(List<DataPoint> points) {
        // 设置Y轴
        YAxis rightAxis = getAxisRight();
        // Only the left axis shows values; the right one is switched off.
        rightAxis.setEnabled(false);
        rightAxis.setDrawGridLines(false);
        YAxis leftAxis = getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(ThemeColors.TEXT_DARK);
        leftAxis.setTextSize(15f);
        leftAxis.setAxisLineWidth(2f);
        leftAxis.setAxisLineColor(ThemeColors.GRID);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.removeAllLimitLines();

        // 获取 收到到的最大值，和最小值
        DataPoint point = points.get(0);

        // Each limit is optional, and a null BigDecimal just skips its line. Values become float
        // for the chart, so a very precise limit may be drawn slightly rounded.
        BigDecimal warningUpperLimit = point.getWarningUpperLimit();

        BigDecimal warningLowerLimit = point.getWarningLowerLimit();

        BigDecimal dangerUpperLimit = point.getDangerUpperLimit();

        BigDecimal dangerLowerLimit = point.getDangerLowerLimit();

        // Warning bounds use ThemeColors.YELLOW and danger bounds RED, all dashed 10/10 and 4
        // wide, matching the legend colours set below.
        if (warningUpperLimit != null) {
            // 预警最大值
            LimitLine warningUpperLimitLine = new LimitLine(warningUpperLimit.floatValue(), null);
            warningUpperLimitLine.setLineColor(ThemeColors.YELLOW);
            warningUpperLimitLine.enableDashedLine(10f, 10f, 0f);
            warningUpperLimitLine.setLineWidth(4f);
            leftAxis.addLimitLine(warningUpperLimitLine);
        }

        if (warningLowerLimit != null) {
            // 预警最小值
            LimitLine warningLowerLimitLine = new LimitLine(warningLowerLimit.floatValue(), null);
            warningLowerLimitLine.setLineColor(ThemeColors.YELLOW);
            warningLowerLimitLine.enableDashedLine(10f, 10f, 0f);
            warningLowerLimitLine.setLineWidth(4f);
            leftAxis.addLimitLine(warningLowerLimitLine);
        }

        if (dangerUpperLimit != null) {
            // 危险最大值
            LimitLine dangerUpperLimitLine = new LimitLine(dangerUpperLimit.floatValue(), null);
            dangerUpperLimitLine.setLineColor(ThemeColors.RED);
            dangerUpperLimitLine.enableDashedLine(10f, 10f, 0f);
            dangerUpperLimitLine.setLineWidth(4f);
            leftAxis.addLimitLine(dangerUpperLimitLine);
        }

        if (dangerLowerLimit != null) {
            // 危险最小值
            LimitLine dangerLowerLimitLine = new LimitLine(dangerLowerLimit.floatValue(), null);
            dangerLowerLimitLine.setLineColor(ThemeColors.RED);
            dangerLowerLimitLine.enableDashedLine(10f, 10f, 0f);
            dangerLowerLimitLine.setLineWidth(4f);
            leftAxis.addLimitLine(dangerLowerLimitLine);
        }

        // 设置x轴
        XAxis xAxis = getXAxis();
        // Labels are off, so the point indices used as x values are never shown.
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        // 轴的颜色
        xAxis.setAxisLineWidth(2f);
        xAxis.setAxisLineColor(ThemeColors.GRID);

        // -1 to 51 leaves one step of room on each side of indices 0 to 49, which fits the page's
        // limit of 50 points.
        xAxis.setAxisMinValue(-1);
        xAxis.setAxisMaxValue(51);

        Legend legend = getLegend();
        legend.setTextSize(14);
        // The legend is custom, so these three entries show whether or not any limit line exists.
        LegendEntry entry1 = new LegendEntry("历史数据", Legend.LegendForm.LINE, 15f, 3, new DashPathEffect(new float[]{6f, 2f}, 0), ThemeColors.BLUE);
        LegendEntry entry2 = new LegendEntry("警报值", Legend.LegendForm.LINE, 15f, 3, new DashPathEffect(new float[]{6f, 2f}, 0), ThemeColors.YELLOW);
        LegendEntry entry3 = new LegendEntry("危险值", Legend.LegendForm.LINE, 15f, 3, new DashPathEffect(new float[]{6f, 2f}, 0), ThemeColors.RED);
        // The order of adding is the order shown: history, warning, danger.
        List<LegendEntry> legendEntries = new ArrayList<>();
        legendEntries.add(entry1);
        legendEntries.add(entry2);
        legendEntries.add(entry3);
        // setCustom makes the legend show these entries instead of entries derived from the data
        // sets.
        legend.setCustom(legendEntries);
    }

    /**
     * True only when both weak referents are gone. It reads the fields directly, so the two
     * setters must have run first.
     */
    public boolean hasNoMarkers() {
        return detailsMarkerView.get() == null && positionMarkerView.get() == null;
    }

    /**
     * Stores only a weak reference, so a marker the caller keeps nowhere else can be
     * garbage-collected, unlike the pair built by initMarkerViews.
     */
    public void setDetailsMarkerView(DetailMarkerView detailsMarkerView) {
        this.detailsMarkerView = new WeakReference<>(detailsMarkerView);
    }

    public void setPositionMarkerView(PositionMarkerView positionMarkerView) {
        this.positionMarkerView = new WeakReference<>(positionMarkerView);
    }

    public OptionChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overrides the chart's own marker drawing, which runs as part of drawing the chart.
     */
    @Override
    public void drawMarkers(Canvas canvas) {
        // Replaces the chart's marker drawing so each highlight gets both the line and the detail
        // box.
        final DetailMarkerView detailsMarkerView = this.detailsMarkerView.get();
        final PositionMarkerView positionMarkerView = this.positionMarkerView.get();
        // if there are no markers
        if (detailsMarkerView == null || positionMarkerView == null) {
            return;
        }
        // Returns when markers are switched off or nothing is highlighted, so the loop below only
        // sees real highlights.
        if (!isDrawMarkersEnabled() || !valuesToHighlight()) return;

        for (Highlight highlight : mIndicesToHighlight) {
            // The casts assume line data. Each highlight names the data set, that is the segment,
            // its entry belongs to.
            ILineDataSet set = ((LineData) mData).getDataSetByIndex(highlight.getDataSetIndex());

            Entry e = mData.getEntryForHighlight(highlight);

            // The phase test hides markers for entries an x animation has not reached yet.
            // Example: 20 entries at phase 0.5 skip any index above 10.
            final int entryIndex = ((DataSet) set).getEntryIndex(e);
            // make sure entry not null
            if (e == null || entryIndex > ((DataSet) set).getEntryCount() * mAnimator.getPhaseX())
                continue;

            // Pixel position of the highlighted value: pos[0] is x, pos[1] is y measured from the
            // top; points outside the viewport are skipped next.
            final float[] pos = getMarkerPosition(highlight);

            // check bounds
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }

            // callbacks to update the content
            detailsMarkerView.refreshContent(e, highlight);
            // Both markers are refreshed before the height test below reads detailsMarkerView's
            // height.
            positionMarkerView.refreshContent(e, highlight);
            // draw the marker，但如果marker顶部已经体制屏幕外了，那就把marker放到点的下方
            if (pos[1] - DensityUtils.dpToPx(40) - detailsMarkerView.getHeight() < 0) {
                // Markers are drawn with their bottom edge at the anchor. When the box would go
                // above the top, both move below the point: box bottom 132dp down, line bottom
                // 39dp down.
                detailsMarkerView.draw(canvas, pos[0], pos[1] + DensityUtils.dpToPx(132));
                // The flip test uses 40dp plus the box height. Example: if 40dp is 80px and the
                // box is 150px high, a point at y=100px gives 100 - 80 - 150 = -130, below 0, so
                // both markers move below the point.
                positionMarkerView.draw(canvas, pos[0], pos[1] + DensityUtils.dpToPx(39));
            } else {
                // Normal case: the line's bottom sits 6dp and the box's bottom 40dp above the
                // point.
                detailsMarkerView.draw(canvas, pos[0], pos[1] - DensityUtils.dpToPx(40));
                positionMarkerView.draw(canvas, pos[0], pos[1] - DensityUtils.dpToPx(6));
            }
        }
    }
}
