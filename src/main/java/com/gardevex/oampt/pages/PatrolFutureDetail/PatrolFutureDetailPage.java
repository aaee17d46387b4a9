/*
 * Lists the tasks of one patrol, received as the serialized "patrol" extra, in two tabs filtered
 * by task status, with paged loading. Picking a tab sets statusFilter and restarts the refresh.
 * onRefresh and onLoadMore both call loadTasks, which requests /patrol/task/list ten at a time and
 * either replaces or extends tasks. Tapping a waiting task opens the edit page, going through the
 * scanner first when the task needs a scan; onActivityResult checks the scanned equipment code
 * against selectedTask before opening it. Tapping any other task opens the detail page.
 * QueryParams and FilterParams posts on the default EventBus restart the refresh.
 */
package com.gardevex.oampt.pages.PatrolFutureDetail;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.http.api.patrol.PatrolApi;
import app.model.entity.FilterParams;
import app.model.entity.QueryParams;
import app.model.enums.PatrolTaskStatus;
import app.model.enums.TaskResult;
import app.model.enums.UnscannedReason;
import app.ui.layout.DimensionValue;
import app.ui.layout.Margins;
import app.ui.patrol.task.PatrolTaskView;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;

import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.core.CategoryView.TKCategoryView;
import com.gardevex.oampt.components.core.CategoryView.background.TKCategoryBackgroundView;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.Common.PatrolTask;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskList.PatrolTaskListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskList.PatrolTaskListRes;
import com.gardevex.oampt.pages.PatrolTaskDetail.PatrolTaskDetailPage;
import com.gardevex.oampt.pages.PatrolTaskEdit.PatrolTaskEditPage;
import com.gardevex.oampt.pages.Scan.ScanPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.gardevex.oampt.R;

