/*
 * Equipment picker screen that lists equipment page by page, filtered by the search bar's text.
 * onRefresh reloads from page 1 and onLoadMore appends the next page, both through loadEquipments,
 * which sends the keyword and a limit of 10. Each equipment fills its own one-row section, so
 * indexPath.section indexes the shared equipments list everywhere. A scan result is resolved to an
 * equipment whose name is put into the search bar before the list is reset. Tapping a row passes
 * that equipment to finishWithBundle under the key "EQUIPMENT".
 */
package com.gardevex.oampt.pages.EquipmentList;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.http.api.report.ReportApi;
import app.equipment.view.EquipmentInfoView;
import app.ui.theme.ThemeColors;
import app.ui.screen.ThemedActivity;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.SearchBar.TKSearchBar;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Equipment;
import com.gardevex.oampt.http.models.Equipment.Equipment.EquipmentReq;
import com.gardevex.oampt.http.models.Equipment.Equipment.EquipmentRes;
import com.gardevex.oampt.http.models.Equipment.EquipmentList.EquipmentListReq;
import com.gardevex.oampt.http.models.Equipment.EquipmentList.EquipmentListRes;

import java.util.List;

public class EquipmentListPage extends ThemedActivity implements TKTableView.Delegate, TKTableView.DataSource, TKTableView.RefreshDelegate, TKSearchBar.SearchDelegate {

    public TKTableView tableView;

    public TKSearchBar searchBar;

    /**
     * One entry per section; null until the first successful refresh, and replaced wholesale on
     * each refresh.
     */
    public List<Equipment> equipments;

    /**
     * Next page number to request; set to 1 on refresh and advanced as each request is built.
     */
    public int page;

    @Override
    public void onLoadMore(TKTableView tableView) {
        // Appends the next page without resetting the counter.
        loadEquipments(false);
    }

    @Override
    public void onRefresh(TKTableView tableView) {
        // Restarts from page 1 and replaces the list.
        loadEquipments(true);
    }

    @Override
    public void init() {
        super.init();
        navigationBar.setTitle("设备选择");
        contentContainer.setBackgroundColor(ThemeColors.PAGE_BACKGROUND);
        TKView searchContainer = new TKView(this);
        searchContainer.setBackgroundColor(0xffffffff);
        TKView divider = new TKView(this);
        searchBar = new TKSearchBar(this);
        searchContainer.addView(searchBar);
        searchContainer.addView(divider);
        // The same constraintSet is cloned from the search container here and from
        // contentContainer later, so each applyTo must follow its own clone.
        constraintSet.clone(searchContainer);
        searchBar.setDelegate(this);
        searchBar.setPlaceholder("请输入设备名称、编号");
        searchBar.setSearchKey("equipment");
        // Scanned text is parsed as a URI, and only its equipmentCode query parameter is used.
        searchBar.setScanResultHandler((searchBar, result) -> {
            // getQueryParameter gives null when the parameter is absent, and that null is still
            // sent as the equipment code.
            String equipmentCode = Uri.parse(result).getQueryParameter("equipmentCode");
            EquipmentReq request = new EquipmentReq();
            request.setEquipmentCode(equipmentCode);
            new ReportApi().request("/equipment", true, request, EquipmentRes.class, null, res -> {
                EquipmentRes response = (EquipmentRes) res;
                // Only a zero response code updates the search bar and reloads; any other code or
                // a failure leaves the screen unchanged.
                if (response.getCode() == 0) {
                    searchBar.setText(response.getData().getName());
                    // The same reset call onSearch uses, so the list is rebuilt with the scanned
                    // equipment's name as keyword.
                    tableView.resetRefreshState();
                }
            },null);
        });
        constraintSet.setWidth(searchBar.getId(), 0, false);
        constraintSet.setHeight(searchBar.getId(), 36, false);
        constraintSet.alignTop(searchBar.getId(), 0, 15, false);
        constraintSet.alignStart(searchBar.getId(), 0, 16);
        constraintSet.alignEnd(searchBar.getId(), 0, 16);
        divider.setBackgroundColor(ThemeColors.SEARCH_BACKGROUND);
        constraintSet.setWidth(divider.getId(), 0, false);
        constraintSet.setHeight(divider.getId(), 1, true);
        constraintSet.alignStart(divider.getId(), 0, 0);
        constraintSet.alignEnd(divider.getId(), 0, 0);
        constraintSet.placeBelow(divider.getId(), searchBar.getId(), 15);
        constraintSet.applyTo(searchContainer);
        tableView = new TKTableView(this);
        contentContainer.addView(searchContainer);
        contentContainer.addView(tableView);
        constraintSet.clone(contentContainer);
        constraintSet.setWidth(searchContainer.getId(), 0, false);
        constraintSet.alignTop(searchContainer.getId(), 0, 0, false);
        constraintSet.alignStart(searchContainer.getId(), 0, 0);
        constraintSet.alignEnd(searchContainer.getId(), 0, 0);
        // Header and footer refresh are both enabled, and they map to onRefresh and onLoadMore
        // above.
        tableView.setRefreshDelegate(this);
        tableView.setNeedEmptyData(true);
        tableView.setNeedHeaderRefresh(true);
        tableView.setNeedFooterRefresh(true);
        tableView.setEmptyDataImage(R.drawable.ic_empty_equipment_list);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        tableView.setDelegate(this);
        tableView.setDataSource(this);
        constraintSet.setHeight(tableView.getId(), 0, false);
        constraintSet.setWidth(tableView.getId(), 0, false);
        constraintSet.placeBelow(tableView.getId(), searchContainer.getId(), 0);
        constraintSet.alignStart(tableView.getId(), 0, 8);
        constraintSet.alignEnd(tableView.getId(), 0, 8);
        constraintSet.alignBottom(tableView.getId(), 0, 0, false);
        constraintSet.applyTo(contentContainer);
        // The same call onSearch and the scan handler make after the keyword changes, issued once
        // layout is done.
        tableView.resetRefreshState();
    }

