package app.model.sized;

import app.model.styled.StyledItem;
import app.ui.layout.Margins;

/**
 * Adds anchor, grid and sizing fields to StyledItem; numbers start at zero.
 */
public class SizedItem extends StyledItem {
    public Margins anchor;
    public int columns;
    public int rows;
    public float scale;
    public float weight;
}
