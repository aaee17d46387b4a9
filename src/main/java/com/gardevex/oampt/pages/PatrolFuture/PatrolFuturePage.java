/*
 * Shows a pull-to-refresh list of upcoming patrol plans and opens the one tapped. init builds the
 * table, makes this page its delegate, data source and refresh delegate, and calls
 * resetRefreshState to start loading. onRefresh then requests /patrol/future/list, replaces the
 * shared patrols list and reloads the table. Each patrol is its own section with one row, so the
 * section index is also the list index in configureCell and didSelectRow. The page is registered
 * on the default EventBus from init until onDestroy, and it reloads when a QueryParams post with
 * pageIndex 0 arrives.
 */
package com.gardevex.oampt.pages.PatrolFuture;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.http.api.HttpUtils;
import app.http.api.patrol.PatrolApi;
import app.model.entity.QueryParams;
import app.model.enums.TaskStatus;
import app.patrol.detail.PatrolDetailView;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.shared.ui.alert.AlertPresenter;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.Patrol.PatrolFutureList.PatrolFutureListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolFutureList.PatrolFutureListRes;
import com.gardevex.oampt.pages.PatrolFutureDetail.PatrolFutureDetailPage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.gardevex.oampt.R;

public class PatrolFuturePage extends ThemedActivity implements TKTableView.Delegate, TKTableView.DataSource, TKTableView.RefreshDelegate {

    /**
     * Created in init; every table callback and the refresh handlers below read it.
     */
    public TKTableView patrolTable;

    /**
     * Indexed by section number. It starts empty, so numberOfSections returns 0 before the first
     * response, and each successful refresh replaces it rather than appending.
     */
    public List<Patrol> patrols = new ArrayList<>();

    @Override
    public void init() {
        super.init();

        patrolTable = new TKTableView(this);
        navigationBar.setTitle("\u5de1\u68c0\u8ba1\u5212\uff08\u672a\u67658\u5c0f\u65f6\uff09");

        contentContainer.setBackgroundColor(ThemeColors.BACKGROUND);
        contentContainer.addView(patrolTable);
        // Cloned after addView, so the set includes the table before its constraints are changed
        // and applied.
        constraintSet.clone(contentContainer);

        patrolTable.setRefreshDelegate(this);
        patrolTable.setNeedEmptyData(true);
        patrolTable.setNeedHeaderRefresh(true);
        patrolTable.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        patrolTable.setEmptyDataImage(R.drawable.empty_list);
        patrolTable.setDelegate(this);
        patrolTable.setDataSource(this);

        constraintSet.setHeight(patrolTable.getId(), 0, false);
        constraintSet.setWidth(patrolTable.getId(), 0, false);
        constraintSet.topToTop(patrolTable.getId(), 0, 0, false);
        constraintSet.leftToLeft(patrolTable.getId(), 0, 8);
        constraintSet.rightToRight(patrolTable.getId(), 0, 8);
        constraintSet.bottomToBottom(patrolTable.getId(), 0, 0, false);

        constraintSet.applyTo(contentContainer);

        // Starts a load. It is called after the delegates are set so the refresh has a target, and
        // didPatrolTaskSubmitted calls it again to reload.
        patrolTable.resetRefreshState();

        // The guard avoids registering the same instance twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    // 任务执行后刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskSubmitted(QueryParams queryParams) {

        // Only QueryParams with pageIndex 0 trigger a reload; posts with any other page index are
        // ignored here.
        if (queryParams.pageIndex == 0) {
            patrolTable.resetRefreshState();
        }
    }

    @Override
    public int numberOfRowsInSection(TKTableView table, int section) {
        return 1;
    }

    @Override
    public int heightForSectionFooter(TKTableView table, int section) {
        // Only the last section gets an 8-unit footer. With 3 patrols, section 2 gets 8 and
        // sections 0 and 1 get 0, so together with the 8-unit header on every section the list has
        // equal spacing at the top and bottom.
        return (section == this.patrols.size() - 1) ? 8 : 0;
    }

    @Override
    public int heightForSectionHeader(TKTableView table, int section) {
        return 8;
    }

