/*
 * Pages a list of SOPs from "/sop/list" into a table with one card per section, and opens SopPage
 * for the tapped card. init builds a filter button in the navigation bar, the table and a search
 * drawer. The table's header and footer refresh call back into onRefresh and onLoadMore, which
 * both go through loadSops. loadSops shares two fields with the data-source methods: sops, which
 * every section index reads, and pageIndex, the next page to ask for. Submitting the drawer resets
 * the refresh state, which starts a page-1 reload with the new filter values.
 */
package com.gardevex.oampt.pages.SopList;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.ui.layout.ControlEvent;
import app.ui.layout.DimensionValue;
import app.ui.layout.DualUnitSizeFloat;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;
import app.http.api.HttpUtils;
import app.http.api.profile.ProfileApi;
import app.soplist.page.SopListListener;
import app.soplist.page.header.SopListHeaderView;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.TextFormItem;
import com.gardevex.oampt.components.biz.SearchableDrawer;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Sop;
import com.gardevex.oampt.http.models.Sop.SopList.SopListReq;
import com.gardevex.oampt.http.models.Sop.SopList.SopListRes;
import com.gardevex.oampt.pages.Sop.SopPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists SOPs as one card per section and pages them from "/sop/list" with the filters typed into
 * the search drawer.
 */
public class SopListPage extends ThemedActivity implements SearchableDrawer.Delegate, TKTableView.Delegate, TKTableView.RefreshDelegate, TKTableView.DataSource {
    public TKTableView tableView;
    public SearchableDrawer searchDrawer;
    /**
     * The page the next request will ask for; loadSops sends it and then moves it on by one.
     */
    public int pageIndex;
    /**
     * Replaced by the response's list on a reload and appended to on load-more; every section
     * index points into it.
     */
    public List<Sop> sops = new ArrayList<>();

    @Override
    public int numberOfSections(TKTableView tableView) {
        // Each SOP gets its own section, with exactly one row (see numberOfRowsInSection), so the
        // list position lives in indexPath.section.
        return sops.size();
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        // Only the last card gets an 8 footer. Every section also has an 8 header, so cards sit 8
        // apart and the list ends with an 8 gap. With 3 SOPs, only section 2 returns 8.
        return section == sops.size() - 1 ? 8 : 0;
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        // The cast holds because createCell only ever builds SopListHeaderView.
        SopListHeaderView headerView = (SopListHeaderView) cell;
        // The row is always 0, so only the section picks the SOP.
        final Sop sop = sops.get(indexPath.section);
        cell.setItem(indexPath);
        headerView.titleLabel.setText(sop.getSopName());
        headerView.guideVersionField.setValue(sop.getSopVersion());
        headerView.productField.setValue(sop.getProductName());
        headerView.editorField.setValue(sop.getEditorName());
        // The distribution time goes through HttpUtils.formatDate with a dotted date, a space,
        // then a 24-hour (HH) time.
        headerView.releaseTimeField.setValue(HttpUtils.formatDate(sop.getDistributedAt(), "yyyy.MM.dd HH:mm"));
    }

    @Override
    public @NonNull
    TableViewCell createCell(TKTableView tableView, int section) {
        // The section is not used: every row gets a fresh SopListHeaderView, which configureCell
        // then fills.
        return new SopListHeaderView(this);
    }

