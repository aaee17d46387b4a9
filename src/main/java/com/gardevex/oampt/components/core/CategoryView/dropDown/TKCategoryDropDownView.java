/*
 * A row of category tabs where each tab opens a pop-up panel of multi-select option tags with
 * reset and confirm buttons. initTabLayout builds the panel and the popup once; tab callbacks call
 * toggleDropDown, which marks the tab's LabelItem open or closed, rebinds it, redraws the tab's
 * TKCategoryDropDownCell, restores that tab's saved option selection into optionsTagView and shows
 * or dismisses the popup. confirmSelection stores the chosen indexes per tab, and onDismiss, run
 * when the popup closes, puts the active cell back into its closed look. activeCell, collapsed and
 * selectedIndexesByTab carry state between these calls.
 */
package com.gardevex.oampt.components.core.CategoryView.dropDown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.model.ItemBase;
import app.model.dropdown.LabelItem;
import app.model.dropdown.DropDownClickListener;
import app.tag.TagViewUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.layout.LayoutInScreenPopup;
import app.ui.theme.ThemeColors;

import com.google.android.material.tabs.TabLayout;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryCell;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;
import com.gardevex.oampt.components.core.CategoryView.title.TKCategoryTitleView;
import com.gardevex.oampt.components.core.ShadowView.TKShadowView;
import com.gardevex.oampt.components.core.TagView.TKTagView;
import com.gardevex.oampt.components.core.TagView.TKTagViewCell;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.gardevex.oampt.R;

public class TKCategoryDropDownView extends TKCategoryTitleView implements TKTagView.TagViewDelegate, PopupWindow.OnDismissListener {

    //<editor-fold desc="子类">
    public interface DropDownDelegate extends TKCategoryView.CategoryDelegate {

    }
    //</editor-fold>

    //<editor-fold desc="属性变量">
    public int cellBackgroundColor;
    /**
     * The cell styles below are copied onto each LabelItem in onBindCell, so a change shows only
     * when a cell is next bound; in the cell, a selected value of 0 falls back to the normal one.
     */
    public int selectedCellBackgroundColor;
    public float cellCornerRadius;
    public float selectedCellCornerRadius;
    /**
     * The edited values style a closed tab whose item has a title; 0 means use the normal colour,
     * or for the border, keep the current one.
     */
    public int editedCellBackgroundColor;
    public int editedCellBorderColor;
    public int editedTitleColor;
    /**
     * Applied to the panel at once by its setter, not at bind time.
     */
    public int dropDownBackgroundColor;
    /**
     * Option tag styles, applied to each tag in configureCell whenever optionsTagView reloads its
     * cells.
     */
    public int cellOptionBackgroundColor;
    public int cellOptionSelectedBackgroundColor;
    public int cellOptionTitleColor;
    public int cellOptionSelectedTitleColor;
    /**
     * Passed straight to optionsTagView by the setter.
     */
    public int cellOptionHeight;
    public DimensionValue cellOptionFont = DimensionValue.regular(14.0F);
    /**
     * Drawable resource ids the cell shows while its tab is closed or open.
     */
    public int collapsedIcon = R.drawable.dropdown_collapsed;
    public int expandedIcon = R.drawable.dropdown_expanded;

    public TKTagView optionsTagView;
    public TKView dropDownContainer;
    /**
     * Tab cell whose drop-down was toggled last; set in toggleDropDown and read by onDismiss and
     * confirmSelection, so it must be set before the popup closes or confirm is tapped.
     */
    public TKCategoryDropDownCell activeCell;
    public LayoutInScreenPopup popupWindow;
    //</editor-fold>

    //<editor-fold desc="私有变量">
    public SparseArray<HashSet<Integer>> selectedIndexesByTab = new SparseArray<>();
    /**
     * True while the popup is closed; onTabReselected passes it to toggleDropDown, so tapping the
     * open tab again closes the popup and tapping a closed one opens it.
     */
    public boolean collapsed = true;
    //</editor-fold>

