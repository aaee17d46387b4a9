// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.LegendEntry), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/**
 * One legend item: a label after a small form (sizes in dp) in a colour.
 */
public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    public float formSize;
    public float formLineWidth;
    public DashPathEffect formLineDashEffect;
    public int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
