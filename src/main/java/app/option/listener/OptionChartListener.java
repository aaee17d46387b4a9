/*
 * Implements the chart library's value-selection listener for an OptionChart. Tapping a value or
 * clearing a highlight changes nothing here, so the chart and its data stay as they were.
 */
package app.option.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import com.gardevex.oampt.pages.Option.OptionChart;

/**
 * Holds the chart it was created for; both callbacks ignore their events.
 */
public class OptionChartListener implements OnChartValueSelectedListener {
    /**
     * Public and final, so other code can read it, but it is set only in the constructor.
     */
    public final OptionChart chart;

    public OptionChartListener(OptionChart chart) {
        this.chart = chart;
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Nothing to do for this chart event.
    }

    @Override
    public void onNothingSelected() {
        // Nothing to do for this chart event.
    }
}