public class PatrolFutureDetailPage extends ThemedActivity implements TKTableView.DataSource, TKTableView.Delegate,
        TKTableView.RefreshDelegate, TKCategoryView.CategoryDelegate {

    // Data
    public Patrol patrol;

    /**
     * Null until onCategorySelected runs. loadTasks sends whatever value it holds as the status.
     */
    public PatrolTaskStatus statusFilter; // 巡检任务状态过滤

    /**
     * The next page to request. loadTasks sets it to 1 on a header refresh and increments it after
     * each request is built.
     */
    public int pageNumber = 0;            // 当前页数

    public List<PatrolTask> tasks;        // 巡检任务列表

    /**
     * Kept from didSelectRow until onActivityResult so the scan result can be checked against the
     * tapped task.
     */
    public PatrolTask selectedTask;       // 当前选中的巡检任务

    public TKTableView taskTable;         // 巡检任务表单

    // UI
    @Override
    public void init()
    {
        super.init();

        Bundle bundle = this.getIntent().getExtras();
        // Without a bundle or a patrol, init stops here, before the tabs, the table and the
        // EventBus registration are set up.
        if (bundle == null) return;

        // Must be set before any load, because loadTasks reads its patrol and plan ids.
        patrol = (Patrol) bundle.getSerializable("patrol");
        if (patrol == null) return;

        navigationBar.setTitle(patrol.getPatrolPlanName());
        // Starts empty, so numberOfSections returns 0 until the first page arrives.
        tasks = new ArrayList<>();

        contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);

        // 配置顶部页签
        TKCategoryBackgroundView tabsViewId = new TKCategoryBackgroundView(this);
        List<String> titles = Arrays.asList("\u5f85\u68c0", "\u5df2\u68c0");
        tabsViewId.setPreferredCellHeight(48);
        tabsViewId.setDelegate(this);
        tabsViewId.setTitles(titles);
        tabsViewId.setTitleFont(DimensionValue.regular(14.0F));
        tabsViewId.setSelectedTitleFont(DimensionValue.regular(14.0F));
        // With no indicator, the selected tab shows only through its filled background. The 17
        // corner radius is half the 34 title height, which gives pill-shaped cells.
        tabsViewId.setIndicatorHeight(0);
        tabsViewId.setCellSpacing(8);
        tabsViewId.setTitleHeight(34);
        tabsViewId.setTitleColor(ThemeColors.BLACK);
        tabsViewId.setSelectedTitleColor(ThemeColors.BLACK);
        tabsViewId.setCellBackgroundColor(Color.TRANSPARENT);
        tabsViewId.setSelectedCellBackgroundColor(ThemeColors.SELECTED_BACKGROUND);
        tabsViewId.setCellCornerRadius(17.0F);
        tabsViewId.setCellPadding(new Margins(0, 20, 0, 20));
        tabsViewId.setMode(TKCategoryView.Mode.SCROLLABLE);
        tabsViewId.setBackgroundColor(Color.WHITE);
        // The first tab starts selected.
        tabsViewId.setSelectedCellIndex(0);

        // A 1-unit line along the bottom of the tab bar. Its constraints are applied to the tab
        // view itself before constraintSet is cloned again for contentContainer.
        TKView line = new TKView(this);
        line.setBackgroundColor(ThemeColors.LIGHT_GRAY);
        tabsViewId.addView(line);
        constraintSet.clone(tabsViewId);
        constraintSet.setWidth(line.getId(), 0, false);
        constraintSet.setHeight(line.getId(), 1, true);
        constraintSet.leftToLeft(line.getId(), 0, 0);
        constraintSet.rightToRight(line.getId(), 0, 0);
        constraintSet.bottomToBottom(line.getId(), 0, 0, false);
        constraintSet.applyTo(tabsViewId);

        taskTable = new TKTableView(this);

        contentContainer.addView(tabsViewId);
        contentContainer.addView(taskTable);
        // Cloned after both views are added, so both ids are in the set.
        constraintSet.clone(contentContainer);

        constraintSet.setWidth(tabsViewId.getId(), 0, false);
        // The bar is 48 high, the same as the preferred cell height set above.
        constraintSet.setHeight(tabsViewId.getId(), 48, false);
        constraintSet.topToTop(tabsViewId.getId(), 0, 0, false);
        constraintSet.leftToLeft(tabsViewId.getId(), 0, 0);
        constraintSet.rightToRight(tabsViewId.getId(), 0, 0);

        // 配置 TableView
        taskTable.setRefreshDelegate(this);
        taskTable.setNeedEmptyData(true);
        taskTable.setNeedHeaderRefresh(true);
        // Footer refresh is what leads to onLoadMore and the paged appends in loadTasks.
        taskTable.setNeedFooterRefresh(true);
        taskTable.setEmptyDataImage(R.drawable.empty_list);
        taskTable.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        taskTable.setDelegate(this);
        taskTable.setDataSource(this);

        constraintSet.setHeight(taskTable.getId(), 0, false);
        constraintSet.setWidth(taskTable.getId(), 0, false);
        // The table starts at the bottom edge of the tab bar rather than at the top of the
        // container.
        constraintSet.topToBottom(taskTable.getId(), tabsViewId.getId(), 0);
        constraintSet.leftToLeft(taskTable.getId(), 0, 8);
        constraintSet.rightToRight(taskTable.getId(), 0, 8);
        constraintSet.bottomToBottom(taskTable.getId(), 0, 0, false);

        constraintSet.applyTo(contentContainer);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskStorage(FilterParams filterParams) {

        // A FilterParams post reloads from page 1 with the current filter; its contents are not
        // read.
        taskTable.resetRefreshState();
    }

    // 任务执行后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskSubmitted(QueryParams queryParams) {

        // Any QueryParams post reloads this list; unlike the future list page, pageIndex is not
        // checked here.
        taskTable.resetRefreshState();
    }

    @Override
    public int numberOfRowsInSection(TKTableView table, int section) {
        return 1;
    }

    @Override
    public int heightForSectionFooter(TKTableView table, int section) {
        // Only the last section gets the 8-unit footer, as on the future patrol list.
        return (section == this.tasks.size() - 1) ? 8 : 0;
    }

    @Override
    public void onCategorySelected(TKCategoryView categoryView, int selectedCellIndex) {

        // Index 0, the first title, maps to Waiting; every other index maps to Executed.
        if (selectedCellIndex == 0) {

            statusFilter = PatrolTaskStatus.Waiting;
        } else {
            statusFilter = PatrolTaskStatus.Executed;
        }

        // Restarts from page 1 so the list holds only the newly chosen status.
        taskTable.resetRefreshState();
    }

    @Override
    public int heightForSectionHeader(TKTableView table, int section) {
        return 8;
    }

    @Override
    public int numberOfSections(TKTableView table) {
        // One section per task, each with one row.
        return this.tasks.size();
    }

    @Override
    public int cellTypeForRow(TKTableView table, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView table, TableIndexPath indexPath) {
        return 174;
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView table, int cellType) {
        return new PatrolTaskView(this);
    }

    @Override
    public void configureCell(TKTableView table, TableViewCell cell, TableIndexPath indexPath) {

        // The cast holds because createCell returns only PatrolTaskView.
        PatrolTaskView patrolTaskView = (PatrolTaskView) cell;
        PatrolTask task = this.tasks.get(indexPath.section);

        patrolTaskView.task = task;

        patrolTaskView.titleLabel.setText(task.getTaskName());
        patrolTaskView.deviceNameField.setValue(task.getEquipmentName());
        patrolTaskView.deviceNumberField.setValue(task.getEquipmentCode());
        patrolTaskView.deviceSpecField.setValue(task.getEquipmentModel());

        // 任务状态标签
        PatrolTaskStatus status = task.getStatus();
        if (status != null) {
            // Writes the status back onto patrolTaskView.task, which is the same object as task.
            patrolTaskView.task.setStatus(status);
            patrolTaskView.firstTagLabel.setText(status.getName());

            // 根据不同状态, 显示不同颜色
            switch (status) {
                // Only Waiting and Executed get a color.
                case Waiting: {
                    patrolTaskView.firstTagLabel.setTextColor(ThemeColors.GRAY);
                    patrolTaskView.firstTagLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                }
                case Executed: {
                    patrolTaskView.firstTagLabel.setTextColor(ThemeColors.GREEN);
                    patrolTaskView.firstTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
                }
            }
        }

        // 任务结果标签
        TaskResult result = task.getResult();
        if (result != null) {
            patrolTaskView.task.setResult(result);
            // The result's name follows a fixed prefix in the label.
            patrolTaskView.secondTagLabel.setText("\u7ed3\u679c" + result.getName());

            // 根据不同结果, 显示不同颜色
            switch (result) {
                // Result colors in the order gray, green, red.
                case Unknown: {
                    patrolTaskView.secondTagLabel.setTextColor(ThemeColors.GRAY);
                    patrolTaskView.secondTagLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                }
                case Normal: {
                    patrolTaskView.secondTagLabel.setTextColor(ThemeColors.GREEN);
                    patrolTaskView.secondTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
                    break;
                }
                case Abnormal: {
                    patrolTaskView.secondTagLabel.setTextColor(ThemeColors.RED);
                    patrolTaskView.secondTagLabel.getLayer().setBorderColor(ThemeColors.RED);
                    break;
                }
            }
        } else {
            // With no result, the label is blanked and set to the accent color, so a reused cell
            // does not keep the previous task's result text or color.
            patrolTaskView.secondTagLabel.setText("");
            patrolTaskView.secondTagLabel.setTextColor(ThemeColors.accent);
            patrolTaskView.secondTagLabel.getLayer().setBorderColor(ThemeColors.accent);
        }

        // 任务是否暂存
        Boolean isDraft = task.getDraft();
        // A null or false draft flag hides the label; only true shows it.
        if (isDraft == null) {
            patrolTaskView.thirdTagLabel.setHidden(true);
        } else {
            if (isDraft) {
                patrolTaskView.thirdTagLabel.setHidden(false);
                patrolTaskView.thirdTagLabel.setText("\u6682\u5b58");
                patrolTaskView.thirdTagLabel.setTextColor(ThemeColors.GREEN);
                patrolTaskView.thirdTagLabel.getLayer().setBorderColor(ThemeColors.GREEN);
            } else {
                patrolTaskView.thirdTagLabel.setHidden(true);
            }
        }
    }

    @Override
    public void didSelectRow(TKTableView table, TableViewCell cell, TableIndexPath indexPath) {

        // The section is the list index, as each section holds one row.
        selectedTask = this.tasks.get(indexPath.section);

        // Only Waiting tasks go toward the edit page; any other status, including null, opens the
        // detail page.
        if (selectedTask.getStatus() == PatrolTaskStatus.Waiting) {

            // 跳转编辑
            if (selectedTask.isNeedScan()) {
                // Request code 10 is passed here, but onActivityResult picks its branch from the
                // returned extras, not from requestCode or resultCode.
                this.startActivityForResult(new Intent(this, ScanPage.class), 10);
            } else {
                Bundle bundle = new Bundle();
                // The edit page receives both the patrol and the task; the detail page below
                // receives only the task.
                bundle.putSerializable("patrol", patrol);
                bundle.putSerializable("patrolTask", selectedTask);
                this.openActivity(PatrolTaskEditPage.class, bundle);
            }

        } else {
            // 跳转详情
            Bundle bundle = new Bundle();
            bundle.putSerializable("patrolTask", selectedTask);
            this.openActivity(PatrolTaskDetailPage.class, bundle);
        }
    }

    @Override
    public void onRefresh(TKTableView table) {

        // true marks a header refresh, so loadTasks restarts at page 1 and replaces the list.
        loadTasks(statusFilter, true);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with no Intent or no extras is ignored, and no page opens.
        if (data == null) return;
        Bundle bundle = data.getExtras();

        if (bundle == null) return;

        // A "SCAN_RESULT" string means a code was read. Without it, the task is opened unscanned,
        // with the reason read from "unscannedReason".
        String resultString = bundle.getString("SCAN_RESULT");

        if (resultString != null) {

            // The scanned text is parsed as a URI and only its equipmentCode query parameter is
            // used. A text ending in ?equipmentCode=A7 opens the editor only if the selected
            // task's code equals A7; otherwise a mismatch message is shown.
            Uri uri = Uri.parse(resultString);
            String equipmentCode = uri.getQueryParameter("equipmentCode");

            if (equipmentCode != null) {

                if (equipmentCode.equals(selectedTask.getEquipmentCode())) {

                    selectedTask.setScanned(true);
                    // The returned bundle is reused, so the scanner's extras travel to the edit
                    // page along with patrol and patrolTask.
                    bundle.putSerializable("patrol", patrol);
                    bundle.putSerializable("patrolTask", selectedTask);
                    this.openActivity(PatrolTaskEditPage.class, bundle);
                } else {
                    LoadingUtils.showMessage("\u626b\u63cf\u7ed3\u679c\u4e0e\u76ee\u6807\u8bbe\u5907\u4e0d\u5339\u914d");
                }
            } else {
                LoadingUtils.showMessage("\u6b64\u4e8c\u7ef4\u7801\u65e0\u6548");
            }
        } else {

            // With no scan text, the task is marked unscanned and its reason is copied from the
            // returned extras before the edit page opens.
            selectedTask.setScanned(false);
            selectedTask.setUnscannedReason((UnscannedReason) bundle.getSerializable("unscannedReason"));
            bundle.putSerializable("patrol", patrol);
            bundle.putSerializable("patrolTask", selectedTask);
            this.openActivity(PatrolTaskEditPage.class, bundle);
        }
    }

    // Utils
    // 加载巡检任务列表
    public final void loadTasks(PatrolTaskStatus status, boolean isHeaderRefresh) {

        // A header refresh restarts at page 1. Because of the post-increment below, the first
        // request sends page 1 and leaves pageNumber at 2, and each load-more then sends the next
        // number.
        if (isHeaderRefresh) pageNumber = 1;

        PatrolTaskListReq request = new PatrolTaskListReq();
        request.setPage(pageNumber++);
        request.setLimit(10);
        request.setPatrolTaskStatus(status);
        // Tasks are filtered by both the patrol id and the plan id from the patrol received in
        // init.
        request.setPatrolId(patrol.getPatrolId());
        request.setPatrolPlanId(patrol.getPatrolPlanId());

        PatrolApi api = new PatrolApi();
        api.request("/patrol/task/list", false, request, PatrolTaskListRes.class, null,
                (res) -> {

                    PatrolTaskListRes response = (PatrolTaskListRes) res;
                    if (response.getCode() == 0) {

                        // A page shorter than the limit of 10 marks the end. For example, 7 tasks
                        // gives true, while exactly 10 gives false and allows another load-more.
                        boolean isNoMoreData = response.getData().getTasks().size() < 10;

                        if (isHeaderRefresh) {
                            // A header refresh replaces the list with the first page.
                            tasks = response.getData().getTasks();
                            taskTable.reloadData();
                            taskTable.endHeaderRefresh();

                        } else {
                            // A load-more appends the page to the existing list.
                            tasks.addAll(response.getData().getTasks());
                            taskTable.reloadData();
                            // The end-of-data flag is passed on, so a full page of 10 leaves
                            // loading open.
                            taskTable.setRefreshing(isNoMoreData);
                        }

                    } else {
                        // On a non-zero code, and below on request failure, both refresh states
                        // end and tasks keeps its previous contents.
                        taskTable.endHeaderRefresh();
                        taskTable.setRefreshing(true);
                    }
                }, e -> {
                    taskTable.endHeaderRefresh();
                    taskTable.setRefreshing(true);
                });
    }

    @Override
    public void onLoadMore(TKTableView table) {
        // false appends the next page under the current statusFilter.
        loadTasks(statusFilter, false);
    }

}
