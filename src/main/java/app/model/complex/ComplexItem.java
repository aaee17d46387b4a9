package app.model.complex;

import app.model.sized.SizedItem;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSize;

public class ComplexItem extends SizedItem {
    public DimensionValue font2;
    public int index;
    public int offset;
    public int count;
    /**
     * Only position is preset; font2 and description start null.
     */
    public DualUnitSize position = new DualUnitSize(0, 0);
    public int priority;
    public String description;
    public long timestamp;
}
