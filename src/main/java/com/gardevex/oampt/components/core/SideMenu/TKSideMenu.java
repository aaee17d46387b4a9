/*
 * A vertical menu that fills itself with a single-section TKTableView and acts as that table's
 * data source and delegate. It asks its own SideMenuDelegate for the row count, row heights and
 * titles. configureCell styles each row as selected or normal from the color and font fields, and
 * shows the badge view only on the selected row. Tapping a row stores it as selectedIndex, reloads
 * the table and then notifies the delegate. Apart from setNormalBackgroundColor, the style setters
 * only store values, so their changes appear after reloadData.
 */
package com.gardevex.oampt.components.core.SideMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.ui.menu.SideMenuItemView;
import app.ui.menu.SideMenuUtils;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;

public class TKSideMenu extends TKView implements TKTableView.Delegate, TKTableView.DataSource {
    public TKTableView tableView;

    //选中索引
    public int selectedIndex = 0;
    //普通标题颜色
    public int titleColor;
    //选中项标题颜色
    public int selectedTitleColor;
    //普通标题字体
    public DimensionValue titleFont;
    //选中标题字体
    public DimensionValue selectedTitleFont;
    //普通竖线颜色
    public int verticalLineColor;
    //选中竖线颜色
    public int selectedVerticalLineColor;
    //普通状态背景色
    public int normalBackgroundColor;
    //选中状态背景色
    public int selectedBackgroundColor;

    //事件委托接口
    public SideMenuDelegate delegate;

    public interface SideMenuDelegate {
        void didSelectRow(TKSideMenu sideMenu, int row);

        /**
         * Used unless an implementation overrides it, and the result becomes the table's row
         * height.
         */
        default int heightForRow(TKSideMenu sideMenu, int row) {
            return SideMenuUtils.computeWidth(this, sideMenu, row);
        }

        int numberOfRows(TKSideMenu sideMenu);

        String titleForRow(TKSideMenu sideMenu, int row);
    }

    public TKSideMenu(Context context) {
        this(context, null, 0);
    }

    public TKSideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKSideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        titleColor = ThemeColors.BLACK;
        selectedTitleColor = ThemeColors.GREEN;

        titleFont = DimensionValue.regular(13.0f);
        selectedTitleFont = DimensionValue.regular(13.0f);

        verticalLineColor = ThemeColors.GREEN;
        selectedVerticalLineColor = ThemeColors.GREEN;

        normalBackgroundColor = ThemeColors.BACKGROUND;
        selectedBackgroundColor = Color.WHITE;

        // Created here, so tableView is non-null for reloadData and for the setters that touch it.
        tableView = new TKTableView(getContext());
        addView(tableView);
        // Cloned after addView so the set already holds the table's id before it is constrained
        // and applied.
        constraintSet.clone(this);

        // Separators take the unselected background color, and setNormalBackgroundColor keeps them
        // matched.
        tableView.setSeparatorColor(normalBackgroundColor);
        tableView.setDataSource(this);
        tableView.setDelegate(this);
        tableView.setStyle(TKTableView.TableStyle.Plain);

        constraintSet.resetConstraints(tableView.getId(), 0);

