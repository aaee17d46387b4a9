package app.ui.layout;

import app.common.util.display.DensityUtils;

public class DualUnitSize {
    public int width;
    public int widthPx;
    public int height;
    public int heightPx;

    /**
     * Both arguments are plain values, and the Px fields come from dpToPx.
     */
    public DualUnitSize(int i, int i2) {
        this.width = i;
        this.widthPx = DensityUtils.dpToPx(i);
        this.height = i2;
        this.heightPx = DensityUtils.dpToPx(i2);
    }
}
