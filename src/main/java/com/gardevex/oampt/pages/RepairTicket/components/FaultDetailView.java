/*
 * Read-only panel showing who reported a fault, the equipment, and the fault's text, audio, images
 * and videos for one repair ticket. The constructor builds everything: a white view holding a
 * scroll view, with a padded content view inside it and ten titled field views stacked top to
 * bottom through the inherited constraintSet. setRepairTicket only pushes values into those
 * already-built fields, and the constructor of any instance has already created them.
 */
package com.gardevex.oampt.pages.RepairTicket.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.common.util.display.DensityUtils;
import app.http.api.HttpUtils;

import com.gardevex.oampt.components.biz.FieldView.AudioFieldView;
import com.gardevex.oampt.components.biz.FieldView.FieldView;
import com.gardevex.oampt.components.biz.FieldView.ImageFieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.components.biz.FieldView.VideoFieldView;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.RepairTicket;

import java.util.Arrays;

public class FaultDetailView extends BaseItemView {
    public TextFieldView faultOwnerField;
    public TextFieldView repairOwnerField;
    public TextFieldView equipmentNameField;
    public TextFieldView equipmentCodeField;
    public TextFieldView equipmentModelField;
    public TextFieldView faultDescriptionField;
    public AudioFieldView faultAudioField;
    public ImageFieldView faultImagesField;
    public VideoFieldView faultVideosField;
    public TextFieldView ticketIdField;

    @Override
    public void setRepairTicket(RepairTicket repairTicket) {
        // The ticket and its id must be non-null, because toString() is called on the id without a
        // check; the other getters' values are passed through unchanged.
        ticketIdField.setValue(repairTicket.getRepairTicketId().toString());
        faultOwnerField.setValue(repairTicket.getFaultOwnerName());
        // The repair-owner row is shown only when HttpUtils.isEmpty reports that the name has
        // content. When the row is hidden its earlier value is not cleared, so a reused view keeps
        // the old text out of sight.
        if (!HttpUtils.isEmpty(repairTicket.getRepairOwnerName())) {
            repairOwnerField.setValue(repairTicket.getRepairOwnerName());
            repairOwnerField.setHidden(false);
        } else {
            repairOwnerField.setHidden(true);
        }
        equipmentNameField.setValue(repairTicket.getEquipmentName());
        equipmentCodeField.setValue(repairTicket.getEquipmentCode());
        equipmentModelField.setValue(repairTicket.getEquipmentModel());
        faultDescriptionField.setValue(repairTicket.getFaultDescription());
        faultAudioField.setValue(repairTicket.getFaultAudio());
        faultImagesField.setValue(repairTicket.getFaultImages());
        faultVideosField.setValue(repairTicket.getFaultVideos());
    }

    public FaultDetailView(Context context) {
        this(context, null);
    }

    public FaultDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaultDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);

        ScrollView scrollView = new TKScrollView(getContext());
        TKView content = new TKView(getContext());

        addView(scrollView);
        scrollView.addView(content);

        // Cloning after addView lets the set include the scroll view's id before fillParent pins
        // it with zero margin.
        constraintSet.clone(this);
        constraintSet.fillParent(scrollView.getId(), 0);
        constraintSet.applyTo(this);

        ticketIdField = new TextFieldView(getContext());
        faultOwnerField = new TextFieldView(getContext());
        repairOwnerField = new TextFieldView(getContext());
        equipmentNameField = new TextFieldView(getContext());
        equipmentCodeField = new TextFieldView(getContext());
        equipmentModelField = new TextFieldView(getContext());
        faultDescriptionField = new TextFieldView(getContext());
        faultAudioField = new AudioFieldView(getContext());
        faultImagesField = new ImageFieldView(getContext());
        faultVideosField = new VideoFieldView(getContext());

        // DensityUtils.dpToPx turns 16.0F into pixels, which is used as equal padding on all four
        // sides of the content.
        int padding = DensityUtils.dpToPx(16.0F);
        content.setPadding(padding, padding, padding, padding);
        constraintSet.clone(content);

        ticketIdField.setTitle("工单号：");
        ticketIdField.setStyle(FieldView.Style.Normal);

        faultOwnerField.setTitle("报修人：");
        faultOwnerField.setStyle(FieldView.Style.Normal);

        repairOwnerField.setTitle("主修人：");
        repairOwnerField.setStyle(FieldView.Style.Normal);

        equipmentNameField.setTitle("设备名称：");
        equipmentNameField.setStyle(FieldView.Style.Normal);

        equipmentCodeField.setTitle("设备编号：");
        equipmentCodeField.setStyle(FieldView.Style.Normal);

        equipmentModelField.setTitle("设备规格：");
        equipmentModelField.setStyle(FieldView.Style.Normal);

        faultDescriptionField.setTitle("故障描述：");
        // Only the description gets setSingleLine(false); the other text fields are left at
        // whatever TextFieldView sets on its own.
        faultDescriptionField.setSingleLine(false);
        faultDescriptionField.setStyle(FieldView.Style.Normal);

        faultAudioField.setTitle("语音：");
        faultAudioField.setStyle(FieldView.Style.Normal);

        faultImagesField.setTitle("图片：");
        faultImagesField.setStyle(FieldView.Style.Normal);

        faultVideosField.setTitle("视频：");
        faultVideosField.setStyle(FieldView.Style.Normal);

        FieldView previousField = null;

        // The order of this list, not the order in which the fields were created, is the on-screen
        // order. The first field is pinned to the top of the content, and each later one is placed
        // below the previous field with a gap of 16. A new field has to be inserted here as well
        // as created and titled above.
        for (FieldView fieldView : Arrays.asList(
                ticketIdField,
                faultOwnerField,
                repairOwnerField,
                equipmentNameField,
                equipmentCodeField,
                equipmentModelField,
                faultDescriptionField,
                faultAudioField,
                faultImagesField,
                faultVideosField
        )) {
            content.addView(fieldView);
            // Re-cloning after each addView makes the set pick up the id of the child just added
            // before its constraints are written and applied.
            constraintSet.clone(content);

            constraintSet.setWidth(fieldView.getId(), 0, false);
            constraintSet.alignLeft(fieldView.getId(), 0, 0);
            constraintSet.alignRight(fieldView.getId(), 0, 0);

            if (previousField == null) {
                constraintSet.alignTop(fieldView.getId(), 0, 0, false);
            } else {
                constraintSet.placeBelow(fieldView.getId(), previousField.getId(), 16);
            }

            constraintSet.applyTo(content);

            previousField = fieldView;
        }
        constraintSet.applyTo(content);
    }
}
