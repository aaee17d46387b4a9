/*
 * Lays cells out in wrapping rows inside a flexbox and fills them from a GridViewDelegate.
 * reloadCells runs on each attach to a window. It rebuilds the cells list and the flexbox children
 * from numberOfCells, caps them at a positive limit, and, when editable and under the limit, adds
 * an auxiliary add cell at the end. The list and the flexbox children are kept in the same order,
 * so a cell's list index is its child position and the index given to the delegate. Cell taps
 * reach onCellTap, delete taps return through onDelete, and appendCell inserts new cells before
 * the add cell.
 */
package com.gardevex.oampt.components.core.GridView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui.gridview.GridViewHelper;
import app.ui.layout.ControlEvent;
import app.ui.layout.DualUnitSizeFloat;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

public class TKGridView extends TKView implements TKGridViewCell.GridViewCellDelegate {

    // Interface for w/e that needs to implement this sort of stuff
    public interface GridViewDelegate {
        /**
         * Read on every reloadCells; with a positive limit, larger counts are cut to the limit.
         */
        int numberOfCells(TKGridView gridView);
        void willRemoveCell(TKGridView gridView, int cellIndex);

        /**
         * To override for setting up GridViewCell instance
         */
        public void configureCell(TKGridView gridView, TKGridViewCell gridViewCell, int cellIndex);

        /**
         * To override initialising of a GridViewCell
         */
        public default TKGridViewCell dequeueCell(TKGridView gridView, int cellIndex) {
            // A null result makes createCell fall back to a plain TKGridViewCell.
            return GridViewHelper.createCell(this, gridView, cellIndex);
        }

        /**
         * To override for setting up GridViewCell instance
         */
        @Deprecated
        default void configureCellLegacy(TKGridView gridView, TKGridViewCell gridViewCell, int cellIndex) {
            GridViewHelper.bindCell(this, gridView, gridViewCell, cellIndex);
        }
        /**
         * Asked once per created cell, the add cell included, and applied to that cell's content
         * view.
         */
        DualUnitSizeFloat cellSize(TKGridView gridView, int cellIndex);
        void didSelectCell(TKGridView gridView, int cellIndex);
        /**
         * Called after appendCell and onDelete change the cells, but not after reloadCells.
         */
        default void didChangeCells(TKGridView gridView) {
            GridViewHelper.prepareGrid(this, gridView);
        }
        /**
         * Sent for the auxiliary cell in place of didSelectCell.
         */
        void didTapAddButton(TKGridView gridView);
    }

    public GridViewDelegate delegate;

