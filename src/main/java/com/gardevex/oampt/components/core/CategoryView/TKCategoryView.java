/*
 * Builds a Material TabLayout strip of category tabs, one per ItemBase in dataSource, each using a
 * TKCategoryCell as its custom view, and can drive a TKCategoryListContainerView pager. Tabs are
 * rebuilt by layoutTabs, which runs on attach and does nothing before it, while setters such as
 * setDataSource only store values. Tab selection callbacks flip the item's selected flag, rebind
 * the cell through the onBindCell hook, remember the index and notify the CategoryDelegate.
 * Indicator width and cell spacing are applied by writing private TabLayout fields through
 * reflection, and any failure is printed and ignored.
 */
package com.gardevex.oampt.components.core.CategoryView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintSet;

import app.model.ItemBase;

import app.common.util.display.DensityUtils;
import com.blankj.utilcode.util.ReflectUtils;

import com.google.android.material.tabs.TabLayout;
import com.gardevex.oampt.components.core.View.TKView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类控件。
 * {@link TKView} {@link TKCategoryListContainerView}
 */
public class TKCategoryView extends TKView implements TabLayout.OnTabSelectedListener {

    public TabLayout tabLayout;
    public TKCategoryListContainerView listContainer;

    /**
     * A single shared listener instance, so setIndicatorWidth can remove it before adding it
     * again.
     */
    public IndicatorPreDrawListener indicatorHelper = new IndicatorPreDrawListener();

    /**
     * Value in dp; -1 means no preferred height, and layoutTabs applies the height only when the
     * value is above -1.
     */
    public int preferredCellHeight = -1;
    /**
     * The tab to select when layoutTabs adds tabs; -1 selects none there. onTabSelected keeps it
     * updated.
     */
    public int selectedCellIndex = -1;
    public Mode mode = Mode.FIXED;
    public List<ItemBase> dataSource = new ArrayList<>();

    public TKCategoryView.CategoryDelegate delegate;

    //响应delegate
    public interface CategoryDelegate {
        void onCategorySelected(TKCategoryView categoryView, int selectedIndex);
    }

    public enum Mode {
        /**
         * 当所有的选项卡都较小、屏幕足够宽时，此模式下各tab宽度相同
         */
        FIXED,
        /**
         * 可滚动，所有tab使用它们的自身的宽度，当总长度大于控件宽度时可滚动
         */
        SCROLLABLE
    }

    public TKCategoryView(Context context) {
        this(context, null);
    }

