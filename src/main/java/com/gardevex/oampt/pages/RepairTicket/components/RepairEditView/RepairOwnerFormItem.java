/*
 * Shows the repair owner's name in a read-only text field with a "变更" button on its right. Tapping
 * the button opens the worker list page with the equipment, ticket and current owner ids. When a
 * worker comes back, it posts a SyncRecord event and then goes back.
 */
package com.gardevex.oampt.pages.RepairTicket.components.RepairEditView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.model.entity.SyncRecord;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.FormItem.TextFormItem;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.http.models.Common.RepairWorker;
import com.gardevex.oampt.pages.RepairWorkerList.RepairWorkerListPage;

import org.greenrobot.eventbus.EventBus;

public class RepairOwnerFormItem extends TextFormItem {

    /**
     * Set by the edit view from the loaded ticket. openWorkerList unboxes all three into putLong,
     * so each must be non-null before the button is tapped.
     */
    public Long repairOwnerId, repairTicketId, equipmentId;

    public RepairOwnerFormItem(Context context) {
        super(context);

        // Disabled so the name changes only through the button and the worker list.
        this.textField.setEnabled(false);

        TKButton changeButton = new TKButton(this.getContext());

        this.container.addView(changeButton);
        // Cloned after the button is added so its id is part of the constraint set.
        this.constraintSet.clone(this.container);

        changeButton.setTitleForState("变更", ControlState.Normal);
        changeButton.setTitleColorForState(ThemeColors.HIGHLIGHT, ControlState.Normal);
        changeButton.setFont(DimensionValue.regular(16f));
        changeButton.addEventHandler(this, this::openWorkerList, ControlEvent.TouchUpInside);

        // The button is 50 wide and spans the container's height. The text field runs from 12 off
        // the left edge to the button's left edge.
        this.constraintSet.setWidth(changeButton.getId(), 50, false);
        this.constraintSet.setHeight(changeButton.getId(), 0, false);
        this.constraintSet.alignRight(changeButton.getId(), 0, 0);
        this.constraintSet.alignTop(changeButton.getId(), 0, 0, false);
        this.constraintSet.alignBottom(changeButton.getId(), 0, 0, false);

        this.constraintSet.setWidth(this.textField.getId(), 0, false);
        this.constraintSet.setHeight(this.textField.getId(), 0, false);
        this.constraintSet.alignTop(this.textField.getId(), 0, 0, false);
        this.constraintSet.alignBottom(this.textField.getId(), 0, 0, false);
        this.constraintSet.alignLeft(this.textField.getId(), 0, 12);
        this.constraintSet.rightToLeftOf(this.textField.getId(), changeButton.getId(), 0);

        this.constraintSet.applyTo(this.container);
    }

    public void setRepairOwnerId(Long repairOwnerId) { this.repairOwnerId = repairOwnerId; }

    public void setRepairTicketId(Long repairTicketId) { this.repairTicketId = repairTicketId; }

    public void setEquipmentId(Long equipmentId) { this.equipmentId = equipmentId; }

    public final void openWorkerList(Object view) {
        Intent intent = new Intent(this.getContext(), RepairWorkerListPage.class);
        Bundle bundle = new Bundle();

        // These keys, with the flag below, tell the worker list page which equipment, ticket and
        // current owner the change applies to.
        bundle.putLong("EQUIPMENT_ID", this.equipmentId);
        bundle.putLong("REPAIR_TICKET_ID", this.repairTicketId);
        bundle.putLong("REPAIR_OWNER_ID", this.repairOwnerId);
        bundle.putBoolean("NEED_CHANGE_REPAIR_OWNER", true);
        intent.putExtras(bundle);

        // Request code 13 is not checked by handleActivityResult, which acts on any result
        // carrying a worker.
        this.startAuxiliaryActivityForResult(intent, 13);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns quietly when there is no data, no extras or no REPAIR_WORKER entry, so a
        // cancelled pick changes nothing.
        if (data == null) {
            return;
        }

        Bundle bundle = data.getExtras();

        if (bundle == null) {
            return;
        }

        RepairWorker selWorker = (RepairWorker)bundle.getSerializable("REPAIR_WORKER");

        if (selWorker == null) {
            return;
        }

        // The selected worker is not stored here. A SyncRecord event goes to the default bus, and
        // goBack is posted to the view's queue so it runs after this callback returns.
        EventBus.getDefault().post(new SyncRecord());
        this.post(this::goBack);
    }
}
