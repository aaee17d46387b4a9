/*
 * Lets the user pick a repair worker for a piece of equipment, or make a worker the new main
 * repairer (owner) of a repair ticket. init reads the ids and a mode flag from the launching
 * intent, builds a fixed-width side menu of repair groups beside a paged worker table, then
 * fetches the equipment's groups and loads the first group's workers. Both views read the shared
 * repairGroups, repairGroupIndex and repairWorkers fields, and choosing a group or scrolling to
 * the bottom feeds loadWorkers, which keeps the page counter. Tapping a worker either returns it
 * at once as the "REPAIR_WORKER" result or, after confirmation, posts an owner change and returns
 * it on success.
 */
package com.gardevex.oampt.pages.RepairWorkerList;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.http.api.HttpUtils;
import app.http.api.notice.NoticeApi;
import app.http.api.order.OrderApi;
import app.ui.theme.ThemeColors;
import app.ui.screen.ThemedActivity;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.ui.repair.status.RepairStatusView;

import app.shared.ui.alert.AlertPresenter;
import app.base.util.res.LocaleHelper;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.SideMenu.TKSideMenu;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.RepairGroup;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.http.models.RepairGroup.RepairGroupList.RepairGroupListReq;
import com.gardevex.oampt.http.models.RepairGroup.RepairGroupList.RepairGroupListRes;
import com.gardevex.oampt.http.models.RepairGroup.RepairGroupWorkerList.RepairGroupWorkerListReq;
import com.gardevex.oampt.http.models.RepairGroup.RepairGroupWorkerList.RepairGroupWorkerListRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairOwnerChange.RepairTicketRepairOwnerChangeReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairOwnerChange.RepairTicketRepairOwnerChangeRes;

import java.util.List;

