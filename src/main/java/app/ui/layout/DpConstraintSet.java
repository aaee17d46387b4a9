/*
 * Lets layout code give a ConstraintSet its sizes, margins and connection offsets in dp. The
 * helpers hand each value to the base class through a super call, converted by
 * DensityUtils.dpToPx, or unchanged where an isPx flag is true. The overrides of base methods
 * route through the same helpers, so inherited callers also get dp. The long run of aliases only
 * forwards to a few core helpers. clone(ConstraintLayout) records the layout's id, which both
 * centring overrides read, so clone that layout before centring on its id.
 */
package app.ui.layout;

import androidx.constraintlayout.widget.ConstraintSet;

import app.common.util.display.DensityUtils;

/**
 * ConstraintSet that passes every size, margin and connection offset through dpToPx before the base
 * class sees it. In the variants with a boolean isPx, a true isPx passes the value through
 * unchanged.
 */
public class DpConstraintSet extends ConstraintSet {
    /**
     * Calls super.connect rather than the overridden connect, so the margin is converted at most
     * once: connectBottom(v, 0, 12, true) passes 12, while false passes dpToPx(12).
     */
    public void connectBottom(int viewId, int anchorId, int margin, boolean isPx) {
        super.connect(viewId, BOTTOM, anchorId, BOTTOM, isPx ? margin : DensityUtils.dpToPx(margin));
    }

    /**
     * Left and right helpers have no isPx flag, so their margin is always read as dp.
     */
    public void connectLeft(int viewId, int anchorId, int margin) {
        super.connect(viewId, LEFT, anchorId, LEFT, DensityUtils.dpToPx(margin));
    }

    /**
     * Ties the view's left edge to the anchor's right edge, which places the view after the
     * anchor.
     */
    public void connectLeftToRight(int viewId, int anchorId, int margin) {
        super.connect(viewId, LEFT, anchorId, RIGHT, DensityUtils.dpToPx(margin));
    }

    /**
     * Inherited callers of connect, and resetConstraints and applyMargins here, get their margin
     * treated as dp.
     */
    @Override
    public void connect(int viewId, int side, int anchorId, int anchorSide, int margin) {
        super.connect(viewId, side, anchorId, anchorSide, DensityUtils.dpToPx(margin));
    }

    /**
     * Routes to constrainHeightDp, which calls super.constrainHeight; if it called
     * this.constrainHeight instead, the two methods would recurse without end.
     */
    @Override
    public void constrainHeight(int viewId, int height) {
        constrainHeightDp(viewId, height, false);
    }

    /**
     * Max and min width have no isPx form, so the bound is always converted from dp.
     */
    @Override
    public void constrainMaxWidth(int viewId, int width) {
        super.constrainMaxWidth(viewId, DensityUtils.dpToPx(width));
    }

    @Override
    public void constrainMinWidth(int viewId, int width) {
        super.constrainMinWidth(viewId, DensityUtils.dpToPx(width));
    }

    /**
     * Same routing as constrainHeight: the dp helper calls super, which keeps this override from
     * recursing.
     */
    @Override
    public void constrainWidth(int viewId, int width) {
        constrainWidthDp(viewId, width, false);
    }

    /**
     * Ties the right edge to the anchor's left edge, which places the view before the anchor.
     */
    public void connectRightToLeft(int viewId, int anchorId, int margin) {
        super.connect(viewId, RIGHT, anchorId, LEFT, DensityUtils.dpToPx(margin));
    }

    public void connectRight(int viewId, int anchorId, int margin) {
        super.connect(viewId, RIGHT, anchorId, RIGHT, DensityUtils.dpToPx(margin));
    }

    /**
     * Puts the view's top at the anchor's bottom plus the converted margin, stacking it below the
     * anchor.
     */
    public void connectTopToBottom(int viewId, int anchorId, int margin) {
        super.connect(viewId, TOP, anchorId, BOTTOM, DensityUtils.dpToPx(margin));
    }

    /**
     * Forwards with isPx false, so the plain ConstraintSet signature takes dp here; setMarginDp
     * calls super.setMargin, which avoids recursion.
     */
    @Override
    public void setMargin(int viewId, int side, int margin) {
        setMarginDp(viewId, side, margin, false);
    }

    /**
     * Ties the bottom to the anchor's top, which places the view above it.
     */
    public void connectBottomToTop(int viewId, int anchorId, int margin) {
        super.connect(viewId, BOTTOM, anchorId, TOP, DensityUtils.dpToPx(margin));
    }

    public void setMarginDp(int viewId, int side, int margin, boolean isPx) {
        super.setMargin(viewId, side, isPx ? margin : DensityUtils.dpToPx(margin));
    }

    public void connectTop(int viewId, int anchorId, int margin, boolean isPx) {
        super.connect(viewId, TOP, anchorId, TOP, isPx ? margin : DensityUtils.dpToPx(margin));
    }

