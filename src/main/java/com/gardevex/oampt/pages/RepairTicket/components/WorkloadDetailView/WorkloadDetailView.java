/*
 * Lists a repair ticket's workers, one per section, and labels each as major repairer (主修人) or
 * assisting repairer (辅修人). Tapping a worker opens a workload detail page for them. It makes no
 * network calls and has no pull refresh: its data comes only from setRepairTicket, which copies
 * the owner id and worker list from the ticket. configureCell works out the major flag and stores
 * it on the worker object itself, so the worker passed to the detail page carries the flag as it
 * was last rendered.
 */
package com.gardevex.oampt.pages.RepairTicket.components.WorkloadDetailView;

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
import app.repair.workinfo.WorkInfoView;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;
import com.gardevex.oampt.pages.RepairWorkloadDetail.RepairWorkloadDetailPage;

import java.util.List;

public class WorkloadDetailView extends BaseItemView implements TKTableView.DataSource, TKTableView.Delegate {

    public TKTableView tableView;

    /**
     * Null when no ticket has been set, which numberOfSections shows as zero sections and so as
     * the empty-data image.
     */
    public List<RepairWorker> workers;

    /**
     * 主修人ID
     */
    public Long ownerId;

    public WorkloadDetailView(Context context) {
        this(context, null);
    }

    public WorkloadDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Same table layout as the other ticket tabs, but refresh is turned off at both ends, since
     * the list comes only from the ticket.
     */
    public WorkloadDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);

        tableView = new TKTableView(getContext());
        addView(tableView);

        constraintSet.clone(this);

        tableView.setNeedEmptyData(true);
        tableView.setEmptyDataImage(R.drawable.nodata);
        tableView.setDataSource(this);
        tableView.setDelegate(this);
        tableView.setNeedHeaderRefresh(false);
        tableView.setNeedFooterRefresh(false);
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
    public int numberOfSections(TKTableView tableView) {
        return workers == null ? 0 : workers.size();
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
    public int numberOfRowsInSection(TKTableView tableView, int section) {
        return 1;
    }

    @Override
    public int cellTypeForRow(TKTableView tableView, TableIndexPath indexPath) {
        return 0;
    }

    @Override
    public int heightForRow(TKTableView tableView, TableIndexPath indexPath) {
        // Fixed height for each worker card.
        return 117;
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        return new WorkInfoView(getContext());
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        WorkInfoView infoView = (WorkInfoView) cell;
        // Each section has one row, so the section index selects the worker.
        RepairWorker worker = workers.get(indexPath.section);

        // With a known owner, the worker whose user id equals it is major. Example: ownerId 7 and
        // user ids [3, 7] make section 1 major. Without an owner id, the first worker in the list
        // is treated as major.
        if (ownerId != null) {
            worker.setMajor(worker.getUserId().equals(ownerId));
        } else {
            worker.setMajor(indexPath.section == 0);
        }

        infoView.titleLabel.setText(worker.getName());
        infoView.startTimeField.setValue(HttpUtils.formatTimestamp(worker.getStartAt(), "yyyy.MM.dd HH:mm"));
        infoView.endTimeField.setValue(HttpUtils.formatTimestamp(worker.getEndAt(), "yyyy.MM.dd HH:mm"));
        infoView.workContentField.setValue(worker.getRepairContent());

        // The major flag picks both the label text and the theme color used for its border and
        // text.
        if (worker.isMajor()) {
            infoView.valueLabel.setText("主修人");
            infoView.valueLabel.getLayer().setBorderColor(ThemeColors.MAJOR_COLOR);
            infoView.valueLabel.setTextColor(ThemeColors.MAJOR_COLOR);
        } else {
            infoView.valueLabel.setText("辅修人");
            infoView.valueLabel.getLayer().setBorderColor(ThemeColors.MINOR_COLOR);
            infoView.valueLabel.setTextColor(ThemeColors.MINOR_COLOR);
        }
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        Bundle bundle = new Bundle();
        // The worker is passed as a Serializable under REPAIR_WORKER, including the major flag set
        // in configureCell.
        bundle.putSerializable("REPAIR_WORKER", workers.get(indexPath.section));
        startPage(RepairWorkloadDetailPage.class, bundle);
    }

    @Override
    public void setRepairTicket(RepairTicket repairTicket) {
        // A null ticket keeps the current owner id and workers.
        if (repairTicket == null) {
            return;
        }
        this.ownerId = repairTicket.getRepairOwnerId();
        // The table is not reloaded here, so the new list shows on the next reload.
        this.workers = repairTicket.getWorkers();
    }
}
