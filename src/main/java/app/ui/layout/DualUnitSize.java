package app.ui.layout;

import b.c.a.b.a_2;

public class DualUnitSize {
    public int width;
    public int widthDp;
    public int height;
    public int heightDp;

    /**
     * Both arguments are plain values, and the Dp fields come from a_2.a.
     */
    public DualUnitSize(int i, int i2) {
        this.width = i;
        this.widthDp = a_2.a(i);
        this.height = i2;
        this.heightDp = a_2.a(i2);
    }
}
