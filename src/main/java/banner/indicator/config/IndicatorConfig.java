/*
 * Mutable settings for drawing a banner indicator. Sizes default to pixel values from
 * IndicatorDimens, and the colours are ARGB ints. Padding is created lazily on first read through
 * getPadding.
 */
package banner.indicator.config;

import androidx.annotation.ColorInt;

public class IndicatorConfig {
    public int style = 1;

    public int width;
    public int height;

    public Padding padding;
    public int normalWidth = IndicatorDimens.normalWidth;
    public int margin = IndicatorDimens.margin;
    public int selectedWidth = IndicatorDimens.selectedWidth;
    @ColorInt
    public int normalColor = 0x88ffffff;
    @ColorInt
    public int selectedColor = 0x88000000;
    public int strokeWidth = IndicatorDimens.gap;
    public int spacing = IndicatorDimens.strokeWidth;

    public boolean showIndicator = true;

    public Padding getPadding() {
        if (padding == null) {
            // The default padding is IndicatorDimens.radius on all four sides. Reading the padding
            // field directly before this call yields null.
            padding = new Padding(IndicatorDimens.radius);
        }
        return padding;
    }

    public static class Padding {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Padding(int all) {
            this.left = all;
            this.top = all;
            this.right = all;
            this.bottom = all;
        }

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
