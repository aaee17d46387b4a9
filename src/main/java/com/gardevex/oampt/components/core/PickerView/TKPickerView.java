/*
 * A multi-column wheel picker: reloadData asks the DataSource for the column count and builds one
 * WheelView per column. Each wheel gets a ComponentAdapter that asks the same DataSource for row
 * counts and titles when the wheel needs them. Wheels are chained left to right at equal width,
 * and each wheel's selection is forwarded to the Delegate along with its column index. Colors and
 * visible rows are only read inside reloadData, so their setters must run before it. Row selection
 * and lookup index into the wheels that reloadData built.
 */
package com.gardevex.oampt.components.core.PickerView;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.contrarywind.adapter.WheelAdapter;

import com.blankj.utilcode.util.Utils;
import com.contrarywind.view.WheelView;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

/**
 * Component: Picker view.
 */
public class TKPickerView extends TKView {
    /**
     * Passed to each wheel as its visible item count during reloadData; changing it later has no
     * effect until the next reload.
     */
    public int visibleRows = 5;
    public int selectedTextColor;
    public int textColor;
    /**
     * Cached from the DataSource on each reloadData; it stays 0 until the first reload.
     */
    public int componentCount;
    public Delegate delegate;
    public DataSource dataSource;
    /**
     * One wheel per column, in column order, so a column index is also a list index. It is emptied
     * and refilled by reloadData.
     */
    public List<WheelView> wheelViews = new ArrayList<>();

    public TKPickerView(Context context) {
        this(context, null);
    }

    public TKPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Select a row in a specific component.
     * @param row Row to be selected.
     * @param component Component to be selected.
     */
    public void selectRow(int row, int component) {
        // Only indices at or past the number of built wheels are rejected here. Before reloadData
        // the list is empty, so every call throws. A negative index fails instead in List.get with
        // IndexOutOfBoundsException.
        if (wheelViews.size() <= component) {
            throw new IllegalArgumentException("Invalid component (" + component + ").");
        }
        wheelViews.get(component).setCurrentItem(row);
    }

    /**
     * Get the count of the components.
     */
    public int getComponentCount() {
        return componentCount;
    }

    /**
     * Get data source.
     */
    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Get delegate.
     */
    public Delegate getDelegate() {
        return delegate;
    }

    /**
     * Get selected text color.
     */
    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    /**
     * Get text color.
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * Get visible rows count.
     */
    public int getVisibleRows() {
        return visibleRows;
    }

    /**
     * Get selected row of a specific component.
     * @param component Component id.
     * @return Number of the selected row.
     */
    public int getSelectedRow(int component) {
        // Same bounds rule as selectRow: it throws when no wheel exists for the column.
        if (wheelViews.size() <= component) {
            throw new IllegalArgumentException("Invalid component (" + component + ").");
        }
        return wheelViews.get(component).getCurrentItem();
    }

    /**
     * Reload component view.
     */
    public void reloadData() {
        // Without a DataSource the existing wheels and layout are left untouched.
        if (dataSource == null) {
            return;
        }
        // Old wheels are dropped from both the list and the view tree, so repeated reloads do not
        // stack columns.
        wheelViews.clear();
        removeAllViews();
        // Captures the current constraints before new wheels are added; the applyTo at the end
        // commits the widths and chaining set in the loop.
        constraintSet.clone(this);
        componentCount = dataSource.getComponentCount(this);
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth;
        // With no WindowManager the width falls back to -1, and the column width derived from it
        // is not a real size.
        if (windowManager == null) {
            screenWidth = -1;
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
        }
        // Integer division drops any remainder: a 1080 px wide screen with 3 columns gives 360 px
        // each, while 7 columns give 154 px each and leave 2 px unused.
        int colWidth = screenWidth / componentCount;
        WheelView preView = null;
        for (int i = 0; i < componentCount; i++) {
            ComponentAdapter adapter = new ComponentAdapter(i);
            WheelView wheelView = new WheelView(getContext());
            // A fresh wheel starts on its first row, so earlier selections are not kept across
            // reloads.
            wheelView.setCurrentItem(0);
            wheelView.setId(View.generateViewId());
            wheelView.setAdapter(adapter);
            wheelView.setCyclic(false);
            wheelView.setLineSpacingMultiplier(2.4f);
            wheelView.setTextColorCenter(selectedTextColor);
            wheelView.setTextColorOut(textColor);
            wheelView.setItemsVisibleCount(visibleRows);
            // A final copy is needed because the lambda cannot capture the changing loop variable
            // i.
            final int component = i;
            wheelView.setOnItemSelectedListener(itemPosition -> {
                if (delegate != null) {
                    delegate.onItemSelected(this, itemPosition, component);
                }
            });
            wheelViews.add(wheelView);
            addView(wheelView);
            constraintSet.setWidth(wheelView.getId(), colWidth, true);
            constraintSet.connectTop(wheelView.getId(), 0, 0, false);
            // The first wheel is pinned to the parent's left edge, and each later one to the right
            // edge of the previous wheel. preView is set at the end of every pass, so it is never
            // null when i > 0.
            if (i == 0) {
                constraintSet.alignLeft(wheelView.getId(), 0, 0);
            } else {
                constraintSet.alignLeftToRightOf(wheelView.getId(), preView.getId(), 0);
            }
            preView = wheelView;
        }
        constraintSet.applyTo(this);
    }

    /**
     * Set data source.
     * @param dataSource The data source of the component view.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Set the delegate of the picker view.
     */
    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Set selected text color.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Set text color.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Set count of visible rows.
     */
    public void setVisibleRows(int visibleRows) {
        this.visibleRows = visibleRows;
    }

    // inner class - component adapter
    public class ComponentAdapter implements WheelAdapter {
        public int row;

        public ComponentAdapter(int comp) {
            this.row = comp;
        }

        @Override
        public int getItemsCount() {
            // A missing DataSource makes the wheel empty instead of failing.
            if (dataSource == null) {
                return 0;
            }
            return dataSource.getRowCount(TKPickerView.this, row);
        }

        @Override
        public Object getItem(int i) {
            if (dataSource == null) {
                return null;
            }
            // The wheel's item index i becomes the row argument, and the stored column index
            // becomes the component argument.
            return dataSource.getTitle(TKPickerView.this, i, row);
        }
    }

    /**
     * Picker view component delegate interface.
     */
    public interface Delegate {
        /**
         * Called whenever the user settles a wheel, with the wheel's position as row and its
         * column as component.
         */
        void onItemSelected(TKPickerView tkPickerView, int row, int component);
    }

    /**
     * Picker view component data source interface.
     */
    public interface DataSource {
        int getComponentCount(TKPickerView tkPickerView);
        int getRowCount(TKPickerView tkPickerView, int component);
        String getTitle(TKPickerView tkPickerView, int row, int component);
    }
}