        constraintSet.applyTo(this);
    }

    @Override
    public int numberOfSections(TKTableView table) {
        return 1;
    }

    @Override
    public int numberOfRowsInSection(TKTableView table, int section) {
        // With no delegate the table reports 0 rows. setDelegate does not reload, so the rows
        // appear only after reloadData or a selection change.
        return delegate == null ? 0 : delegate.numberOfRows(this);
    }

    @Override
    public int heightForRow(TKTableView table, TableIndexPath indexPath) {
        return delegate == null ? 0 : delegate.heightForRow(this, indexPath.row);
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView table, int type) {
        SideMenuItemView cell = new SideMenuItemView(getContext());
        return cell;
    }

    @Override
    public void configureCell(TKTableView table, TableViewCell cell, TableIndexPath indexPath) {
        if (delegate == null)
            return;

        SideMenuItemView itemView = (SideMenuItemView) cell;
        TKView control = itemView.control;
        TKLabel titleLabel = itemView.titleLabel;
        TKView badgeView = itemView.badgeView;
        int row = indexPath.row;

        // The selected row gets the selected background, title color and font, and shows its badge
        // in the selected line color; every other row gets the normal values and hides its badge.
        if (row == selectedIndex) {
            control.setBackgroundColor(selectedBackgroundColor);
            titleLabel.setTextColor(selectedTitleColor);
            titleLabel.setFont(selectedTitleFont);
            badgeView.setBackgroundColor(selectedVerticalLineColor);
            badgeView.setHidden(false);
        } else {
            control.setBackgroundColor(normalBackgroundColor);
            titleLabel.setTextColor(titleColor);
            titleLabel.setFont(titleFont);
            badgeView.setBackgroundColor(verticalLineColor);
            badgeView.setHidden(true);
        }

        titleLabel.setText(delegate.titleForRow(this, row));
        delegate.titleForRow(this, row);
    }

    @Override
    public int heightForSectionHeader(TKTableView table, int section) {
        return TableViewDataSourceHelper.numberOfSections(this, table, section);
    }

    @Override
    public int heightForSectionFooter(TKTableView table, int section) {
        return TableViewDataSourceHelper.numberOfRowsInSection(this, table, section);
    }

    @Override
    public int cellTypeForRow(TKTableView table, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public View sectionHeaderView(TKTableView table, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, table, section);
    }

    @Override
    public View sectionFooterView(TKTableView table, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, table, section);
    }

    @Override
    public void didSelectRow(TKTableView table, TableViewCell cell, TableIndexPath indexPath) {
        selectedIndex = indexPath.row;
        table.reloadData();

        if (delegate != null) {
            delegate.didSelectRow(this, indexPath.row);
        }
    }

    //*** START GETTERS & SETTERS ***
    public SideMenuDelegate getDelegate() {
        return delegate;
    }

    public int getNormalBackgroundColor() {
        return normalBackgroundColor;
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    public int getSelectedTitleColor() {
        return selectedTitleColor;
    }

    public DimensionValue getSelectedTitleFont() {
        return selectedTitleFont;
    }

    public int getSelectedVerticalLineColor() {
        return selectedVerticalLineColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public DimensionValue getTitleFont() {
        return titleFont;
    }

    public int getVerticalLineColor() {
        return verticalLineColor;
    }

    /**
     * Re-runs the data source, which reads the row count, heights and titles again and applies the
     * current style fields.
     */
    public void reloadData() {
        tableView.reloadData();
    }

    public void setDelegate(SideMenuDelegate delegate) {
        this.delegate = delegate;
    }

    public void setNormalBackgroundColor(int normalBackgroundColor) {
        // The separator color follows at once, but row backgrounds change only after the next
        // reload.
        this.normalBackgroundColor = normalBackgroundColor;
        tableView.setSeparatorColor(normalBackgroundColor);
    }

    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Reloads at once so the highlight moves, but unlike a tap it does not call the delegate's
        // didSelectRow.
        this.selectedIndex = selectedIndex;
        tableView.reloadData();
    }

    public void setSelectedTitleColor(int selectedTitleColor) {
        this.selectedTitleColor = selectedTitleColor;
    }

    public void setSelectedTitleFont(DimensionValue selectedTitleFont) {
        this.selectedTitleFont = selectedTitleFont;
    }

    public void setSelectedVerticalLineColor(int selectedVerticalLineColor) {
        this.selectedVerticalLineColor = selectedVerticalLineColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleFont(DimensionValue titleFont) {
        this.titleFont = titleFont;
    }

    public void setVerticalLineColor(int verticalLineColor) {
        this.verticalLineColor = verticalLineColor;
    }
    //*** END GETTERS & SETTERS ***
}
