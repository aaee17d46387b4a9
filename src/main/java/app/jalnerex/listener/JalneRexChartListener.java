package app.jalnerex.listener;

import b.g.b.a.i.d_2;

import com.gardevex.oampt.pages.JalneRex.JalneRexChart;

/**
 * Holds the chart it was created for; the single callback ignores its event.
 */
public class JalneRexChartListener implements d_2 {
    public final JalneRexChart chart;

    public JalneRexChartListener(JalneRexChart chart) {
        this.chart = chart;
    }


    @Override
    public void a() {
        // Nothing to do for this chart event.
    }
}