    @Override
    public int numberOfSections(TKTableView table) {
        // One section per patrol, so an empty list shows no rows.
        return this.patrols.size();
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
    public void didSelectRow(TKTableView table, TableViewCell cell, TableIndexPath indexPath) {

        // The section is the list index because every section has exactly one row.
        Patrol patrol = this.patrols.get(indexPath.section);

        // A preview patrol gets a two-button alert first. The default button opens the same detail
        // page as the branch below, and the cancel button has no action.
        if (patrol.isPreview()) {
            // 预览状态
            TKAlertView.AlertButton alertButton1 = new TKAlertView.AlertButton("\u9884\u89c8", TKAlertView.AlertActionStyle.Default, () -> {
                Bundle bundle = new Bundle();
                bundle.putSerializable("patrol", patrol);
                this.openActivity(PatrolFutureDetailPage.class, bundle);
            });

            TKAlertView.AlertButton alertButton2 = new TKAlertView.AlertButton("\u53d6\u6d88", TKAlertView.AlertActionStyle.Cancel, null);

            TKAlertView alertView = new TKAlertView(this,"\u6267\u884c\u8ba1\u5212", "\u8be5\u8ba1\u5212\u5c1a\u672a\u5c31\u7eea\uff0c\u5c31\u7eea\u540e\u624d\u53ef\u4ee5\u6267\u884c");
            AlertPresenter.present(new TKAlertView.AlertButton[] {alertButton1, alertButton2}, alertView);

        } else {
            // 非预览状态
            Bundle bundle = new Bundle();
            bundle.putSerializable("patrol", patrol);
            this.openActivity(PatrolFutureDetailPage.class, bundle);
        }
    }

    @Override
    public void configureCell(TKTableView table, TableViewCell cell, TableIndexPath indexPath) {

        // The cast holds because createCell returns only PatrolDetailView and cellTypeForRow
        // always returns 0.
        PatrolDetailView detailCell = (PatrolDetailView) cell;
        Patrol patrol = this.patrols.get(indexPath.section);

        // 视图赋值
        detailCell.patrol = patrol;
        detailCell.planNameLabel.setText(patrol.getPatrolPlanName());
        detailCell.departmentField.setValue(patrol.getDepartmentName());
        detailCell.taskCountField.setValue(String.valueOf(patrol.getTaskNumber()));
        // Both plan times use the same year.month.day hour:minute pattern.
        detailCell.plannedStartField.setValue(HttpUtils.formatDate(patrol.getPlanStartAt(), "yyyy.MM.dd HH:mm"));
        detailCell.plannedEndField.setValue(HttpUtils.formatDate(patrol.getPlanEndAt(), "yyyy.MM.dd HH:mm"));
        detailCell.tempTag.setVisibility(patrol.isTemporary() ? View.VISIBLE : View.GONE);

        TaskStatus status = patrol.getStatus();
        if (status != null) {
            // Writes the status back onto detailCell.patrol, which is the same object the status
            // was just read from.
            detailCell.patrol.setStatus(status);
            detailCell.tagLabel.setText(detailCell.patrol.getStatus().getName());

            // 根据不同状态, 显示不同颜色
            switch (status) {
                // Other statuses keep the previous color.
                case Waiting: {
                    detailCell.tagLabel.setTextColor(ThemeColors.GRAY);
                    detailCell.tagLabel.getLayer().setBorderColor(ThemeColors.GRAY);
                    break;
                }
                case Ready: {
                    detailCell.tagLabel.setTextColor(ThemeColors.YELLOW);
                    detailCell.tagLabel.getLayer().setBorderColor(ThemeColors.YELLOW);
                    break;
                }
                case Executing: {
                    detailCell.tagLabel.setTextColor(ThemeColors.ORANGE);
                    detailCell.tagLabel.getLayer().setBorderColor(ThemeColors.ORANGE);
                    break;
                }
            }
        }


    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView table, int cellType) {
        // A single cell type is used, matching cellTypeForRow returning 0.
        return new PatrolDetailView(this);
    }

    @Override
    public void onRefresh(TKTableView table) {

        PatrolFutureListReq request = new PatrolFutureListReq();

        PatrolApi api = new PatrolApi();
        // No fields are set on the request. The response is cast back to PatrolFutureListRes, and
        // only code 0 counts as success.
        api.request("/patrol/future/list", false, request, PatrolFutureListRes.class, null,
                (res) -> {

                    PatrolFutureListRes response = (PatrolFutureListRes) res;
                    if (response.getCode() == 0) {

                        // The server's list replaces the old one, then reloadData rebuilds the
                        // sections before the header refresh is ended.
                        patrols = response.getData().getPatrols();
                        patrolTable.reloadData();
                        patrolTable.endHeaderRefresh();
                    } else {
                        // On a non-zero code, and below on request failure, the header refresh
                        // ends, setRefreshing(true) is called, and patrols keeps its previous
                        // contents.
                        patrolTable.endHeaderRefresh();
                        patrolTable.setRefreshing(true);
                    }
                }, e -> {
                    patrolTable.endHeaderRefresh();
                    patrolTable.setRefreshing(true);
                });
    }

}
