/*
 * Read-only panel showing how a ticket's repair went: repair owner, start and end times, fault
 * type, repair status, level and type, shutdown and its duration, cause, solution, and the
 * repair's audio, images and videos. The constructor builds a white view with a scroll view, a
 * padded content view and fourteen field views stacked through the inherited constraintSet.
 * setRepairTicket then writes one ticket's values into them. A null ticket is ignored and leaves
 * whatever the fields last showed.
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

public class RepairDetailView extends BaseItemView {
    public TextFieldView repairOwnerField;
    public TextFieldView repairStartField;
    public TextFieldView repairEndField;
    public TextFieldView faultTypeField;
    public TextFieldView repairStatusField;
    public TextFieldView repairLevelField;
    public TextFieldView repairTypeField;
    public TextFieldView shutdownField;
    public TextFieldView shutdownDurationField;
    public TextFieldView causeField;
    public TextFieldView solutionField;
    public AudioFieldView audioField;
    public ImageFieldView imageField;
    public VideoFieldView videoField;

    @Override
    public void setRepairTicket(RepairTicket repairTicket) {
        if (repairTicket == null) return;
        repairOwnerField.setValue(repairTicket.getRepairOwnerName());
        // Both times go through HttpUtils.formatDate with the same pattern "yyyy.MM.dd HH:mm":
        // year, month and day joined by dots, then hours and minutes.
        repairStartField.setValue(HttpUtils.formatDate(repairTicket.getRepairStartAt(), "yyyy.MM.dd HH:mm"));
        repairEndField.setValue(HttpUtils.formatDate(repairTicket.getRepairEndAt(), "yyyy.MM.dd HH:mm"));
        // isShutdown drives two rows: it picks one of two fixed strings for this row and sets
        // whether the duration row is visible, so the duration shows only for a ticket that had a
        // shutdown.
        shutdownField.setValue(repairTicket.isShutdown() ? "是" : "否");
        shutdownDurationField.setHidden(!repairTicket.isShutdown());
        // The duration is written even when its row is hidden. A null duration passes null;
        // otherwise the unit string is appended to the number, so 45 becomes "45" followed by that
        // suffix.
        shutdownDurationField.setValue(repairTicket.getShutdownDuration() == null ? null : repairTicket.getShutdownDuration() + "分钟");

        causeField.setValue(repairTicket.getCause());
        solutionField.setValue(repairTicket.getSolution());

        // These four rows take the ticket's getDisplay values as they are, with no formatting
        // here.
        faultTypeField.setValue(repairTicket.getDisplayFaultType());
        repairStatusField.setValue(repairTicket.getDisplayRepairStatus());
        repairLevelField.setValue(repairTicket.getDisplayRepairLevel());
        repairTypeField.setValue(repairTicket.getDisplayRepairType());


        audioField.setValue(repairTicket.getRepairAudio());
        imageField.setValue(repairTicket.getRepairImages());
        videoField.setValue(repairTicket.getRepairVideos());
    }

    public RepairDetailView(Context context) {
        this(context, null);
    }

    public RepairDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RepairDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundColor(Color.WHITE);

        ScrollView scrollView = new TKScrollView(getContext());
        TKView content = new TKView(getContext());

        addView(scrollView);
        scrollView.addView(content);

        constraintSet.clone(this);
        constraintSet.fillParent(scrollView.getId(), 0);
        constraintSet.applyTo(this);

        // The fields are created in a different order from the one in which they appear; only the
        // list in the loop below decides the on-screen order.
        shutdownField = new TextFieldView(getContext());
        shutdownDurationField = new TextFieldView(getContext());
        repairOwnerField = new TextFieldView(getContext());
        repairStartField = new TextFieldView(getContext());
        repairEndField = new TextFieldView(getContext());
        causeField = new TextFieldView(getContext());
        solutionField = new TextFieldView(getContext());
        audioField = new AudioFieldView(getContext());
        imageField = new ImageFieldView(getContext());
        videoField = new VideoFieldView(getContext());
        faultTypeField = new TextFieldView(getContext());
        repairStatusField = new TextFieldView(getContext());
        repairLevelField = new TextFieldView(getContext());
        repairTypeField = new TextFieldView(getContext());

        // The content padding is DensityUtils.dpToPx(16.0F) on all four sides, the same as in
        // FaultDetailView.
        int padding = DensityUtils.dpToPx(16.0F);
        content.setPadding(padding, padding, padding, padding);
        constraintSet.clone(content);

        faultTypeField.setTitle("故障类别：");
        faultTypeField.setStyle(FieldView.Style.Normal);
        repairStatusField.setTitle("维修状态：");
        repairStatusField.setStyle(FieldView.Style.Normal);
        repairLevelField.setTitle("维修级别：");
        repairLevelField.setStyle(FieldView.Style.Normal);
        repairTypeField.setTitle("维修类型：");
        repairTypeField.setStyle(FieldView.Style.Normal);

        shutdownField.setTitle("是否停机：");
        shutdownField.setStyle(FieldView.Style.Normal);

        shutdownDurationField.setTitle("停机时长：");
        shutdownDurationField.setStyle(FieldView.Style.Normal);

        repairOwnerField.setTitle("主修人：");
        repairOwnerField.setStyle(FieldView.Style.Normal);

        repairStartField.setTitle("开始时间：");
        repairStartField.setStyle(FieldView.Style.Normal);

        repairEndField.setTitle("结束时间：");
        repairEndField.setStyle(FieldView.Style.Normal);

        causeField.setTitle("根本原因：");
        causeField.setStyle(FieldView.Style.Normal);

        solutionField.setTitle("解决办法：");
        solutionField.setStyle(FieldView.Style.Normal);

        audioField.setTitle("语音：");
        audioField.setStyle(FieldView.Style.Normal);

        imageField.setTitle("图片：");
        imageField.setStyle(FieldView.Style.Normal);

        videoField.setTitle("视频：");
        videoField.setStyle(FieldView.Style.Normal);

        FieldView previousField = null;

        // The display order starts with the owner and the times, then the four type and status
        // rows, shutdown and its duration, cause, solution and media. The first field is pinned to
        // the top, and each later one is placed below the previous field with a gap of 16.
        for (FieldView fieldView : Arrays.asList(
                repairOwnerField,
                repairStartField,
                repairEndField,
                faultTypeField,
                repairStatusField,
                repairLevelField,
                repairTypeField,
                shutdownField,
                shutdownDurationField,
                causeField,
                solutionField,
                audioField,
                imageField,
                videoField
        )) {
            content.addView(fieldView);
            // Each field is added before the re-clone, so the set holds its id when its own
            // constraints and the link to the field above are written.
            constraintSet.clone(content);

            constraintSet.setWidth(fieldView.getId(), 0, false);
            constraintSet.alignLeft(fieldView.getId(), 0, 0);
            constraintSet.alignRight(fieldView.getId(), 0, 0);

            if (previousField == null) {
                constraintSet.alignTop(fieldView.getId(), 0, 0, false);
            } else {
                // Cause is placed below the duration row whether or not that row is hidden.
                constraintSet.placeBelow(fieldView.getId(), previousField.getId(), 16);
            }

            constraintSet.applyTo(content);

            previousField = fieldView;
        }
        constraintSet.applyTo(content);
    }
}
