/*
 * Chart marker that shows the plan name, task name, executor and execution time of a highlighted
 * chart entry in a small bordered card. The constructor builds a gray header that holds the plan
 * name, above a detail block of three label rows separated by one-pixel lines. The chart calls
 * refreshContent with the selected Entry, which fills the labels from its DataPoint and
 * re-measures the view so its size is known. It then calls draw, which places the card centred
 * above the touch point and shifts it sideways to stay inside the chart set through setChartView.
 */
package com.gardevex.oampt.pages.Option;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.http.api.HttpUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.DataPoint;

import java.lang.ref.WeakReference;

public class DetailMarkerView extends TKView implements IMarker {

    /**
     * Every clampOffset call reuses this point and returns it directly, so a caller holding the
     * result sees it change on the next draw.
     */
    public final MPPointF offsetBuffer = new MPPointF();
    /**
     * Weak so the marker does not keep the chart alive; when it is unset or cleared, the
     * right-edge clamp is skipped.
     */
    public WeakReference<Chart> chartView;

    /**
     * Filled from the entry in refreshContent; the title labels created in the constructor hold
     * fixed text.
     */
    public TKLabel planNameLabel;
    public TKLabel taskNameLabel;
    public TKLabel executorLabel;
    public TKLabel executeAtLabel;

    public DetailMarkerView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // 设置边框
        getLayer().setBorderWidth(1);
        getLayer().setBorderColor(ThemeColors.GRAY);

        TKView planNameContainer = new TKView(getContext());
        TKView detailContainer = new TKView(getContext());
        TKView divideLine1 = new TKView(getContext());
        TKView divideLine2  = new TKView(getContext());
        planNameLabel = new TKLabel(getContext());
        TKLabel taskNameTitleLabel = new TKLabel(getContext());
        taskNameLabel = new TKLabel(getContext());
        TKLabel executeAtTitleLabel = new TKLabel(getContext());
        executeAtLabel = new TKLabel(getContext());
        TKLabel executorTitleLabel = new TKLabel(getContext());
        executorLabel = new TKLabel(getContext());


        // 视图等级
        addView(planNameContainer);
        // The order in which views are added here does not decide the vertical order of the rows;
        // the constraints below place task name, then executor, then execution time.
        addView(detailContainer);
        planNameContainer.addView(planNameLabel);
        detailContainer.addView(taskNameTitleLabel);
        detailContainer.addView(taskNameLabel);
        detailContainer.addView(executeAtTitleLabel);
        detailContainer.addView(executeAtLabel);
        detailContainer.addView(executorTitleLabel);
        detailContainer.addView(executorLabel);
        detailContainer.addView(divideLine1);
        detailContainer.addView(divideLine2);

        // The same constraintSet is cloned again from each container just before that container's
        // constraints are set, then applied back to it: once for this view, once for the header
        // and once for the detail block.
        constraintSet.clone(this);
        planNameContainer.setBackgroundColor(ThemeColors.GRAY);
        constraintSet.setWidth(planNameContainer.getId(), 173, false);
        constraintSet.setHeight(planNameContainer.getId(), 25, false);
        constraintSet.connectTop(planNameContainer.getId(), 0, 0, false);
        constraintSet.connectStartToParent(planNameContainer.getId(), 0, 0);
        constraintSet.connectRight(planNameContainer.getId(), 0, 0);

        constraintSet.setWidth(detailContainer.getId(), 0, false);
        // The card's height is the 25-high header plus this 68-high detail block, which sits below
        // the header and is tied to this view's bottom.
        constraintSet.setHeight(detailContainer.getId(), 68, false);
        constraintSet.connectBelow(detailContainer.getId(), planNameContainer.getId(), 0);
        constraintSet.connectStartToParent(detailContainer.getId(), 0, 0);
        constraintSet.connectRight(detailContainer.getId(), 0, 0);
        constraintSet.connectBottom(detailContainer.getId(), 0, 0, false);
        constraintSet.applyTo(this);

