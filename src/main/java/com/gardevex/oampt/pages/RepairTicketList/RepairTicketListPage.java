/*
 * An Android screen that lists repair tickets one page at a time, with a search drawer, a sort
 * toggle and a tap-through to each ticket. Launch extras can fix a status and limit the list to
 * tickets the current user reported or repairs, and these choices shape the drawer's fields, the
 * title and every request. Tickets are fetched only through the table's refresh callbacks:
 * onRefresh loads from page 1 and onLoadMore appends the next page. loadTickets merges the
 * drawer's values, the sort order and the fixed filters into one request, and its callback
 * replaces or extends the shared tickets list before reloading the table. Closing the drawer,
 * toggling sort and receiving a SyncRecord event all call resetRefreshState on the table rather
 * than loading directly.
 */
package com.gardevex.oampt.pages.RepairTicketList;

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
import app.model.enums.RepairOrderStatus;
import app.model.enums.SortOrder;
import app.model.entity.SyncRecord;
import app.http.api.HttpUtils;
import app.http.api.order.OrderApi;
import app.repair.detail2.RepairTicketDetailView;
import app.repair.list.RepairTicketListClickListener;
import app.pair.Pair2;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.biz.FormItem.EquipmentFormItem;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextFormItem;
import com.gardevex.oampt.components.biz.SearchableDrawer;
import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketList.RepairTicketListReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketList.RepairTicketListRes;
import com.gardevex.oampt.pages.RepairTicket.RepairTicketPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own table data source, delegate and refresh delegate, and as the drawer's delegate,
 * so all list state lives in this activity's fields.
 */
