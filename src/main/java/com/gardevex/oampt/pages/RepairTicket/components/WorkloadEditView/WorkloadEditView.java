/*
 * Editable list of a repair ticket's workers. Each worker is a ConfirmFormView card. A button in
 * the bottom right corner adds workers, tapping a card opens an edit page, and a card's submit
 * removes that worker. Workers come from setRepairTicket and then change through
 * handleActivityResult, which merges a returned worker by user id. Both launched pages report back
 * through that one method, read only through the REPAIR_WORKER extra. When no equipment id is
 * known, adding is handed to WorkloadEditDelegate instead of opening the worker list page. The
 * major flag is recomputed in every configureCell and written onto the worker objects, which
 * getWorkers exposes as the live list.
 */
package com.gardevex.oampt.pages.RepairTicket.components.WorkloadEditView;

import android.content.Context;
import android.content.Intent;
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
import app.repair.confirm.ConfirmFormView;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.R;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.TableView.TKTableView;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;
import com.gardevex.oampt.pages.RepairWorkerList.RepairWorkerListPage;
import com.gardevex.oampt.pages.RepairWorkloadEdit.RepairWorkloadEditPage;

import java.util.ArrayList;
import java.util.List;

public class WorkloadEditView extends BaseItemView implements TKTableView.DataSource, TKTableView.Delegate, ConfirmFormView.SubmitListener {

    /**
     * Used by onAddClicked only when equipmentId is null, so the host can handle adding workers
     * without the equipment-based worker list.
     */
    public interface WorkloadEditDelegate {
        /**
         * 添加修复人请求
         * @param workloadEditView 修复人编辑View
         */
        void onAddWorkersRequested(WorkloadEditView workloadEditView);
    }

    public TKTableView tableView;

    public WorkloadEditDelegate delegate;

    /**
     * Starts as the ticket's list. It can also be created here, in handleActivityResult, when it
     * was null.
     */
    public List<RepairWorker> workers;

    /**
     * Required to open the worker list page. While null, the add button goes to the delegate
     * instead.
     */
    public Long equipmentId;

    /**
     * 主修人ID
     */
    public Long ownerId;

    public WorkloadEditView(Context context) {
        this(context, null);
    }

