/*
 * Shows a wrapping row of tappable tag cells whose count, titles and styling come from a
 * TagViewDelegate, and tracks which cells are selected. reloadCells rebuilds every cell from the
 * delegate and applies the stored selection. It runs when the view is attached to a window, so the
 * layout setters take effect only on the next rebuild. Taps go through onCellTapped, which updates
 * selectedIndex or selectedIndexes according to selectMode and then notifies the delegate.
 */
package com.gardevex.oampt.components.core.TagView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;

import app.common.util.display.DensityUtils;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TKTagView extends TKView {
  public int cellHeight;
  public int horizontalSpacing;
  public int verticalSpacing;
  public boolean editable;
  public int padding;
  /**
   * Used by ForceSingle and Single modes. It starts at 0 and becomes null when Single mode
   * deselects the tapped cell, which getSelectedIndex reports as -1.
   */
  public Integer selectedIndex;
  /**
   * Holds the indices selected in Multiple mode. It stays null until the first selection or until
   * setSelectedIndexes supplies a set.
   */
  public HashSet<Integer> selectedIndexes;

  public FlexboxLayout flexLayout;
  /**
   * Mirrors the children of flexLayout in index order, and onCellTapped scans it to deselect the
   * other cells.
   */
  public List<TKTagViewCell> cells;

  public TagViewDelegate delegate;
  public SelectMode selectMode;

  public enum SelectMode {
    None, ForceSingle, Single, Multiple
  }

  public interface TagViewDelegate {
    int cellCount(TKTagView tagView);

    String cellTitle(TKTagView tagView, int index);

    void configureCell(TKTagView tagView, TKTagViewCell cell, int i);

    void onSelectionChanged(TKTagView tagView);
  }


  public TKTagView(Context context) {
    this(context, null);
  }

  public TKTagView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TKTagView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    padding = 8;
    editable = true;
    selectedIndex = 0;
    cells = new ArrayList<>();
    selectMode = SelectMode.None;

    flexLayout = new FlexboxLayout(getContext());
    flexLayout.setFlexDirection(FlexDirection.ROW);
    flexLayout.setFlexWrap(FlexWrap.WRAP);
    flexLayout.setId(View.generateViewId());
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    flexLayout.setLayoutParams(layoutParams);
    this.addView(flexLayout);
  }

  public int getCellHeight() {
    return cellHeight;
  }

  public TagViewDelegate getDelegate() {
    return delegate;
  }

  public int getHorizontalSpacing() {
    return horizontalSpacing;
  }

  public int getPadding() {
    return padding;
  }

  public SelectMode getSelectMode() {
    return selectMode;
  }

  public int getSelectedIndex() {
    return selectedIndex != null ? selectedIndex : -1;
  }

  public HashSet<Integer> getSelectedIndexes() {
    return selectedIndexes;
  }

  public int getVerticalSpacing() {
    return verticalSpacing;
  }

  public void reloadCells() {
    int n;

    // Both the layout and the list are emptied first, so repeated reloads never duplicate cells.
    flexLayout.removeAllViews();
    cells.clear();

    if (this.delegate != null) {
      n = this.delegate.cellCount(this);
    } else {
      n = 0;
    }

    for (int i = 0; i < n; i++) {
      // cellHeight, the spacings and padding are stored in dp and converted to pixels here, and
      // the width wraps the title.
      FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(cellHeight));

      // Spacing goes only on the right and bottom edges, so the last cell of a row or line carries
      // it too.
      lp.setMargins(0, 0, DensityUtils.dpToPx(horizontalSpacing), DensityUtils.dpToPx(verticalSpacing));

      TKTagViewCell cell = new TKTagViewCell(getContext());
      cell.setClickable(editable);
      cell.setPadding(DensityUtils.dpToPx(padding), 0, DensityUtils.dpToPx(padding), 0);
      cell.setLayoutParams(lp);
      cell.getLayer().setCornerRadius(3);
      cell.getLayer().setBorderWidth(1);
      cell.setFont(DimensionValue.regular(11));
      // The tag stores the cell's index, which onCellTapped reads back to know which tag was hit.
      cell.setTag(i);

      cells.add(cell);

      if (this.delegate != null) {
        cell.setTitle(this.delegate.cellTitle(this, i));
        // The title is set before configureCell, so the delegate can still change it or restyle
        // the cell for index i.
        this.delegate.configureCell(this, cell, i);
      }

      cell.addEventHandler(this, this::onCellTapped,  ControlEvent.TouchUpInside);

      // The stored selection is shown only for ForceSingle and Multiple; in None and Single modes
      // new cells start unselected. For example, ForceSingle with selectedIndex 2 selects just the
      // third cell.
      if (selectMode == SelectMode.ForceSingle) {
        cell.setSelected(i == this.selectedIndex);
      } else if (selectMode == SelectMode.Multiple) {
        cell.setSelected(this.selectedIndexes != null && this.selectedIndexes.contains(i));
      }

      flexLayout.addView(cell);
    }
  }

  // Applies a tap on a cell to the selection according to the select mode.
  public final void onCellTapped(Object sender) {
    // The sender is a cell registered in reloadCells, so its tag holds its index.
    TKTagViewCell cell = (TKTagViewCell) sender;
    Integer clicked = (Integer) cell.getTag();

    switch (selectMode) {
      case None:
        return;

      // Tapping an already selected cell leaves it selected, and selectedIndex keeps the same
      // value.
      case ForceSingle:
        for (TKTagViewCell aCell : cells) {
          if (aCell == cell) {
            aCell.setSelected(true);
            selectedIndex = clicked;
          } else {
            aCell.setSelected(false);
          }
        }
        break;

      // Single mode toggles the tapped cell. Tapping cell 3 while it is selected clears it and
      // sets selectedIndex to null; otherwise cell 3 becomes the only selected cell.
      case Single:
        for (TKTagViewCell aCell : cells) {
          if (aCell == cell) {
            if (aCell.isSelected()) {
              aCell.setSelected(false);
              selectedIndex = null;
            } else {
              aCell.setSelected(true);
              selectedIndex = clicked;
            }
          } else {
            aCell.setSelected(false);
          }
        }
        break;

      case Multiple:
        // Only the tapped cell toggles, and the set is created on the first add.
        if (cell.isSelected()) {
          cell.setSelected(false);
          selectedIndexes.remove(clicked);
        } else {
          cell.setSelected(true);
          if (selectedIndexes == null) selectedIndexes = new HashSet<>();
          selectedIndexes.add(clicked);
        }
        break;
    }

    // The delegate is told after the selection is updated, in every mode except None, which
    // returns early.
    if (this.delegate != null) {
      this.delegate.onSelectionChanged(this);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Rebuilding on attach picks up the delegate and any layout or selection values set before the
    // view joined the window.
    this.reloadCells();
  }

  // region set

  public void setCellHeight(int cellHeight) {
    this.cellHeight = cellHeight;
  }

  public void setDelegate(TagViewDelegate delegate) {
    this.delegate = delegate;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setHorizontalSpacing(int horizontalSpacing) {
    this.horizontalSpacing = horizontalSpacing;
  }

  public void setPadding(int padding) {
    this.padding = padding;
  }

  public void setSelectMode(SelectMode selectMode) {
    this.selectMode = selectMode;
  }

  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  public void setSelectedIndexes(HashSet<Integer> selectedIndexes) {
    this.selectedIndexes = selectedIndexes;
  }

  public void setVerticalSpacing(int verticalSpacing) {
    this.verticalSpacing = verticalSpacing;
  }

  // endregion

}
