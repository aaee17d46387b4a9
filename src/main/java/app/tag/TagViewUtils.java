/*
 * Holds one static method, applyTagStyle, which takes a tag view delegate and its tag view.
 */
package app.tag;

import com.gardevex.oampt.components.core.TagView.TKTagView;

public final class TagViewUtils {

    public static void applyTagStyle(TKTagView.TagViewDelegate tagDelegate, TKTagView tagView) {}
}
