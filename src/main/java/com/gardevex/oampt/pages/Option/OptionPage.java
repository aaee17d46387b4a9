/*
 * Shows the stored history of one option as a chart. init reads the option id from the extras,
 * then builds a chart, an empty-state label and a loading view inside contentContainer and
 * constrains them. It calls loadData last, which asks "/task/option-data-point/list" for up to 50
 * points for that id. A successful answer hands the points to the chart, hides the loading view
 * and reveals the empty label when no points came back.
 */
package com.gardevex.oampt.pages.Option;

import android.os.Bundle;

import app.base.util.res.LocaleHelper;
import app.http.api.shop.ShopApi;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.LoadingView.TKLoadingView;
import com.gardevex.oampt.http.models.Common.DataPoint;
import com.gardevex.oampt.http.models.Task.ListOptionDataPointReq;
import com.gardevex.oampt.http.models.Task.ListOptionDataPointRes;

import java.util.List;

/**
 * History chart for one option, whose id comes from the extras under KEY_OPTION_ID.
 */
public class OptionPage extends ThemedActivity {

    // 组件
    public TKLabel emptyLabel;
    public TKLoadingView loadingView;
    public OptionChart chart;

    // 保存参数
    public Long optionId;

    @Override
    public void init() {
        super.init();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getLong gives 0 for a missing key; without any extras optionId stays null and is
            // sent as is.
            optionId = bundle.getLong("KEY_OPTION_ID");
        }

        navigationBar.setTitle("历史数据");

        // init components
        chart = new OptionChart(this);
        emptyLabel = new TKLabel(this);
        // Starts hidden; only a successful answer with no points reveals it.
        emptyLabel.setHidden(true);
        loadingView = new TKLoadingView(this);
        // The animation keeps running until a code-0 answer hides the view; for any other code it
        // stays on screen behind the message.
        loadingView.playAnimation();

        // view hierarchy
        contentContainer.addView(chart);
        contentContainer.addView(emptyLabel);
        // Added last, so the loading view is drawn above the chart and the label.
        contentContainer.addView(loadingView);

        // auto layout
        constraintSet.clone(contentContainer);

        constraintSet.constrainTo(loadingView.getId(), 0);

        // empty label
        emptyLabel.setText("暂无数据");
        emptyLabel.setTextColor(ThemeColors.TEXT_LIGHT);
        emptyLabel.setFont(DimensionValue.regular(20));
        constraintSet.centerHorizontally(emptyLabel.getId(), 0);
        constraintSet.centerVertically(emptyLabel.getId(), 0);

        // chart
        constraintSet.setWidth(chart.getId(), 0, false);
        constraintSet.setHeight(chart.getId(), 0, false);
        constraintSet.connectTop(chart.getId(), 0, 15, false);
        constraintSet.connectStartToParent(chart.getId(), 0, 15);
        constraintSet.connectBottom(chart.getId(), 0, 15, false);
        constraintSet.connectRight(chart.getId(), 0, 15);

        // Nothing set on constraintSet since the clone takes effect until this call.
        constraintSet.applyTo(contentContainer);

        // Called last so the chart and both status views exist before the response arrives.
        loadData();
    }

    public void loadData() {
        // 获取历史数据
        ListOptionDataPointReq req = new ListOptionDataPointReq();
        req.setOptionId(optionId);
        // 50 matches the x axis range of -1 to 51 set in OptionChart.
        req.setLimit(50);
        // The answer arrives as a plain object and is cast to the class passed here; no error
        // callback is given, so only answers that reach this callback change the page.
        new ShopApi().request("/task/option-data-point/list", false, req, ListOptionDataPointRes.class, null, (res) -> {
            ListOptionDataPointRes response = (ListOptionDataPointRes) res;
            // Only code 0 counts as success; any other code shows the server message.
            if (response.getCode() == 0) {
                List<DataPoint> dataPoints = response.getData().getDataPoints();

                // An empty list shows the label but still goes to setChartData, which then leaves
                // the chart unchanged.
                if (LocaleHelper.isEmpty(dataPoints)) {
                    emptyLabel.setHidden(false);
                }

                // 设置图表数据
                chart.setChartData(dataPoints);
                // 隐藏loading
                loadingView.setHidden(true);
            } else {
                // The loading view keeps playing and the empty label stays hidden; only the
                // answer's message is shown.
                LoadingUtils.showMessage(response.getMessage());
            }
        }, null);
    }

}
