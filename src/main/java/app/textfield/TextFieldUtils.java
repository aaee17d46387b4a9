/*
 * Static methods taking a text field delegate. reset takes only the delegate, attach adds a
 * TKTextField, and attachWithValue adds a GridSize and a string as well.
 */
package app.textfield;

import com.gardevex.oampt.components.core.TextField.TKTextField;

public final class TextFieldUtils {

    public static void reset(TKTextField.TextFieldDelegate form) {}

    public static void attach(TKTextField.TextFieldDelegate textDelegate, TKTextField textField) {}

    public static void attachWithValue(TKTextField.TextFieldDelegate textDelegate, TKTextField textField,
                                GridSize gridSize, String value) {}
}
