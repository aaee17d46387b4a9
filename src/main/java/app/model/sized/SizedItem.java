package app.model.sized;

import app.model.styled.StyledItem;
import app.ui.layout.Margins;

/**
 * Adds background colours, corner radii and padding to StyledItem; numbers start at zero.
 */
public class SizedItem extends StyledItem {
    public Margins cellPadding;
    public int backgroundColor;
    public int selectedBackgroundColor;
    public float selectedCornerRadius;
    public float cornerRadius;
}