        // 名字
        constraintSet.clone(planNameContainer);
        planNameLabel.setTextColor(Color.WHITE);
        planNameLabel.setFont(DimensionValue.regular(11));
        constraintSet.setWidth(planNameLabel.getId(), 130, false);
        constraintSet.setHeight(planNameLabel.getId(), 15, false);
        constraintSet.centerHorizontally(planNameLabel.getId(), 0);
        constraintSet.centerVertically(planNameLabel.getId(), 0);
        constraintSet.applyTo(planNameContainer);

        // 详情
        constraintSet.clone(detailContainer);
        taskNameTitleLabel.setText("任务名称：");
        taskNameTitleLabel.setTextColor(ThemeColors.GRAY);
        taskNameTitleLabel.setFont(DimensionValue.regular(10));
        constraintSet.connectTop(taskNameTitleLabel.getId(), 0, 4, false);
        constraintSet.connectStartToParent(taskNameTitleLabel.getId(), 0, 5);

        // Each value label is single-line, start-aligned and cut with an ellipsis at the end, so
        // long text is truncated instead of wrapping into the next row.
        taskNameLabel.setTextColor(ThemeColors.GRAY);
        taskNameLabel.setFont(DimensionValue.regular(10));
        taskNameLabel.setSingleLine();
        taskNameLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        taskNameLabel.setEllipsize(android.text.TextUtils.TruncateAt.END);
        constraintSet.setWidth(taskNameLabel.getId(), 0, false);
        constraintSet.connectTop(taskNameLabel.getId(), taskNameTitleLabel.getId(), 0, false);
        // The value starts at its title's end and is tied to the container's right edge with
        // margin 5, so it shares one row with its title.
        constraintSet.connectStartToEnd(taskNameLabel.getId(), taskNameTitleLabel.getId(), 0);
        constraintSet.connectRight(taskNameLabel.getId(), 0, 5);



        divideLine1.setBackgroundColor(ThemeColors.GRAY);
        constraintSet.setWidth(divideLine1.getId(), 0, false);
        constraintSet.setHeight(divideLine1.getId(), 1, true);
        // Each divider hangs 4 below the title label of the row above, and the next row hangs 4
        // below that divider, giving the stack task name, line, executor, line, execution time.
        constraintSet.connectBelow(divideLine1.getId(), taskNameTitleLabel.getId(), 4);
        constraintSet.connectStartToParent(divideLine1.getId(), 0, 5);
        constraintSet.connectRight(divideLine1.getId(), 0, 5);

        executorTitleLabel.setText("执行人：");
        executorTitleLabel.setTextColor(ThemeColors.GRAY);
        executorTitleLabel.setFont(DimensionValue.regular(10));
        constraintSet.connectBelow(executorTitleLabel.getId(), divideLine1.getId(), 4);
        constraintSet.connectStartToParent(executorTitleLabel.getId(), 0, 5);

        executorLabel.setTextColor(ThemeColors.GRAY);
        executorLabel.setFont(DimensionValue.regular(10));
        executorLabel.setSingleLine();
        executorLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        executorLabel.setEllipsize(android.text.TextUtils.TruncateAt.END);
        constraintSet.setWidth(executorLabel.getId(), 0, false);
        constraintSet.connectTop(executorLabel.getId(), executorTitleLabel.getId(), 0, false);
        constraintSet.connectStartToEnd(executorLabel.getId(), executorTitleLabel.getId(), 0);
        constraintSet.connectRight(executorLabel.getId(), 0, 5);

        divideLine2.setBackgroundColor(ThemeColors.GRAY);
        constraintSet.setWidth(divideLine2.getId(), 0, false);
        constraintSet.setHeight(divideLine2.getId(), 1, true);
        constraintSet.connectBelow(divideLine2.getId(), executorTitleLabel.getId(), 4);
        constraintSet.connectStartToParent(divideLine2.getId(), 0, 5);
        constraintSet.connectRight(divideLine2.getId(), 0, 5);

