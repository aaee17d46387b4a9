/*
 * Named integer constants for banner and indicator error texts and a notification overflow text.
 * Callers refer to these names, not to the literal values.
 */
package banner.res;

public final class BannerRes {
    public static final int banner_adapter_null_error = 2131820615;
    public static final int banner_adapter_use_error = 2131820616;
    public static final int indicator_color_error = 2131820773;
    public static final int indicator_null_error = 2131820774;
    public static final int status_bar_notification_info_overflow = 2131821074;
}
