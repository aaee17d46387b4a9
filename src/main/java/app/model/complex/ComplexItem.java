/*
 * SizedItem with fields for a number badge: its text, count, font, title and background colours,
 * height, width increment and offset.
 */
package app.model.complex;

import app.model.sized.SizedItem;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSize;

public class ComplexItem extends SizedItem {
    public DimensionValue numberLabelFont;
    public int numberLabelHeight;
    public int numberLabelWidthIncrement;
    public int numberTitleColor;
    /**
     * Only numberLabelOffset is preset; numberLabelFont and numberString start null.
     */
    public DualUnitSize numberLabelOffset = new DualUnitSize(0, 0);
    public int numberBackgroundColor;
    public String numberString;
    public long count;
}
