/*
 * Shows one repair ticket as a tabbed page. With no ticket id in the intent extras it is a blank
 * create form; otherwise the ticket is loaded and the tabs depend on its status and on whether the
 * current user is its owner. init builds the tab strip, pager and footer, then calls refreshItems
 * either right away or from the fetch response. refreshItems rebuilds the ordered itemViews map,
 * which the pager delegate methods and onCategorySelected read by position. Footer actions confirm
 * through an alert and post to the order API, then on success either patch repairTicket and
 * rebuild the tabs or close the page.
 */
package com.gardevex.oampt.pages.RepairTicket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.model.enums.RepairOrderStatus;
import app.model.entity.SyncRecord;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;
import app.ui.layout.Margins;
import app.ui.screen.ThemedActivity;
import app.http.api.HttpUtils;
import app.http.api.order.OrderApi;
import app.shared.ui.alert.AlertPresenter;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.AlertView.TKAlertView.AlertActionStyle;
import com.gardevex.oampt.components.core.AlertView.TKAlertView.AlertButton;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryListContainerView;
import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;
import com.gardevex.oampt.components.core.CategoryView.background.TKCategoryBackgroundView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Fitting;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.http.models.RepairTicket.RepaiTicketFastCreate.RepairTicketFastCreateReq;
import com.gardevex.oampt.http.models.RepairTicket.RepaiTicketFastCreate.RepairTicketFastCreateRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicket.RepairTicketReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicket.RepairTicketRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketAccept.RepairTicketAcceptReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketAccept.RepairTicketAcceptRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketCancel.RepairTicketCancelReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketCancel.RepairTicketCancelRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketStart.RepairTicketStartReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketStart.RepairTicketStartRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketUpdate.RepairTicketUpdateReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketUpdate.RepairTicketUpdateRes;
import com.gardevex.oampt.managers.User.UserManager;
import com.gardevex.oampt.pages.RepairReviewEdit.RepairReviewEditPage;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;
import com.gardevex.oampt.pages.RepairTicket.components.FaultDetailView;
import com.gardevex.oampt.pages.RepairTicket.components.FaultEditView;
import com.gardevex.oampt.pages.RepairTicket.components.FittingDetailView.FittingDetailView;
import com.gardevex.oampt.pages.RepairTicket.components.FittingEditView.FittingEditView;
import com.gardevex.oampt.pages.RepairTicket.components.FooterBar;
import com.gardevex.oampt.pages.RepairTicket.components.OperationListView.OperationListView;
import com.gardevex.oampt.pages.RepairTicket.components.RepairDetailView;
import com.gardevex.oampt.pages.RepairTicket.components.RepairEditView.RepairEditView;
import com.gardevex.oampt.pages.RepairTicket.components.ReviewListView.ReviewListView;
import com.gardevex.oampt.pages.RepairTicket.components.WorkloadDetailView.WorkloadDetailView;
import com.gardevex.oampt.pages.RepairTicket.components.WorkloadEditView.WorkloadEditView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RepairTicketPage
        extends ThemedActivity
        implements TKCategoryView.CategoryDelegate,
        TKCategoryListContainerView.Delegate,
        FooterBar.ActionListener,
        FaultEditView.EquipmentChangeListener,
        WorkloadEditView.WorkloadEditDelegate {

    /**
     * Tab strip across the top. It also holds a one-pixel divider and is linked to the pager, so
     * tab selection and page follow each other.
     */
    public TKCategoryBackgroundView categoryBackgroundView;
    public TKCategoryListContainerView categoryListContainerView;
    /**
     * Maps tab title to page view. Its insertion order is both the tab order and the pager index.
     * Each refreshItems call replaces it with a new map, and it is null until the first call.
     */
    public LinkedHashMap<String, BaseItemView> itemViews;
    public FooterBar footerBar;

    /**
     * -1 marks a new ticket and selects the create layout. Otherwise it holds the REPAIR_TICKET_ID
     * extra, which is sent as the id in the accept, cancel, start, update and review requests.
     */
    public Long ticketId = -1L;
    /**
     * Null for a new ticket and until the fetch in init returns. A null ticket gives a null
     * status, which refreshItems turns into the create layout. The action handlers patch this
     * object in place.
     */
    public RepairTicket repairTicket;

    /**
     * Editable section views, each created once by its getter and reused by every later
     * refreshItems call. The submit, update and finish handlers read the forms from them.
     */
    public FaultEditView faultEditView;
    public RepairEditView repairEditView;
    public WorkloadEditView workloadEditView;
    public FittingEditView fittingEditView;

    /**
     * Read-only section views. Only faultDetailView has a getter; the others are created inline in
     * refreshItems the first time a layout needs them, and then reused.
     */
    public FaultDetailView faultDetailView;
    public RepairDetailView repairDetailView;
    public WorkloadDetailView workloadDetailView;
    public FittingDetailView fittingDetailView;
    public OperationListView operationListView;
    public ReviewListView reviewListView;

    /**
     * Request code for the review page opened by onVerify. onActivityResult closes this page when
     * a result with this code returns.
     */
    private static final int REQUEST_UPDATE = 14;

    // TKCategoryView.CategoryDelegate

    @Override
    public void onCategorySelected(TKCategoryView categoryView, int index) {
        // Before the first refreshItems call there are no pages, so nothing is marked.
        if (itemViews == null) {
            return;
        }
        // Marks exactly one page active, the one at the selected index. For example, index 2 in
        // the create layout activates the workload page and deactivates the other three. An index
        // past the end leaves all pages inactive.
        for (int i = 0; i < itemViews.size(); i++) {
            BaseItemView itemView = (BaseItemView)itemViews.values().toArray()[i];
            itemView.setActive(i == index);
        }
    }

    // TKCategoryListContainerView.Delegate

    @Override
    public int getCount(TKCategoryListContainerView view) {
        // The count follows the current map, so it changes after each refreshItems call.
        // refreshItems refreshes the pager adapter so the pager reads the new count.
        return itemViews == null ? 0 : itemViews.size();
    }

    @Override
    public View getView(TKCategoryListContainerView view, int index) {
        // Looks the page up by position in the map's insertion order. The index is expected to be
        // below getCount.
        BaseItemView itemView = (BaseItemView)itemViews.values().toArray()[index];
        return itemView;
    }

    // FooterBar.ActionListener

    @Override
    public void onSubmit(FooterBar footerBar) {
        // Validates the fault form first, then the repair form. The tab of the first invalid form
        // (0, then 1) is shown and submission stops. In the create layout these are the first two
        // tabs.
        FaultEditView faultEditView = getFaultEditView();
        if (!faultEditView.getForm().isValid()) {
            categoryListContainerView.setCurrentItem(0);
            return;
        }
        RepairEditView repairEditView = getRepairEditView();
        if (!repairEditView.getForm().isValid()) {
            categoryListContainerView.setCurrentItem(1);
            return;
        }

        // The request is built from the fault form, and the repair form's fields are then
        // collected into that same request object.
        RepairTicketFastCreateReq req = getFaultEditView().getForm().toRequest(RepairTicketFastCreateReq.class);
        RepairTicketFastCreateReq fullReq = repairEditView.getForm().collect(RepairTicketFastCreateReq.class, req);

        Long startAt = fullReq.getStartAt();
        Long endAt = fullReq.getEndAt();

        // Checked only when both times are set. For example, a start of 1000 and an end of 900 is
        // rejected with a message, while equal times pass.
        if (startAt != null && endAt != null && endAt < startAt) {
            LoadingUtils.showMessage("结束时间不得早于开始时间");
            return;
        }

        TKAlertView alertView = new TKAlertView(
                this, "提交", "确认提交工单吗？");
        AlertPresenter.present(new AlertButton[]{
                new AlertButton("确认", AlertActionStyle.Default, () -> {
                    // Workers and selected fittings are read when the user confirms, so they
                    // reflect the workload and fitting tabs as they are at that moment.
                    List<RepairWorker> workers = getWorkloadEditView().getWorkers();
                    fullReq.setFittings(getFittingEditView().getSelectedFittings());
                    fullReq.setWorkers(workers);

                    OrderApi orderApi = new OrderApi();
                    orderApi.post("/repair-ticket/fast-create", true, fullReq, RepairTicketFastCreateRes.class,
                            null, response -> {
                                RepairTicketFastCreateRes res = (RepairTicketFastCreateRes)response;
                                // A code of 0 means success and the page closes. Any other code
                                // shows the server message and leaves the form open so the user
                                // can try again.
                                if (res.getCode() == 0) {
                                    LoadingUtils.showMessage("提交成功");
                                    goBack();
                                } else {
                                    LoadingUtils.showMessage(res.getMessage());
                                }
                            }, null);
                }),
                new AlertButton("取消", AlertActionStyle.Cancel, null),
        }, alertView);
    }

    @Override
    public void onVerify(FooterBar footerBar) {
        // Passes the ticket id under the same key init reads. Whatever the review page returns is
        // handled in onActivityResult.
        Bundle params = new Bundle();
        params.putLong("REPAIR_TICKET_ID", ticketId);
        openActivityForResult(RepairReviewEditPage.class, params, REQUEST_UPDATE);
    }

    @Override
    public void onAccept(FooterBar footerBar) {
        // This handler confirms and posts an accept. On success the ticket is
        // patched locally with the new owner and WAITING_REPAIR instead of being reloaded, then
        // the tabs are rebuilt for that status.
        TKAlertView alertView = new TKAlertView(
            this, "接单", "确认接单吗？");
        AlertPresenter.present(new AlertButton[]{
            new AlertButton("确认", AlertActionStyle.Default, () -> {
                RepairTicketAcceptReq req = new RepairTicketAcceptReq();
                req.setRepairTicketId(ticketId);

                OrderApi orderApi = new OrderApi();
                orderApi.post("/repair-ticket/accept", true, req, RepairTicketAcceptRes.class,
                        null, (response) -> {
                            RepairTicketAcceptRes res = (RepairTicketAcceptRes) response;
                            if (res.getCode() == 0) {
                                EventBus.getDefault().post(new SyncRecord());

                                LoadingUtils.showMessage("接单成功");

                                // Owner id and name come from the response data and the status is
                                // set locally. refreshItems then applies the owner check to the
                                // patched values.
                                repairTicket.setRepairOwnerId(res.getData().getRepairOwnerId());
                                repairTicket.setRepairOwnerName(res.getData().getRepairOwnerName());
                                repairTicket.setStatus(RepairOrderStatus.WAITING_REPAIR);
                                refreshItems();
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
            }),
            new AlertButton("取消", AlertActionStyle.Cancel, null),
        }, alertView);
    }

    @Override
    public void onCancel(FooterBar footerBar) {
        // Cancelling a ticket posts a SyncRecord event for other subscribers and then leaves the
        // page instead of rebuilding it.
        TKAlertView alertView = new TKAlertView(
                this, "撤销", "确认撤销该工单吗？");
        AlertPresenter.present(new AlertButton[]{
            new AlertButton("确认", AlertActionStyle.Default, () -> {
                RepairTicketCancelReq req = new RepairTicketCancelReq();
                req.setRepairTicketId(ticketId);

                OrderApi orderApi = new OrderApi();
                orderApi.post("/repair-ticket/cancel", true, req, RepairTicketCancelRes.class,
                        null, response -> {
                            RepairTicketCancelRes res = (RepairTicketCancelRes)response;
                            if (res.getCode() == 0) {
                                EventBus.getDefault().post(new SyncRecord());

                                LoadingUtils.showMessage("撤销成功");

                                goBack();
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
            }),
            new AlertButton("取消", AlertActionStyle.Cancel, null),
        }, alertView);
    }

    @Override
    public void onStartRepair(FooterBar footerBar) {
        // Starting a repair shows no success toast. The page changes in place instead: the
        // response's workers replace the ticket's workers and the status becomes REPAIRING.
        TKAlertView alertView = new TKAlertView(
                this, "开始维修", "确认开始维修吗？");
        AlertPresenter.present(new AlertButton[]{
            new AlertButton("确认", AlertActionStyle.Default, () -> {
                RepairTicketStartReq req = new RepairTicketStartReq();
                req.setRepairTicketId(ticketId);

                OrderApi orderApi = new OrderApi();
                orderApi.post("/repair-ticket/start", true, req, RepairTicketStartRes.class,
                        null, response -> {
                            RepairTicketStartRes res = (RepairTicketStartRes)response;
                            if (res.getCode() == 0) {
                                EventBus.getDefault().post(new SyncRecord());

                                repairTicket.setWorkers(res.getData().getWorkers());
                                repairTicket.setStatus(RepairOrderStatus.REPAIRING);
                                // Rebuilds into the REPAIRING layout, which adds the editable
                                // repair, workload and fitting tabs as well as the operation and
                                // review lists.
                                refreshItems();
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
            }),
            new AlertButton("取消", AlertActionStyle.Cancel, null),
        }, alertView);
    }

    @Override
    public void onUpdate(FooterBar footerBar) {
        // Saves the repair, workload and fitting edits without finishing. The ticket stays as it
        // is locally, so the page is neither rebuilt nor closed after success.
        TKAlertView alertView = new TKAlertView(
                this, "更新", "确认更新工单吗？");
        AlertPresenter.present(new AlertButton[]{
            new AlertButton("确认", AlertActionStyle.Default, () -> {
                // The request starts from the repair form alone. Fault fields are not read here,
                // because in the REPAIRING layout the fault tab is read-only.
                RepairTicketUpdateReq req = getRepairEditView().getForm().toRequest(RepairTicketUpdateReq.class);
                List<RepairWorker> workers = getWorkloadEditView().getWorkers();
                req.setFittings(getFittingEditView().getSelectedFittings());
                req.setWorkers(workers);
                req.setRepairTicketId(ticketId);

                OrderApi orderApi = new OrderApi();
                orderApi.post("/repair-ticket/update", true, req, RepairTicketUpdateRes.class,
                        null, response -> {
                            RepairTicketUpdateRes res = (RepairTicketUpdateRes)response;
                            if (res.getCode() == 0) {
                                LoadingUtils.showMessage("更新成功");
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
            }),
            new AlertButton("取消", AlertActionStyle.Cancel, null),
        }, alertView);
    }

    @Override
    public void onFinishRepair(FooterBar footerBar) {
        // Only the repair form is validated. If it is invalid, tab 1 is shown, which in the
        // REPAIRING layout is the repair-info tab.
        RepairEditView repairEditView = getRepairEditView();
        if (!repairEditView.getForm().isValid()) {
            categoryListContainerView.setCurrentItem(1);
            return;
        }
        List<RepairWorker> workers = getWorkloadEditView().getWorkers();
        // Collects the names of workers missing a start or end time. For example, worker A with
        // both times and worker B with no end time give [B]. The alert then names B and says the
        // missing hours will be filled from the ticket.
        List<String> invalidWorkerNames = new ArrayList<>(workers.size());
        for (RepairWorker worker : workers) {
            if (worker.getStartAt() == null || worker.getEndAt() == null) {
                invalidWorkerNames.add(worker.getName());
            }
        }
        if (invalidWorkerNames.size() > 0) {
            // The names are joined with "、" in front of the warning text.
            TKAlertView alertView = new TKAlertView(this, "工作量确认", HttpUtils.joinValues(invalidWorkerNames, "、") + "存在部分工时未填写，将根据工单信息自动填入");
            AlertPresenter.present(new AlertButton[] {
                    new AlertButton("确认", AlertActionStyle.Default, () -> {
                        finishRepair();
                    }),
                    new AlertButton("取消", AlertActionStyle.Cancel, null),
            }, alertView);
        } else {
            // When every worker has both times, the flow goes straight to the finish confirmation.
            // With missing times the user sees two dialogs in a row.
            finishRepair();
        }
    }

    /**
     * Uses the same endpoint and form reads as onUpdate, with the finished flag set to true. On
     * success it posts a SyncRecord event and leaves the page.
     */
    public final void finishRepair() {
        TKAlertView alertView = new TKAlertView(
                this, "维修完成", "确认维修完成吗？");
        AlertPresenter.present(new AlertButton[]{
            new AlertButton("确认", AlertActionStyle.Default, () -> {
                RepairTicketUpdateReq req = getRepairEditView().getForm().toRequest(RepairTicketUpdateReq.class);
                List<RepairWorker> workers = getWorkloadEditView().getWorkers();
                List<Fitting> fittings = getFittingEditView().getSelectedFittings();
                req.setFinished(true);
                req.setFittings(fittings);
                req.setWorkers(workers);
                req.setRepairTicketId(ticketId);

                OrderApi orderApi = new OrderApi();
                orderApi.post("/repair-ticket/update", true, req, RepairTicketUpdateRes.class,
                        null, response -> {
                            RepairTicketUpdateRes res = (RepairTicketUpdateRes)response;
                            if (res.getCode() == 0) {
                                EventBus.getDefault().post(new SyncRecord());
                                LoadingUtils.showMessage("提交成功");
                                goBack();
                            } else {
                                LoadingUtils.showMessage(res.getMessage());
                            }
                        }, null);
            }),
            new AlertButton("取消", AlertActionStyle.Cancel, null),
        }, alertView);
    }

    @Override
    public void init() {
        super.init();

        // The page background is set before any child views are added.
        contentContainer.setBackgroundColor(ThemeColors.PAGE_BACKGROUND);

        Bundle params = getIntent().getExtras();
        if (params != null) {
            // A missing extra also falls back to -1, so it behaves like having no extras and opens
            // the create layout.
            ticketId = params.getLong("REPAIR_TICKET_ID", -1);
        }
        boolean isNew = ticketId == -1;

        if (isNew) {
            // The title separates a quick new ticket from the detail view of an existing one.
            navigationBar.setTitle("快速工单");
        } else {
            navigationBar.setTitle("工单详情");
        }

        // The tab strip is configured as a scrollable row with a 48 px strip height. It has 34 px
        // rounded cells with 20 px side padding and 12 px spacing, and no underline indicator.
        // Selection is shown by the cell background, and the first tab starts selected.
        categoryBackgroundView = new TKCategoryBackgroundView(this);
        categoryBackgroundView.setPreferredCellHeight(48);
        categoryBackgroundView.setDelegate(this);
        categoryBackgroundView.setTitleFont(DimensionValue.regular(14f));
        categoryBackgroundView.setSelectedTitleFont(DimensionValue.regular(14f));
        categoryBackgroundView.setIndicatorHeight(0);
        categoryBackgroundView.setCellSpacing(12);
        categoryBackgroundView.setTitleHeight(34);
        categoryBackgroundView.setTitleColor(ThemeColors.TITLE);
        categoryBackgroundView.setSelectedTitleColor(ThemeColors.BLACK);
        categoryBackgroundView.setCellBackgroundColor(Color.TRANSPARENT);
        categoryBackgroundView.setSelectedCellBackgroundColor(ThemeColors.SELECTED_CELL_BACKGROUND);
        categoryBackgroundView.setCellCornerRadius(18);
        categoryBackgroundView.setCellPadding(new Margins(0, 20, 0, 20));
        categoryBackgroundView.setMode(TKCategoryView.Mode.SCROLLABLE);
        categoryBackgroundView.setBackgroundColor(Color.WHITE);
        categoryBackgroundView.setSelectedCellIndex(0);

        // A full-width divider along the bottom edge of the tab strip. Width 0 with left and right
        // constraints stretches it, and height is 1.
        TKView dividerLineView = new TKView(this);
        dividerLineView.setBackgroundColor(ThemeColors.DIVIDER);
        categoryBackgroundView.addView(dividerLineView);

        // The clone captures the tab strip's current children so the divider constraints can be
        // added and applied back to it.
        constraintSet.clone(categoryBackgroundView);
        constraintSet.setWidth(dividerLineView.getId(), 0, false);
        constraintSet.setHeight(dividerLineView.getId(), 1, true);
        constraintSet.leftToLeft(dividerLineView.getId(), 0, 0);
        constraintSet.rightToRight(dividerLineView.getId(), 0, 0);
        constraintSet.bottomToBottom(dividerLineView.getId(), 0, 0, false);
        constraintSet.applyTo(categoryBackgroundView);

        // The pager is linked to the tab strip before both are added to the content container.
        categoryListContainerView = new TKCategoryListContainerView(this);
        categoryBackgroundView.setListContainer(categoryListContainerView);

        footerBar = new FooterBar(this);

        // The views are added before the constraints are cloned, so the constraint set can include
        // their ids.
        contentContainer.addView(categoryBackgroundView);
        contentContainer.addView(categoryListContainerView);
        contentContainer.addView(footerBar);

        // Stacks the views vertically: the tab strip is pinned to the top at height 48 and the
        // footer to the bottom at height 44. The pager has height 0 and is constrained between
        // them, so it fills the remaining space.
        constraintSet.clone(contentContainer);
        constraintSet.setWidth(categoryBackgroundView.getId(), 0, false);
        constraintSet.setHeight(categoryBackgroundView.getId(), 48, false);
        constraintSet.topToTop(categoryBackgroundView.getId(), 0, 0, false);
        constraintSet.leftToLeft(categoryBackgroundView.getId(), 0, 0);
        constraintSet.rightToRight(categoryBackgroundView.getId(), 0, 0);
        categoryListContainerView.setDelegate(this);
        constraintSet.setWidth(categoryListContainerView.getId(), 0, false);
        constraintSet.setHeight(categoryListContainerView.getId(), 0, false);
        constraintSet.topToBottom(categoryListContainerView.getId(), categoryBackgroundView.getId(), 0);
        constraintSet.bottomToTop(categoryListContainerView.getId(), footerBar.getId(), 0);
        constraintSet.leftToLeft(categoryListContainerView.getId(), 0, 0);
        constraintSet.rightToRight(categoryListContainerView.getId(), 0, 0);
        footerBar.setDelegate(this);
        constraintSet.setWidth(footerBar.getId(), 0, false);
        constraintSet.setHeight(footerBar.getId(), 44, false);
        constraintSet.leftToLeft(footerBar.getId(), 0, 0);
        constraintSet.rightToRight(footerBar.getId(), 0, 0);
        constraintSet.bottomToBottom(footerBar.getId(), 0, 0, false);
        constraintSet.applyTo(contentContainer);

        // A new ticket builds its create tabs at once. An existing one shows a loading indicator
        // and keeps an empty pager until the fetch returns.
        if (isNew) {
            refreshItems();
        } else {
            showLoading();

            RepairTicketReq req = new RepairTicketReq();
            req.setRepairTicketId(ticketId);
            OrderApi api = new OrderApi();
            api.get("/repair-ticket", false, req, RepairTicketRes.class, null, response -> {
                RepairTicketRes res = (RepairTicketRes)response;
                if (res.getCode() == 0) {
                    // The loaded ticket is stored before refreshItems, which reads its status and
                    // owner ids.
                    repairTicket = res.getData();
                    refreshItems();
                } else {
                    LoadingUtils.showMessage(res.getMessage());
                    // A failed load closes the page instead of falling back to the create layout.
                    goBack();
                }
                dismissLoading();
            }, error -> {
                goBack();
            });
        }
    }

    /**
     * Creates the view once and returns the same instance on every call. This page is set as its
     * delegate, so equipment changes reach onEquipmentChanged.
     */
    public final FaultEditView getFaultEditView() {
        if (faultEditView == null) {
            faultEditView = new FaultEditView(this);
            faultEditView.setDelegate(this);
        }
        return faultEditView;
    }

    public final RepairEditView getRepairEditView() {
        if (repairEditView == null) {
            repairEditView = new RepairEditView(this);
        }
        return repairEditView;
    }

    /**
     * Like the fault view, this view is created once and has this page as its delegate, so
     * add-worker requests reach onAddWorkersRequested.
     */
    public final WorkloadEditView getWorkloadEditView() {
        if (workloadEditView == null) {
            workloadEditView = new WorkloadEditView(this);
            workloadEditView.setDelegate(this);
        }
        return workloadEditView;
    }

    public final FittingEditView getFittingEditView() {
        if (fittingEditView == null) {
            fittingEditView = new FittingEditView(this);
        }
        return fittingEditView;
    }

    public final FaultDetailView getFaultDetailView() {
        if (faultDetailView == null) {
            faultDetailView = new FaultDetailView(this);
        }
        return faultDetailView;
    }

    public final void refreshItems() {
        // A null status, meaning no ticket, selects the create layout below.
        RepairOrderStatus status = repairTicket == null ? null : repairTicket.getStatus();
        // A new map is built on every call. Its capacity of 6 matches the largest layout.
        itemViews = new LinkedHashMap<>(6);
        if (repairTicket != null) {
            Long ownerId = repairTicket.getRepairOwnerId();
            Long creatorId = repairTicket.getFaultOwnerId();
            Long currentUserId = UserManager.sharedManager().getCurrentUser().getUserId();
            // Access rule: while a ticket is WAITING_REVIEW, anyone but its creator gets the
            // read-only FINISHED layout. For other statuses, anyone but the assigned owner does,
            // and a ticket with no owner keeps its real status. For example, REPAIRING with owner
            // 7 and current user 9 becomes FINISHED, while REPAIRING with no owner stays
            // REPAIRING.
            if (status == RepairOrderStatus.WAITING_REVIEW ? !creatorId.equals(currentUserId) : (ownerId != null && !ownerId.equals(currentUserId))) {
                status = RepairOrderStatus.FINISHED;
            }
        }
        // The create layout has four editable tabs, with the tab strip left visible.
        if (status == null) {
            itemViews.put("故障信息", getFaultEditView());
            itemViews.put("维修信息", getRepairEditView());
            itemViews.put("工作量", getWorkloadEditView());
            itemViews.put("备件领用", getFittingEditView());

        } else {
            // A status without a case adds no tabs and leaves itemViews empty.
            switch (status) {
                case WAITING_AUDIT:
                case REJECTED:
                case WAITING_DISPATCH:
                case WAITING_REPAIR: {
                    // A single fault page needs no tabs, so the strip is hidden. The other cases
                    // unhide it, because the hidden flag stays set across rebuilds, for example
                    // after onAccept.
                    categoryBackgroundView.setHidden(true);
                    itemViews.put("故障信息", getFaultDetailView());
                } break;
                // The only status that mixes a read-only fault view with the editable repair,
                // workload and fitting forms, which is what onUpdate and onFinishRepair read from.
                case REPAIRING: {
                    categoryBackgroundView.setHidden(false);
                    itemViews.put("故障信息", getFaultDetailView());
                    itemViews.put("维修信息", getRepairEditView());
                    itemViews.put("工作量", getWorkloadEditView());
                    itemViews.put("备件领用", getFittingEditView());
                    if (operationListView == null) {
                        operationListView = new OperationListView(this);
                    }
                    itemViews.put("处理进度", operationListView);
                    if (reviewListView == null) {
                        reviewListView = new ReviewListView(this);
                    }
                    itemViews.put("验证记录", reviewListView);
                } break;
                // Both statuses show read-only views for all four sections, followed by the
                // operation and review lists.
                case WAITING_REVIEW:
                case FINISHED: {
                    categoryBackgroundView.setHidden(false);
                    itemViews.put("故障信息", getFaultDetailView());
                    if (repairDetailView == null) {
                        repairDetailView = new RepairDetailView(this);
                    }
                    itemViews.put("维修信息", repairDetailView);
                    if (workloadDetailView == null) {
                        workloadDetailView = new WorkloadDetailView(this);
                    }
                    itemViews.put("工作量", workloadDetailView);
                    if (fittingDetailView == null) {
                        fittingDetailView = new FittingDetailView(this);
                    }
                    itemViews.put("备件领用", fittingDetailView);
                    if (operationListView == null) {
                        operationListView = new OperationListView(this);
                    }
                    itemViews.put("处理进度", operationListView);
                    if (reviewListView == null) {
                        reviewListView = new ReviewListView(this);
                    }
                    itemViews.put("验证记录", reviewListView);
                } break;
            }
        }
        // The footer receives the effective status, which may be the FINISHED override, not the
        // ticket's stored status.
        footerBar.setRepairTicketStatus(status);

        // Every page in the new layout gets the current ticket. In the create layout that ticket
        // is null.
        for (BaseItemView itemView : itemViews.values()) {
            itemView.setRepairTicket(repairTicket);
        }

        // The pager counts the new pages before the tabs laid out below select one of them.
        categoryListContainerView.refreshAdapter();
        categoryBackgroundView.setTitles(new ArrayList<>(itemViews.keySet()));
        // Titles must be set before the tabs are laid out, or tab and
        // page counts would disagree.
        categoryBackgroundView.layoutTabs();
    }

    // FaultEditView.EquipmentChangeListener

    @Override
    public void onEquipmentChanged(FaultEditView view, Long equipmentId) {
        // The equipment chosen in the fault form is forwarded to the workload form.
        getWorkloadEditView().setEquipmentId(equipmentId);
    }

    // WorkloadEditView.WorkloadEditDelegate

    @Override
    public void onAddWorkersRequested(WorkloadEditView view) {
        // Workers cannot be added before equipment is chosen. The page switches to tab 0, which is
        // the fault tab in the create layout, and prompts the user to pick a device.
        categoryListContainerView.setCurrentItem(0);
        LoadingUtils.showMessage("请先选择故障设备");
    }

    // Activity Result

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_UPDATE is handled, and it closes this page whatever result code the review
        // page returned.
        switch (requestCode) {
            case REQUEST_UPDATE: {
                goBack();
            } break;
        }
    }
}