    public TKGridView(Context context) {
        this(context, null);
    }
    public TKGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TKGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // flexboxLayout is set by a field initializer, and those run before this constructor body,
        // so it already exists here although it is declared further down.
        flexboxLayout.setFlexDirection(FlexDirection.ROW);
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);

        flexboxLayout.setId(View.generateViewId());

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                FlexboxLayout.LayoutParams.MATCH_PARENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );
        flexboxLayout.setLayoutParams(lp);
        this.addView(flexboxLayout);
    }

    public boolean editable = true;
    public int verticalSpacing;
    public int horizontalSpacing;
    /**
     * Zero or below means no cap, since every check requires limit > 0.
     */
    public int limit = 0;

    public FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
    public List<TKGridViewCell> cells = new ArrayList<>();
    /**
     * Set by reloadCells when the count is under the limit or there is no limit. Cleared when
     * appendCell fills the last slot and set again when onDelete frees one. appendCell does
     * nothing while it is false.
     */
    public boolean auxiliaryPending;

    // Called when a cell is tapped.
    public final void onCellTap(Object object) {
        TKGridViewCell tkGridViewCell = (TKGridViewCell) object;

        if (delegate == null) return;

        if (tkGridViewCell.isAuxiliary()) {
            delegate.didTapAddButton(this);
        } else {
            int position = cells.indexOf(tkGridViewCell);
            delegate.didSelectCell(this, position);
        }
    }

    /**
     * Instantiate a GridViewCell
     */
    public final TKGridViewCell createCell(int position) {
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
        );
        // Spacing becomes each cell's right and bottom margins and is read only at creation, so
        // changing it affects only cells built afterwards.
        layoutParams.setMargins(0, 0, this.horizontalSpacing, this.verticalSpacing);

        // Requires a non-null delegate; reloadCells and appendCell both check it before calling
        // here.
        TKGridViewCell cell = delegate.dequeueCell(this, position);
        if (cell == null) {
            cell = new TKGridViewCell(getContext());
        }
        cell.setLayoutParams(layoutParams);
        cell.setDelegate(this);
        cell.addEventHandler(this, this::onCellTap, ControlEvent.TouchUpInside);

        DualUnitSizeFloat size = delegate.cellSize(this, position);
        cell.setContentViewSize(size);

        return cell;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        reloadCells();
    }

    /**
     * Call this when you want to append a new cell
     */
    public void appendCell() {
        if (this.auxiliaryPending && this.delegate != null) {
            // position is the index of the current last cell, the add cell. With limit 3 and cells
            // [A, B, add], the size equals the limit, so the new cell replaces the add cell in the
            // list and the add cell's view is removed, leaving no pending slot. With limit 0 or 5,
            // the new cell is inserted at 2, giving [A, B, new, add].
            int position = this.cells.size() - 1;
            TKGridViewCell tkGridViewCell = createCell(position);
            // Auxiliary cell
            if (this.limit > 0 && this.cells.size() == this.limit) {
                this.cells.set(position, tkGridViewCell);
                this.flexboxLayout.removeViewAt(position);
                this.auxiliaryPending = false;
            } else {
                tkGridViewCell.setDeletable(this.editable);
                this.cells.add(position, tkGridViewCell);

            }

            // The delegate is told and configures the new cell while the list already holds it,
            // but before its view is added at that same index.
            this.delegate.didChangeCells(this);
            this.delegate.configureCellLegacy(this, tkGridViewCell, position);
            this.delegate.configureCell(this, tkGridViewCell, position);

            // Added to correct position
            this.flexboxLayout.addView(tkGridViewCell, position);
        }
    }

    public void reloadCells() {
        if (this.delegate == null) return;

        this.cells.clear();
        this.flexboxLayout.removeAllViews();

        // With limit 3 and a count of 5, amount becomes 3 and no add cell is built. With limit 3,
        // a count of 2 and editable set, amount becomes 3 and index 2 is the add cell.
        int amount = this.delegate.numberOfCells(this);

        boolean isPending = true;
        if (this.limit > 0 && amount >= this.limit) {
            isPending = false;
            amount = this.limit;
        }
        this.auxiliaryPending = isPending;

        if (this.editable && isPending) {
            amount += 1;
        }

        for (int idx = 0; idx < amount; idx++) {
            TKGridViewCell tkGridViewCell = createCell(idx);

            // The add cell is still made through createCell, so dequeueCell and cellSize see its
            // index, but configureCell is not called for it.
            if (this.editable && isPending && idx == amount - 1) {
                tkGridViewCell.setAuxiliary(true);
            } else {
                tkGridViewCell.setDeletable(this.editable);
                delegate.configureCellLegacy(this, tkGridViewCell, idx);
                delegate.configureCell(this, tkGridViewCell, idx);
            }

            this.cells.add(tkGridViewCell);
            this.flexboxLayout.addView(tkGridViewCell);
        }
    }

    public GridViewDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(GridViewDelegate delegate) {
        this.delegate = delegate;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void onDelete(TKGridViewCell gridViewCell) {
        // The index is taken before removal, so willRemoveCell sees the cell's current position.
        final int position = this.cells.indexOf(gridViewCell);
        if (this.delegate != null) {
            this.delegate.willRemoveCell(this, position);
        }

        // At the limit with no add cell, the deleted cell is moved to the end and becomes the
        // auxiliary cell instead.
        if (this.limit > 0 && this.cells.size() == this.limit && !this.auxiliaryPending) {
            // With limit 3 and [A, B, C], deleting B gives [A, C, B], with B now the add cell.
            this.cells.remove(position);
            this.flexboxLayout.removeView(gridViewCell);
            gridViewCell.setAuxiliary(true);
            this.cells.add(gridViewCell);
            this.flexboxLayout.addView(gridViewCell);
            this.auxiliaryPending = true;
        } else {
            this.cells.remove(position);
            this.flexboxLayout.removeView(gridViewCell);
        }

        if (this.delegate != null) {
            this.delegate.didChangeCells(this);
        }
    }

}