public class RepairWorkerListPage extends ThemedActivity implements
        TKSideMenu.SideMenuDelegate,
        TKTableView.Delegate,
        TKTableView.DataSource,
        TKTableView.RefreshDelegate
{
    public TKSideMenu sideMenu;
    public TKTableView tableView;

    public Long equipmentId;
    /**
     * When false, tapping a worker only hands it back; when true, the tap changes the owner of
     * repairTicketId instead.
     */
    public boolean needChangeRepairOwner;
    public Long repairTicketId;
    /**
     * User id of the ticket's current owner; a tap on the worker whose user id equals it is
     * refused with a message.
     */
    public Long repairOwnerId;
    public List<RepairGroup> repairGroups;
    /**
     * Position in repairGroups of the group whose workers are listed; set to 0 after groups load
     * and to the tapped row by the side menu.
     */
    public int repairGroupIndex;
    /**
     * Workers of the selected group, one per table section; replaced by a first-page load and
     * extended by later pages.
     */
    public List<RepairWorker> repairWorkers;
    /**
     * Next page number to request: reset to 1 on a first-page load and advanced as each request is
     * built, so after page 1 is requested it holds 2.
     */
    public int page;

    @Override
    public int numberOfRows(TKSideMenu sideMenu) {
        return repairGroups == null ? 0 : repairGroups.size();
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        // Each worker is its own section, so only the last section gets an 8-high footer, leaving
        // a gap below the final card.
        return section == repairWorkers.size() - 1 ? 8 : 0;
    }

    @Override
    public void init() {
        super.init();
        
        Bundle bundle = getIntent().getExtras();
        // Without extras the method stops before any view is built or any request is sent, leaving
        // the page empty.
        if (bundle == null) {
            return;
        }
        // Bundle.getLong returns 0 for an absent key, so a missing id is sent as 0 rather than
        // null.
        equipmentId = bundle.getLong("EQUIPMENT_ID");
        needChangeRepairOwner = bundle.getBoolean("NEED_CHANGE_REPAIR_OWNER");
        repairTicketId = bundle.getLong("REPAIR_TICKET_ID");
        repairOwnerId = bundle.getLong("REPAIR_OWNER_ID");
        
        
        contentContainer.setBackgroundColor(Color.WHITE);
        navigationBar.setTitle("人员选择");
        
        
        // 使用ConstraintSet布局
        TKView backing = new TKView(this);
        sideMenu = new TKSideMenu(this);
        tableView = new TKTableView(this);
        
        
        // 安装子视图
        contentContainer.addView(backing);
        contentContainer.addView(tableView);
        backing.addView(sideMenu);
        
        
        // 容器背景
        {
            // ConstraintSet
            constraintSet.clone(contentContainer);
            
            
            // backing
            {
                // 背景
                backing.setBackgroundColor(ThemeColors.BACKGROUND);
                
                
                // ConstraintSet
                int backingId = backing.getId();
                // Fixed width of 96 for the side-menu strip; target 0 equals
                // ConstraintSet.PARENT_ID, so its top, left and bottom are pinned to the
                // container.
                constraintSet.setWidth(backingId, 96, false);
                constraintSet.setHeight(backingId, 0, false);
                constraintSet.topToTop(backingId, 0, 0, false);
                constraintSet.leftToLeft(backingId, 0, 0);
                constraintSet.bottomToBottom(backingId, 0, 0, false);
            }
                
                
            // tableView
            {
                // 背景
                tableView.setBackgroundColor(Color.WHITE);
                
                
                // RefreshDelegate
                tableView.setRefreshDelegate(this);
                // 显示空数据
                tableView.setNeedEmptyData(true);
                // 是否显示刷新
                tableView.setNeedHeaderRefresh(false);
                // Only footer loading is on, so more workers come from scrolling down, not from
                // pulling the list.
                tableView.setNeedFooterRefresh(true);
                // 分割线
                tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
                
                
                // 空数据图片
                tableView.setEmptyDataImage(R.drawable.empty_repair_ticket);
                                

                // 代理与数据源
                tableView.setDelegate(this);
                tableView.setDataSource(this);
                
                
                // ConstraintSet
                int tableViewId = tableView.getId();
                constraintSet.setWidth(tableViewId, 0, false);
                constraintSet.setHeight(tableViewId, 0, false);
                constraintSet.topToTop(tableViewId, 0, 0, false);
                // The table starts 8 to the right of the side-menu strip and ends 8 from the
                // container's right edge.
                constraintSet.leftToRight(tableViewId, backing.getId(), 8);
                constraintSet.rightToRight(tableViewId, 0, 8);
                constraintSet.bottomToBottom(tableViewId, 0, 0, false);
            }
                
            constraintSet.applyTo(contentContainer);
        }
            
        
        // sideMenu背景
        {
            // ConstraintSet
            constraintSet.clone(backing);
            
            
            // sideMenu
            {
                // ConstraintSet
                sideMenu.setDelegate(this);
                int sideMenuId = sideMenu.getId();
                constraintSet.setWidth(sideMenuId, 0, false);
                constraintSet.setHeight(sideMenuId, 0, false);
                constraintSet.topToTop(sideMenuId, 0, 0, false);
                constraintSet.leftToLeft(sideMenuId, 0, 0);
                constraintSet.rightToRight(sideMenuId, 0, 0);
                constraintSet.bottomToBottom(sideMenuId, 0, 0, false);
            }
            
            
            constraintSet.applyTo(backing);
        }
        
        
        // 加载数据
        showLoading();
        {
            RepairGroupListReq inputObj = new RepairGroupListReq();
            inputObj.setEquipmentId(equipmentId);
            
            HttpUtils.newResponseBuilder()
                    .request("/repair-group/list", false, inputObj, RepairGroupListRes.class, null, (resObj)->{
                        RepairGroupListRes res = (RepairGroupListRes)resObj;
                        if (res.getCode() == 0) {
                            repairGroups = res.getData().getRepairGroups();
                            // An empty group list leaves nothing to choose from, so a message is
                            // shown and the page closes.
                            if (LocaleHelper.isEmpty(repairGroups)) {
                                LoadingUtils.showMessage("报修设备尚未配置维修组");
                                goBack();
                                return;
                            }
                            
                            sideMenu.reloadData();
                            dismissLoading();
                            
                            
                            // 加载第一页数据
                            repairGroupIndex = 0;
                            loadWorkers(true);
                            
                            
                        } else {
                            // On a failed response or a transport error only the loading indicator
                            // is dismissed; the page stays open with an empty menu and table.
                            LoadingUtils.showMessage(res.getMessage());
                            dismissLoading();
                        }
                    }, error -> dismissLoading());
        }
    }
    
    
    // 维修组侧边菜单
    @Override
    public String titleForRow(TKSideMenu sideMenu, int row) {
        RepairGroup target = repairGroups.get(row);
        return target.getName();
    }
    
    @Override
    public void didSelectRow(TKSideMenu sideMenu, int row) {
        // Switching groups reloads from page 1, replacing rather than appending to the previous
        // group's workers.
        repairGroupIndex = row;
        loadWorkers(true);
    }
    
    
    
    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Every row uses the same RepairStatusView, so a single cell type 0 is returned.
        return 0;
    }
    
    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 92;
    }
    
    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
    }
    
    
    // TableView（表格视图）数据源
    @Override
    public int numberOfSections(TKTableView tableView) {
        return repairWorkers == null ? 0 : repairWorkers.size();
    }
    
    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        // One row per section; the section index selects the worker in configureCell and
        // didSelectRow.
        return 1;
    }
    
    
    
    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        return new RepairStatusView(this);
    }
    
    
    @Override
    public void configureCell(TKTableView tableView, TableViewCell tableViewCell, TableIndexPath indexPath) {
        RepairStatusView cell = (RepairStatusView)tableViewCell;
        RepairWorker target = repairWorkers.get(indexPath.section);
        
        cell.titleLabel.setText(target.getName());
        
        Integer waitingRepairNumber = target.getWaitingRepairNumber();
        Integer repairingNumber = target.getRepairingNumber();
        // A worker counts as busy while at least one repair is in progress, which picks both the
        // status text and the busy or green colour.
        boolean isRepairing = target.getRepairingNumber() > 0;
        int color = isRepairing ? ThemeColors.BUSY : ThemeColors.GREEN;
        
        // 待维修
        String waitingRepairNumberStr = waitingRepairNumber > 99 ? "99+" : waitingRepairNumber + "";
        {
            cell.pendingRepairField.setValue(waitingRepairNumberStr);
        }
        
        // 维修中
        String repairingNumberStr = repairingNumber > 99 ? "99+" : repairingNumber + "";
        {
            cell.underRepairField.setValue(repairingNumberStr);
        }
        
        // 人员状态
        String status = isRepairing ? "维修中" : "空闲中";
        {
            cell.detailLabel.setText(status);
            cell.detailLabel.setTextColor(color);
            // The same colour drives the label's text and its 1-wide border, so busy and idle
            // badges differ as a whole.
            cell.detailLabel.getLayer().setBorderWidth(1);
            cell.detailLabel.getLayer().setBorderColor(color);
        }
    }
    
    
    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell tableViewCell, TableIndexPath indexPath) {
        RepairWorker target = repairWorkers.get(indexPath.section);
        
        
        // 仅选择人员，直接返回选择结果
        if (needChangeRepairOwner == false) {
            Bundle res = new Bundle();
            res.putSerializable("REPAIR_WORKER", target);
            finishWithResult(res);
            return;
        }
        
        
        // 更换主修人
        if (repairOwnerId.equals(target.getUserId())) {
            LoadingUtils.showMessage("此用户为主修人，无需变更");
            return;
        }
        
        TKAlertView alertView = new TKAlertView(this, "更换主修人", "确认更换主修人吗？");
        // Only the confirm button sends the change; cancel has no action and leaves the page as it
        // is.
        TKAlertView.AlertButton confirmBtn = new TKAlertView.AlertButton("确定", TKAlertView.AlertActionStyle.Default, ()->{
            //请求接口
            RepairTicketRepairOwnerChangeReq inputObj = new RepairTicketRepairOwnerChangeReq();
            inputObj.setRepairTicketId(repairTicketId);
            inputObj.setTargetUserId(target.getUserId());
            new OrderApi()
                    .submit("/repair-ticket/owner/change", true, inputObj, RepairTicketRepairOwnerChangeRes.class, null, (resObj)->{
                        RepairTicketRepairOwnerChangeRes res = (RepairTicketRepairOwnerChangeRes)resObj;
                        // On success the result uses the same "REPAIR_WORKER" key as
                        // selection-only mode, so the caller reads both the same way; on failure
                        // the message is shown and the page stays open.
                        if (res.getCode() == 0) {
                            Bundle data = new Bundle();
                            data.putSerializable("REPAIR_WORKER", target);
                            
                            finishWithResult(data);
                        } else {
                            LoadingUtils.showMessage(res.getMessage());
                        }
                    }, null);
        });
        TKAlertView.AlertButton cancelBtn = new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null);
        AlertPresenter.present(new TKAlertView.AlertButton[]{confirmBtn, cancelBtn}, alertView);
    }
    
    
    // 加载工人
    public final void loadWorkers(boolean isHeaderRefresh) {
        // Skips the request while groups are not loaded yet, or when the index lies beyond the
        // group list. onLoadMore can arrive at either time.
        if (repairGroups == null || repairGroups.size() <= repairGroupIndex) {
            return;
        }
        Long repairGroupId = repairGroups.get(repairGroupIndex).getRepairGroupId();
        
        if (isHeaderRefresh) {
            // A first-page load restarts paging at 1.
            page = 1;
        }
        int pageSize = 50;

        RepairGroupWorkerListReq inputObj = new RepairGroupWorkerListReq();
        inputObj.setRepairGroupId(repairGroupId);
        // page++ sends the current number and advances the counter at once: a first load sends 1
        // and leaves page at 2, so the next load-more asks for page 2.
        inputObj.setPage(page++);
        inputObj.setLimit(pageSize);
        
        new NoticeApi()
                .request("/repair-group/worker/list", isHeaderRefresh, inputObj, RepairGroupWorkerListRes.class, null, (resObj)->{
                    RepairGroupWorkerListRes res = (RepairGroupWorkerListRes)resObj;
                    if (res.getCode() == 0) {
                        // A page shorter than pageSize means no more data: after 50 workers
                        // another page may follow, after 37 none can.
                        boolean isLastPage = res.getData().getWorkers().size() < pageSize;
                        if (isHeaderRefresh) {
                            // A first-page load replaces the list; later pages append to it, so a
                            // load-more needs repairWorkers to already hold the first page.
                            repairWorkers = res.getData().getWorkers();
                            tableView.reloadData();
                            
                            // 结束刷新
                            tableView.endHeaderRefresh();
                        } else {
                            repairWorkers.addAll(res.getData().getWorkers());
                            tableView.reloadData();
                        }
                        // setRefreshing receives true for a short page, a failed response and an
                        // error, and false only after a full page of 50.
                        tableView.setRefreshing(isLastPage);
                        
                    } else {
                        tableView.endHeaderRefresh();
                        tableView.setRefreshing(true);
                    }
                }, (error)->{
                    tableView.endHeaderRefresh();
                    tableView.setRefreshing(true);
                });
    }
    
    
    @Override
    public void onLoadMore(TKTableView tableView) {
        // Bottom loading fetches the next page of the currently selected group and appends it to
        // the list.
        loadWorkers(false);
    }
}
