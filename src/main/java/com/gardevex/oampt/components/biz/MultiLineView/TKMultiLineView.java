/*
 * Stacks TKSingleLineCell rows in a container, with a 55-high add button placed directly below it.
 * The cells list sets the order: relayoutCells clears the container, re-adds each entry top to
 * bottom and gives each cell its index as its position. onDeleteRequested removes the list entry
 * at the deleted cell's position and then lays everything out again, so positions are renumbered
 * to match list indexes after each removal.
 */
package com.gardevex.oampt.components.biz.MultiLineView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

public class TKMultiLineView extends TKView implements TKSingleLineCell.TKSingleLineCellDelegate {

    public String buttonTitle;
    /**
     * Display order of the rows; relayoutCells gives a null entry a fresh cell for that layout
     * pass only.
     */
    public List<TKSingleLineCell> cells = new ArrayList<>();
    public TKView container = new TKView(getContext());
    public TKButton addButton = new TKButton(getContext());
    public int maxLineNumber;

    public TKMultiLineView(Context context) {
        this(context, null);
    }

    public TKMultiLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKMultiLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        addView(container);
        addView(addButton);

        constraintSet.clone(this);

        constraintSet.setWidth(container.getId(), 0, false);
        constraintSet.alignTop(container.getId(), 0, 0, false);
        constraintSet.alignLeft(container.getId(), 0, 0);
        constraintSet.alignRight(container.getId(), 0, 0);

        addButton.setBackgroundColor(Color.BLUE);
        addButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
        addButton.setTitleForState("添加", ControlState.Normal);
        // Tapping the add button calls onAddTapped on touch-up-inside.
        addButton.addEventHandler(this, this::onAddTapped, ControlEvent.TouchUpInside);

        constraintSet.setWidth(addButton.getId(), 0, false);
        constraintSet.setHeight(addButton.getId(), 55, false);
        constraintSet.alignLeft(addButton.getId(), 0, 0);
        constraintSet.alignRight(addButton.getId(), 0, 0);
        // The button is anchored under the container, so it moves down as rows are added.
        constraintSet.placeBelow(addButton.getId(), container.getId(), 0);

        constraintSet.applyTo(this);
    }

    // region Public Properties

    public String getButtonTitle() {
        return buttonTitle;
    }

    public TKMultiLineViewDelegate getDelegate() {
        return null;
    }

    public int getLastPosition() {
        // Equals the row count, which is the index the next appended row would take.
        return cells.size();
    }

    public int getMaxLineNumber() {
        return maxLineNumber;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
        // Replaces the default "Add" title set in the constructor.
        addButton.setTitleForState(buttonTitle, ControlState.Normal);
    }

    public void setDelegate(TKMultiLineViewDelegate delegate) {
    }

    public void setMaxLineNumber(int maxLineNumber) {
        this.maxLineNumber = maxLineNumber;
    }

    // endregion

    // region Event Handlers

    public void onAddTapped(Object sender) {
        if (cells.size() >= maxLineNumber) {

        }
    }

    // endregion

    // region Private Methods

    public final void relayoutCells() {
        // Clears and rebuilds everything, so the container's children always match the cells list
        // in the same order.
        container.removeAllViews();
        TKSingleLineCell lastCell = null;
        for (int i = 0; i < cells.size(); i++) {
            TKSingleLineCell cell = cells.get(i);
            if (cell == null) {
                cell = new TKSingleLineCell(getContext());
            }
            cell.setPosition(i);

            container.addView(cell);
            // Constraints are re-cloned after each addView so the set includes the cell just
            // added.
            constraintSet.clone(container);

            constraintSet.setWidth(cell.getId(), 0, false);
            constraintSet.alignLeft(cell.getId(), 0, 0);
            constraintSet.alignRight(cell.getId(), 0, 0);

            // The first row aligns to the top and each later row sits below the one before it;
            // three rows get positions 0, 1 and 2 and show 1, 2 and 3.
            if (lastCell == null) {
                constraintSet.alignTop(cell.getId(), 0, 0, false);
            } else {
                constraintSet.placeBelow(cell.getId(), lastCell.getId(), 0);
            }

            constraintSet.applyTo(container);
            cell.setPosition(i);

            lastCell = cell;
        }
    }

    // endregion

    // region TKSingleLineCellDelegate

    @Override
    public void onDeleteRequested(TKSingleLineCell cell) {
        // Returns early when there are no rows.
        if (cells.size() <= 0) {
            return;
        }

        // Removes by index, using the cell's stored position. For example, deleting the middle of
        // three rows removes index 1, and the relayout renumbers the old third row to position 1,
        // so it now shows 2.
        cells.remove(cell.getPosition());
        relayoutCells();
    }

    // endregion

    public interface TKMultiLineViewDelegate {

    }
}
