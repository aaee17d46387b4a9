package app.model.styled;

import app.model.ItemBase;
import app.ui.layout.DimensionValue;

/**
 * The same fields as SimpleItem plus padding; all start zeroed or null.
 */
public class StyledItem extends ItemBase {
    public DimensionValue boldFont;
    public DimensionValue font;
    public int gravity;
    public int height;
    public int marginEnd;
    public int marginStart;
    public String text;
    public int width;
    public int padding;
}
