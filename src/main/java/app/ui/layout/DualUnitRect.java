package app.ui.layout;

import b.c.a.b.a_2;

/**
 * Keeps each coordinate twice, a plain field and a Dp twin. A true flag means the argument is the
 * Dp value and the plain field comes from a_2.b. A false flag derives the Dp field with a_2.a.
 */
public class DualUnitRect {
    public int x;
    public int xDp;
    public int y;
    public int yDp;
    public int width;
    public int widthDp;
    public int height;
    public int heightDp;

    public DualUnitRect(int i, boolean z, int i2, boolean z2, int i3, boolean z3, int i4, boolean z4) {
        if (z) {
            this.x = a_2.b(i);
            this.xDp = i;
        } else {
            this.x = i;
            this.xDp = a_2.a(i);
        }
        if (z2) {
            this.y = a_2.b(i2);
            this.yDp = i2;
        } else {
            this.y = i2;
            this.yDp = a_2.a(i2);
        }
        if (z3) {
            this.width = a_2.b(i3);
            this.widthDp = i3;
        } else {
            this.width = i3;
            this.widthDp = a_2.a(i3);
        }
        if (z4) {
            this.height = a_2.b(i4);
            this.heightDp = i4;
        } else {
            this.height = i4;
            this.heightDp = a_2.a(i4);
        }
    }

    /**
     * Setters take only the plain value and recompute the Dp twin, which keeps the pair in step.
     * Writing the fields directly lets them drift apart.
     */
    public void setHeight(int i) {
        this.height = i;
        this.heightDp = a_2.a(i);
    }

    public void setWidth(int i) {
        this.width = i;
        this.widthDp = a_2.a(i);
    }

    public void setX(int i) {
        this.x = i;
        this.xDp = a_2.a(i);
    }

    public void setY(int i) {
        this.y = i;
        this.yDp = a_2.a(i);
    }

    /**
     * Uses plain fields only and never reads the Dp fields.
     */
    public int getRight() {
        return this.x + this.width;
    }

    public int getBottom() {
        return this.y + this.height;
    }
}
