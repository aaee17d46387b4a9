/*
 * Turns a scan-and-text field into an equipment picker that holds the chosen Equipment alongside
 * the text shown. In Select mode the field ignores typing and opens the equipment list page on
 * tap, and the page's result arrives in handleActivityResult. A scanned URL instead triggers a
 * lookup request by equipment code. Both paths store the equipment, show its name, revalidate
 * silently and notify the delegate.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import app.http.api.report.ReportApi;

import com.gardevex.oampt.http.models.Common.Equipment;
import com.gardevex.oampt.http.models.Equipment.Equipment.EquipmentReq;
import com.gardevex.oampt.http.models.Equipment.Equipment.EquipmentRes;
import com.gardevex.oampt.pages.EquipmentList.EquipmentListPage;

@SuppressLint("ClickableViewAccessibility")
public class EquipmentFormItem extends TextScanFormItem {

    public enum EditMode {
        Input,
        Select,
    }

    public EditMode editMode = EditMode.Select;

    public Equipment equipment;

    public EquipmentFormItem(Context context){
        super(context);
        // the scanned code carries the equipment code as a query parameter
        scanResultHandler = (item, scanUrl) -> {
            // A URL without that parameter gives a null code, which is still sent in the request.
            String equipmentCode = Uri.parse(scanUrl).getQueryParameter("equipmentCode");
            EquipmentReq req = new EquipmentReq();
            req.setEquipmentCode(equipmentCode);
            new ReportApi().request("/equipment", true, req, EquipmentRes.class, null, res -> {
                // Only a response code of 0 updates the item; any other code leaves the previous
                // equipment and text in place.
                if(res.getCode() == 0) {
                    this.equipment = ((EquipmentRes) res).getData();
                    EquipmentFormItem.this.setValue(equipment.getName());

                    validate(true);
                    if(delegate != null) {
                        delegate.onChanged(this);
                    }
                }
            }, null);

        };
        textField.setOnTouchListener((view, motionEvent) -> {
            // Returning false lets the text field handle the touch normally, so typing works. In
            // Select mode every touch is consumed, and only the release opens the list, with
            // request code 11.
            if(editMode == EditMode.Input) {
                return false;
            }
            if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Intent equipmentIntent = new Intent(getContext(), EquipmentListPage.class);
                startAuxiliaryActivityForResult(equipmentIntent, 11);
            }
            return true;
        });
    }

    public EditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(EditMode editMode) {
        this.editMode = editMode;
    }

    /**
     * The empty body means the handler assigned in the constructor cannot be replaced through this
     * setter.
     */
    @Override
    public void setScanResultHandler(ScanResultHandler scanResultHandler) {

    }

    @Override
    public String getValue(){
        if(editMode == EditMode.Select){
            // Select mode reports the equipment id as a string while the field displays the name,
            // so the value and the shown text differ.
            return equipment == null ? null : "" + equipment.getEquipmentId();
        }
        else {
            return textField.getTxt();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        Bundle extras = data.getExtras();
        if(extras == null) {
            return;
        }
        equipment = (Equipment) extras.getSerializable("EQUIPMENT");
        if(equipment != null) {
            setValue(equipment.getName());
        }
        validate(true);
        if(delegate != null) {
            delegate.onChanged(this);
        }
    }


}
