// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.formatter.ValueFormatter), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.formatter;

/**
 * Turns a value into the text drawn next to its point; subclasses override getFormattedValue.
 */
public class ValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
