/*
 * Two static methods, applyFont and applyAlignment, each taking only a text view delegate.
 */
package app.textview;

import com.gardevex.oampt.components.core.TextView.TKTextView;

public final class TextViewUtils {

    public static void applyFont(TKTextView.TextViewDelegate textDelegate) {}

    public static void applyAlignment(TKTextView.TextViewDelegate textDelegate) {}
}
