// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.data.DataSet), which no registry
// serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Entries of one series with the colours and value text used to draw them.
 */
public abstract class DataSet<T extends Entry> {
    protected final List<T> mEntries;
    protected final String mLabel;
    protected int mColor = Color.DKGRAY;
    protected int mValueTextColor = Color.BLACK;
    /** In dp. */
    protected float mValueTextSize = 10f;
    /**
     * The default prints the plain float, unlike the library, whose default formatter rounds
     * values to a number of decimals.
     */
    protected ValueFormatter mValueFormatter = new ValueFormatter();

    /**
     * A null list is kept as null, so getEntryCount then throws; the library replaces a null list
     * with an empty one.
     */
    public DataSet(List<T> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    /** Index of the entry in this set, -1 if it is not in it. */
    public int getEntryIndex(T e) {
        return mEntries.indexOf(e);
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    /**
     * The size is stored in dp, while the library converts it to px.
     */
    public void setValueTextSize(float sizeDp) {
        mValueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
