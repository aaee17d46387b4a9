/*
 * Screen for editing one repair worker's workload (worker, start time, end time and work content),
 * launched with a RepairWorker in the "REPAIR_WORKER" extra. init builds a Form of four items plus
 * a save button and pre-fills it from that object. Tapping an item goes through onChanged to an
 * editor. Saving validates the form, collects a new RepairWorker from the items, checks the time
 * order and finishes with the edited object under the same "REPAIR_WORKER" key. The launcher reads
 * the result from that key.
 */
package com.gardevex.oampt.pages.RepairWorkloadEdit;

import android.graphics.Color;
import android.os.Bundle;

import app.widget.toast.LoadingUtils;
import app.action.formitem.FormItemUtil;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.Form;
import com.gardevex.oampt.components.biz.FormItem.DateSelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextFormItem;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.http.models.Common.RepairWorker;

public class RepairWorkloadEditPage extends ThemedActivity implements FormItem.Delegate {

    /**
     * Worker passed in by the launcher. It pre-fills the form, and save later reads its user id
     * because the form has no item for that field.
     */
    public RepairWorker repairWorker;
    public Form form;

    @Override
    public void init() {
        super.init();

        this.navigationBar.setTitle("工作量编辑");

        // Without extras or a RepairWorker the method returns before any view is built, so the
        // page shows only its title bar.
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) return;

        this.repairWorker = (RepairWorker)extras.getSerializable("REPAIR_WORKER");
        if (this.repairWorker == null) return;

        /******************************
         * View
         ******************************/

        this.form = new Form(this);
        DateSelectFormItem startItem = new DateSelectFormItem(this);
        DateSelectFormItem endItem = new DateSelectFormItem(this);
        TextFormItem workerItem = new TextFormItem(this);
        TextAreaFormItem contentItem = new TextAreaFormItem(this);
        TKButton saveButton = new TKButton(this);

        /**********************************
         * View Hierarchy
         **********************************/
        this.contentContainer.addView(this.form);
        // Each item's name below ("name", "startAt", "endAt", "repairContent") is the key that
        // setValues and collect use to match RepairWorker data, so renaming one breaks both
        // filling and collecting.
        this.form.addView(workerItem);
        this.form.addView(startItem);
        this.form.addView(endItem);
        this.form.addView(contentItem);
        this.form.addView(saveButton);

        /**********************************
         * Style
         **********************************/
        this.constraintSet.clone(this.contentContainer);
        this.constraintSet.constrainEdges(this.form.getId(), 0);
        this.constraintSet.applyTo(this.contentContainer);

        // Constraints for the items are recorded on a copy of the form's layout and only take
        // effect at applyTo at the end of init.
        this.constraintSet.clone(this.form);

        workerItem.setDelegate(this);
        workerItem.setTitle("工作人员");
        workerItem.setName("name");
        // The worker field is display-only, so the collected object keeps the name shown from the
        // incoming worker.
        workerItem.setEditable(false);
        this.constraintSet.setWidth(workerItem.getId(), 0, false);
        this.constraintSet.topToTop(workerItem.getId(), 0, 16, false);
        this.constraintSet.leftToLeft(workerItem.getId(), 0, 16);
        this.constraintSet.rightToRight(workerItem.getId(), 0, 16);

        startItem.setDelegate(this);
        startItem.setTitle("开始时间");
        startItem.setName("startAt");
        this.constraintSet.setWidth(startItem.getId(), 0, false);
        this.constraintSet.topToBottom(startItem.getId(), workerItem.getId(), 16);
        this.constraintSet.leftToLeft(startItem.getId(), 0, 16);
        this.constraintSet.rightToRight(startItem.getId(), 0, 16);

        endItem.setDelegate(this);
        endItem.setTitle("结束时间");
        endItem.setName("endAt");
        this.constraintSet.setWidth(endItem.getId(), 0, false);
        this.constraintSet.topToBottom(endItem.getId(), startItem.getId(), 16);
        this.constraintSet.leftToLeft(endItem.getId(), 0, 16);
        this.constraintSet.rightToRight(endItem.getId(), 0, 16);

        contentItem.setDelegate(this);
        contentItem.setTitle("工作内容");
        contentItem.setName("repairContent");
        this.constraintSet.setWidth(contentItem.getId(), 0, false);
        this.constraintSet.topToBottom(contentItem.getId(), endItem.getId(), 16);
        // Aligning to the neighbouring items with margin 0 gives the content area the same 16
        // inset as the items above without repeating the parent margins.
        this.constraintSet.leftToLeft(contentItem.getId(), startItem.getId(), 0);
        this.constraintSet.rightToRight(contentItem.getId(), workerItem.getId(), 0);

        saveButton.setBackgroundColor(ThemeColors.primaryColor);
        saveButton.setTitleColor(Color.WHITE, ControlState.Normal);
        saveButton.setTitle("确定", ControlState.Normal);
        saveButton.setFont(DimensionValue.regular(18.0F));
        saveButton.addTarget(this, this::onSaveClicked, ControlEvent.TouchUpInside);
        this.constraintSet.setWidth(saveButton.getId(), 0, false);
        this.constraintSet.setHeight(saveButton.getId(), 45, false);
        this.constraintSet.leftToLeft(saveButton.getId(), 0, 0);
        this.constraintSet.rightToRight(saveButton.getId(), 0, 0);
        // The save button is pinned to the bottom edge of the form rather than chained below the
        // content item, so it stays at the foot of the page.
        this.constraintSet.bottomToBottom(saveButton.getId(), 0, 0, false);

        this.constraintSet.applyTo(this.form);

        /**********************************
         * Data
         **********************************/
        this.form.setValues(this.repairWorker);
    }

    public final void onSaveClicked(Object sender) {
        // Invalid input stops the save here, before anything is collected.
        if(!this.form.isValid()) return;

        RepairWorker repairWorker = this.form.collect(com.gardevex.oampt.http.models.Common.RepairWorker.class);
        if (repairWorker == null) return;

        Long startAt = repairWorker.getStartAt();
        Long endAt = repairWorker.getEndAt();

        if (startAt != null && endAt != null ) {
            // Equal times are rejected too: startAt 1000 and endAt 1000 fail because 1000 <= 1000.
            // When either time is null the check is skipped and the save goes ahead.
            if (endAt <= startAt) {
                LoadingUtils.showMessage("结束时间不得早于开始时间");
                return;
            }
        }

        // collect builds a fresh object from the form items only, so the user id is copied from
        // the original, or the result would lose it.
        repairWorker.setUserId(this.repairWorker.getUserId());

        Bundle bundle = new Bundle();
        bundle.putSerializable("REPAIR_WORKER", repairWorker);
        this.finishWithBundle(bundle);
    }

    @Override
    public void onChanged(FormItem item) {
        // Called by an item whose delegate is this page. It hands the item to the shared editor
        // instead of editing it inline.
        FormItemUtil.showFormItemEditor(this, item);
    }
}
