package app.ui.layout;

import androidx.constraintlayout.widget.ConstraintSet;

import b.c.a.b.a_2;

/**
 * ConstraintSet that passes every size, margin and connection offset through a_2.a before the base
 * class sees it. In the variants with a boolean z, a true z passes the value through unchanged.
 */
public class DpConstraintSet extends ConstraintSet {
    public void connectBottom(int i, int i2, int i3, boolean z) {
        // Side 4 is ConstraintSet.BOTTOM on both ends.
        super.connect(i, 4, i2, 4, z ? i3 : a_2.a(i3));
    }

    /**
     * ConstraintSet sides are 1 LEFT, 2 RIGHT, 3 TOP and 4 BOTTOM. Here the left side is joined to
     * left.
     */
    public void connectLeft(int i, int i2, int i3) {
        super.connect(i, 1, i2, 1, a_2.a(i3));
    }

    public void connectLeftToRight(int i, int i2, int i3) {
        super.connect(i, 1, i2, 2, a_2.a(i3));
    }

    @Override // androidx.constraintlayout.widget.ConstraintSet
    public void connect(int i, int i2, int i3, int i4, int i5) {
        super.connect(i, i2, i3, i4, a_2.a(i5));
    }

    @Override // androidx.constraintlayout.widget.ConstraintSet
    public void constrainHeight(int i, int i2) {
        constrainHeightDp(i, i2, false);
    }

    @Override // androidx.constraintlayout.widget.ConstraintSet
    public void constrainMaxWidth(int i, int i2) {
        super.constrainMaxWidth(i, a_2.a(i2));
    }

    @Override // androidx.constraintlayout.widget.ConstraintSet
    public void constrainMinWidth(int i, int i2) {
        super.constrainMinWidth(i, a_2.a(i2));
    }

    @Override // androidx.constraintlayout.widget.ConstraintSet
    public void constrainWidth(int i, int i2) {
        constrainWidthDp(i, i2, false);
    }

    public void connectRightToLeft(int i, int i2, int i3) {
        super.connect(i, 2, i2, 1, a_2.a(i3));
    }

    public void connectRight(int i, int i2, int i3) {
        super.connect(i, 2, i2, 2, a_2.a(i3));
    }

    public void connectTopToBottom(int i, int i2, int i3) {
        super.connect(i, 3, i2, 4, a_2.a(i3));
    }

    @Override // androidx.constraintlayout.widget.ConstraintSet
    public void setMargin(int i, int i2, int i3) {
        setMarginDp(i, i2, i3, false);
    }

    public void connectBottomToTop(int i, int i2, int i3) {
        super.connect(i, 4, i2, 3, a_2.a(i3));
    }

    public void setMarginDp(int i, int i2, int i3, boolean z) {
        super.setMargin(i, i2, z ? i3 : a_2.a(i3));
    }

    public void connectTop(int i, int i2, int i3, boolean z) {
        super.connect(i, 3, i2, 3, z ? i3 : a_2.a(i3));
    }

    public void constrainHeightDp(int i, int i2, boolean z) {
        super.constrainHeight(i, z ? i2 : a_2.a(i2));
    }

    public void constrainWidthDp(int i, int i2, boolean z) {
        super.constrainWidth(i, z ? i2 : a_2.a(i2));
    }

    /**
     * Pins all four sides of view i to the same sides of i2 with offset 0. Id 0 is
     * ConstraintSet.PARENT_ID. Width and height are set from 0, but still through a_2.a.
     */
    public void resetConstraints(int i, int i2) {
        constrainWidthDp(i, 0, false);
        constrainHeightDp(i, 0, false);
        connect(i, 1, i2, 1, 0);
        connect(i, 2, i2, 2, 0);
        connect(i, 3, i2, 3, 0);
        connect(i, 4, i2, 4, 0);
    }

    /**
     * Same as resetConstraints, but each side is offset by the raw Margins field. connect applies
     * a_2.a, so pass the fields, not the getters, or a_2.a runs twice.
     */
    public void applyMargins(int i, int i2, Margins margins) {
        constrainWidthDp(i, 0, false);
        constrainHeightDp(i, 0, false);
        connect(i, 1, i2, 1, margins.left);
        connect(i, 2, i2, 2, margins.right);
        connect(i, 3, i2, 3, margins.top);
        connect(i, 4, i2, 4, margins.bottom);
    }
}
