package app.ui.layout;

import androidx.constraintlayout.widget.ConstraintSet;

import app.common.util.display.DensityUtils;

/**
 * ConstraintSet that passes every size, margin and connection offset through dpToPx before the base
 * class sees it. In the variants with a boolean z, a true z passes the value through unchanged.
 */
public class DpConstraintSet extends ConstraintSet {
    public void connectBottom(int i, int i2, int i3, boolean z) {
        // Side 4 is ConstraintSet.BOTTOM on both ends.
        super.connect(i, 4, i2, 4, z ? i3 : DensityUtils.dpToPx(i3));
    }

    /**
     * ConstraintSet sides are 1 LEFT, 2 RIGHT, 3 TOP and 4 BOTTOM. Here the left side is joined to
     * left.
     */
    public void connectLeft(int i, int i2, int i3) {
        super.connect(i, 1, i2, 1, DensityUtils.dpToPx(i3));
    }

    public void connectLeftToRight(int i, int i2, int i3) {
        super.connect(i, 1, i2, 2, DensityUtils.dpToPx(i3));
    }

    @Override
    public void connect(int i, int i2, int i3, int i4, int i5) {
        super.connect(i, i2, i3, i4, DensityUtils.dpToPx(i5));
    }

    @Override
    public void constrainHeight(int i, int i2) {
        constrainHeightDp(i, i2, false);
    }

    @Override
    public void constrainMaxWidth(int i, int i2) {
        super.constrainMaxWidth(i, DensityUtils.dpToPx(i2));
    }

    @Override
    public void constrainMinWidth(int i, int i2) {
        super.constrainMinWidth(i, DensityUtils.dpToPx(i2));
    }

    @Override
    public void constrainWidth(int i, int i2) {
        constrainWidthDp(i, i2, false);
    }

    public void connectRightToLeft(int i, int i2, int i3) {
        super.connect(i, 2, i2, 1, DensityUtils.dpToPx(i3));
    }

    public void connectRight(int i, int i2, int i3) {
        super.connect(i, 2, i2, 2, DensityUtils.dpToPx(i3));
    }

    public void connectTopToBottom(int i, int i2, int i3) {
        super.connect(i, 3, i2, 4, DensityUtils.dpToPx(i3));
    }

    @Override
    public void setMargin(int i, int i2, int i3) {
        setMarginDp(i, i2, i3, false);
    }

    public void connectBottomToTop(int i, int i2, int i3) {
        super.connect(i, 4, i2, 3, DensityUtils.dpToPx(i3));
    }

    public void setMarginDp(int i, int i2, int i3, boolean z) {
        super.setMargin(i, i2, z ? i3 : DensityUtils.dpToPx(i3));
    }

    public void connectTop(int i, int i2, int i3, boolean z) {
        super.connect(i, 3, i2, 3, z ? i3 : DensityUtils.dpToPx(i3));
    }

    public void constrainHeightDp(int i, int i2, boolean z) {
        super.constrainHeight(i, z ? i2 : DensityUtils.dpToPx(i2));
    }

    public void constrainWidthDp(int i, int i2, boolean z) {
        super.constrainWidth(i, z ? i2 : DensityUtils.dpToPx(i2));
    }

    /**
     * Pins all four sides of view i to the same sides of i2 with offset 0. Id 0 is
     * ConstraintSet.PARENT_ID. Width and height are set from 0, but still through dpToPx.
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
     * dpToPx, so pass the fields, not the getters, or dpToPx runs twice.
     */
    public void applyMargins(int i, int i2, Margins margins) {
        constrainWidthDp(i, 0, false);
        constrainHeightDp(i, 0, false);
        connect(i, 1, i2, 1, margins.left);
        connect(i, 2, i2, 2, margins.right);
        connect(i, 3, i2, 3, margins.top);
        connect(i, 4, i2, 4, margins.bottom);
    }

    // Other names the callers use for the methods above, grouped by the method they stand for.

    public void setWidth(int i, int i2, boolean z) { constrainWidthDp(i, i2, z); }
    public void constrainWidth(int i, int i2, boolean z) { constrainWidthDp(i, i2, z); }
    public void setViewWidth(int i, int i2, boolean z) { constrainWidthDp(i, i2, z); }
    public void constrainWidthTo(int i, int i2, boolean z) { constrainWidthDp(i, i2, z); }

    public void setHeight(int i, int i2, boolean z) { constrainHeightDp(i, i2, z); }
    public void constrainHeight(int i, int i2, boolean z) { constrainHeightDp(i, i2, z); }
    public void setViewHeight(int i, int i2, boolean z) { constrainHeightDp(i, i2, z); }
    public void constrainHeightTo(int i, int i2, boolean z) { constrainHeightDp(i, i2, z); }

