/*
 * Two static helpers that share no state: one gives an alert its button list and shows it, the
 * other builds a string by appending values in order.
 */
package app.shared.ui.alert;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows a TKAlertView with the given buttons, and joins values into a string.
 */
public class AlertPresenter {

    /**
     * Gives the alert its buttons, in order, and shows it. Call on the main thread.
     */
    public static void present(TKAlertView.AlertButton[] buttons, TKAlertView alert) {
        // Arrays.asList gives a fixed-size view of the caller's array; wrapping it in a new
        // ArrayList gives the alert a separate, resizable list.
        alert.setButtonOptions(new ArrayList<>(Arrays.asList(buttons)));
        alert.show();
    }

    /**
     * Joins String.valueOf of every value with no separator, e.g. (99, "+") gives "99+".
     */
    public static String concat(Object... values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            // append(Object) writes "null" for a null value, so concat(null, 1) gives "null1".
            builder.append(value);
        }
        return builder.toString();
    }
}