    //<editor-fold desc="初始化方法">
    /**
     * 初始化TKCategoryDropDownView控件
     * @param context context
     */
    public TKCategoryDropDownView(Context context) {
        this(context, null);
    }

    public TKCategoryDropDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKCategoryDropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTabLayout();
    }

    @Override
    public void initTabLayout() {
        super.initTabLayout();

        dropDownContainer = new TKView(getContext());
        optionsTagView = new TKTagView(getContext());

        TKButton resetButton = new TKButton(getContext());
        TKButton confirmButton = new TKButton(getContext());

        TKView topSeparator = new TKView(getContext());
        TKView bottomSeparator = new TKView(getContext());

        dropDownContainer.addView(optionsTagView);
        dropDownContainer.addView(resetButton);
        dropDownContainer.addView(confirmButton);
        dropDownContainer.addView(topSeparator);
        dropDownContainer.addView(bottomSeparator);
        constraintSet.clone(dropDownContainer);

        // Several options can be chosen at once in each tab's panel.
        optionsTagView.setSelectMode(TKTagView.SelectMode.Multiple);
        optionsTagView.setDelegate(this);
        optionsTagView.setHorizontalSpacing(16);
        optionsTagView.setVerticalSpacing(0);

        // Vertical order from the top: tags 15 below the top, top separator 15 below the tags,
        // reset button 15 below that, bottom separator 15 below reset and pinned to the
        // container's bottom, which sets the wrap-content height.
        constraintSet.setViewWidth(optionsTagView.getId(), 0, false);
        constraintSet.alignTop(optionsTagView.getId(), 0, 15, false);
        constraintSet.alignLeft(optionsTagView.getId(), 0, 15);
        constraintSet.alignRight(optionsTagView.getId(), 0, 15);

        resetButton.setTitleForState("重置", ControlState.Normal);
        resetButton.setTitleColorForState(ThemeColors.PRIMARY, ControlState.Normal);
        resetButton.getLayer().setBorderColor(ThemeColors.PRIMARY);
        resetButton.getLayer().setBorderWidth(1);
        // Reset taps are handled by a DropDownClickListener holding this view.
        DropDownClickListener tempButtonEventHandler = new DropDownClickListener(this);
        resetButton.addEventHandler(this, tempButtonEventHandler, ControlEvent.TouchUpInside);

        constraintSet.setViewWidth(resetButton.getId(), 80, false);
        constraintSet.setViewHeight(resetButton.getId(), 34, false);
        constraintSet.toLeftOf(resetButton.getId(), confirmButton.getId(), 15);
        constraintSet.below(resetButton.getId(), topSeparator.getId(), 15);

        confirmButton.setTitleForState("确认", ControlState.Normal);
        confirmButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
        confirmButton.setBackgroundColorFor(ThemeColors.PRIMARY, ControlState.Normal);
        // Confirm taps run confirmSelection, which saves the selection and closes the popup.
        confirmButton.addEventHandler(this, this::confirmSelection, ControlEvent.TouchUpInside);

        constraintSet.setViewWidth(confirmButton.getId(), 80, false);
        constraintSet.setViewHeight(confirmButton.getId(), 34, false);
        constraintSet.alignRight(confirmButton.getId(), 0, 15);
        // Confirm sits 15 from the right with its top level with reset, and reset is placed 15
        // left of confirm, so both buttons line up on the right.
        constraintSet.alignTop(confirmButton.getId(), resetButton.getId(), 0, false);

        topSeparator.setBackgroundColor(ThemeColors.SEPARATOR);
        constraintSet.setViewWidth(topSeparator.getId(), 0, false);
        constraintSet.setViewHeight(topSeparator.getId(), 1, true);
        constraintSet.alignRight(topSeparator.getId(), 0, 15);
        constraintSet.alignLeft(topSeparator.getId(), 0, 15);
        constraintSet.below(topSeparator.getId(), optionsTagView.getId(), 15);

        bottomSeparator.setBackgroundColor(ThemeColors.SEPARATOR);
        constraintSet.setViewWidth(bottomSeparator.getId(), 0, false);
        constraintSet.setViewHeight(bottomSeparator.getId(), 1, true);
        constraintSet.alignRight(bottomSeparator.getId(), 0, 0);
        constraintSet.alignLeft(bottomSeparator.getId(), 0, 0);
        constraintSet.below(bottomSeparator.getId(), resetButton.getId(), 15);
        constraintSet.alignBottom(bottomSeparator.getId(), 0, 0, false);

        constraintSet.applyTo(dropDownContainer);

        // The panel is wrapped in a shadow view that fills the popup's width and wraps its height.
        TKShadowView shadowView = new TKShadowView(getContext(), dropDownContainer);
        shadowView.setLayoutParams(new ViewGroup.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        shadowView.setShadowColor(Color.BLACK);
        shadowView.setShadowRadius(5);
        shadowView.setBorders(4);
        shadowView.setShadowOpacity(0.4f);

        // Created without content; the shadow view is set next, and the width is set to this
        // view's width each time the popup opens.
        popupWindow = new LayoutInScreenPopup(null, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(shadowView);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation);
        // When the popup closes, including through dismiss in confirmSelection and toggleDropDown,
        // onDismiss runs.
        popupWindow.setOnDismissListener(this);
    }
    //</editor-fold>

    @Override
    public TKCategoryCell createCell() {
        return new TKCategoryDropDownCell(getContext());
    }

    @Override
    public void onBindCell(ItemBase value, int index) {
        super.onBindCell(value, index);

        // The value must be a LabelItem.
        LabelItem item = (LabelItem)value;
        // Called by toggleDropDown and onDismiss right before setCategory, so the cell always
        // reads the current style fields.
        item.backgroundColor = cellBackgroundColor;
        item.selectedBackgroundColor = selectedCellBackgroundColor;
        item.cornerRadius = cellCornerRadius;
        item.selectedCornerRadius = selectedCellCornerRadius;
        item.editedBackgroundColor = editedCellBackgroundColor;
        item.editedBorderColor = editedCellBorderColor;
        item.editedTitleColor = editedTitleColor;
        item.collapsedIcon = collapsedIcon;
        item.expandedIcon = expandedIcon;
    }

    @Override
    public void onBeforeRebuild() {
        super.onBeforeRebuild();

        // One empty LabelItem per title, so onBindCell's cast holds and item i belongs to tab i;
        // unlike the background view there is no null check, so titles must be set before a
        // rebuild.
        List<ItemBase> data = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            LabelItem item = new LabelItem();
            data.add(item);
        }

        dataSource = data;
    }

    /**
     * 弹框关闭后恢复当前单元格的收起状态
     */
    @Override
    public void onDismiss() {
        // activeCell's index picks the item; its selected flag is cleared and it is rebound, so
        // the cell shows the collapsed icon and hides detailView.
        int index = activeCell.getIndex();
        LabelItem item = (LabelItem)dataSource.get(index);
        item.selected = false;
        onBindCell(item, index);
        activeCell.setCategory(item);
    }

    /**
     * 重选时切换弹框的展开状态
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        // Example: tab 2 is open (collapsed false), so tapping it again calls
        // toggleDropDown(false) and dismisses the popup; tapping it once more reopens it.
        toggleDropDown(collapsed, tab);
    }

    /**
     * 展开弹框列表
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A newly selected tab always opens; the parent's onTabSelected isn't called here.
        toggleDropDown(true, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);
    }

    /**
     * 折叠或展开下拉框
     * @param reopen 是否展开
     * @param tab tab对象
     */
    public final void toggleDropDown(boolean reopen, TabLayout.Tab tab) {
        // collapsed is updated before the range check, so even a position with no item changes it.
        collapsed = !reopen;
        int index = tab.getPosition();
        // A tab position with no item returns before any cell, selection or popup change; with 3
        // items, position 3 returns here.
        if (dataSource.size() <= index) {
            return;
        }

        LabelItem item = (LabelItem)dataSource.get(index);
        item.selected = reopen;
        onBindCell(item, index);

        // activeCell changes only when the tab's custom view is a drop-down cell; otherwise the
        // previous one is kept.
        if (tab.getCustomView() instanceof TKCategoryDropDownCell) {
            activeCell = (TKCategoryDropDownCell)tab.getCustomView();
            activeCell.setCategory(item);
        }

        HashSet<Integer> selectedIndexes = selectedIndexesByTab.get(index);
        // null is passed for both a missing and an empty set, so the tag view starts with nothing
        // selected; reloadCells then redraws the tags with that selection.
        if (selectedIndexes == null || selectedIndexes.size() <= 0) {
            optionsTagView.setSelectedIndexes(null);
        } else {
            optionsTagView.setSelectedIndexes(selectedIndexes);
        }
        optionsTagView.reloadCells();

        if (reopen) {
            // The width matches this view each time the popup opens; the y offset of -1 pulls the
            // popup up one pixel so it overlaps this view's bottom edge.
            popupWindow.setWidth(getWidth());
            popupWindow.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.showAsDropDown(this, 0, -1);
        } else {
            popupWindow.dismiss();
        }
    }

    //<editor-fold desc="弹框按钮事件">
    /**
     * 确认按钮点击，保存选择、取消弹框
     * @param aObj 不使用
     */
    public final void confirmSelection(Object aObj) {
        // The current tag selection is saved under the active tab's position, replacing any
        // earlier one, and toggleDropDown restores it when that tab opens again.
        int index = activeCell.getIndex();
        HashSet<Integer> selectedIndexes = optionsTagView.getSelectedIndexes();
        selectedIndexesByTab.put(index, selectedIndexes);

        LabelItem cellItem = (LabelItem)dataSource.get(index);
        // An empty selection clears the title, so the closed cell drops the edited colours; a
        // non-empty selection leaves the title unchanged.
        if (selectedIndexes == null || selectedIndexes.size() == 0) {
            cellItem.title = null;
        }

        // dismiss runs onDismiss, which rebinds the active cell closed; collapsed is set
        // afterwards so the next reselect of that tab opens it.
        popupWindow.dismiss();
        collapsed = true;
    }
    //</editor-fold>

    //<editor-fold desc="TKTagView回调">
    /**
     * 配置标签的颜色与字体
     * @param tagView 标签容器
     * @param cellItem 当前标签
     * @param index 当前标签index
     */
    @Override
    public void configureCell(TKTagView tagView, TKTagViewCell cellItem, int index) {
        // Called for each tag; the same option style fields apply to every tag.
        cellItem.setNormalBackgroundColor(cellOptionBackgroundColor);
        cellItem.setSelectedBackgroundColor(cellOptionSelectedBackgroundColor);
        cellItem.setTitleColor(cellOptionTitleColor);
        cellItem.setSelectedTitleColor(cellOptionSelectedTitleColor);
        cellItem.setFont(cellOptionFont);
    }

    /**
     * 可选标签数量
     * @param tagView 标签容器
     * @return 标签数量
     */
    @Override
    public int cellCount(TKTagView tagView) {
        return 0;
    }

    /**
     * 返回指定下标的标签标题
     * @param tagView 标签容器
     * @param index 标签下标
     * @return 标签标题
     */
    @Override
    public String cellTitle(TKTagView tagView, int index) {
        return null;
    }

    /**
     * 选择改变时回调
     * @param tagView 标签容器
     */
    @Override
    public void onSelectionChanged(TKTagView tagView) {
        // Styling on each selection change is left to TagViewUtils.applyTagStyle.
        TagViewUtils.applyTagStyle(this, tagView);
    }
    //</editor-fold>

    @Override
    public DropDownDelegate getDelegate() {
        return null;
    }

    public void setDelegate(DropDownDelegate delegate) {}

    //<editor-fold desc="getter setter">
    public int getCellBackgroundColor() {
        return cellBackgroundColor;
    }
    public void setCellBackgroundColor(int cellBackgroundColor) {
        this.cellBackgroundColor = cellBackgroundColor;
    }

    public float getCellCornerRadius() {
        return cellCornerRadius;
    }
    public void setCellCornerRadius(float cellCornerRadius) {
        this.cellCornerRadius = cellCornerRadius;
    }

    public int getSelectedCellBackgroundColor() {
        return selectedCellBackgroundColor;
    }
    public void setSelectedCellBackgroundColor(int selectedCellBackgroundColor) {
        this.selectedCellBackgroundColor = selectedCellBackgroundColor;
    }

    public float getSelectedCellCornerRadius() {
        return selectedCellCornerRadius;
    }
    public void setSelectedCellCornerRadius(float selectedCellCornerRadius) {
        this.selectedCellCornerRadius = selectedCellCornerRadius;
    }

    public int getEditedCellBackgroundColor() {
        return editedCellBackgroundColor;
    }
    public void setEditedCellBackgroundColor(int editedCellBackgroundColor) {
        this.editedCellBackgroundColor = editedCellBackgroundColor;
    }

    public int getEditedCellBorderColor() {
        return editedCellBorderColor;
    }
    public void setEditedCellBorderColor(int editedCellBorderColor) {
        this.editedCellBorderColor = editedCellBorderColor;
    }

    public int getEditedTitleColor() {
        return editedTitleColor;
    }
    public void setEditedTitleColor(int editedTitleColor) {
        this.editedTitleColor = editedTitleColor;
    }

    public int getDropDownBackgroundColor() {
        return dropDownBackgroundColor;
    }
    public void setDropDownBackgroundColor(int dropDownBackgroundColor) {
        this.dropDownBackgroundColor = dropDownBackgroundColor;
        // Unlike the cell styles, this reaches the panel immediately.
        dropDownContainer.setBackgroundColor(dropDownBackgroundColor);
    }

    public int getCellOptionBackgroundColor() {
        return cellOptionBackgroundColor;
    }
    public void setCellOptionBackgroundColor(int cellOptionBackgroundColor) {
        this.cellOptionBackgroundColor = cellOptionBackgroundColor;
    }

    public int getCellOptionSelectedBackgroundColor() {
        return cellOptionSelectedBackgroundColor;
    }
    public void setCellOptionSelectedBackgroundColor(int cellOptionSelectedBackgroundColor) {
        this.cellOptionSelectedBackgroundColor = cellOptionSelectedBackgroundColor;
    }

    public int getCellOptionTitleColor() {
        return cellOptionTitleColor;
    }
    public void setCellOptionTitleColor(int cellOptionTitleColor) {
        this.cellOptionTitleColor = cellOptionTitleColor;
    }

    public int getCellOptionSelectedTitleColor() {
        return cellOptionSelectedTitleColor;
    }
    public void setCellOptionSelectedTitleColor(int cellOptionSelectedTitleColor) {
        this.cellOptionSelectedTitleColor = cellOptionSelectedTitleColor;
    }

    public int getCellOptionHeight() {
        return cellOptionHeight;
    }
    public void setCellOptionHeight(int cellOptionHeight) {
        this.cellOptionHeight = cellOptionHeight;
        optionsTagView.setCellHeight(cellOptionHeight);
    }

    public DimensionValue getCellOptionFont() {
        return cellOptionFont;
    }
    public void setCellOptionFont(DimensionValue cellOptionFont) {
        this.cellOptionFont = cellOptionFont;
    }

    public int getCollapsedIcon() {
        return collapsedIcon;
    }
    public void setCollapsedIcon(int collapsedIcon) {
        // Takes effect when a cell is next bound by onBindCell.
        this.collapsedIcon = collapsedIcon;
    }

    public int getExpandedIcon() {
        return expandedIcon;
    }
    public void setExpandedIcon(int expandedIcon) {
        this.expandedIcon = expandedIcon;
    }
    //</editor-fold>
}
