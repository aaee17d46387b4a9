package app.ui.layout;

import app.common.util.display.DensityUtils;

/**
 * Float inputs are stored in int fields. The as-given value is truncated by the cast, so 44.9f
 * with a true flag gives widthPx 44.
 */
public class DualUnitSizeFloat {
    public int width;
    public int widthPx;
    public int height;
    public int heightPx;

    public DualUnitSizeFloat() {
        // All four fields come from 0.0f, with both flags false.
        this(0.0f, false, 0.0f, false);
    }

    public DualUnitSizeFloat(float f, boolean z, float f2, boolean z2) {
        if (z) {
            this.width = DensityUtils.pxToDp(f);
            this.widthPx = (int) f;
        } else {
            this.width = (int) f;
            this.widthPx = DensityUtils.dpToPx(f);
        }
        if (z2) {
            this.height = DensityUtils.pxToDp(f2);
            this.heightPx = (int) f2;
        } else {
            this.height = (int) f2;
            this.heightPx = DensityUtils.dpToPx(f2);
        }
    }
}
