package app.ui.layout;

import b.c.a.b.a_2;

/**
 * Fields keep the values as given, and each getter returns its field through a_2.a.
 * DpConstraintSet.applyMargins reads the fields directly.
 */
public class Margins {
    public int top;
    public int left;
    public int bottom;
    public int right;

    public Margins(int i, int i2, int i3, int i4) {
        this.top = i;
        this.left = i2;
        this.bottom = i3;
        this.right = i4;
    }

    public int getBottom() {
        return a_2.a(this.bottom);
    }

    public int getLeft() {
        return a_2.a(this.left);
    }

    public int getRight() {
        return a_2.a(this.right);
    }

    public int getTop() {
        return a_2.a(this.top);
    }
}
