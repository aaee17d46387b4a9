package app.ui.layout;

import app.common.util.display.DensityUtils;

/**
 * Fields keep the values as given, and each getter returns its field through dpToPx.
 * DpConstraintSet.applyMargins reads the fields directly.
 */
public class Margins {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Margins(int i, int i2, int i3, int i4) {
        this.top = i;
        this.left = i2;
        this.bottom = i3;
        this.right = i4;
    }

    public int getBottom() {
        return DensityUtils.dpToPx(this.bottom);
    }

    public int getLeft() {
        return DensityUtils.dpToPx(this.left);
    }

    public int getRight() {
        return DensityUtils.dpToPx(this.right);
    }

    public int getTop() {
        return DensityUtils.dpToPx(this.top);
    }
}
