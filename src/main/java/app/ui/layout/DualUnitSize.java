package app.ui.layout;

import app.common.util.display.DensityUtils;

public class DualUnitSize {
    public int width;
    public int widthDp;
    public int height;
    public int heightDp;

    /**
     * Both arguments are plain values, and the Dp fields come from dpToPx.
     */
    public DualUnitSize(int i, int i2) {
        this.width = i;
        this.widthDp = DensityUtils.dpToPx(i);
        this.height = i2;
        this.heightDp = DensityUtils.dpToPx(i2);
    }
}
