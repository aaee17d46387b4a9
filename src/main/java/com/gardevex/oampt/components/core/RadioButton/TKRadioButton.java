/*
 * A choice-group view whose only child, a FlexboxLayout added in the constructor, wraps items into
 * rows from left to right. Options supply the labels, and the style fields set each item's look
 * when items are built. The selection lives in two fields that every change keeps in step:
 * selectedIndex and selectedIndexes. After each change refreshSelection marks the items. Each item
 * carries its option index in its view tag, which is how a tap finds its option. Style setters do
 * not rebuild, so their values show on the next attach or reloadCells; setOptions rebuilds at once
 * when attached.
 */
package com.gardevex.oampt.components.core.RadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.util.display.DensityUtils;
import app.pair.Pair2;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.gardevex.oampt.components.core.TagView.TKTagViewCell;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Wrapping group of choice items built from options, one item per option with the option's
 * second value as its label. Items are rebuilt on attach and on reloadCells; taps update the
 * selection according to selectMode and are reported to the delegate.
 */
public class TKRadioButton extends TKView {

    /**
     * Radio shows a radio (or, in Multiple mode, a check box) mark before each label. Round shows
     * each label as a pill whose colours mark the selection.
     */
    public enum RadioStyle {
        Radio, Round
    }

    /**
     * ForceSingle keeps the tapped item selected, Single lets a second tap clear it, and Multiple
     * toggles each item on its own.
     */
    public enum RadioSelectMode {
        ForceSingle, Single, Multiple
    }

    public interface SelectionDelegate {
        void onSelectionChanged(TKRadioButton radioButton);
    }

    /**
     * Called after every tap, even a ForceSingle tap on the item that is already selected, which
     * leaves the selection as it was. The selection setters never call it.
     */
    public SelectionDelegate delegate;
    public RadioStyle style = RadioStyle.Radio;
    public RadioSelectMode selectMode = RadioSelectMode.ForceSingle;
    public List<? extends Pair2> options = new ArrayList<>();
    public DimensionValue font;
    public DimensionValue selectedFont;
    public int textColor;
    public int selectedTextColor;
    public int borderColor;
    public int selectedBorderColor;
    public int itemBackgroundColor;
    public int selectedBackgroundColor;
    /**
     * Spacings, item height, padding and image-title spacing are in dp.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * With Round style the corner radius is half of this, e.g. 18 for the default 36.
     */
    public int itemHeight = 36;
    /**
     * Applied to the left and right of each item's content; top and bottom get 0.
     */
    public int padding = 8;
    public int imageTitleSpacing;
    public DualUnitSizeFloat imageSize;
    /**
     * -1 when nothing is selected.
     */
    public int selectedIndex = -1;
    /**
     * Null until set or until a tap first selects an item. It also holds the single selection in
     * the single modes.
     */
    public HashSet<Integer> selectedIndexes;

    /**
     * All items live inside this layout and wrap to a new row when the width runs out.
     */
    public FlexboxLayout flexLayout;
    /**
     * Same order and length as options after reloadCells, so cells.get(i) is the item for
     * options.get(i) and for index i in the selection fields.
     */
    public List<TKTagViewCell> cells = new ArrayList<>();

    public TKRadioButton(Context context) {
        this(context, null);
    }

