/*
 * StyledItem with a separate title string plus colours, corner radii and icons for its normal,
 * selected, edited, collapsed and expanded looks.
 */
package app.model.dropdown;

import app.model.styled.StyledItem;

public class LabelItem extends StyledItem {
    public int collapsedIcon;
    public int selectedBackgroundColor;
    public int backgroundColor;
    public float selectedCornerRadius;
    public int editedTitleColor;
    public int editedBackgroundColor;
    public int editedBorderColor;
    public int expandedIcon;
    public float cornerRadius;
    public String title;
}
