// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.Legend), which no registry
// serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * The legend under the chart. The stand-in shows the entries set with setCustom.
 */
public class Legend extends ComponentBase {

    /**
     * Only four forms exist here; the library also has EMPTY and DEFAULT.
     */
    public enum LegendForm {
        NONE, SQUARE, CIRCLE, LINE
    }

    protected List<LegendEntry> mEntries = new ArrayList<>();

    public void setCustom(List<LegendEntry> entries) {
        mEntries = new ArrayList<>(entries);
    }

    /**
     * The entries are returned as a List in this stub, unlike the library, which returns a
     * LegendEntry array.
     */
    public List<LegendEntry> getEntries() {
        return mEntries;
    }
}
