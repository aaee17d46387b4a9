// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.components.Description), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.components;

/**
 * The chart's description label. The app only removes it (setDescription(null)), so the stand-in
 * keeps no text and draws none.
 */
public class Description extends ComponentBase {
}
