package app.model.dropdown;

import app.model.styled.StyledItem;

/**
 * Field holder; numbers start at zero and title is null.
 */
public class LabelItem extends StyledItem {
    public int column;
    public int maxWidth;
    public int minWidth;
    public float opacity;
    public int paddingRight;
    public int paddingTop;
    public int paddingLeft;
    public int row;
    public float spacing;
    public String title;
}