public class RepairTicketListPage 
    extends ThemedActivity 
    implements SearchableDrawer.Delegate, TKTableView.DataSource, TKTableView.Delegate, TKTableView.RefreshDelegate  {
    
    
    /**
     * Called when the drawer's action fires; it closes the drawer, then resets the table's refresh
     * state so the new filter values reach the next loadTickets call.
     */
    @Override
    public void onAction(SearchableDrawer drawer) {
        drawer.close();
        this.table.resetRefreshState();
    }
    
    // MARK: - PROPS
    public boolean reportByCurrentUser;
    /**
     * When true, the request asks for tickets repaired by the current user, and the drawer leaves
     * out its repairer field.
     */
    public boolean repairByCurrentUser;
    /**
     * A status fixed by the launch extras; null means any status, and the drawer then offers a
     * multi-select status filter instead.
     */
    public RepairOrderStatus status;
    
    /**
     * Holds the filter form whose values loadTickets collects into each request.
     */
    public SearchableDrawer drawer;
    // MARK: - Controls
    public TKTableView table;
    /**
     * Kept as a field so toggleSortOrder can swap its icon to match the current sort order.
     */
    public TKImageView sortImage;
    
    // MARK: - DATA
    public List<RepairTicket> tickets;
    /**
     * The next page number to request, starting at 1; loadTickets advances it after each request.
     */
    public int page;
    /**
     * Starts as DESC, which is why init shows the sort_desc icon first.
     */
    public SortOrder sortOrder = SortOrder.DESC;
    /**
     * Flips ASC to DESC and any other value to ASC, keeping the icon in step, then resets the
     * table's refresh state so the new order takes effect.
     */
    public final void toggleSortOrder(Object sender) {
        if (sortOrder == SortOrder.ASC) {
            sortOrder = SortOrder.DESC;
            sortImage.setImage(R.drawable.sort_desc);
        } else {
            sortOrder = SortOrder.ASC;
            sortImage.setImage(R.drawable.sort_asc);
        }
        this.table.resetRefreshState();
    }
    
    /**
     * Only one cell type exists (cellTypeForRow always returns 0), so every cell is a
     * RepairTicketDetailView.
     */
    @Override @NonNull
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        return new RepairTicketDetailView(this);
    }
    
    /**
     * Runs on the main thread because it touches the table; any posted SyncRecord resets the
     * table's refresh state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didRepairTicketChanged(SyncRecord aRepairEvent) {
        table.resetRefreshState();
    }
    
    /**
     * Builds the nav bar buttons, table and drawer after reading the launch extras, because the
     * drawer's fields and the title depend on those extras.
     */
    @Override
    public void init() {
        super.init();
        // With no extras, status stays null and both ownership flags stay false, which gives the
        // unfiltered list.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.status = (RepairOrderStatus) extras.get("STATUS");
            this.reportByCurrentUser = extras.getBoolean("REPORT_BY_CURRENT_USER", false);
            this.repairByCurrentUser = extras.getBoolean("REPAIR_BY_CURRENT_USER", false);
        }
        // 设置导航栏按钮
        {
            // The sort button stacks an icon above a small caption; the whole control reacts to a
            // tap.
            TKControl control9 = new TKControl(this);
            {
                sortImage = new TKImageView(this);
                TKLabel label = new TKLabel(this);
                control9.addView(sortImage);
                control9.addView(label);
                control9.addEventHandler(this, this::toggleSortOrder, ControlEvent.TouchUpInside);
                
                // The icon and label form a packed vertical chain, so the pair sits centred as one
                // block inside the control.
                constraintSet.clone(control9);
                sortImage.setImage(R.drawable.sort_desc);
                constraintSet.connectTop(sortImage.getId(), 0, 0, false);
                constraintSet.connectBottomToTop(sortImage.getId(), label.getId(), 0);
                constraintSet.centerHorizontally(sortImage.getId(), 0);
                constraintSet.setVerticalChainStyle(sortImage.getId(), ConstraintSet.CHAIN_PACKED);
                
                label.setText("排序");
                label.setFont(DimensionValue.regular(10));
                label.setTextColor(ThemeColors.BLACK);
                constraintSet.connectTopToBottom(label.getId(), sortImage.getId(), 0);
                constraintSet.connectBottom(label.getId(), 0, 0, false);
                constraintSet.centerHorizontally(label.getId(), 0);
                
                constraintSet.applyTo(control9);
                
            }
            TKBarButtonItem buttonItem = new TKBarButtonItem(this, control9);
            
            TKControl filterControl = new TKControl(this);
            {
                TKImageView imageView = new TKImageView(this);
                TKLabel label = new TKLabel(this);
                filterControl.addView(imageView);
                filterControl.addView(label);
                // Filter taps go to a RepairTicketListClickListener built with this activity.
                filterControl.addEventHandler(this, new RepairTicketListClickListener(this), ControlEvent.TouchUpInside);
                
                constraintSet.clone(filterControl);
                imageView.setImage(R.drawable.sort);
                constraintSet.connectTop(imageView.getId(), 0, 0, false);
                constraintSet.connectBottomToTop(imageView.getId(), label.getId(), 0);
                constraintSet.centerHorizontally(imageView.getId(), 0);
                constraintSet.setVerticalChainStyle(imageView.getId(), ConstraintSet.CHAIN_PACKED);
                
                label.setText("筛选");
                label.setFont(DimensionValue.regular(10));
                label.setTextColor(ThemeColors.BLACK);
                constraintSet.connectTopToBottom(label.getId(), imageView.getId(), 0);
                constraintSet.connectBottom(label.getId(), 0, 0, false);
                constraintSet.centerHorizontally(label.getId(), 0);
                constraintSet.applyTo(filterControl);
            }
            TKBarButtonItem filterButtonItem = new TKBarButtonItem(this, filterControl);
            
            // Both buttons share the same size; the first numeric argument differs between them
            // and is passed through as given.
            this.navigationBar.setBarItem(filterButtonItem, 15, new DualUnitSizeFloat(30, false, 48, false));
            this.navigationBar.setBarItem(buttonItem, 8, new DualUnitSizeFloat(30, false, 48, false));
        }
        this.contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);
        // 设置表格
        {
            // The table is built before the drawer and title, and resetRefreshState is called only
            // after all setup is done.
            this.table = new TKTableView(this);
            contentContainer.addView(this.table);
            constraintSet.clone(contentContainer);
            // Header refresh drives onRefresh and footer refresh drives onLoadMore; the empty
            // image shows when there are no tickets.
            this.table.setNeedEmptyData(true);
            this.table.setEmptyDataImage(R.drawable.empty_img);
            this.table.setSeparatorStyle(TKTableView.SeparatorStyle.None);
            this.table.setNeedHeaderRefresh(true);
            this.table.setNeedFooterRefresh(true);
            this.table.setRefreshDelegate(this);
            this.table.setDataSource(this);
            this.table.setDelegate(this);
            // A size of 0 lets the constraints size the table: it fills the container with 8 on
            // the left and right.
            constraintSet.constrainWidthDp(this.table.getId(), 0, false);
            constraintSet.constrainHeightDp(this.table.getId(), 0, false);
            constraintSet.connectLeft(this.table.getId(), 0, 8);
            constraintSet.connectRight(this.table.getId(), 0, 8);
            constraintSet.connectTop(this.table.getId(), 0, 0, false);
            constraintSet.connectBottom(this.table.getId(), 0, 0, false);
            constraintSet.applyTo(contentContainer);
        }
        // 设置抽屉
        {
            this.drawer = new SearchableDrawer(this);
            this.drawer.setDelegate(this);
            // These items make up the search filter, since loadTickets builds its request from the
            // drawer via collectAs.
            List<FormItem> formItems = new ArrayList<>();
            // A reporter filter would be redundant when the list is already limited to the current
            // user's reports, so it is only added otherwise.
            if (!this.reportByCurrentUser) {
                TextFormItem field = new TextFormItem(this);
                field.setTitle("报修人");
                field.setName("faultOwner");
                formItems.add(field);
            }
            if (!this.repairByCurrentUser) {
                TextFormItem field = new TextFormItem(this);
                field.setTitle("主修人");
                field.setName("repairOwner");
                formItems.add(field);
            } 
            {
                // The equipment field is always present, in input mode.
                EquipmentFormItem selectField = new EquipmentFormItem(this);
                selectField.setTitle("故障设备");
                selectField.setName("equipment");
                selectField.setEditMode(EquipmentFormItem.EditMode.Input);
                formItems.add(selectField);
            } 
            // When the status was fixed by the extras, loadTickets sets it on the request
            // directly, so no status field is shown.
            if (this.status == null) {
                SelectFormItem field = new SelectFormItem(this);
                field.setName("statuses");
                field.setTitle("状态");
                field.setSelectMode(SelectFormItem.SelectMode.Multiple);
                // Each option pairs the enum value with its display name, covering every
                // RepairOrderStatus value.
                RepairOrderStatus[] statuses = RepairOrderStatus.values();
                List options = new ArrayList<>();
                for (RepairOrderStatus status : statuses){
                    options.add(new Pair2(status, status.getName()));
                }
                field.setOptions(options);
                formItems.add(field);
            }
            this.drawer.setFormItems(formItems);
        }
        
        // Title precedence: repair flag, then report flag, then the fixed status's name, then the
        // default; with both flags true, the repair title wins.
        if (this.repairByCurrentUser) {
            navigationBar.setTitle("我的维修");
        } else if (this.reportByCurrentUser) {
            navigationBar.setTitle("我的报修");
        } else if (this.status != null) {
            navigationBar.setTitle(status.getName());
        } else {
            navigationBar.setTitle("工单记录");
        }
        // Starts the first load through the table's refresh cycle.
        this.table.resetRefreshState();
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated init from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops change events from reaching a finished
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onRefresh(TKTableView tableView) {
        this.loadTickets(true);
    }
    /**
     * Each ticket is its own section holding one row, so the section index picks the ticket; only
     * its id is passed to RepairTicketPage.
     */
    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        Bundle bundle = new Bundle();
        RepairTicket repairTicket = this.tickets.get(indexPath.section);
        bundle.putSerializable("REPAIR_TICKET_ID", repairTicket.getRepairTicketId());
        this.openActivity(RepairTicketPage.class, bundle);
    }
    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        return 1;
    }
    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }
    /**
     * The tickets list is null until the first successful load, which reads as zero sections.
     */
    @Override
    public int numberOfSections(TKTableView tableView) {
        return this.tickets == null? 0: this.tickets.size();
    }
    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Every ticket cell has the same fixed height.
        return 229;
    }
    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, tableView, section);
    }
    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        // An 8-unit gap sits above every ticket card.
        return 8;
    }
    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, tableView, section);
    }
    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        // Only the last ticket gets a bottom gap: with 5 tickets, section 4 returns 8 and sections
        // 0 to 3 return 0.
        return section == this.tickets.size() - 1 ? 8 : 0;
    }
    
    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        RepairTicketDetailView dCell = (RepairTicketDetailView)cell;
        // The cell is given its index path before its fields are filled.
        dCell.item = indexPath;
        RepairTicket repairTicket = this.tickets.get(indexPath.section);
        dCell.titleLabel.setText(repairTicket.getEquipmentName());
        // The report time is shown as a dot-separated date with 24-hour hours and minutes.
        dCell.repairTimeField.setValue(HttpUtils.formatDate(repairTicket.getReportAt(), "yyyy.MM.dd HH:mm"));
        dCell.reporterField.setValue(repairTicket.getFaultOwnerName());
        dCell.mainRepairerField.setValue(repairTicket.getRepairOwnerName());
        dCell.deviceCodeField.setValue(repairTicket.getEquipmentCode());
        dCell.faultTypeField.setValue(repairTicket.getDisplayFaultType());
        dCell.faultDescField.setValue(repairTicket.getFaultDescription());
        dCell.ticketNumberField.setValue(repairTicket.getRepairTicketId().toString());
        // The status label shows the status's name, and its text and border share one colour per
        // status.
        RepairOrderStatus status = repairTicket.getStatus();
        if (status != null) {
            dCell.valueLabel.setText(status.getName());
            // A null status leaves the label's colour untouched.
            switch (status) {
                case WAITING_AUDIT:
                    dCell.valueLabel.setTextColor(ThemeColors.BLUE);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.BLUE);
                    break;
                case REJECTED:
                    dCell.valueLabel.setTextColor(ThemeColors.RED);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.RED);
                    break;
                case WAITING_DISPATCH:
                    dCell.valueLabel.setTextColor(ThemeColors.PURPLE);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.PURPLE);
                    break;
                case WAITING_REPAIR:
                    dCell.valueLabel.setTextColor(ThemeColors.YELLOW);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.YELLOW);
                    break;
                case REPAIRING:
                    dCell.valueLabel.setTextColor(ThemeColors.GRAY);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                case WAITING_REVIEW:
                    dCell.valueLabel.setTextColor(ThemeColors.ORANGE);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.ORANGE);
                    break;
                case FINISHED:
                    dCell.valueLabel.setTextColor(ThemeColors.GREEN);
                    dCell.valueLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
                // Values outside the seven listed cases keep whatever colour the label already
                // has.
                default:
                    break;
            }
        }
    }
    /**
     * Appends the next page; the page field already holds the next number from the last call.
     */
    @Override
    public void onLoadMore(TKTableView tableView) {
        this.loadTickets(false);
    }
    
    /**
     * fromFirst true restarts at page 1 and replaces the list; false appends the following page to
     * it.
     */
    public final void loadTickets(boolean fromFirst) {
        if (fromFirst) {
            this.page = 1;
        }
        // Drawer values come first; the fields set below are applied afterwards.
        RepairTicketListReq req = this.drawer.collectAs(RepairTicketListReq.class);
        // The post-increment sends the current page and then moves on: after a restart page 1 is
        // sent and page becomes 2, so the next onLoadMore sends 2.
        req.setPage(this.page++);
        // The limit of 10 must match the page-size check in the success branch.
        req.setLimit(10);
        req.setReportByCurrentUser(this.reportByCurrentUser);
        req.setRepairByCurrentUser(this.repairByCurrentUser);
        req.setSort(this.sortOrder);
        // A fixed status is set as a one-item statuses list, so the request only asks for that
        // status.
        if (this.status != null) {
            req.setStatuses(Collections.singletonList(this.status));
        }
        // The success callback receives the response as a plain object and casts it; a code of 0
        // marks success.
        new OrderApi().request("/repair-ticket/list", false, req, RepairTicketListRes.class, null, r -> {
            RepairTicketListRes res = (RepairTicketListRes) r;
            if (res.getCode() == 0) {
                // fewer than a full page means there is nothing more to load
                boolean noMoreData = res.getData().getRepairTickets().size() < 10;
                // A first page replaces the list and ends the pull-down refresh; a later page is
                // appended in place to the list already held.
                if (fromFirst) {
                    this.tickets = res.getData().getRepairTickets();
                    this.table.reloadData();
                    this.table.endHeaderRefresh();
                } else {
                    this.tickets.addAll(res.getData().getRepairTickets());
                    this.table.reloadData();
                }
                // A full page of 10 passes false and a shorter page passes true.
                this.table.setRefreshing(noMoreData);
            } else {
                // A non-zero code ends the header refresh and passes true, the same value sent
                // when a short page arrives.
                this.table.endHeaderRefresh();
                this.table.setRefreshing(true);
            }
        }, e -> {
            // A failed request gets the same handling as an error code.
            this.table.endHeaderRefresh();
            this.table.setRefreshing(true);
        });
    }
}
