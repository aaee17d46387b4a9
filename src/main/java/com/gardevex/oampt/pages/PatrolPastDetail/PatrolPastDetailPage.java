/*
 * A detail screen for one past patrol. It reads a Patrol from the launching intent, shows its
 * basic fields in a table header, and pages its tasks into a TKTableView, ten at a time. Tapping a
 * task opens a scan, edit or detail page depending on the task's status. Scan and text-input
 * results come back through onActivityResult. EventBus events from the task pages update the
 * cached task list and the patrol's actual times in place. Other actions (temporary recheck, pass
 * or reject review, expired reason) post to PatrolApi from confirmation dialogs and report the
 * outcome with a toast.
 */
package com.gardevex.oampt.pages.PatrolPastDetail;

import androidx.constraintlayout.widget.ConstraintSet;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.shared.ui.alert.AlertPresenter;
import com.blankj.utilcode.util.ToastUtils;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.tableview.TableViewDelegateHelper;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;
import app.model.enums.PatrolTaskStatus;
import app.model.enums.ReviewStatus;
import app.model.enums.TaskResult;
import app.model.enums.TaskStatus;
import app.model.enums.UnscannedReason;
import app.model.entity.FilterParams;
import app.model.entity.QueryParams;
import app.http.api.HttpUtils;
import app.http.api.patrol.PatrolApi;
import app.patrol.detail.view.PatrolTaskInfoView;
import app.common.CommonUtils;

import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.biz.UserAuthAlertView.UserAuthCommentAlertView;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.Common.PatrolTask;
import com.gardevex.oampt.http.models.Patrol.PatrolAdd.PatrolAddReq;
import com.gardevex.oampt.http.models.Patrol.PatrolAdd.PatrolAddRes;
import com.gardevex.oampt.http.models.Patrol.PatrolExpiredReasonUpdate.PatrolExpiredReasonUpdateReq;
import com.gardevex.oampt.http.models.Patrol.PatrolExpiredReasonUpdate.PatrolExpiredReasonUpdateRes;
import com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryAdd.PatrolReviewAddReq;
import com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryAdd.PatrolReviewAddRes;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskList.PatrolTaskListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskList.PatrolTaskListRes;
import com.gardevex.oampt.pages.PatrolReview.PatrolReviewPage;
import com.gardevex.oampt.pages.PatrolTaskDetail.PatrolTaskDetailPage;
import com.gardevex.oampt.pages.PatrolTaskEdit.PatrolTaskEditPage;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.TextInput.TextInputPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity acts as its own table data source, row delegate and paging delegate, so the table
 * reads straight from the tasks list and the patrol fields held here.
 */
