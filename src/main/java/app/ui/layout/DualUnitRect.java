package app.ui.layout;

import app.common.util.display.DensityUtils;

/**
 * Keeps each coordinate twice, a plain field in dp and a Px twin. A true flag means the argument is
 * the Px value and the plain field comes from pxToDp. A false flag derives the Px field with dpToPx.
 */
public class DualUnitRect {
    public int x;
    public int xPx;
    public int y;
    public int yPx;
    public int width;
    public int widthPx;
    public int height;
    public int heightPx;

    public DualUnitRect(int i, boolean z, int i2, boolean z2, int i3, boolean z3, int i4, boolean z4) {
        if (z) {
            this.x = DensityUtils.pxToDp(i);
            this.xPx = i;
        } else {
            this.x = i;
            this.xPx = DensityUtils.dpToPx(i);
        }
        if (z2) {
            this.y = DensityUtils.pxToDp(i2);
            this.yPx = i2;
        } else {
            this.y = i2;
            this.yPx = DensityUtils.dpToPx(i2);
        }
        if (z3) {
            this.width = DensityUtils.pxToDp(i3);
            this.widthPx = i3;
        } else {
            this.width = i3;
            this.widthPx = DensityUtils.dpToPx(i3);
        }
        if (z4) {
            this.height = DensityUtils.pxToDp(i4);
            this.heightPx = i4;
        } else {
            this.height = i4;
            this.heightPx = DensityUtils.dpToPx(i4);
        }
    }

    /**
     * Setters take only the plain value and recompute the Px twin, which keeps the pair in step.
     * Writing the fields directly lets them drift apart.
     */
    public void setHeight(int i) {
        this.height = i;
        this.heightPx = DensityUtils.dpToPx(i);
    }

    public void setWidth(int i) {
        this.width = i;
        this.widthPx = DensityUtils.dpToPx(i);
    }

    // The plain fields hold the dp values.
    public int getWidthInDp() { return width; }
    public int getHeightInDp() { return height; }

    public void setX(int i) {
        this.x = i;
        this.xPx = DensityUtils.dpToPx(i);
    }

    public void setY(int i) {
        this.y = i;
        this.yPx = DensityUtils.dpToPx(i);
    }

    /**
     * Uses plain fields only and never reads the Px fields.
     */
    public int getRight() {
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }
}