    public TKCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initTabLayout();
    }

    /**
     * Indicator width in dp as last set; 0 leaves the indicator as TabLayout draws it, because
     * onPreDraw acts only on a positive width.
     */
    public int indicatorWidth;

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    /**
     * 设置指示器宽度
     *
     * @param indicatorWidth 指示器宽度，dp
     */
    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        try {
            // Reads TabLayout's private indicator container; if the lookup fails, the exception is
            // printed and only the stored width changes.
            Field f = TabLayout.class.getDeclaredField("slidingTabIndicator");
            f.setAccessible(true);
            final LinearLayout layout = (LinearLayout) f.get(tabLayout);

            if (layout != null) {
                // Removing the listener first keeps it registered only once when this setter is
                // called repeatedly.
                layout.getViewTreeObserver().removeOnPreDrawListener(indicatorHelper);
                layout.getViewTreeObserver().addOnPreDrawListener(indicatorHelper);
                // Converted to pixels here because onPreDraw compares it with the indicator
                // bounds, which are in pixels.
                indicatorHelper.bindLayout(layout, DensityUtils.dpToPx(indicatorWidth));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public int indicatorHeight;

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * 设置指示器高度
     *
     * @param indicatorHeight 指示器高度，单位dp
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        // TabLayout takes pixels, so the dp value is converted, while the stored field keeps dp.
        tabLayout.setSelectedTabIndicatorHeight(DensityUtils.dpToPx(indicatorHeight));
    }

    public int indicatorColor;

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        tabLayout.setSelectedTabIndicatorColor(indicatorColor);
    }

    public void initTabLayout() {
        //设置id
        if (getId() == NO_ID) {
            setId(generateViewId());
        }

        // Built in code and given its own generated id so the ConstraintSet can address it.
        tabLayout = new TabLayout(getContext());
        tabLayout.setId(generateViewId());
        // remove the ripple
        tabLayout.setTabRippleColor(null);
        // This view receives the selection events that keep the dataSource selected flags and
        // selectedCellIndex in step.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setClipToPadding(false);

        addView(tabLayout);

        // Copies the current constraints, adjusts the tab layout's constraints against the parent,
        // then applies them back.
        constraintSet.clone(TKCategoryView.this);
        constraintSet.resetConstraints(tabLayout.getId(), ConstraintSet.PARENT_ID);
        constraintSet.applyTo(TKCategoryView.this);

    }

    /**
     * Bind Pager
     *
     * @param listContainer TKCategoryListContainerView
     */
    public void setListContainer(TKCategoryListContainerView listContainer) {
        this.listContainer = listContainer;
        // Links tab selection with pager paging; false means TabLayout does not rebuild its tabs
        // when the adapter changes, which leaves tab content to layoutTabs.
        tabLayout.setupWithViewPager(listContainer, false);
    }

    /**
     * 单元格宽度
     */
    public int cellWidth = -1;

    public int getCellWidth() {
        return cellWidth;
    }

    /**
     * 设置Cell宽
     *
     * @param cellWidth dp
     */
    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public int cellSpacing;

    public int getCellSpacing() {
        return cellSpacing;
    }

    /**
     * 设置2单元格间距
     *
     * @param cellSpacing dp
     */
    public void setCellSpacing(int cellSpacing) {
        this.cellSpacing = cellSpacing;

        float paddingDp = cellSpacing;

        try {
            // Each tab gets the spacing as both start and end padding, so adjacent tab contents
            // are separated by twice the value: 8 dp gives 16 dp between neighbours. The minimum
            // and maximum tab width fields are also set to 0.
            int padding = DensityUtils.dpToPx(paddingDp);
            ReflectUtils.reflect(tabLayout)
                    .field("scrollableTabMinWidth", 0);
            ReflectUtils.reflect(tabLayout)
                    .field("tabMaxWidth", 0);
            ReflectUtils.reflect(tabLayout)
                    .field("tabPaddingStart", padding);
            ReflectUtils.reflect(tabLayout)
                    .field("tabPaddingEnd", padding);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取首选cell高度
     *
     * @return 首选cell高度
     */
    public int getPreferredCellHeight() {
        return preferredCellHeight;
    }

    /**
     * 设置首选cell高度，单位 dp。
     *
     * @param preferredCellHeightDp 首选cell高度，单位 dp。
     */
    public void setPreferredCellHeight(int preferredCellHeightDp) {
        // Only stored; it takes effect on the next layoutTabs.
        this.preferredCellHeight = preferredCellHeightDp;
    }

    /**
     * 获取当前选中的cell的index
     *
     * @return 当前选中的cell的index
     */
    public int getSelectedCellIndex() {
        return selectedCellIndex;
    }

    /**
     * 设置选中的cell的index。
     *
     * @param selectedCellIndex 选中的cell的index。
     */
    public void setSelectedCellIndex(int selectedCellIndex) {
        // Only stored; layoutTabs uses it to choose which tab is selected when tabs are added
        // again.
        this.selectedCellIndex = selectedCellIndex;
    }

    /**
     * 显示模式。
     *
     * @return 显示模式
     */
    public TKCategoryView.Mode getMode() {
        return mode;
    }

    /**
     * 设置模式。
     *
     * @param mode {@link TKCategoryView.Mode}
     */
    public void setMode(TKCategoryView.Mode mode) {
        this.mode = mode;
        // SCROLLABLE also sets start gravity so tabs pack from the start. The TabLayout mode
        // changes at once, while the cell width handling in layoutTabs follows the stored mode.
        switch (mode) {
            case FIXED:
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                break;
            case SCROLLABLE:
                tabLayout.setTabGravity(TabLayout.GRAVITY_START);
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                break;
        }
    }

    public List<ItemBase> getDataSource() {
        return dataSource;
    }

    /**
     * 设置数据源。
     *
     * @param dataSource 数据源。
     */
    public void setDataSource(List<ItemBase> dataSource) {
        // Only stored; call layoutTabs, or let the view attach, to rebuild the tabs, or call
        // bindTab to refresh one.
        this.dataSource = dataSource;
    }

    public TKCategoryView.CategoryDelegate getDelegate() {
        return delegate;
    }

    /**
     * 设置委托。
     *
     * @param delegate CategoryDelegate
     */
    public void setDelegate(TKCategoryView.CategoryDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 绑定cell，若自行实现cell需要重绘。
     */
    public void bindTab(int index) {
        // Indices outside dataSource are ignored. onBindCell runs before the tab lookup, so the
        // subclass hook still fires when the tab or its custom view is missing.
        if (index >= 0 && index < dataSource.size()) {
            ItemBase category = dataSource.get(index);
            this.onBindCell(category, index);

            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab == null) {
                return;
            }

            TKCategoryCell cell = (TKCategoryCell) tab.getCustomView();
            if (cell == null) {
                return;
            }

            cell.setCategory(category);
        }
    }

    /**
     * 绑定cell时回调。
     *
     * @param category category
     * @param index    index
     */
    public void onBindCell(ItemBase category, int index) {
    }

    public void onBeforeRebuild() {

    }

    /**
     * 创建Cell
     */
    public TKCategoryCell createCell() {
        return new TKCategoryCell(this.getContext());
    }

    /**
     * 在attached状态下进行的布局。
     */
    public void layoutTabs() {
        // Nothing is built before attachment; onAttachedToWindow calls this again.
        if (!attached) {
            return;
        }
        this.onBeforeRebuild();
        // 清除原有选项卡
        tabLayout.removeAllTabs();
        // 添加选项卡
        for (int i = 0; i < dataSource.size(); i++) {
            TKCategoryCell cell = this.createCell();

            TabLayout.Tab tab = tabLayout.newTab().setCustomView(cell);
            // Selecting a tab while adding it fires onTabSelected at once, before the category and
            // index below are set, so onBindCell runs twice for the selected tab.
            tabLayout.addTab(tab, i == selectedCellIndex);

            ItemBase category = dataSource.get(i);
            this.onBindCell(category, i);

            cell.setCategory(category);
            cell.setIndex(i);
            //处理单元格限宽
            if (mode == TKCategoryView.Mode.SCROLLABLE) {
                // Scrollable cells wrap their content unless cellWidth (dp) is positive, in which
                // case the width is fixed in pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (cellWidth > 0) {
                    layoutParams.width = DensityUtils.dpToPx(cellWidth);
                }
                cell.setLayoutParams(layoutParams);
            }

            // The height applies in either mode, but only to params the cell already has; the dp
            // value is converted to pixels.
            if (preferredCellHeight > -1) {
                ViewGroup.LayoutParams layoutParams = cell.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = DensityUtils.dpToPx(preferredCellHeight);
                }
                cell.setLayoutParams(layoutParams);
            }
        }

        // Runs only when cellWidth has been set to 0 or more; the default of -1 leaves TabLayout's
        // own constraints.
        if (mode == TKCategoryView.Mode.FIXED && cellWidth >= 0) {
            constraintSet.clone(TKCategoryView.this);
            constraintSet.setWidth(tabLayout.getId(), 0, false);
            constraintSet.setHeight(tabLayout.getId(), 0, false);
            constraintSet.connectTop(tabLayout.getId(), 0, 0, false);
            constraintSet.connectBottom(tabLayout.getId(), 0, 0, false);
            //总宽度 = 全部单元格宽度 + 单元格之间的间距
            constraintSet.setWidth(tabLayout.getId(), (cellWidth * dataSource.size()) + cellSpacing * (dataSource.size() - 1), false);
            constraintSet.centerHorizontally(tabLayout.getId(), ConstraintSet.PARENT_ID);
            constraintSet.applyTo(TKCategoryView.this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //更新内容
        this.layoutTabs();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Ignores tab positions past the end of dataSource, which can occur when there are more
        // tabs than items.
        if (dataSource.size() <= tab.getPosition()) {
            return;
        }
        ItemBase item = dataSource.get(tab.getPosition());
        // The selected flag lives on the item itself, so onBindCell and the cell read the
        // selection from the category.
        item.selected = true;
        this.onBindCell(item, tab.getPosition());

        if (tab.getCustomView() instanceof TKCategoryCell) {
            ((TKCategoryCell) tab.getCustomView()).setCategory(item);
        }

        // Recorded before the delegate is notified, so getSelectedCellIndex is already current
        // inside the callback.
        selectedCellIndex = tab.getPosition();

        if (null != delegate) {
            delegate.onCategorySelected(TKCategoryView.this, selectedCellIndex);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Clears the flag and rebinds, so the previously selected cell can redraw in its
        // unselected state.
        ItemBase item = dataSource.get(tab.getPosition());
        item.selected = false;
        this.onBindCell(item, tab.getPosition());

        if (tab.getCustomView() instanceof TKCategoryCell) {
            ((TKCategoryCell) tab.getCustomView()).setCategory(item);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Narrows TabLayout's selection indicator to a fixed pixel width, centred on the tab, just
     * before each draw, by rewriting the private indicatorLeft and indicatorRight fields of the
     * indicator container.
     */
    public class IndicatorPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        public LinearLayout layout = null;
        public int indicatorPadding;
        public Field leftField;
        public Field rightField;

        @Override
        public boolean onPreDraw() {
            try {
                if (indicatorPadding> 0){
                    int left = leftField.getInt(layout);
                    int right = rightField.getInt(layout);
                    // Shrinks both sides by half the excess: left 100, right 300 and width 60 give
                    // a discount of 140, so the bounds become 170 and 230. Once the indicator is
                    // narrowed the discount is 0, so later passes keep it; an odd excess such as
                    // 141 rounds down and leaves one extra pixel.
                    int discount = (right - left) - indicatorPadding;

                    leftField.setInt(layout, left + (discount / 2));
                    rightField.setInt(layout, right - (discount / 2));
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            // Returning true lets the draw go ahead.
            return true;
        }

        public final void bindLayout(LinearLayout layout, int indicatorPadding) {
            try {
                this.layout = layout;
                this.indicatorPadding = indicatorPadding;
                // getDeclaredField only sees fields declared on the container's own runtime class.
                Class<? extends LinearLayout> classFromView = layout.getClass();
                leftField = classFromView.getDeclaredField("indicatorLeft");
                leftField.setAccessible(true);

                rightField = classFromView.getDeclaredField("indicatorRight");
                rightField.setAccessible(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