        executeAtTitleLabel.setText("执行时间：");
        executeAtTitleLabel.setTextColor(ThemeColors.GRAY);
        executeAtTitleLabel.setFont(DimensionValue.regular(10));
        constraintSet.connectBelow(executeAtTitleLabel.getId(), divideLine2.getId(), 4);
        constraintSet.connectStartToParent(executeAtTitleLabel.getId(), 0, 5);

        executeAtLabel.setTextColor(ThemeColors.GRAY);
        executeAtLabel.setFont(DimensionValue.regular(10));
        executeAtLabel.setSingleLine();
        executeAtLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        executeAtLabel.setEllipsize(android.text.TextUtils.TruncateAt.END);
        constraintSet.setWidth(executeAtLabel.getId(), 0, false);
        constraintSet.connectTop(executeAtLabel.getId(), executeAtTitleLabel.getId(), 0, false);
        constraintSet.connectStartToEnd(executeAtLabel.getId(), executeAtTitleLabel.getId(), 0);
        constraintSet.connectRight(executeAtLabel.getId(), 0, 5);

        constraintSet.applyTo(detailContainer);
    }

    /**
     * 获取view离图的偏移量
     */
    public MPPointF getOffset() {
        // Centres the view horizontally on the draw point and puts its bottom on it; getWidth() /
        // 2 is integer division, so a width of 175 gives an x of -87.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    // 避免view超出边界
    public MPPointF clampOffset(float drawPointX) {
        // Starts from the unclamped offset each time, so a clamp from an earlier point never
        // carries over.
        final MPPointF offset = getOffset();

        offsetBuffer.x = offset.x;
        offsetBuffer.y = offset.y;

        ViewGroup chart = getChartView();

        float width = getWidth(), x = drawPointX;
        // The left edge would fall before 0, so it is moved to 0. Example: width 175 and x 30 give
        // 30 - 87 = -57 < 0, so x becomes -30 and the card is drawn at 0.
        if (x + offsetBuffer.x < 0.f) {
            offsetBuffer.x = -x;
        } else if (chart != null && x + width + offsetBuffer.x > chart.getWidth()) {
            // The right edge would pass the chart width, so it is aligned to that edge. Example:
            // chart width 400, card width 175 and x 380 give 380 + 175 - 87 = 468 > 400, so x
            // becomes 400 - 380 - 175 = -155 and the card spans 225 to 400. Only x is clamped; y
            // stays at -height.
            offsetBuffer.x = chart.getWidth() - x - width;
        }

        return offsetBuffer;
    }

    public Chart getChartView() {
        // Returns null both when setChartView was never called and when the chart has been
        // collected.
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
        // Each entry shown with this marker must carry a DataPoint as its data; other data fails
        // the cast, and null data fails on the first getter.
        final DataPoint dataPoint = (DataPoint)e.getData();
        planNameLabel.setText(dataPoint.getPlanName());
        taskNameLabel.setText(dataPoint.getTaskName());
        executorLabel.setText(dataPoint.getExecutor());
        // The execution time is shown through HttpUtils.formatDate with the pattern yyyy-MM-dd
        // HH:mm:ss.
        executeAtLabel.setText(HttpUtils.formatDate(dataPoint.getExecuteAt(), "yyyy-MM-dd HH:mm:ss"));

        // 布局
        measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        // Sizes the view to its content with unspecified specs and lays it out at the origin, so
        // the getWidth and getHeight that getOffset and clampOffset read in draw reflect the text
        // just set.
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float drawPointX, float drawPointY) {
        // Called on every draw; the returned point is the shared offsetBuffer.
        final MPPointF offset = clampOffset(drawPointX);

        // Saving here and restoring to this count confines the translation to this marker, so the
        // chart's later drawing is not shifted.
        final int saveId = canvas.save();
        // translate to the correct position and draw
        canvas.translate(drawPointX + offset.x, drawPointY + offset.y);
        // View.draw(Canvas) renders the whole card, children included, at the translated origin.
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