    /**
     * With isPx true, special size constants such as ConstraintSet.WRAP_CONTENT reach the base
     * class unchanged; with false they also go through dpToPx.
     */
    public void constrainHeightDp(int viewId, int height, boolean isPx) {
        super.constrainHeight(viewId, isPx ? height : DensityUtils.dpToPx(height));
    }

    public void constrainWidthDp(int viewId, int width, boolean isPx) {
        super.constrainWidth(viewId, isPx ? width : DensityUtils.dpToPx(width));
    }

    /**
     * Pins all four sides of view viewId to the same sides of anchorId with offset 0. Id 0 is
     * ConstraintSet.PARENT_ID. Width and height are set from 0, but still through dpToPx.
     */
    public void resetConstraints(int viewId, int anchorId) {
        // A width and height of 0 mean match-constraint, so with all four sides pinned the view
        // takes the anchor's full size.
        constrainWidthDp(viewId, 0, false);
        constrainHeightDp(viewId, 0, false);
        // Each of these calls goes through the overridden connect, so the 0 offsets also pass
        // through dpToPx.
        connect(viewId, LEFT, anchorId, LEFT, 0);
        connect(viewId, RIGHT, anchorId, RIGHT, 0);
        connect(viewId, TOP, anchorId, TOP, 0);
        connect(viewId, BOTTOM, anchorId, BOTTOM, 0);
    }

    /**
     * Same as resetConstraints, but each side is offset by the raw Margins field. connect applies
     * dpToPx, so pass the fields, not the getters, or dpToPx runs twice.
     */
    public void applyMargins(int viewId, int anchorId, Margins margins) {
        constrainWidthDp(viewId, 0, false);
        constrainHeightDp(viewId, 0, false);
        // Example: Margins(8, 4, 8, 4) sets top 8, left 4, bottom 8 and right 4, so the view is
        // inset 4 dp from the anchor's left and right and 8 dp from its top and bottom. A null
        // margins throws here, after width and height are already set.
        connect(viewId, LEFT, anchorId, LEFT, margins.left);
        connect(viewId, RIGHT, anchorId, RIGHT, margins.right);
        connect(viewId, TOP, anchorId, TOP, margins.top);
        connect(viewId, BOTTOM, anchorId, BOTTOM, margins.bottom);
    }

    // Other names the callers use for the methods above, grouped by the method they stand for.

    public void setWidth(int viewId, int width, boolean isPx) { constrainWidthDp(viewId, width, isPx); }
    /**
     * This three-argument overload is separate from the overridden constrainWidth(int, int): with
     * two arguments the value is always converted, with three it follows isPx.
     */
    public void constrainWidth(int viewId, int width, boolean isPx) { constrainWidthDp(viewId, width, isPx); }
    public void setViewWidth(int viewId, int width, boolean isPx) { constrainWidthDp(viewId, width, isPx); }
    public void constrainWidthTo(int viewId, int width, boolean isPx) { constrainWidthDp(viewId, width, isPx); }

    public void setHeight(int viewId, int height, boolean isPx) { constrainHeightDp(viewId, height, isPx); }
    /**
     * In the same way, the two-argument constrainHeight always converts, while this overload
     * follows isPx.
     */
    public void constrainHeight(int viewId, int height, boolean isPx) { constrainHeightDp(viewId, height, isPx); }
    public void setViewHeight(int viewId, int height, boolean isPx) { constrainHeightDp(viewId, height, isPx); }
    public void constrainHeightTo(int viewId, int height, boolean isPx) { constrainHeightDp(viewId, height, isPx); }

    /**
     * The start, leading and parent-named aliases all connect the LEFT side to whatever anchorId
     * is passed. None of them forces the parent id, and none mirrors in a right-to-left layout.
     */
    public void alignLeft(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }
    public void leftToLeft(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }
    public void startToStart(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }
    public void alignStart(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }
    public void connectStartToParent(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }
    public void leadingToLeading(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }
    public void connectStart(int viewId, int anchorId, int margin) { connectLeft(viewId, anchorId, margin); }

    /**
     * The end and trailing aliases likewise use RIGHT, and their margin is always converted.
     */
    public void alignRight(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }
    public void rightToRight(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }
    public void endToEnd(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }
    public void alignEnd(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }
    public void connectEndToParent(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }
    public void trailingToTrailing(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }
    public void connectEnd(int viewId, int anchorId, int margin) { connectRight(viewId, anchorId, margin); }

    /**
     * The top and bottom aliases keep the isPx flag of the helper they forward to.
     */
    public void alignTop(int viewId, int anchorId, int margin, boolean isPx) { connectTop(viewId, anchorId, margin, isPx); }
    public void topToTop(int viewId, int anchorId, int margin, boolean isPx) { connectTop(viewId, anchorId, margin, isPx); }
    public void connectTopToParent(int viewId, int anchorId, int margin, boolean isPx) { connectTop(viewId, anchorId, margin, isPx); }