    public TKRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        flexLayout = new FlexboxLayout(getContext());
        flexLayout.setFlexDirection(FlexDirection.ROW);
        flexLayout.setFlexWrap(FlexWrap.WRAP);
        flexLayout.setId(View.generateViewId());
        // Full width, with a height that grows as items wrap into more rows.
        flexLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(flexLayout);
    }

    /**
     * Discards every item and builds new ones from options and the current style values.
     */
    public void reloadCells() {
        // Both the views and the list are cleared, so no old item survives a rebuild or keeps its
        // tap handler in cells.
        flexLayout.removeAllViews();
        cells.clear();

        for (int i = 0; i < options.size(); i++) {
            // Fixed height of itemHeight dp; the width follows the label and any mark.
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(itemHeight));
            // Spacing goes on the right and bottom of every item, so the last item of each row and
            // the last row carry it too, e.g. verticalSpacing 8 adds 8 dp below the final row.
            lp.setMargins(0, 0, DensityUtils.dpToPx(horizontalSpacing), DensityUtils.dpToPx(verticalSpacing));

            TKTagViewCell cell = new TKTagViewCell(getContext());
            cell.setPadding(DensityUtils.dpToPx(padding), 0, DensityUtils.dpToPx(padding), 0);
            cell.setLayoutParams(lp);
            cell.getLayer().setBorderWidth(1);
            cell.getLayer().setCornerRadius(style == RadioStyle.Round ? itemHeight / 2f : 3);
            cell.setBorderColor(borderColor);
            cell.setSelectedBorderColor(selectedBorderColor);
            cell.setNormalBackgroundColor(itemBackgroundColor);
            cell.setSelectedBackgroundColor(selectedBackgroundColor);
            cell.setFontForState(font, ControlState.Normal);
            cell.setFontForState(selectedFont, ControlState.Selected);
            cell.setTitleColor(textColor);
            cell.setSelectedTitleColor(selectedTextColor);
            Object title = options.get(i).second;
            // A null second value gives a null title, not the text "null".
            cell.setTitle(title == null ? null : title.toString());
            if (style == RadioStyle.Radio) {
                // Multiple mode gets check box marks and the single modes get radio marks; Round
                // style gets no mark at all.
                boolean multiple = selectMode == RadioSelectMode.Multiple;
                cell.setImageForState(multiple ? android.R.drawable.checkbox_off_background
                        : android.R.drawable.radiobutton_off_background, ControlState.Normal);
                cell.setImageForState(multiple ? android.R.drawable.checkbox_on_background
                        : android.R.drawable.radiobutton_on_background, ControlState.Selected);
                cell.setImageTitleSpacing(imageTitleSpacing);
                // widthPx and heightPx go straight into the layout params. Without imageSize the
                // image view keeps the layout it already has.
                if (imageSize != null) {
                    cell.getImageView().setLayoutParams(
                            new ConstraintLayout.LayoutParams(imageSize.widthPx, imageSize.heightPx));
                }
            }
            // The tag holds the index that onCellTapped reads back.
            cell.setTag(i);
            // Selection comes from the current fields, so a rebuild keeps what was selected. An
            // index at or past the new option count matches no item but stays in the fields.
            cell.setSelected(isIndexSelected(i));
            // The sender passed to onCellTapped is this cell, whose tag was set just above.
            cell.addEventHandler(this, this::onCellTapped, ControlEvent.TouchUpInside);

            cells.add(cell);
            flexLayout.addView(cell);
        }
    }

    public final boolean isIndexSelected(int index) {
        // Multiple reads only the set, and the single modes read only selectedIndex. So
        // setSelectedIndexes({1, 3}) shows both items in Multiple but only item 1 in Single.
        if (selectMode == RadioSelectMode.Multiple) {
            return selectedIndexes != null && selectedIndexes.contains(index);
        }
        return index == selectedIndex;
    }

    // Applies a tap on an item to the selection according to the select mode.
    public final void onCellTapped(Object sender) {
        TKTagViewCell cell = (TKTagViewCell) sender;
        // The sender must be one of cells; its tag is the Integer index set in reloadCells.
        int clicked = (Integer) cell.getTag();

        switch (selectMode) {
            case ForceSingle:
                // Tapping the item that is already selected keeps it selected, and the set becomes
                // just {clicked}.
                setSelectedIndex(clicked);
                break;
            case Single:
                // With item 2 selected, tapping 2 clears the selection to -1 and an empty set;
                // tapping 4 selects 4.
                setSelectedIndex(clicked == selectedIndex ? -1 : clicked);
                break;
            case Multiple:
                // The set is created here on the first Multiple tap when nothing has set it yet.
                if (selectedIndexes == null) {
                    selectedIndexes = new HashSet<>();
                }
                // remove is true when the index was present, so the index toggles: {1, 3} with a
                // tap on 3 gives {1}, and a tap on 5 then gives {1, 5}.
                if (!selectedIndexes.remove(clicked)) {
                    selectedIndexes.add(clicked);
                }
                // selectedIndex follows the smallest selected index, e.g. {1, 5} gives 1, and an
                // empty set gives -1.
                selectedIndex = selectedIndexes.isEmpty() ? -1 : Collections.min(selectedIndexes);
                refreshSelection();
                break;
        }

        // This runs after the fields and item marks are updated, so the delegate reads the new
        // selection.
        if (this.delegate != null) {
            this.delegate.onSelectionChanged(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach rebuilds, so options and style values set before attaching are used.
        this.reloadCells();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public HashSet<Integer> getSelectedIndexes() {
        // May be null before any selection. It is the same set that later Multiple taps change.
        return selectedIndexes;
    }

    /**
     * -1 clears the selection.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A new set every time, so a set passed earlier to setSelectedIndexes is no longer changed
        // by taps.
        this.selectedIndexes = new HashSet<>();
        if (selectedIndex >= 0) {
            this.selectedIndexes.add(selectedIndex);
        }
        refreshSelection();
    }

    /**
     * The set is stored as given (null clears), and Multiple taps modify it in place.
     */
    public void setSelectedIndexes(HashSet<Integer> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
        // selectedIndex becomes the smallest member, e.g. {4, 2} gives 2.
        this.selectedIndex = selectedIndexes == null || selectedIndexes.isEmpty() ? -1 : Collections.min(selectedIndexes);
        refreshSelection();
    }

    public final void refreshSelection() {
        for (int i = 0; i < cells.size(); i++) {
            // Only existing items are marked. cells is empty before the first build, so a
            // selection set early shows when reloadCells runs.
            cells.get(i).setSelected(isIndexSelected(i));
        }
    }

    // region set
    // These setters only store the value; visible items change on the next reloadCells.

    public void setDelegate(SelectionDelegate delegate) {
        this.delegate = delegate;
    }

    public void setStyle(RadioStyle style) {
        this.style = style;
    }

    public void setSelectMode(RadioSelectMode selectMode) {
        // The selection fields are not converted. The marks switch between check box and radio
        // only on the next rebuild.
        this.selectMode = selectMode;
    }

    /**
     * Each option's second value is the label; the list index is the item index.
     */
    public void setOptions(List<? extends Pair2> options) {
        // A null argument becomes an empty list. When not attached, onAttachedToWindow does the
        // rebuild later.
        this.options = options == null ? new ArrayList<>() : options;
        if (attached) {
            reloadCells();
        }
    }

    public void setFont(DimensionValue font) {
        this.font = font;
    }

    public void setSelectedFont(DimensionValue selectedFont) {
        this.selectedFont = selectedFont;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setSelectedBorderColor(int selectedBorderColor) {
        this.selectedBorderColor = selectedBorderColor;
    }

    /**
     * Sets the background of each item, not of this view.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.itemBackgroundColor = color;
    }

    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    /**
     * Stores the per-item horizontal padding in dp, not this view's own padding.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setImageTitleSpacing(int imageTitleSpacing) {
        this.imageTitleSpacing = imageTitleSpacing;
    }

    public void setImageSize(DualUnitSizeFloat imageSize) {
        this.imageSize = imageSize;
    }

    // endregion
}
