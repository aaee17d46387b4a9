package app.model.simple;

import app.model.ItemBase;
import app.ui.layout.DimensionValue;

/**
 * Has the text, colour and font fields of StyledItem, with images and spacing in place of its
 * sizes, but it does not extend StyledItem.
 */
public class SimpleItem extends ItemBase {
    public DimensionValue selectedTitleFont;
    public DimensionValue titleFont;
    public int image;
    public int selectedTitleColor;
    public int imageTitleSpacing;
    public int selectedImage;
    public String text;
    public int titleColor;
}
