/*
 * Pixel sizes converted from dp by HttpUtils.dpToPx and truncated to int once, at class
 * initialisation. Whatever dpToPx returns at that moment stays fixed afterwards.
 */
package banner.indicator.config;

import app.http.api.HttpUtils;

public class IndicatorDimens {
    public static final int margin = (int) HttpUtils.dpToPx(5.0F);
    public static final int selectedWidth = (int) HttpUtils.dpToPx(7.0F);
    public static final int normalWidth = (int) HttpUtils.dpToPx(5.0F);
    public static final int radius = (int) HttpUtils.dpToPx(5.0F);
    public static final int strokeWidth = (int) HttpUtils.dpToPx(3.0F);
    public static final int gap = (int) HttpUtils.dpToPx(3.0F);
}