    /**
     * Rows are always 1 per section, so the section number alone picks the equipment.
     */
    @Override
    public void configureCell(TKTableView tableView,TableViewCell cell, TableIndexPath indexPath) {
        ((EquipmentInfoView)cell).bindEquipment(equipments.get(indexPath.section));
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView,int viewType) {
        // Every row uses one cell type (cellTypeForRow returns 0), so one EquipmentInfoView class
        // serves all rows.
        EquipmentInfoView cell = new EquipmentInfoView(this);
        return cell;
    }

    @Override
    public int numberOfSections(TKTableView tableView) {
        // Zero sections while the list is null, so the table shows its empty-data image before the
        // first load.
        return equipments == null ? 0 : equipments.size();
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView,int section) {
        // One row per section so the 8-unit section headers act as spacing between equipment
        // cards.
        return 1;
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        Equipment equipment = equipments.get(indexPath.section);
        Bundle bundle = new Bundle();
        // putSerializable compiles only because Equipment is Serializable; the key "EQUIPMENT" is
        // what a receiver must read.
        bundle.putSerializable("EQUIPMENT", equipment);
        finishWithBundle(bundle);
    }

    @Override
    public void onSearch(TKSearchBar searchBar) {
        // The keyword is read from the search bar in loadEquipments, so resetting is enough to
        // apply the new text.
        tableView.resetRefreshState();
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        // Every card gets 8 units above it.
        return 8;
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        // Only the last section gets an 8-unit footer, e.g. with 3 items section 2 gets 8 and
        // sections 0 and 1 get 0.
        return section == equipments.size() - 1 ? 8 : 0;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Fixed row height for each equipment card.
        return 90;
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, tableView, section);
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, tableView, section);
    }

    public final void loadEquipments(boolean refresh) {
        if (refresh) {
            // Only a refresh resets paging; load-more continues from the current counter.
            page = 1;
        }
        EquipmentListReq request = new EquipmentListReq();
        // Post-increment sends the current page and then advances: a refresh sends page 1 and
        // leaves page at 2, and the next load-more sends 2. This happens before the reply,
        // whatever its outcome.
        request.setPage(page ++);
        request.setLimit(10);
        // The keyword is taken from the search bar's text at request time.
        request.setKeyword(searchBar.getText());
        new ReportApi().request("/equipment/list", false, request, EquipmentListRes.class, null, res -> {
            EquipmentListRes response = (EquipmentListRes) res;
            if (response.getCode() == 0) {
                // True when the page holds fewer than 10 items: 7 gives true and 10 gives false.
                // This value is what setRefreshing receives below.
                boolean hasMore = response.getData().getEquipments().size() >= 10 ? false : true;
                if (refresh) {
                    equipments = response.getData().getEquipments();
                    tableView.reloadData();
                    tableView.endHeaderRefresh();
                    tableView.setRefreshing(hasMore);
                } else {
                    // A load-more reply that arrives before any refresh has filled the list is
                    // discarded rather than used as the first page.
                    if (equipments != null) {
                        equipments.addAll(response.getData().getEquipments());
                    }
                    tableView.reloadData();
                    tableView.setRefreshing(hasMore);
                }
            } else {
                // A non-zero response code is handled like a network error: the header spinner
                // stops and setRefreshing gets true.
                tableView.endHeaderRefresh();
                tableView.setRefreshing(true);
            }
        }, (error ->{
            // Same handling as a non-zero response code, so both failure paths leave the table in
            // one state.
            tableView.endHeaderRefresh();
            tableView.setRefreshing(true);
        }));
    }
}
