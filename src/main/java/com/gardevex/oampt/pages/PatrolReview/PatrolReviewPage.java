/*
 * Shows the review history of one patrol as a single-section timeline list. init reads the patrol
 * id from the launching intent and builds a TKTableView that uses this page as its data source,
 * delegate and refresh delegate. onRefresh fetches the reviews from "/patrol/review/list" into the
 * shared reviews field. The row callbacks read that field, so reloadData must follow each change
 * to it. Row 0 is drawn as the current entry, and the last row has no visible divider.
 */
package com.gardevex.oampt.pages.PatrolReview;

import android.os.Bundle;

import androidx.annotation.NonNull;

import app.base.util.res.LocaleHelper;
import app.ui.screen.ThemedActivity;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.http.api.HttpUtils;
import app.shared.main.http.api.client.TKPatrolApi;
import app.ui.theme.ThemeColors;
import app.repair.form.view.TaskConfirmFormView;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.PatrolReview;
import com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryList.PatrolReviewListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolReviewHistoryList.PatrolReviewListRes;

import java.util.List;

// 巡检确认历史页面
public class PatrolReviewPage extends ThemedActivity implements TKTableView.DataSource, TKTableView.Delegate, TKTableView.RefreshDelegate {

    public TKTableView tableView;
    public Long patrolId;
    /**
     * Null until the first successful fetch; the row count treats null as zero rows.
     */
    public List<PatrolReview> reviews;

    @Override
    public void init() {
        super.init();

        Bundle args = getIntent().getExtras();
        // Without extras or a PATROL_ID the method returns before the title, table and refresh are
        // set up, so no request is ever made.
        if (args == null) return;
        patrolId = (Long) args.getSerializable("PATROL_ID");
        if (patrolId == null) return;

        navigationBar.setTitle("确认历史");

        tableView = new TKTableView(this);
        contentContainer.addView(tableView);
        // The set is cloned after the table is added so that constrainToParent below can refer to
        // the table's id; applyTo then commits the constraints to the container.
        constraintSet.clone(contentContainer);

        tableView.setDataSource(this);
        tableView.setDelegate(this);
        tableView.setRefreshDelegate(this);

        tableView.setNeedEmptyData(true);
        tableView.setNeedHeaderRefresh(true);
        tableView.setNeedFooterRefresh(false);
        tableView.setEmptyDataTitle("暂无确认历史记录");
        tableView.setEmptyDataImage(R.mipmap.default_pic_kong);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);

        constraintSet.constrainToParent(tableView.getId(), 0);
        constraintSet.applyTo(contentContainer);

        tableView.resetRefreshState();
    }

    @Override
    public void onRefresh(TKTableView tkTableView) {
        TKPatrolApi api = new TKPatrolApi();
        PatrolReviewListReq req = new PatrolReviewListReq();
        req.setPatrolId(patrolId);
        // A non-zero code leaves reviews at its previous value but still ends the header refresh
        // and reloads; on a request error only the refresh indicator is stopped and the rows stay
        // as they were.
        api.query("/patrol/review/list", false, req, PatrolReviewListRes.class, null, rawRes -> {
            PatrolReviewListRes res = (PatrolReviewListRes) rawRes;
            if (res.getCode() == 0) {
                reviews = res.getData().getReviews();
            }
            tableView.endHeaderRefresh();
            tableView.reloadData();
        }, e -> tableView.endHeaderRefresh());
    }

    @Override
    public int numberOfSections(TKTableView tkTableView) {
        return 1;
    }

    @Override
    public int numberOfRowsInSection(TKTableView tkTableView, int section) {
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public int heightForSectionHeader(TKTableView tkTableView, int section) {
        return 20;
    }

    @Override
    public int cellTypeForRow(TKTableView tkTableView, TableIndexPath tableIndexPath) {
        return 0;
    }

    @NonNull
    @Override
    public TableViewCell createCell(TKTableView tkTableView, int cellType) {
        return new TaskConfirmFormView(this);
    }

    @Override
    public void configureCell(TKTableView tkTableView, TableViewCell tableViewCell, TableIndexPath tableIndexPath) {
        int row = tableIndexPath.row;
        // Rows are styled as a timeline: with three reviews, row 0 gets the primary dot and text
        // colours and rows 1 and 2 the grey ones. Row 2, being reviews.size() - 1, gets a divider
        // colour of 0, which is fully transparent in Android's ARGB ints.
        boolean isCurrent = row == 0;
        TaskConfirmFormView cell = (TaskConfirmFormView) tableViewCell;
        cell.dotView.setBackgroundColor(isCurrent ? ThemeColors.PRIMARY : ThemeColors.GRAY);
        cell.badgeView.setBackgroundColor(isCurrent ? LocaleHelper.withAlpha(ThemeColors.PRIMARY, 0.5f) : 0);
        cell.badgeLabel.setTextColor(isCurrent ? ThemeColors.PRIMARY : ThemeColors.TEXT_SECONDARY);
        boolean isLast = row == reviews.size() - 1;
        cell.dividerView.setBackgroundColor(isLast ? 0 : ThemeColors.GRAY);

        // reviews is non-null here whenever numberOfRowsInSection reported rows, since that count
        // is taken from the same field.
        PatrolReview review = reviews.get(row);
        cell.badgeLabel.setText(review.getPass() ? "通过" : "驳回");
        cell.confirmerField.setValue(review.getUserName());
        cell.remarkField.setValue(review.getComment());
        cell.timeField.setValue(HttpUtils.formatTimestamp(review.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public int heightForRow(TKTableView tkTableView, TableIndexPath tableIndexPath) {
        return 90;
    }
}