    @Override
    public void init() {
        super.init();

        TKControl filterButton = new TKControl(this);
        TKImageView filterImageView = new TKImageView(this);
        TKLabel filterLabel = new TKLabel(this);

        filterButton.addView(filterImageView);
        filterButton.addView(filterLabel);
        // A tap released inside the button is handled by SopListListener, which is given this
        // page.
        filterButton.addEventHandler(this, new SopListListener(SopListPage.this), ControlEvent.TouchUpInside);

        // The button's own children are laid out with the shared constraintSet. It is then cloned
        // again from contentContainer below, so this applyTo must happen before that reuse.
        constraintSet.clone(filterButton);
        filterImageView.setImage(R.drawable.filter);
        constraintSet.topToTop(filterImageView.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.bottomToTop(filterImageView.getId(), filterLabel.getId(), 0);
        constraintSet.centerHorizontally(filterImageView.getId(), ConstraintSet.PARENT_ID);
        // The packed vertical chain keeps the icon and label together, centred as a pair inside
        // the button.
        constraintSet.setVerticalChainStyle(filterImageView.getId(), ConstraintSet.CHAIN_PACKED);

        filterLabel.setText("筛选");
        filterLabel.setFont(DimensionValue.bold(10));
        filterLabel.setTextColor(ThemeColors.BLACK);

        constraintSet.topToBottom(filterLabel.getId(), filterImageView.getId(), 0);
        constraintSet.bottomToBottom(filterLabel.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.centerHorizontally(filterLabel.getId(), ConstraintSet.PARENT_ID);

        constraintSet.applyTo(filterButton);

        TKBarButtonItem filterButtonItem = new TKBarButtonItem(this, filterButton);
        // Passes the bar button's size as 30 by 48, both with the same false flag.
        navigationBar.addBarButtonItem(filterButtonItem, 15, new DualUnitSizeFloat(30, false, 48, false));
        navigationBar.setTitle("作业指导书");

        contentContainer.setBackgroundColor(ThemeColors.PAGE_BACKGROUND);
        tableView = new TKTableView(this);
        // The table is added before the clone below, so its id is part of the copied set.
        contentContainer.addView(tableView);
        constraintSet.clone(contentContainer);

        // Header and footer refresh are both on. Pull-down reloads page 1; scrolling to the end
        // asks for the next page.
        tableView.setNeedEmptyData(true);
        tableView.setEmptyDataImage(R.drawable.no_content);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        tableView.setNeedHeaderRefresh(true);
        tableView.setNeedFooterRefresh(true);
        tableView.setRefreshDelegate(this);
        tableView.setDataSource(this);
        tableView.setDelegate(this);

        constraintSet.setWidth(tableView.getId(), 0, false);
        constraintSet.setHeight(tableView.getId(), 0, false);
        // A margin of 8 on each side insets the cards from the page edges; top and bottom stay
        // flush.
        constraintSet.startToStart(tableView.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.endToEnd(tableView.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.topToTop(tableView.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.bottomToBottom(tableView.getId(), ConstraintSet.PARENT_ID, 0, false);

        constraintSet.applyTo(contentContainer);
        // Called after the delegates are set, so the list can start its first load through
        // onRefresh.
        tableView.resetRefreshState();

        // The drawer's delegate is this page, so its submit action arrives in onAction.
        searchDrawer = new SearchableDrawer(this);
        searchDrawer.setDelegate(this);

        FormItem<String, String> sopNameField = new TextFormItem(this);
        sopNameField.setTitle("指导书名称");
        // These names are the keys collectAs reads when it builds SopListReq. Renaming them
        // changes the request fields.
        sopNameField.setName("sopName");
        FormItem<String, String> productField = new TextFormItem(this);
        productField.setTitle("适用产品");
        productField.setName("productName");
        // The drawer shows the two text fields in this order.
        searchDrawer.setFormItems(Arrays.asList(
                sopNameField,
                productField
        ));
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        Sop sop = sops.get(indexPath.section);
        Bundle bundle = new Bundle();
        // SopPage is opened with the SOP's id under the key "sopId" in the extras.
        bundle.putSerializable("sopId", sop.getSopId());
        openActivity(SopPage.class, bundle);
    }

    @Override
    public void onRefresh(TKTableView tableView) {
        // Pull-down always restarts at page 1 and replaces sops.
        loadSops(true);
    }

    @Override
    public void onAction(SearchableDrawer searchableDrawer) {
        // Closing the drawer and resetting the refresh state reloads the list with the new filter
        // values.
        searchableDrawer.close();
        tableView.resetRefreshState();
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        // Every card has an 8 header above it, so the first card also starts 8 below the top.
        return 8;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        // A single cell type, matching createCell, which always builds the same view.
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Each card is a fixed 158 tall, whatever its field texts.
        return 158;
    }

    @Override
    public void onLoadMore(TKTableView tableView) {
        // Load-more keeps sops and appends the next page to it.
        loadSops(false);
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, tableView, section);
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, tableView, section);
    }

    /**
     * reload resets to page 1. The request is rebuilt from the drawer's current fields on every
     * call, so filters apply to later pages too.
     */
    public final void loadSops(final boolean reload) {
        // A reload also resets the counter, so a filter change always starts from the first page.
        if (reload) pageIndex = 1;
        SopListReq req = searchDrawer.collectAs(SopListReq.class);

        // Post-increment: a reload sends page 1 and leaves pageIndex at 2, so the next load-more
        // sends 2 and leaves 3. The counter moves when the request is built, before any answer.
        req.setPage(pageIndex++);
        // The limit of 10 must match the threshold below. A page with fewer than 10 items is taken
        // as the last one. For example, 7 returned items stops the footer loader.
        req.setLimit(10);
        new ProfileApi().request("/sop/list",
                false,
                req,
                SopListRes.class,
                null,
                result -> {
                    SopListRes res = (SopListRes) result;
                    if (res.getCode() == 0) {
                        boolean shouldStopFooterRefresher = res.getData().getSops().size() < 10;
                        // On reload the list object from the response becomes sops; load-more
                        // appends to the current list, so the new cards follow the old ones.
                        if (reload) sops = res.getData().getSops(); else sops.addAll(res.getData().getSops());
                        // reloadData makes the table ask the data-source methods again, which now
                        // read the new sops.
                        tableView.reloadData();
                        // The header spinner is only ended for a reload, because load-more never
                        // starts it.
                        if (reload) tableView.endHeaderRefresh();
                        // The short-page flag goes to setRefreshing: true after a page of fewer
                        // than 10 items, false after a full page.
                        tableView.setRefreshing(shouldStopFooterRefresher);
                    } else {
                        // A non-zero code or a failed request ends the header spinner and passes
                        // true to setRefreshing, the same flag sent when a short page arrives.
                        tableView.endHeaderRefresh();
                        tableView.setRefreshing(true);
                    }
                },
                error -> {
                    // A request that fails before any answer ends the same way as a non-zero code.
                    tableView.endHeaderRefresh();
                    tableView.setRefreshing(true);
                });
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        // One row per section, so indexPath.row is always 0 in configureCell and didSelectRow.
        return 1;
    }
}