    public void alignBottom(int viewId, int anchorId, int margin, boolean isPx) { connectBottom(viewId, anchorId, margin, isPx); }
    public void bottomToBottom(int viewId, int anchorId, int margin, boolean isPx) { connectBottom(viewId, anchorId, margin, isPx); }
    public void connectBottomToParent(int viewId, int anchorId, int margin, boolean isPx) { connectBottom(viewId, anchorId, margin, isPx); }

    /**
     * The below and above aliases take no flag and always convert the margin.
     */
    public void below(int viewId, int anchorId, int margin) { connectTopToBottom(viewId, anchorId, margin); }
    public void topToBottom(int viewId, int anchorId, int margin) { connectTopToBottom(viewId, anchorId, margin); }
    public void placeBelow(int viewId, int anchorId, int margin) { connectTopToBottom(viewId, anchorId, margin); }
    public void connectBelow(int viewId, int anchorId, int margin) { connectTopToBottom(viewId, anchorId, margin); }
    public void topToBottomOf(int viewId, int anchorId, int margin) { connectTopToBottom(viewId, anchorId, margin); }

    public void above(int viewId, int anchorId, int margin) { connectBottomToTop(viewId, anchorId, margin); }
    public void bottomToTop(int viewId, int anchorId, int margin) { connectBottomToTop(viewId, anchorId, margin); }
    public void placeAbove(int viewId, int anchorId, int margin) { connectBottomToTop(viewId, anchorId, margin); }
    public void connectAbove(int viewId, int anchorId, int margin) { connectBottomToTop(viewId, anchorId, margin); }

    public void toEndOf(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void startToEnd(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void leftToRight(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void toRightOf(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void connectStartToEnd(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void startToEndOf(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void alignLeftToRightOf(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void leadingToTrailing(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }
    public void placeRightOf(int viewId, int anchorId, int margin) { connectLeftToRight(viewId, anchorId, margin); }

    public void toLeftOf(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void endToStart(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void rightToLeft(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void trailingToLeading(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void connectEndToStart(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void endToStartOf(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void placeLeftOf(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }
    public void rightToLeftOf(int viewId, int anchorId, int margin) { connectRightToLeft(viewId, anchorId, margin); }

    /**
     * Overloads the overridden setMargin: with three arguments the value is always dp, with four
     * it follows isPx.
     */
    public void setMargin(int viewId, int side, int margin, boolean isPx) { setMarginDp(viewId, side, margin, isPx); }
    public void setMarginAt(int viewId, int side, int margin, boolean isPx) { setMarginDp(viewId, side, margin, isPx); }
    public void setAnchorMargin(int viewId, int side, int margin, boolean isPx) { setMarginDp(viewId, side, margin, isPx); }

    /**
     * Every fill-style alias pins the view to anchorId's four sides with zero offsets and
     * match-constraint size.
     */
    public void fillParent(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void constrainEdges(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void constrainToParent(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void matchParent(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void pinToParent(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void fillTo(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void constrainTo(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }
    public void fill(int viewId, int anchorId) { resetConstraints(viewId, anchorId); }

    public void setMargins(int viewId, int anchorId, Margins margins) { applyMargins(viewId, anchorId, margins); }

    /** The id of the layout last cloned; callers centre in it by that id as well as by PARENT_ID. */
    private int clonedLayoutId = PARENT_ID;

    /**
     * Records the id before cloning. Only this clone overload updates the field, so the other
     * overloads keep the id of the last ConstraintLayout cloned here, or PARENT_ID if there was
     * none. A layout without an id records View.NO_ID.
     */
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
    public void centerHorizontally(int viewId, int anchorId) {
        // Example: after clone(rootView) with rootView's id 5, centerHorizontally(v, 5) centres
        // between the parent's left and right. Any other id goes to the base unchanged, and before
        // any clone 0 maps to 0.
        super.centerHorizontally(viewId, anchorId == clonedLayoutId ? PARENT_ID : anchorId);
    }

    @Override
    public void centerVertically(int viewId, int anchorId) {
        // Both the cloned layout's id and PARENT_ID reach the base as PARENT_ID, and only sibling
        // ids take the path below; centerHorizontally, by contrast, passes sibling ids to the
        // base.
        if (anchorId == clonedLayoutId || anchorId == PARENT_ID) {
            super.centerVertically(viewId, PARENT_ID);
        } else {
            // On a sibling the anchors would be inside out too; centre on its own top and bottom.
            center(viewId, anchorId, TOP, 0, anchorId, BOTTOM, 0, 0.5f);
        }
    }
}
