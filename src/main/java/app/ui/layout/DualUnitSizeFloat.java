package app.ui.layout;

import app.common.util.display.DensityUtils;

/**
 * Float inputs are stored in int fields. The as-given value is truncated by the cast, so 44.9f
 * with a true flag gives widthDp 44.
 */
public class DualUnitSizeFloat {
    public int width;
    public int widthDp;
    public int height;
    public int heightDp;

    public DualUnitSizeFloat() {
        // All four fields come from 0.0f, with both flags false.
        this(0.0f, false, 0.0f, false);
    }

    public DualUnitSizeFloat(float f, boolean z, float f2, boolean z2) {
        if (z) {
            this.width = DensityUtils.pxToDp(f);
            this.widthDp = (int) f;
        } else {
            this.width = (int) f;
            this.widthDp = DensityUtils.dpToPx(f);
        }
        if (z2) {
            this.height = DensityUtils.pxToDp(f2);
            this.heightDp = (int) f2;
        } else {
            this.height = (int) f2;
            this.heightDp = DensityUtils.dpToPx(f2);
        }
    }
}