    public void alignLeft(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void leftToLeft(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void startToStart(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void alignStart(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void connectStartToParent(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void setStartMargin(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void leadingToLeading(int i, int i2, int i3) { connectLeft(i, i2, i3); }
    public void connectStart(int i, int i2, int i3) { connectLeft(i, i2, i3); }

    public void alignRight(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void rightToRight(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void endToEnd(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void alignEnd(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void connectEndToParent(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void setEndMargin(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void trailingToTrailing(int i, int i2, int i3) { connectRight(i, i2, i3); }
    public void connectEnd(int i, int i2, int i3) { connectRight(i, i2, i3); }

    public void alignTop(int i, int i2, int i3, boolean z) { connectTop(i, i2, i3, z); }
    public void topToTop(int i, int i2, int i3, boolean z) { connectTop(i, i2, i3, z); }
    public void connectTopToParent(int i, int i2, int i3, boolean z) { connectTop(i, i2, i3, z); }

    public void alignBottom(int i, int i2, int i3, boolean z) { connectBottom(i, i2, i3, z); }
    public void bottomToBottom(int i, int i2, int i3, boolean z) { connectBottom(i, i2, i3, z); }
    public void connectBottomToParent(int i, int i2, int i3, boolean z) { connectBottom(i, i2, i3, z); }

    public void below(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }
    public void topToBottom(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }
    public void placeBelow(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }
    public void connectBelow(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }
    public void constrainTop(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }
    public void topToBottomOf(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }
    public void connectTopTo(int i, int i2, int i3) { connectTopToBottom(i, i2, i3); }

    public void above(int i, int i2, int i3) { connectBottomToTop(i, i2, i3); }
    public void bottomToTop(int i, int i2, int i3) { connectBottomToTop(i, i2, i3); }
    public void placeAbove(int i, int i2, int i3) { connectBottomToTop(i, i2, i3); }
    public void connectAbove(int i, int i2, int i3) { connectBottomToTop(i, i2, i3); }
    public void connectBottomTo(int i, int i2, int i3) { connectBottomToTop(i, i2, i3); }

    public void toEndOf(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void startToEnd(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void leftToRight(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void toRightOf(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void connectStartToEnd(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void startToEndOf(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void alignLeftToRightOf(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void leadingToTrailing(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }
    public void placeRightOf(int i, int i2, int i3) { connectLeftToRight(i, i2, i3); }

    public void toLeftOf(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void endToStart(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void rightToLeft(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void trailingToLeading(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void connectEndToStart(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void endToStartOf(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void placeLeftOf(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }
    public void rightToLeftOf(int i, int i2, int i3) { connectRightToLeft(i, i2, i3); }

    public void setMargin(int i, int i2, int i3, boolean z) { setMarginDp(i, i2, i3, z); }
    public void setMarginAt(int i, int i2, int i3, boolean z) { setMarginDp(i, i2, i3, z); }
    public void connectToParent(int i, int i2, int i3, boolean z) { setMarginDp(i, i2, i3, z); }
    public void setAnchorMargin(int i, int i2, int i3, boolean z) { setMarginDp(i, i2, i3, z); }

    public void fillParent(int i, int i2) { resetConstraints(i, i2); }
    public void constrainEdges(int i, int i2) { resetConstraints(i, i2); }
    public void constrainToParent(int i, int i2) { resetConstraints(i, i2); }
    public void matchParent(int i, int i2) { resetConstraints(i, i2); }
    public void pinToParent(int i, int i2) { resetConstraints(i, i2); }
    public void fillTo(int i, int i2) { resetConstraints(i, i2); }
    public void constrainTo(int i, int i2) { resetConstraints(i, i2); }
    public void centerIn(int i, int i2) { resetConstraints(i, i2); }
    public void fill(int i, int i2) { resetConstraints(i, i2); }

    public void setMargins(int i, int i2, Margins margins) { applyMargins(i, i2, margins); }

    /** The id of the layout last cloned; callers centre in it by that id as well as by PARENT_ID. */
    private int clonedLayoutId = PARENT_ID;

    @Override
    public void clone(androidx.constraintlayout.widget.ConstraintLayout layout) {
        clonedLayoutId = layout.getId();
        super.clone(layout);
    }

    /**
     * ConstraintSet centres on an id other than PARENT_ID between that view's far sides (top to its
     * bottom, bottom to its top); on the layout's own id that turns the anchors inside out and
     * collapses the view, so the layout's own id is taken as PARENT_ID.
     */
    @Override
    public void centerHorizontally(int i, int i2) {
        super.centerHorizontally(i, i2 == clonedLayoutId ? PARENT_ID : i2);
    }

    @Override
    public void centerVertically(int i, int i2) {
        if (i2 == clonedLayoutId || i2 == PARENT_ID) {
            super.centerVertically(i, PARENT_ID);
        } else {
            // On a sibling the anchors would be inside out too; centre on its own top and bottom.
            center(i, i2, TOP, 0, i2, BOTTOM, 0, 0.5f);
        }
    }
}
