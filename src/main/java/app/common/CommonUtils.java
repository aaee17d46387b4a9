/*
 * Static helpers for string checks and generated identifiers. matchesNumber tests a string against
 * a digits-only pattern or a signed-decimal pattern. getDatedId joins the current local date with
 * a random UUID, formatCount caps a count for display, and getTimestamp formats the current time.
 */
package app.common;

import app.shared.ui.alert.AlertPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class CommonUtils {
    public static boolean matchesNumber(String target, boolean negative) {
        String pattern;
        if (negative) {
            // Both parts are optional, so "", "-", "." and "-3.5" all match, while "3e5" fails;
            // the unsigned pattern accepts "" and "042" but rejects "-1". A null target throws.
            pattern = "^-?\\d*\\.?\\d*$";
        } else {
            pattern = "^\\d*$";
        }
        return target.matches(pattern);
    }

    public static String getDatedId() {
        String date = new SimpleDateFormat("yyyyMMdd")
                .format(Calendar.getInstance().getTime());
        // The result is eight date digits, a slash, then 32 uppercase hex characters, for example
        // a date followed by "/" and the UUID without hyphens.
        return date + "/" + randomUuid();
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    public static boolean isEmpty(String value) {
        return value == null || "".equals(value);
    }

    public static String formatCount(long count, int upper) {
        // A count of 120 with upper 99 takes the capped branch; a count equal to upper, such as
        // 99, is still printed as "99".
        return count > upper ? AlertPresenter.concat(upper, "+") : ("" + count);
    }

    /**
     * 格式化当前时间
     * @return yyyyMMddHHmmss 格式的时间
     */
    public static String getTimestamp() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(Calendar.getInstance().getTime());
        return time;
    }
}
