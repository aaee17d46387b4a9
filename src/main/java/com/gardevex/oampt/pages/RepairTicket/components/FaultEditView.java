/*
 * Editable form for a fault: equipment, description, audio, images and videos, each a FormItem
 * with a name key and a title, laid out in a padded Form inside a scroll view. buildLayout runs
 * from the constructor and creates all of it. Only the equipment item reports changes back to this
 * view, which turns a non-null value into a Long id and forwards it to the EquipmentChangeListener
 * in delegate when one is set. setRepairTicket does nothing, so the form never starts from a
 * ticket's values.
 */
package com.gardevex.oampt.pages.RepairTicket.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.biz.Form;
import com.gardevex.oampt.components.biz.FormItem.AudioFormItem;
import com.gardevex.oampt.components.biz.FormItem.EquipmentFormItem;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.ImageFormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.biz.FormItem.VideoFormItem;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.RepairTicket;

import java.util.Arrays;
import java.util.List;

public class FaultEditView extends BaseItemView implements FormItem.Delegate {
    public EquipmentFormItem equipmentItem;
    public Form form;
    public EquipmentChangeListener delegate;

    @Override
    public void setRepairTicket(RepairTicket repairTicket) {
        // 无 Init Value
    }

    @Override
    public void onChanged(FormItem item) {
        // Only equipmentItem has this view set as its delegate in buildLayout, so calls from any
        // other item are ignored.
        if (item != equipmentItem) return;
        // A null value stops here, so the listener is only ever given a non-null id.
        Long equipmentId = equipmentItem.getValue() == null ? null : Long.valueOf(equipmentItem.getValue());
        if (equipmentId == null) return;
        if (delegate != null) delegate.onEquipmentChanged(this, equipmentId);
    }

    public EquipmentChangeListener getDelegate() {
        return this.delegate;
    }

    public Form getForm() {
        return this.form;
    }

    public FaultEditView(Context context) {
        this(context, null);
    }

    public FaultEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaultEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildLayout();
    }

    /**
     * Each call adds another scroll view and replaces form and equipmentItem, so a call beyond the
     * constructor's would stack a second copy of the layout.
     */
    public void buildLayout() {
        setBackgroundColor(Color.WHITE);

        TKScrollView scrollView = new TKScrollView(getContext());
        addView(scrollView);

        form = new Form(getContext());
        int formPadding = DensityUtils.dpToPx(16.0F);
        form.setPadding(formPadding, formPadding, formPadding, formPadding);

        equipmentItem = new EquipmentFormItem(getContext());
        equipmentItem.setTitle("故障设备");
        equipmentItem.setName("equipmentId");
        equipmentItem.setRequired(true);
        equipmentItem.setDelegate(this);

        FormItem<String, String> descriptionItem = new TextAreaFormItem(getContext());
        descriptionItem.setTitle("故障描述");
        descriptionItem.setName("faultDescription");
        descriptionItem.setRequired(true);

        FormItem<LocalFile, String> audioItem = new AudioFormItem(getContext());
        audioItem.setTitle("语音");
        audioItem.setName("faultAudio");

        FormItem<List<LocalFile>, List<String>> imageItem = new ImageFormItem(getContext());
        imageItem.setTitle("图片");
        imageItem.setName("faultImages");

        FormItem<List<LocalFile>, List<String>> videoItem = new VideoFormItem(getContext());
        videoItem.setTitle("视频");
        videoItem.setName("faultVideos");

        List<FormItem> formItems = Arrays.asList(equipmentItem, descriptionItem, audioItem, imageItem, videoItem);

        // All items are added to the form before the single clone, so the set knows every id when
        // the second loop writes constraints.
        for (FormItem formItem : formItems) {
            form.addView(formItem);
        }

        constraintSet.clone(form);

        FormItem prevFormItem = null;
        for (FormItem formItem: formItems) {
            constraintSet.setWidth(formItem.getId(), 0, false);
            constraintSet.alignLeft(formItem.getId(), 0, 0);
            constraintSet.alignRight(formItem.getId(), 0, 0);

            if (prevFormItem == null) {
                constraintSet.alignTop(formItem.getId(), 0, 0, false);
            } else {
                // The gap depends on the item above, not the one being placed: 10 under a
                // SelectFormItem and 16 under anything else.
                int vSpace = prevFormItem instanceof SelectFormItem ? 10 : 16;
                constraintSet.placeBelow(formItem.getId(), prevFormItem.getId(), vSpace);
            }
            prevFormItem = formItem;
        }

        constraintSet.applyTo(form);
        // The form joins the scroll view only after its own constraints are applied; the scroll
        // view is then filled over this view with zero margin.
        scrollView.addView(form);

        constraintSet.clone(this);
        constraintSet.fillParent(scrollView.getId(), 0);
        constraintSet.applyTo(this);
    }

    public void setDelegate(EquipmentChangeListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives this edit view and the id taken from the equipment item after each change that
     * leaves it with a non-null value.
     */
    public interface EquipmentChangeListener {
        public void onEquipmentChanged (FaultEditView faultEditView, Long equipmentId);
    }
}
