package app.model.styled;

import app.model.ItemBase;
import app.ui.layout.DimensionValue;

/**
 * Title style of one cell, normal and selected; all fields start zeroed or null.
 */
public class StyledItem extends ItemBase {
    public DimensionValue selectedTitleFont;
    public DimensionValue titleFont;
    public int titleHeight;
    public int selectedTitleColor;
    public int titleWidth;
    public int selectedTitleHeight;
    public String text;
    public int titleColor;
    public int selectedTitleWidth;
}
