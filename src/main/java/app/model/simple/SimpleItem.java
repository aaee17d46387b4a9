package app.model.simple;

import app.model.ItemBase;
import app.ui.layout.DimensionValue;

/**
 * Same fields as StyledItem except padding, but it does not extend StyledItem.
 */
public class SimpleItem extends ItemBase {
    public DimensionValue boldFont;
    public DimensionValue font;
    public int gravity;
    public int height;
    public int marginEnd;
    public int marginStart;
    public String text;
    public int width;
}
