// Stand-in for MPAndroidChart 3.1.0 (com.github.mikephil.charting.animation.ChartAnimator), which no
// registry serves; written from the app's callers, not from the library's source.
package com.github.mikephil.charting.animation;

/**
 * How much of the data an animation has revealed, from 0 to 1. The stand-in does not animate, so
 * the whole chart is always shown.
 */
public class ChartAnimator {
    protected float mPhaseX = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }
}
