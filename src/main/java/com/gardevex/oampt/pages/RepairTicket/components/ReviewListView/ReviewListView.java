/*
 * Shows a repair ticket's review records as a paged list, one review per section with a single row
 * each, and opens a detail page for the tapped review. setRepairTicket stores the ticket id, and
 * loadReviews sends it with every request. Pull-to-refresh and load-more both go through
 * loadReviews, which fetches pages of 50 from "/repair-ticket/review/list". The reviews list and
 * the page counter are shared between the request callbacks and the table data source methods, so
 * the table is reloaded after each change to reviews. setRepairTicket must run before the first
 * load, or the request carries a null ticket id.
 */
package com.gardevex.oampt.pages.RepairTicket.components.ReviewListView;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;

import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.http.api.HttpUtils;
import app.http.api.order.OrderApi;
import app.repair.verify.VerifyFormView;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.RepairReview;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketReviewList.RepairTicketReviewListReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketReviewList.RepairTicketReviewListRes;
import com.gardevex.oampt.pages.RepairReviewDetail.RepairReviewDetailPage;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;

import java.util.List;

public class ReviewListView extends BaseItemView implements TKTableView.DataSource, TKTableView.Delegate, TKTableView.RefreshDelegate {

    public TKTableView tableView;

    /**
     * Null until the first successful refresh. numberOfSections counts null as zero sections, and
     * load-more results are appended only once this list exists.
     */
    public List<RepairReview> reviews;

    /**
     * 工单ID
     */
    public Long repairTicketId;

    /**
     * 当前页
     */
    public int page;

    public ReviewListView(Context context) {
        this(context, null);
    }

    public ReviewListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the table with an empty-state image, pull refresh at both ends, and this view as data
     * source, delegate and refresh delegate. It then pins the table to every parent edge, with 8
     * as the left and right margin.
     */
    public ReviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);

        tableView = new TKTableView(getContext());
        addView(tableView);

        // Cloned after the table is added, so the set holds the table's id before the constraints
        // below are applied.
        constraintSet.clone(this);

        tableView.setNeedEmptyData(true);
        tableView.setEmptyDataImage(R.drawable.nodata);
        tableView.setNeedHeaderRefresh(true);
        tableView.setNeedFooterRefresh(true);
        tableView.setDataSource(this);
        tableView.setDelegate(this);
        tableView.setRefreshDelegate(this);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);

        constraintSet.setWidth(tableView.getId(), ConstraintSet.MATCH_CONSTRAINT, false);
        constraintSet.setHeight(tableView.getId(), ConstraintSet.MATCH_CONSTRAINT, false);
        constraintSet.connectLeft(tableView.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.connectRight(tableView.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.connectTop(tableView.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.connectBottom(tableView.getId(), ConstraintSet.PARENT_ID, 0, false);

        constraintSet.applyTo(this);
    }

    @Override
    public int heightForSectionHeader(TKTableView tableView, int section) {
        return 8;
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.numberOfRowsInSection(this, tableView, section);
    }

    @Override
    public View sectionHeaderView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, tableView, section);
    }

    @Override
    public View sectionFooterView(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, tableView, section);
    }

    @Override
    public int numberOfSections(TKTableView tableView) {
        // One section per review, and each section holds one row (numberOfRowsInSection), so a
        // section index is also a review index.
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        return 1;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Fixed row height for every review card.
        return 135;
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        return new VerifyFormView(getContext());
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // Only an activation that comes before any reviews have loaded resets the refresh state.
        // Once reviews is set, later activations leave the list as it is.
        boolean needsReload = reviews == null;
        if (!active || !needsReload) {
            return;
        }

        tableView.resetRefreshState();
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        VerifyFormView formView = (VerifyFormView) cell;
        formView.item = indexPath;
        // The section, not the row, picks the review, because every section has exactly one row.
        RepairReview review = reviews.get(indexPath.section);

        formView.verifierField.setValue(review.getFaultOwnerName());
        formView.verifyTimeField.setValue(HttpUtils.formatTimestamp(review.getCreatedAt(), "yyyy.MM.dd HH:mm"));
        // Boolean flags are shown as the text 是 or 否.
        formView.fixedField.setValue(review.isRecovered() ? "是" : "否");
        formView.redoField.setValue(review.isNeedContinueRepair() ? "是" : "否");
        formView.remarkField.setValue(review.getComment());
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        Bundle bundle = new Bundle();
        // The review is passed as a Serializable under the key REPAIR_REVIEW for the detail page.
        bundle.putSerializable("REPAIR_REVIEW", reviews.get(indexPath.section));
        startPage(RepairReviewDetailPage.class, bundle);
    }

    @Override
    public void onRefresh(TKTableView tableView) {
        loadReviews(true);
    }

    @Override
    public void onLoadMore(TKTableView tableView) {
        loadReviews(false);
    }

    @Override
    public void setRepairTicket(RepairTicket repairTicket) {
        // A null ticket leaves the previously stored id in place.
        if (repairTicket == null) {
            return;
        }

        this.repairTicketId = repairTicket.getRepairTicketId();
    }

    /**
     * The refresh flag decides whether the page counter restarts at 1 and whether the result
     * replaces the list or is appended to it.
     */
    public final void loadReviews(boolean refresh) {
        if (refresh) {
            page = 1;
        }

        RepairTicketReviewListReq req = new RepairTicketReviewListReq();
        // Example: on refresh, page becomes 1, this request asks for page 1 and page becomes 2, so
        // the next load-more asks for page 2. The counter advances before the response arrives, so
        // a failed request still skips its page.
        req.setPage(page++);
        req.setLimit(50);
        req.setRepairTicketId(repairTicketId);

        OrderApi repo = new OrderApi();
        repo.request("/repair-ticket/review/list",
                false,
                req,
                RepairTicketReviewListRes.class,
                null,
                res -> {
                    RepairTicketReviewListRes repairTicketReviewListRes = (RepairTicketReviewListRes) res;

                    // A code of 0 counts as success. Any other code takes the same path as a
                    // network error.
                    if (repairTicketReviewListRes.getCode() == 0) {
                        // a page shorter than the limit means there is nothing more to load
                        boolean foot = repairTicketReviewListRes.getData().getReviews().size() < 50;
                        if (refresh) {
                            // A refresh replaces the whole list with the returned page, dropping
                            // earlier pages.
                            this.reviews = repairTicketReviewListRes.getData().getReviews();
                            tableView.reloadData();
                            tableView.endHeaderRefresh();
                        } else {
                            // If a load-more result arrives while no refresh has succeeded yet,
                            // its items are dropped.
                            if (this.reviews != null) {
                                this.reviews.addAll(repairTicketReviewListRes.getData().getReviews());
                            }
                            tableView.reloadData();
                        }

                        // Example: a page of 37 reviews gives foot true, and a full page of 50
                        // gives false.
                        tableView.setRefreshing(foot);
                    } else {
                        // Both failure paths end the header refresh and pass true, the same value
                        // a short last page gives.
                        tableView.endHeaderRefresh();
                        tableView.setRefreshing(true);
                    }
                }, e -> {
                    tableView.endHeaderRefresh();
                    tableView.setRefreshing(true);
                });
    }
}