    public WorkloadEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lays out a full-size table with 8 left and right margins, and a rounded add button on top of
     * it.
     */
    public WorkloadEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);

        tableView = new TKTableView(getContext());
        TKButton addButton = new TKButton(getContext());
        addView(tableView);
        addView(addButton);

        constraintSet.clone(this);

        tableView.setNeedEmptyData(true);
        tableView.setNeedHeaderRefresh(false);
        tableView.setNeedFooterRefresh(false);
        tableView.setEmptyDataImage(R.drawable.nodata);
        tableView.setDataSource(this);
        tableView.setDelegate(this);
        tableView.setSeparatorStyle(TKTableView.SeparatorStyle.None);

        constraintSet.setWidth(tableView.getId(), ConstraintSet.MATCH_CONSTRAINT, false);
        constraintSet.setHeight(tableView.getId(), ConstraintSet.MATCH_CONSTRAINT, false);
        constraintSet.connectLeft(tableView.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.connectRight(tableView.getId(), ConstraintSet.PARENT_ID, 8);
        constraintSet.connectTop(tableView.getId(), ConstraintSet.PARENT_ID, 0, false);
        constraintSet.connectBottom(tableView.getId(), ConstraintSet.PARENT_ID, 0, false);

        addButton.setBackgroundColor(ThemeColors.BUTTON_BACKGROUND);
        addButton.setImageForState(R.drawable.add, ControlState.Normal);
        addButton.setTitleForState("添加人员", ControlState.Normal);
        addButton.setTitleColorForState(ThemeColors.WHITE, ControlState.Normal);
        addButton.setImageTitleSpacing(8);
        addButton.getLayer().setCornerRadius(20.0F);
        addButton.addEventHandler(this, this::onAddClicked, ControlEvent.TouchUpInside);

        // The button is a fixed 95 by 40 and sits 10 from the right and bottom edges, over the
        // table.
        constraintSet.setWidth(addButton.getId(), 95, false);
        constraintSet.setHeight(addButton.getId(), 40, false);
        constraintSet.connectRight(addButton.getId(), ConstraintSet.PARENT_ID, 10);
        constraintSet.connectBottom(addButton.getId(), ConstraintSet.PARENT_ID, 10, false);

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
        // Only the last section gets an 8-high footer. Example: with 3 workers, section 2 gets 8
        // and sections 0 and 1 get 0.
        return section == (workers.size() - 1) ? 8 : 0;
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
        return 117;
    }

    @Override
    @NonNull
    public TableViewCell createCell(TKTableView tableView, int cellType) {
        return new ConfirmFormView(getContext());
    }

    @Override
    public void configureCell(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        ConfirmFormView formView = (ConfirmFormView) cell;
        RepairWorker worker = workers.get(indexPath.section);

        boolean major;
        boolean showButton;
        // The owner's card hides its remove button, so the major worker can't be removed while an
        // owner id is known. Without an owner id, every card shows the button, including the first
        // one, which is labelled major.
        if (ownerId != null) {
            major = worker.getUserId().equals(ownerId);
            showButton = !major;
        } else {
            major = indexPath.section == 0;
            showButton = true;
        }
        // The flag is stored on the shared worker object, so the edit page and getWorkers see the
        // same major status the card shows.
        worker.setMajor(major);

        formView.submitListener = this;
        formView.titleLabel.setText(worker.getName());
        formView.startTimeField.setValue(HttpUtils.formatTimestamp(worker.getStartAt(), "yyyy.MM.dd HH:mm"));
        formView.endTimeField.setValue(HttpUtils.formatTimestamp(worker.getEndAt(), "yyyy.MM.dd HH:mm"));
        formView.workContentField.setValue(worker.getRepairContent());

        if (worker.isMajor()) {
            formView.valueLabel.setText("主修人");
            formView.valueLabel.getLayer().setBorderColor(ThemeColors.MAJOR_COLOR);
            formView.valueLabel.setTextColor(ThemeColors.MAJOR_COLOR);
        } else {
            formView.valueLabel.setText("辅修人");
            formView.valueLabel.getLayer().setBorderColor(ThemeColors.MINOR_COLOR);
            formView.valueLabel.setTextColor(ThemeColors.MINOR_COLOR);
        }

        formView.button.setHidden(!showButton);
    }

    @Override
    public void didSelectRow(TKTableView tableView, TableViewCell cell, TableIndexPath indexPath) {
        Intent intent = new Intent(getContext(), RepairWorkloadEditPage.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("REPAIR_WORKER", workers.get(indexPath.section));
        intent.putExtras(bundle);
        // Request code 15 marks the edit page. handleActivityResult does not check it, and treats
        // the result like any other returned worker.
        startAuxiliaryActivityForResult(intent, 15);
    }

    @Override
    public void setRepairTicket(RepairTicket repairTicket) {
        if (repairTicket == null) {
            return;
        }
        this.ownerId = repairTicket.getRepairOwnerId();
        this.equipmentId = repairTicket.getEquipmentId();
        this.workers = repairTicket.getWorkers();
    }

    @Override
    public void onSubmit(ConfirmFormView formItem) {
        // Removes by the section stored on the submitting card's item, then reloads so the
        // sections shift to match.
        workers.remove(formItem.item.section);
        tableView.reloadData();
    }

    public final void onAddClicked(Object ignored) {
        // No equipment id means the worker list page can't be filtered, so the delegate is asked
        // instead. If there is no delegate, the tap does nothing.
        if (equipmentId == null) {
            if (delegate != null) {
                delegate.onAddWorkersRequested(this);
            }
        } else {
            Intent worker = new Intent(getContext(), RepairWorkerListPage.class);
            Bundle bundle = new Bundle();
            bundle.putLong("EQUIPMENT_ID", equipmentId);
            worker.putExtras(bundle);
            // Request code 13 marks the worker list page. Its result comes back through
            // handleActivityResult.
            startAuxiliaryActivityForResult(worker, 13);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int result, Intent data) {
        // A missing intent, missing extras or missing REPAIR_WORKER ends the method with no
        // change.
        if (data == null) {
            return;
        }

        Bundle extras = data.getExtras();
        if (extras == null) {
            return;
        }

        RepairWorker worker = (RepairWorker) extras.getSerializable("REPAIR_WORKER");

        if (worker == null) {
            return;
        }

        // A returned worker whose user id is already listed updates that entry instead of being
        // added twice. Only a non-blank content and non-null times overwrite the existing values.
        // Example: an entry with content "A" and a returned copy with blank content and a new end
        // time keeps "A" and takes the new end time.
        boolean added = false;
        if (this.workers != null && this.workers.size() > 0) {
            for (RepairWorker item: this.workers) {
                if (item.getUserId().equals(worker.getUserId())) {
                    if (HttpUtils.isNotBlank(worker.getRepairContent())) {
                        item.setRepairContent(worker.getRepairContent());
                    }

                    if (worker.getStartAt() != null) {
                        item.setStartAt(worker.getStartAt());
                    }

                    if (worker.getEndAt() != null) {
                        item.setEndAt(worker.getEndAt());
                    }
                    added = true;
                    break;
                }
            }
        }

        // An unknown user id is appended at the end. When there was no list yet, a new one is
        // created for it.
        if (!added) {
            if (this.workers == null) {
                this.workers = new ArrayList<>(1);
            }
            this.workers.add(worker);
        }

        tableView.reloadData();
    }

    public WorkloadEditDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(WorkloadEditDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns the live list, including the major flags set by configureCell and the edits merged
     * from returned results.
     */
    public List<RepairWorker> getWorkers() {
        return workers;
    }

    public void setEquipmentId(Long equipmentId) {
        this.equipmentId = equipmentId;
    }
}
