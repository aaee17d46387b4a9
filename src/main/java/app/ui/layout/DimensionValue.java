package app.ui.layout;

import android.graphics.Typeface;

/**
 * A text font: the factories set style to bold or regular, and size is in dp, stored unchanged.
 */
public class DimensionValue {
    public float size;
    public int style;

    public static DimensionValue bold(float f) {
        DimensionValue dimensionValue = new DimensionValue();
        dimensionValue.style = Typeface.BOLD;
        dimensionValue.size = f;
        return dimensionValue;
    }

    public static DimensionValue regular(float f) {
        DimensionValue dimensionValue = new DimensionValue();
        dimensionValue.style = Typeface.NORMAL;
        dimensionValue.size = f;
        return dimensionValue;
    }
}
