// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.highlight.Highlight), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.highlight;

/**
 * A selected value: its x and y, the index of its data set, and where the chart last drew it (px).
 */
public class Highlight {
    private final float x;
    private final float y;
    private final int dataSetIndex;
    private float drawX;
    private float drawY;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public void setDraw(float x, float y) {
        drawX = x;
        drawY = y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }

    public boolean equalTo(Highlight h) {
        // Here y is compared as well; the library's equalTo matches on x and the data set, stack
        // and data indices without y.
        return h != null && h.x == x && h.y == y && h.dataSetIndex == dataSetIndex;
    }
}