public class PatrolPastDetailPage
        extends ThemedActivity
        implements
        TKTableView.DataSource,
        TKTableView.Delegate,
        TKTableView.RefreshDelegate {

    /**
     * Set from the "patrol" intent extra, replaced by fillPatrol, and updated in place by the two
     * EventBus handlers; the header fields mirror whatever it holds.
     */
    public Patrol patrol;
    /**
     * Built in init only when a patrol extra is present, so it stays null if init returns early.
     */
    public TKTableView taskTable;
    /**
     * Grows by appending each loaded page; the row count, the row lookups and the event-driven
     * edits all index into this one list.
     */
    public List<PatrolTask> tasks;

    /**
     * Header value fields, written only by fillPatrol, which keeps them in step with the patrol
     * field.
     */
    public TextFieldView planField;
    public TextFieldView departmentField;
    public TextFieldView statusField;
    public TextFieldView taskCountField;
    public TextFieldView planStartField;
    public TextFieldView planEndField;
    public TextFieldView actualStartField;
    public TextFieldView actualEndField;

    // 当前页
    public int page;

    /**
     * The task last tapped in didSelectRow; onActivityResult reads it after a scan, so it must be
     * set before ScanPage is launched.
     */
    public PatrolTask currentTask;

    /**
     * Builds the whole screen, then loads page one and registers for events. It returns early,
     * with only the title and background set, when the intent has no extras or no "patrol" extra.
     */
    @Override
    public void init() {
        super.init();

        // Created before the extras checks so the list is never null, even when the rest of init
        // is skipped.
        this.tasks = new ArrayList<>();

        this.navigationBar.setTitle("巡检详情");
        this.contentContainer.setBackgroundColor(Color.WHITE);

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return;
        }

        this.patrol = (Patrol) bundle.getSerializable("patrol");

        if (this.patrol == null) {
            return;
        }

        // Two nav-bar actions: confirmation history opens the review page, and the expired-reason
        // action opens the reason editor or viewer.
        TKBarButtonItem confirmHistoryBarButtonItem = new TKBarButtonItem(this);
        confirmHistoryBarButtonItem.setTitle("确认历史", ControlState.Normal);
        confirmHistoryBarButtonItem.setTitleColor(ThemeColors.ORANGE, ControlState.Normal);
        confirmHistoryBarButtonItem.setFont(DimensionValue.bold(14));
        confirmHistoryBarButtonItem.addTarget(this, this::openReviewPage, ControlEvent.TouchUpInside);

        TKBarButtonItem expiredReasonBarButtonItem = new TKBarButtonItem(this);
        expiredReasonBarButtonItem.setTitle("过期原因", ControlState.Normal);
        expiredReasonBarButtonItem.setTitleColor(ThemeColors.ORANGE, ControlState.Normal);
        expiredReasonBarButtonItem.setFont(DimensionValue.bold(14));
        expiredReasonBarButtonItem.addTarget(this, this::showExpiredReasonDialog, ControlEvent.TouchUpInside);
        // The expired-reason action shows only for Expired and ExpiredExecuted patrols; e.g. an
        // Executed patrol hides it.
        expiredReasonBarButtonItem.setHidden(this.patrol.getStatus() != TaskStatus.Expired && this.patrol.getStatus() != TaskStatus.ExpiredExecuted);

        // True for Executed and ExpiredExecuted; later it picks the height of the pass/reject
        // button bar, 44 when true and 0 otherwise.
        boolean isExecutedPatrol = this.patrol.getStatus() == TaskStatus.Executed || this.patrol.getStatus() == TaskStatus.ExpiredExecuted;
        this.navigationBar.addBarButtonItem(expiredReasonBarButtonItem);
        this.navigationBar.addBarButtonItem(confirmHistoryBarButtonItem);

        // The table header stacks a titled "basic information" bar over the eight field rows, with
        // the recheck button placed in the top-right corner.
        TKView headerView = new TKView(this);

        TKView sectionHeaderView = new TKView(this);
        TKLabel sectionTitleLabel = new TKLabel(this);
        sectionHeaderView.addView(sectionTitleLabel);
        sectionHeaderView.setBackgroundColor(Color.WHITE);

        constraintSet.clone(sectionHeaderView);
        sectionTitleLabel.setText("基本信息");
        sectionTitleLabel.setTextColor(ThemeColors.BLACK);
        sectionTitleLabel.setFont(DimensionValue.bold(17));
        constraintSet.alignLeft(sectionTitleLabel.getId(), 0, 0);
        constraintSet.centerVertically(sectionTitleLabel.getId(), 0);
        constraintSet.applyTo(sectionHeaderView);

        TKView sectionContentView = new TKView(this);
        sectionContentView.setBackgroundColor(Color.WHITE);

        // Each field is 25 high and chained below the previous one, in the order plan, department,
        // status, count, plan start, plan end, actual start, actual end, regardless of the order
        // they were added.
        this.planField = new TextFieldView(this);
        this.departmentField = new TextFieldView(this);
        this.statusField = new TextFieldView(this);
        this.taskCountField = new TextFieldView(this);
        this.planStartField = new TextFieldView(this);
        this.planEndField = new TextFieldView(this);
        this.actualStartField = new TextFieldView(this);
        this.actualEndField = new TextFieldView(this);

        sectionContentView.addView(this.planField);
        sectionContentView.addView(this.statusField);
        sectionContentView.addView(this.planStartField);
        sectionContentView.addView(this.actualStartField);
        sectionContentView.addView(this.departmentField);
        sectionContentView.addView(this.taskCountField);
        sectionContentView.addView(this.planEndField);
        sectionContentView.addView(this.actualEndField);

        // The shared constraintSet is cloned from each container before its rules are set and
        // applied back to that same container, so each block of rules only touches one parent.
        constraintSet.clone(sectionContentView);

        this.planField.setTitle("巡检计划：");
        constraintSet.setWidth(this.planField.getId(), 0, false);
        constraintSet.setHeight(this.planField.getId(), 25, false);
        constraintSet.alignTop(this.planField.getId(), 0, 0, false);
        constraintSet.alignLeft(this.planField.getId(), 0, 0);
        constraintSet.alignRight(this.planField.getId(), 0, 0);

        this.departmentField.setTitle("执行部门：");
        constraintSet.setWidth(this.departmentField.getId(), 0, false);
        constraintSet.setHeight(this.departmentField.getId(), 25, false);
        constraintSet.below(this.departmentField.getId(), this.planField.getId(), 0);
        constraintSet.alignLeft(this.departmentField.getId(), 0, 0);
        constraintSet.alignRight(this.departmentField.getId(), 0, 0);

        this.statusField.setTitle("当前状态：");
        constraintSet.setWidth(this.statusField.getId(), 0, false);
        constraintSet.setHeight(this.statusField.getId(), 25, false);
        constraintSet.below(this.statusField.getId(), this.departmentField.getId(), 0);
        constraintSet.alignLeft(this.statusField.getId(), 0, 0);
        constraintSet.alignRight(this.statusField.getId(), 0, 0);

        this.taskCountField.setTitle("任务数：");
        constraintSet.setWidth(this.taskCountField.getId(), 0, false);
        constraintSet.setHeight(this.taskCountField.getId(), 25, false);
        constraintSet.below(this.taskCountField.getId(), this.statusField.getId(), 0);
        constraintSet.alignLeft(this.taskCountField.getId(), 0, 0);
        constraintSet.alignRight(this.taskCountField.getId(), 0, 0);

        this.planStartField.setTitle("计划开始时间：");
        constraintSet.setWidth(this.planStartField.getId(), 0, false);
        constraintSet.setHeight(this.planStartField.getId(), 25, false);
        constraintSet.below(this.planStartField.getId(), this.taskCountField.getId(), 0);
        constraintSet.alignLeft(this.planStartField.getId(), 0, 0);
        constraintSet.alignRight(this.planStartField.getId(), 0, 0);

        this.planEndField.setTitle("计划过期时间：");
        constraintSet.setWidth(this.planEndField.getId(), 0, false);
        constraintSet.setHeight(this.planEndField.getId(), 25, false);
        constraintSet.below(this.planEndField.getId(), this.planStartField.getId(), 0);
        constraintSet.alignLeft(this.planEndField.getId(), 0, 0);
        constraintSet.alignRight(this.planEndField.getId(), 0, 0);

        this.actualStartField.setTitle("执行开始时间：");
        constraintSet.setWidth(this.actualStartField.getId(), 0, false);
        constraintSet.setHeight(this.actualStartField.getId(), 25, false);
        constraintSet.below(this.actualStartField.getId(), this.planEndField.getId(), 0);
        constraintSet.alignLeft(this.actualStartField.getId(), 0, 0);
        constraintSet.alignRight(this.actualStartField.getId(), 0, 0);

        this.actualEndField.setTitle("执行结束时间：");
        constraintSet.setWidth(this.actualEndField.getId(), 0, false);
        constraintSet.setHeight(this.actualEndField.getId(), 25, false);
        constraintSet.below(this.actualEndField.getId(), this.actualStartField.getId(), 0);
        constraintSet.alignLeft(this.actualEndField.getId(), 0, 0);
        constraintSet.alignRight(this.actualEndField.getId(), 0, 0);

        constraintSet.applyTo(sectionContentView);

        // The temporary-recheck button is shown for every patrol status and opens the
        // user-authenticated comment dialog.
        TKButton restartCheckButton = new TKButton(this);

        headerView.addView(sectionHeaderView);
        headerView.addView(sectionContentView);
        headerView.addView(restartCheckButton);

        constraintSet.clone(headerView);
        constraintSet.setHeight(sectionHeaderView.getId(), 48, false);
        constraintSet.setWidth(sectionHeaderView.getId(), 0, false);
        constraintSet.alignTop(sectionHeaderView.getId(), 0, 0, false);
        constraintSet.alignLeft(sectionHeaderView.getId(), 0, 0);
        constraintSet.alignRight(sectionHeaderView.getId(), 0, 0);
        constraintSet.setWidth(sectionContentView.getId(), 0, false);
        constraintSet.below(sectionContentView.getId(), sectionHeaderView.getId(), 0);
        constraintSet.alignLeft(sectionContentView.getId(), 0, 0);
        constraintSet.alignRight(sectionContentView.getId(), 0, 0);
        restartCheckButton.setTitle("临时重检", ControlState.Normal);
        restartCheckButton.setTitleColor(ThemeColors.ORANGE, ControlState.Normal);
        restartCheckButton.setFont(DimensionValue.bold(17));
        restartCheckButton.getLayer().setBorderColor(ThemeColors.ORANGE);
        restartCheckButton.getLayer().setBorderWidth(1);
        restartCheckButton.getLayer().setCornerRadius(3.0f);
        restartCheckButton.setAlpha(0.5f, ControlState.Highlighted);
        restartCheckButton.addTarget(this, this::showTempRecheckDialog, ControlEvent.TouchUpInside);
        // Fixed at 76 by 24, sitting 12 below the header top and 8 in from the right edge, over
        // the section title bar.
        constraintSet.setWidth(restartCheckButton.getId(), 76, false);
        constraintSet.setHeight(restartCheckButton.getId(), 24, false);
        constraintSet.alignTop(restartCheckButton.getId(), 0, 12, false);
        constraintSet.alignRight(restartCheckButton.getId(), 0, 8);
        constraintSet.applyTo(headerView);

        this.taskTable = new TKTableView(this);

        // Bottom bar holding the pass and reject buttons, which lead to showReviewDialog with true
        // and false.
        TKView buttonView = new TKView(this);
        TKButton confirmPassButton = new TKButton(this);
        TKButton confirmRejectButton = new TKButton(this);
        buttonView.addView(confirmPassButton);
        buttonView.addView(confirmRejectButton);

        constraintSet.clone(buttonView);
        confirmPassButton.setTitle("确认通过", ControlState.Normal);
        confirmPassButton.setFont(DimensionValue.bold(16));
        confirmPassButton.setTitleColor(Color.WHITE, ControlState.Normal);
        confirmPassButton.setBackgroundColor(ThemeColors.ORANGE);
        confirmPassButton.addTarget(this, sender -> this.showReviewDialog(true), ControlEvent.TouchUpInside);
        confirmRejectButton.setTitle("确认不通过", ControlState.Normal);
        confirmRejectButton.setFont(DimensionValue.bold(16));
        confirmRejectButton.setTitleColor(Color.WHITE, ControlState.Normal);
        confirmRejectButton.setBackgroundColor(ThemeColors.RED);
        confirmRejectButton.addTarget(this, sender -> this.showReviewDialog(false), ControlEvent.TouchUpInside);

        // Equal 1.0 weights in a spread chain split the bar width into two halves, one per button.
        constraintSet.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, new int[]{confirmPassButton.getId(), confirmRejectButton.getId()}, new float[]{1.0f, 1.0f}, ConstraintSet.CHAIN_SPREAD);
        constraintSet.setWidth(confirmPassButton.getId(), 0, false);
        constraintSet.setHeight(confirmPassButton.getId(), 0, false);
        constraintSet.alignTop(confirmPassButton.getId(), 0, 0, false);
        constraintSet.alignBottom(confirmPassButton.getId(), 0, 0, false);
        constraintSet.setWidth(confirmRejectButton.getId(), 0, false);
        constraintSet.setHeight(confirmRejectButton.getId(), 0, false);
        constraintSet.alignTop(confirmRejectButton.getId(), 0, 0, false);
        constraintSet.alignBottom(confirmRejectButton.getId(), 0, 0, false);
        constraintSet.applyTo(buttonView);

        this.contentContainer.addView(this.taskTable);
        this.contentContainer.addView(buttonView);

        // The field header scrolls with the task rows because it is the table's header view, not a
        // separate view.
        this.taskTable.setTableHeaderView(headerView);

        // The table runs from the container top down to the button bar with 18 side margins, so
        // when the bar height is 0 the table reaches the bottom.
        constraintSet.clone(this.contentContainer);
        constraintSet.setWidth(buttonView.getId(), 0, false);
        constraintSet.setHeight(buttonView.getId(), isExecutedPatrol ? 44 : 0, false);
        constraintSet.alignLeft(buttonView.getId(), 0, 0);
        constraintSet.alignRight(buttonView.getId(), 0, 0);
        constraintSet.alignBottom(buttonView.getId(), 0, 0, false);
        // Footer refresh is on and header refresh off, so paging goes through onLoadMore and
        // loadTasks(false).
        this.taskTable.setRefreshDelegate(this);
        this.taskTable.setNeedEmptyData(true);
        this.taskTable.setNeedHeaderRefresh(false);
        this.taskTable.setNeedFooterRefresh(true);
        this.taskTable.setDelegate(this);
        this.taskTable.setDataSource(this);
        this.taskTable.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        constraintSet.setHeight(this.taskTable.getId(), 0, false);
        constraintSet.setWidth(this.taskTable.getId(), 0, false);
        constraintSet.alignTop(this.taskTable.getId(), 0, 0, false);
        constraintSet.alignLeft(this.taskTable.getId(), 0, 18);
        constraintSet.alignRight(this.taskTable.getId(), 0, 18);
        constraintSet.above(this.taskTable.getId(), buttonView.getId(), 0);
        constraintSet.applyTo(this.contentContainer);

        // The header fields are filled before the first load, so they show without waiting for the
        // network.
        this.fillPatrol(this.patrol);

        // Passing true resets page to 1 and shows the loading indicator.
        this.loadTasks(true);

        // The isRegistered check keeps a second init from registering twice; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            // 注册当前页以接收事件
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Request code 10 is the scan launched from didSelectRow; every other code is treated as a
     * text-input result holding a new expired reason.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no data intent is ignored for both request kinds.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();

        if (requestCode == 10) {
            if (bundle == null) {
                return;
            }

            // ScanPage sends the scanned text as SCAN_RESULT; when it is missing, the scan failed
            // and the page may supply an unscannedReason instead.
            String code = bundle.getString("SCAN_RESULT");

            // 扫码未成功
            if (code == null) {
                // A failed scan still leads to the edit page, with the task marked unscanned and
                // the reason copied over from the scan result.
                this.currentTask.setScanned(false);
                this.currentTask.setUnscannedReason((UnscannedReason) bundle.getSerializable("unscannedReason"));
                // The scan result bundle is reused as the edit page's extras, so any other scan
                // extras travel along with patrol and patrolTask.
                bundle.putSerializable("patrol", this.patrol);
                bundle.putSerializable("patrolTask", this.currentTask);
                this.openActivity(PatrolTaskEditPage.class, bundle);
                return;
            }

            // 检查返回结果是否有效
            Uri uri = Uri.parse(code);
            // The scanned text must carry an equipmentCode query parameter; e.g.
            // "...?equipmentCode=E01" yields "E01", while text with no such parameter gets the
            // invalid-code toast.
            String equipmentCode = uri.getQueryParameter("equipmentCode");

            if (equipmentCode == null) {
                ToastUtils.showShort("此二维码无效");
                return;
            }

            // The code must equal the tapped task's equipment code; if not, the user stays here
            // and no edit page opens.
            if (!equipmentCode.equals(this.currentTask.getEquipmentCode())) {
                ToastUtils.showShort("扫描结果与目标设备不匹配");
                return;
            }

            // Only a matching scan marks the task as scanned before the edit page opens.
            this.currentTask.setScanned(true);
            bundle.putSerializable("patrol", this.patrol);
            bundle.putSerializable("patrolTask", this.currentTask);
            this.openActivity(PatrolTaskEditPage.class, bundle);
        } else {
            // A null or empty TEXT extra makes this branch do nothing, so cancelling the text page
            // leaves the reason unchanged.
            String reason = bundle == null ? null : bundle.getString("TEXT");

            if (CommonUtils.isEmpty(reason)) {
                return;
            }

            // The local patrol takes the new reason before the request is sent, so the read-only
            // dialog shows it even if the server reply reports an error.
            this.patrol.setExpiredReason(reason);

            PatrolExpiredReasonUpdateReq req = new PatrolExpiredReasonUpdateReq();
            req.setExpiredReason(reason);
            req.setPatrolId(this.patrol.getPatrolId());
            PatrolApi api = new PatrolApi();
            // The server's own message is shown on a non-zero code; no error callback is given.
            api.submit("/patrol/expired-reason/update", true, req, PatrolExpiredReasonUpdateRes.class, null, res -> {
                PatrolExpiredReasonUpdateRes response = (PatrolExpiredReasonUpdateRes) res;
                if (response.getCode() == 0) {
                    ToastUtils.showShort("提交成功");
                } else {
                    ToastUtils.showShort(response.getMessage());
                }
            }, null);
        }
    }

    /**
     * Handles a task that was saved as a draft on the edit page. The FilterParams fields are
     * reused as carriers, as noted below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskStorage(FilterParams filterParams) {
        // startTime：任务 id；endTime：执行时间；enabled：是否暂存
        for (PatrolTask task : this.tasks) {
            Long taskId = task.getTaskId();

            if (taskId == null) {
                continue;
            }

            // Matches by task id and stops at the first hit; tasks with a null id are skipped, and
            // if nothing matches the list is left unchanged.
            if (taskId.equals(filterParams.startTime)) {
                task.setExecuteAt(filterParams.endTime);
                task.setDraft(filterParams.enabled);
                break;
            }
        }

        // 如果patrol的实际开始时间为空，则表示此时为完成首个巡检任务，需要把实际开始时间填上
        if (this.patrol.getActualStartAt() == null) {
            // Example: a patrol with no actual start gets the event's execution time as its start,
            // and fillPatrol then shows it in the header.
            this.patrol.setActualStartAt(filterParams.endTime);
        }

        this.fillPatrol(this.patrol);
        this.taskTable.reloadData();
    }

    /**
     * Handles a submitted task. It updates the matching row's time, status, result and draft flag,
     * then fills the patrol's actual start or end when those are still empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskSubmitted(QueryParams queryParams) {
        // startTime：任务 id；endTime：执行时间；category：任务状态；status：执行结果；flagged：是否暂存

        for (PatrolTask task : this.tasks) {
            Long taskId = task.getTaskId();

            if (taskId == null) {
                continue;
            }

            // As in the draft handler, this loop matches on task id and breaks at the first hit.
            if (taskId.equals(queryParams.startTime)) {
                task.setExecuteAt(queryParams.endTime);
                task.setStatus(queryParams.category);
                task.setResult(queryParams.status);
                task.setDraft(queryParams.flagged);
                break;
            }
        }

        // 如果patrol的实际开始时间为空，则表示此时为完成首个巡检任务，需要把实际开始时间填上
        if (this.patrol.getActualStartAt() == null) {
            this.patrol.setActualStartAt(queryParams.endTime);
        }

        // 如果patrol的实际结束时间为空，且提交的是最后一个任务，那么实际结束时间就是最后一个任务的执行时间
        if (this.patrol.getActualEndAt() == null) {
            // The sender signals "last task" through pageIndex: zero sets the actual end to this
            // execution time, and any other value leaves it empty.
            if (queryParams.pageIndex == 0) {
                this.patrol.setActualEndAt(queryParams.endTime);
            }
        }

        this.fillPatrol(this.patrol);
        this.taskTable.reloadData();
    }

    /**
     * Unregisters unconditionally, even when init returned early before registering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 取消当前页的注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requests one page of ten tasks for this patrol and plan, appending what comes back.
     * isRefresh starts over at page 1 and shows the loading indicator.
     */
    public final void loadTasks(boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh resets the page counter; a load-more continues from the current
            // value.
            this.page = 1;
            this.showLoading();
        }

        PatrolTaskListReq req = new PatrolTaskListReq();
        // Post-increment sends the current page and advances the counter; e.g. a refresh sends 1
        // and leaves 2 for the next onLoadMore.
        req.setPage(this.page++);
        req.setLimit(10);
        req.setPatrolId(this.patrol.getPatrolId());
        req.setPatrolPlanId(this.patrol.getPatrolPlanId());

        PatrolApi api = new PatrolApi();
        api.query("/patrol/task/list", false, req, PatrolTaskListRes.class, null,
                res -> {
                    PatrolTaskListRes response = (PatrolTaskListRes) res;
                    if (response.getCode() == 0) {
                        // A page shorter than the 10-row limit, e.g. 7 rows, sets isAll to true,
                        // and that flag is handed to setRefreshing.
                        boolean isAll = response.getData().getTasks().size() < 10;
                        this.tasks.addAll(response.getData().getTasks());
                        this.taskTable.reloadData();
                        this.taskTable.setRefreshing(isAll);
                    } else {
                        // On a non-zero code no rows are added, and the same calls as the
                        // network-error branch run.
                        this.taskTable.endHeaderRefresh();
                        this.taskTable.setRefreshing(true);
                    }

                    this.dismissLoading();
                }, error -> {
                    // On a transport error the loading indicator is dismissed only when the
                    // request was a refresh.
                    this.taskTable.endHeaderRefresh();
                    this.taskTable.setRefreshing(true);
                    if (isRefresh) this.dismissLoading();
                });
    }

    /**
     * Also replaces this.patrol. A null status shows as empty. Every time uses the
     * "yyyy.MM.dd HH:mm" pattern.
     */
    public final void fillPatrol(Patrol patrol) {
        // Replacing the field first means later calls such as openReviewPage use the patrol that
        // was just shown.
        this.patrol = patrol;
        this.planField.setValue(patrol.getPatrolPlanName());
        this.departmentField.setValue(patrol.getDepartmentName());
        this.statusField.setValue(patrol.getStatus() != null ? patrol.getStatus().getName() : "");
        this.taskCountField.setValue("" + patrol.getTaskNumber());
        this.planStartField.setValue(HttpUtils.formatTimestamp(
                patrol.getPlanStartAt(),
                "yyyy.MM.dd HH:mm"
        ));
        this.planEndField.setValue(HttpUtils.formatTimestamp(
                patrol.getPlanEndAt(),
                "yyyy.MM.dd HH:mm"
        ));
        this.actualStartField.setValue(HttpUtils.formatTimestamp(
                patrol.getActualStartAt(),
                "yyyy.MM.dd HH:mm"
        ));
        this.actualEndField.setValue(HttpUtils.formatTimestamp(
                patrol.getActualEndAt(),
                "yyyy.MM.dd HH:mm"
        ));
    }

    /**
     * Opens the review history page, passing the patrol id under PATROL_ID.
     */
    public final void openReviewPage(Object sender) {
        Bundle bundle = new Bundle();
        bundle.putLong("PATROL_ID", this.patrol.getPatrolId());
        this.openActivity(PatrolReviewPage.class, bundle);
    }

    /**
     * The recheck dialog requires a comment and gives the confirming user name to the callback.
     */
    public final void showTempRecheckDialog(Object sender) {
        UserAuthCommentAlertView commentAlertView = new UserAuthCommentAlertView(this, "临时重检", "确认要临时重检吗");
        commentAlertView.setCommentTextFieldPlaceholder("请输入临时重检原因");
        commentAlertView.setValidateComment(true);
        commentAlertView.setOnConfirm((String username, String comment) -> {
            PatrolAddReq req = new PatrolAddReq();
            // The new patrol is requested by plan id, with the confirming user and the comment as
            // the reason.
            req.setPlanId(this.patrol.getPatrolPlanId());
            req.setUserCode(username);
            req.setReason(comment);
            PatrolApi api = new PatrolApi();
            api.submit("/patrol/add", true, req, PatrolAddRes.class, null, res -> {
                PatrolAddRes response = (PatrolAddRes) res;
                if (response.getCode() == 0) {
                    ToastUtils.showShort("临时重检任务创建成功");
                } else {
                    ToastUtils.showShort("临时重检任务创建失败:" + response.getMessage());
                }
            }, null);
        });
        commentAlertView.show();
    }

    /**
     * Switches on the review status: a WAITING patrol opens an editable text page with the current
     * reason filled in, and any other status gets a read-only alert.
     */
    public final void showExpiredReasonDialog(Object sender) {
        // A reason saved from the text page comes back through onActivityResult's non-scan branch.
        if (this.patrol.getReviewStatus() == ReviewStatus.WAITING) {
            Bundle bundle = new Bundle();
            bundle.putString("TITLE", "过期原因");
            bundle.putString("TEXT", this.patrol.getExpiredReason());
            this.launchWithTransitionAndExtras(TextInputPage.class, bundle);
        } else {
            // An empty or null reason is shown as "not filled in"; the single confirm button has
            // no action.
            TKAlertView alertView = new TKAlertView(
                    this, "过期原因",
                    CommonUtils.isEmpty(this.patrol.getExpiredReason())
                            ? "未填写"
                            : this.patrol.getExpiredReason()
            );
            TKAlertView.AlertButton alertButton = new TKAlertView.AlertButton(
                    "确认",
                    TKAlertView.AlertActionStyle.Default,
                    null
            );
            AlertPresenter.present(new TKAlertView.AlertButton[]{alertButton}, alertView);
        }
    }

    /**
     * Both outcomes go through the same authenticated comment dialog and post to
     * /patrol/review/add with the pass flag set.
     */
    public final void showReviewDialog(boolean isPass) {
        String title = isPass ? "确认通过" : "确认驳回";
        String message = isPass ? "确认通过该条巡检记录吗" : "确认驳回该条巡检记录吗";
        UserAuthCommentAlertView commentAlertView = new UserAuthCommentAlertView(this, title, message);
        // A comment is validated only when rejecting; a pass can be confirmed with no comment.
        commentAlertView.setValidateComment(!isPass);
        commentAlertView.setOnConfirm((String username, String comment) -> {
            PatrolReviewAddReq req = new PatrolReviewAddReq();
            req.setPatrolId(this.patrol.getPatrolId());
            req.setUserCode(username);
            req.setPass(isPass);
            req.setComment(comment);

            PatrolApi api = new PatrolApi();
            api.submit("/patrol/review/add", true, req, PatrolReviewAddRes.class, null, res -> {
                PatrolReviewAddRes response = (PatrolReviewAddRes) res;
                if (response.getCode() == 0) {
                    ToastUtils.showShort("确认成功");
                } else {
                    ToastUtils.showShort("确认失败:" + response.getMessage());
                }
            }, null);
        });
        commentAlertView.show();
    }

    /**
     * One section holds every task row.
     */
    @Override
    public int numberOfSections(TKTableView tableView) {
        return 1;
    }

    /**
     * A fixed 28-high band for the "patrol tasks" title built in sectionHeaderView.
     */
    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 28;
    }

    /**
     * The footer height is whatever TableViewDataSourceHelper.numberOfRowsInSection returns for
     * this data source.
     */
    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.numberOfRowsInSection(
                this,
                tableView,
                section
        );
    }

    /**
     * Every task card is 174 high, matching the one cell type.
     */
    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // 列表高度
        return 174;
    }

    /**
     * Counts only the tasks loaded so far, so it grows with each page.
     */
    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        return this.tasks.size();
    }

    /**
     * One cell type, 0, for every row, so createCell always builds a PatrolTaskInfoView.
     */
    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        // 列表type
        return 0;
    }

    /**
     * Cells are created by type and then filled by configureCell, so each cell must be a
     * PatrolTaskInfoView for the cast there to hold.
     */
    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tableView, int type) {
        return new PatrolTaskInfoView(this);
    }

    /**
     * Routes a tap by task status. A Waiting task goes to a scan (request 10) or straight to the
     * edit page, depending on isNeedScan; any other status, null included, goes to the read-only
     * detail page.
     */
    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        PatrolTask task = this.tasks.get(indexPath.row);
        // Stored so the scan result can be matched against this task's equipment code later.
        this.currentTask = task;

        if (task.getStatus() == PatrolTaskStatus.Waiting) {
            if (task.isNeedScan()) {
                this.startActivityForResult(new Intent(this, ScanPage.class), 10);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("patrol", this.patrol);
                bundle.putSerializable("patrolTask", task);
                this.openActivity(PatrolTaskEditPage.class, bundle);
            }
        } else {
            // Unlike the edit page, the detail page receives only the task, not the patrol.
            Bundle bundle = new Bundle();
            bundle.putSerializable("patrolTask", task);
            this.openActivity(PatrolTaskDetailPage.class, bundle);
        }
    }

    /**
     * Fills a reused card from the task at this row. Each label is coloured by result, status and
     * draft flag.
     */
    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        PatrolTaskInfoView view = (PatrolTaskInfoView) cell;
        PatrolTask task = this.tasks.get(indexPath.row);
        view.task = task;
        view.titleLabel.setText(task.getTaskName());
        view.deviceNameField.setValue(task.getEquipmentName());
        view.deviceNumberField.setValue(task.getEquipmentCode());
        view.deviceSpecField.setValue(task.getEquipmentModel());

        TaskResult result = task.getResult();

        // A null result clears the text and hides the border; the text colour from the card's
        // previous task is left unchanged.
        if (result != null) {
            view.task.setResult(result);
            view.resultLabel.setText("结果" + result.getName());

            // Other results keep whatever colour the label already has.
            switch (result) {
                case Unknown:
                    view.resultLabel.setTextColor(ThemeColors.GRAY);
                    view.resultLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                case Normal:
                    view.resultLabel.setTextColor(ThemeColors.ORANGE);
                    view.resultLabel.getLayer().setBorderColor(ThemeColors.ORANGE);
                    break;
                case Abnormal:
                    view.resultLabel.setTextColor(ThemeColors.RED);
                    view.resultLabel.getLayer().setBorderColor(ThemeColors.RED);
                    break;
            }
        } else {
            // Clearing here matters because cards are reused, and a row without a result would
            // otherwise show the previous row's label.
            view.resultLabel.setText("");
            view.resultLabel.getLayer().setBorderColor(Color.TRANSPARENT);
        }

        PatrolTaskStatus status = task.getStatus();

        // A null status skips this block entirely, so the status label keeps whatever the reused
        // card last showed.
        if (status != null) {
            view.task.setStatus(status);
            view.statusLabel.setText(status.getName());

            // Waiting is gray, and Executed and ExpiredExecuted share green.
            switch (status) {
                case Waiting:
                    view.statusLabel.setTextColor(ThemeColors.GRAY);
                    view.statusLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                case Executed:
                case ExpiredExecuted:
                    view.statusLabel.setTextColor(ThemeColors.GREEN);
                    view.statusLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
            }
        }

        // Only an explicit true shows the draft tag; null and false both hide it.
        Boolean isDraft = task.getDraft();

        if (isDraft == null) {
            view.draftLabel.setHidden(true);
        } else if (isDraft) {
            view.draftLabel.setHidden(false);
            view.draftLabel.setText("暂存");
            view.draftLabel.setTextColor(ThemeColors.GREEN);
            view.draftLabel.getLayer().setBorderColor(ThemeColors.GREEN);
        } else {
            view.draftLabel.setHidden(true);
        }
    }

    /**
     * A fresh header view is built on every call, with the bold "patrol tasks" title centred
     * vertically on the left.
     */
    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        // 列表 头部标题
        TKView view = new TKView(this);

        TKLabel label = new TKLabel(this);
        view.addView(label);
        view.setBackgroundColor(Color.WHITE);

        constraintSet.clone(view);
        label.setText("巡检任务");
        label.setTextColor(ThemeColors.BLACK);
        label.setFont(DimensionValue.bold(17f));
        constraintSet.alignLeft(label.getId(), 0, 0);
        constraintSet.centerVertically(label.getId(), 0);
        constraintSet.applyTo(view);

        return view;
    }

    /**
     * The footer view comes from TableViewDataSourceHelper.viewForHeader for this section.
     */
    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForHeader(
                this,
                tableView,
                section
        );
    }

    /**
     * Header refresh is turned off in init; this hands the table to
     * TableViewDelegateHelper.willDisplayFooter.
     */
    @Override
    public void onRefresh(TKTableView tableView) {
        TableViewDelegateHelper.willDisplayFooter(this, tableView);
    }

    /**
     * Each footer pull fetches the next page without resetting the list or the counter.
     */
    @Override
    public void onLoadMore(TKTableView tableView) {
        this.loadTasks(false);
    }
}
