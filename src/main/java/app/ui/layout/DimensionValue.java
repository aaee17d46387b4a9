package app.ui.layout;

/**
 * The factories set unit to 1 for dp and 0 for px. The value is stored unchanged.
 */
public class DimensionValue {
    public float value;
    public int unit;

    public static DimensionValue fromDp(float f) {
        DimensionValue dimensionValue = new DimensionValue();
        dimensionValue.unit = 1;
        dimensionValue.value = f;
        return dimensionValue;
    }

    public static DimensionValue fromPx(float f) {
        DimensionValue dimensionValue = new DimensionValue();
        dimensionValue.unit = 0;
        dimensionValue.value = f;
        return dimensionValue;
    }

    // Another name callers use for fromPx (unit 0, the regular style).
    public static DimensionValue fromSp(float f) { return fromPx(f); }
}
