package app.ui.layout;

import app.common.util.display.DensityUtils;

/**
 * Keeps each coordinate twice, a plain field and a Dp twin. A true flag means the argument is the
 * Dp value and the plain field comes from pxToDp. A false flag derives the Dp field with dpToPx.
 */
public class DualUnitRect {
    public int x;
    public int xDp;
    public int y;
    public int yDp;
    public int width;
    public int widthDp;
    public int height;
    public int heightDp;

    public DualUnitRect(int i, boolean z, int i2, boolean z2, int i3, boolean z3, int i4, boolean z4) {
        if (z) {
            this.x = DensityUtils.pxToDp(i);
            this.xDp = i;
        } else {
            this.x = i;
            this.xDp = DensityUtils.dpToPx(i);
        }
        if (z2) {
            this.y = DensityUtils.pxToDp(i2);
            this.yDp = i2;
        } else {
            this.y = i2;
            this.yDp = DensityUtils.dpToPx(i2);
        }
        if (z3) {
            this.width = DensityUtils.pxToDp(i3);
            this.widthDp = i3;
        } else {
            this.width = i3;
            this.widthDp = DensityUtils.dpToPx(i3);
        }
        if (z4) {
            this.height = DensityUtils.pxToDp(i4);
            this.heightDp = i4;
        } else {
            this.height = i4;
            this.heightDp = DensityUtils.dpToPx(i4);
        }
    }

    /**
     * Setters take only the plain value and recompute the Dp twin, which keeps the pair in step.
     * Writing the fields directly lets them drift apart.
     */
    public void setHeight(int i) {
        this.height = i;
        this.heightDp = DensityUtils.dpToPx(i);
    }

    public void setWidth(int i) {
        this.width = i;
        this.widthDp = DensityUtils.dpToPx(i);
    }

    // The plain fields hold the dp values.
    public int getWidthInDp() { return width; }
    public int getHeightInDp() { return height; }

    public void setX(int i) {
        this.x = i;
        this.xDp = DensityUtils.dpToPx(i);
    }

    public void setY(int i) {
        this.y = i;
        this.yDp = DensityUtils.dpToPx(i);
    }

    /**
     * Uses plain fields only and never reads the Dp fields.
     */
    public int getRight() {
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }
}
