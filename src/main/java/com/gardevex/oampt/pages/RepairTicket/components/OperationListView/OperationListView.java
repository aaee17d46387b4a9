/*
 * Shows a repair ticket's operation history as a one-section timeline list in a table view and
 * loads it from the server on pull-to-refresh. setRepairTicket stores the ticket id, and setActive
 * resets the table's refresh state when the view becomes active before any list has been loaded.
 * onRefresh sends that id to the operation list endpoint. On a zero code it replaces the
 * operations and reloads the table, and it ends the header refresh either way. configureCell
 * highlights the first row and hides the divider on the last row.
 */
package com.gardevex.oampt.pages.RepairTicket.components.OperationListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import app.fitting.log.FittingLogView;
import app.http.api.HttpUtils;
import app.http.api.order.OrderApi;
import app.tableview.TableIndexPath;
import app.tableview.TableViewCell;
import app.tableview.TableViewDataSourceHelper;
import app.tableview.TableViewDelegateHelper;
import app.ui.theme.ThemeColors;
import app.base.util.res.LocaleHelper;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.Operation;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketOperationList.RepairTicketOperationListReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketOperationList.RepairTicketOperationListRes;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;

import java.util.List;

/**
 * Acts as the table's data source, delegate and refresh delegate, so the table calls back into
 * this instance for counts, cells and refresh events.
 */
public class OperationListView extends BaseItemView implements TKTableView.DataSource, TKTableView.Delegate,
        TKTableView.RefreshDelegate {

    /**
     * Set only by setRepairTicket and sent in every refresh request; it stays null until a
     * non-null ticket arrives.
     */
    public Long repairTicketId;

    public TKTableView tableView;

    public OperationListView(Context context) {
        this(context, null);
    }

    public OperationListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public OperationListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.setBackgroundColor(ThemeColors.WHITE);

        this.tableView = new TKTableView(this.getContext());
        this.addView(this.tableView);

        // Cloning must come after addView so the constraint set knows the table's id.
        this.constraintSet.clone(this);

        this.tableView.setDataSource(this);
        this.tableView.setDelegate(this);
        this.tableView.setRefreshDelegate(this);
        // Shows the empty image when there are zero rows. Header pull-to-refresh is on and footer
        // load-more is off, since the request carries no paging and replaces the whole list.
        this.tableView.setNeedEmptyData(true);
        this.tableView.setNeedHeaderRefresh(true);
        this.tableView.setNeedFooterRefresh(false);
        this.tableView.setEmptyDataImage(R.drawable.icon_list_empty);
        this.tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);
        this.constraintSet.fillParent(this.tableView.getId(), 0);

        this.constraintSet.applyTo(this);
    }

    /*******************************************************************************************************************
     * TKTableView.DataSource
     *******************************************************************************************************************/

    @Override
    public int numberOfSections(TKTableView tvView) {
        return 1;
    }

    @Override
    public int heightForSectionHeader(TKTableView tvView, int section) {
        return 20;
    }

    /**
     * Null means not loaded yet, which setActive relies on. An empty list means loaded with no
     * entries and shows the empty image.
     */
    public List<Operation> operations;

    @Override
    public int numberOfRowsInSection(TKTableView tvView, int section) {
        // A null list counts as zero rows, so the table can be asked for rows before the first
        // response.
        return this.operations == null ? 0 : this.operations.size();
    }

    @Override
    public int heightForSectionFooter(TKTableView tableView, int section) {
        return TableViewDataSourceHelper.numberOfRowsInSection(this, tableView, section);
    }

    @Override
    public int cellTypeForRow(TKTableView tvView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tvView, TableIndexPath indexPath) {
        return 70;
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView tvView, int cellType) {
        return new FittingLogView(this.getContext());
    }

    @Override
    public void configureCell(TKTableView tvView, TableViewCell cell, TableIndexPath indexPath) {
        // With three operations, lastRow is 2: row 0 is styled as first, row 2 as last, and row 1
        // as neither. With one operation, row 0 is both first and last.
        int row = indexPath.row, lastRow = this.operations.size() - 1;
        boolean isFirst = row == 0, isLast = row == lastRow;
        FittingLogView logCell = (FittingLogView) cell;

        logCell.dotView.setBackgroundColor(isFirst ? ThemeColors.HIGHLIGHT : ThemeColors.LIGHT_GRAY);
        // The first row's node gets the highlight color at half alpha; other rows get 0, a fully
        // transparent color.
        logCell.timelineNode.setBackgroundColor(isFirst ? LocaleHelper.withAlpha(ThemeColors.HIGHLIGHT, 0.5f) : 0);
        logCell.badgeLabel.setTextColor(isFirst ? ThemeColors.HIGHLIGHT : ThemeColors.GRAY);
        // Color 0 makes the last row's divider transparent so the timeline ends without a trailing
        // line.
        logCell.divider.setBackgroundColor(isLast ? 0 : ThemeColors.LIGHT_GRAY);

        Operation operation = this.operations.get(row);

        logCell.operatorField.setValue(operation.getOperatorName());
        // createdAt is formatted with the fixed pattern, for example "2000-01-31 08:05:09".
        logCell.timeField.setValue(HttpUtils.formatDate(operation.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"));
        logCell.badgeLabel.setText(operation.getAlias());
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        TableViewDataSourceHelper.willDisplayRow(this, tableView, cell, indexPath);
    }

    @Override
    public View sectionHeaderView(TKTableView tvView, int section) {
        return TableViewDataSourceHelper.viewForFooter(this, tvView, section);
    }

    @Override
    public View sectionFooterView(TKTableView tvView, int section) {
        return TableViewDataSourceHelper.viewForHeader(this, tvView, section);
    }

    /*******************************************************************************************************************
     * TKTableView.RefreshDelegate
     *******************************************************************************************************************/

    @Override
    public void onRefresh(TKTableView tableView) {
        RepairTicketOperationListReq req = new RepairTicketOperationListReq();

        // Sends null if no ticket has been set.
        req.setRepairTicketId(this.repairTicketId);

        new OrderApi().request("/repair-ticket/operation/list", false, req,
                RepairTicketOperationListRes.class, null, result -> {
                    RepairTicketOperationListRes res = (RepairTicketOperationListRes) result;

                    // Only a zero code replaces the list; on any other code the previously loaded
                    // operations stay on screen.
                    if (res.getCode() == 0) {
                        this.operations = res.getData().getOperations();
                        this.tableView.reloadData();
                    }

                    // Runs whatever the code is, so the refresh indicator always stops once a
                    // response arrives.
                    this.tableView.endHeaderRefresh();
                }, null);
    }

    @Override
    public void onLoadMore(TKTableView tableView) {
        TableViewDelegateHelper.willDisplayHeader(this, tableView);
    }

    /*******************************************************************************************************************
     * BaseItemView
     *******************************************************************************************************************/

    @Override
    public void setActive(boolean active) {
        super.setActive(active);

        // Only null counts as empty here, so a successful but empty result is not reloaded on
        // every activation.
        boolean isDataEmpty = this.operations == null;

        if (active && isDataEmpty) {
            this.tableView.resetRefreshState();
        }
    }

    @Override
    public void setRepairTicket(RepairTicket ticket) {
        // A null ticket keeps the previously stored id.
        if (ticket == null) {
            return;
        }

        this.repairTicketId = ticket.getRepairTicketId();
    }
}
