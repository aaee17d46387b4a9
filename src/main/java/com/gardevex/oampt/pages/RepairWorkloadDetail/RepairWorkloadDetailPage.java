/*
 * Shows one repair worker's workload record as four label/value rows: worker name, start time, end
 * time and work content. init takes the RepairWorker passed under the "REPAIR_WORKER" extra, fills
 * a TextFieldView for each value, and stacks the rows top to bottom through constraints applied to
 * the content container in one step.
 */
package com.gardevex.oampt.pages.RepairWorkloadDetail;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import app.http.api.HttpUtils;
import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.components.biz.FieldView.FieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.http.models.Common.RepairWorker;

public class RepairWorkloadDetailPage extends ThemedActivity
{
    @Override
    public void init() {
        super.init();
        
        // The title is set before the extras check, so the bar is titled even when the method
        // returns early with no rows.
        navigationBar.setTitle("工作量详情");
        
        
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        RepairWorker repairWorker = (RepairWorker)bundle.getSerializable("REPAIR_WORKER");
        // Without a bundle or without a RepairWorker under the key, no rows are added and the page
        // stays blank.
        if (repairWorker == null) {
            return;
        }
        
        
        // 使用ConstraintSet布局
        TextFieldView worker = new TextFieldView(this);
        TextFieldView startAt = new TextFieldView(this);
        TextFieldView endAt = new TextFieldView(this);
        TextFieldView workContent = new TextFieldView(this);
        
        
        // 安装子视图
        contentContainer.addView(worker);
        contentContainer.addView(startAt);
        contentContainer.addView(endAt);
        contentContainer.addView(workContent);
        
        
        {
            // ConstraintSet
            constraintSet.clone(contentContainer);
            
            
            // worker
            {
                // prev is null for the first row, so the ternary selects the parent and the row is
                // pinned 16 below the container's top; both margin branches are 16.
                View prev = null;
                
                
                // 初始化子视图
                worker.setTitle("维修人员：");
                worker.setStyle(FieldView.Style.Normal);
                worker.setValue(repairWorker.getName());
                
                
                // ConstraintSet
                int workerId = worker.getId();
                int superId = ConstraintSet.PARENT_ID;
                constraintSet.setWidth(workerId, 0, false);
                constraintSet.topToTop(workerId, prev != null ? prev.getId() : superId,
                        prev != null ? 16 : 16, false);
                // Target 0 equals ConstraintSet.PARENT_ID, so each row is inset 16 from both sides
                // of the container.
                constraintSet.leftToLeft(workerId, 0, 16);
                constraintSet.rightToRight(workerId, 0, 16);
            }
            
            
            // startAt
            {
                // Each later row takes the row above as prev and hangs 16 below its bottom edge,
                // giving a fixed vertical order; a new row has to be chained to the current last
                // one.
                View prev = worker;
                
                
                // 初始化子视图
                startAt.setTitle("开始时间：");
                startAt.setStyle(FieldView.Style.Normal);
                // Timestamps are shown as year.month.day then hour:minute on a 24-hour clock, the
                // same pattern for start and end.
                String startAtStr = HttpUtils.formatTimestamp(repairWorker.getStartAt(), "yyyy.MM.dd HH:mm");
                startAt.setValue(startAtStr);
                
                
                // ConstraintSet
                int startAtId = startAt.getId();
                int superId = ConstraintSet.PARENT_ID;
                constraintSet.setWidth(startAtId, 0, false);
                constraintSet.topToBottom(startAtId, prev != null ? prev.getId() : superId,
                        prev != null ? 16 : 16);
                constraintSet.leftToLeft(startAtId, 0, 16);
                constraintSet.rightToRight(startAtId, 0, 16);
            }
            
            
            // endAt
            {
                View prev = startAt;
                
                
                // 初始化子视图
                endAt.setTitle("结束时间：");
                endAt.setStyle(FieldView.Style.Normal);
                String endAtStr = HttpUtils.formatTimestamp(repairWorker.getEndAt(), "yyyy.MM.dd HH:mm");
                endAt.setValue(endAtStr);
                
                
                // ConstraintSet
                int endAtId = endAt.getId();
                int superId = ConstraintSet.PARENT_ID;
                constraintSet.setWidth(endAtId, 0, false);
                constraintSet.topToBottom(endAtId, prev != null ? prev.getId() : superId,
                        prev != null ? 16 : 16);
                constraintSet.leftToLeft(endAtId, 0, 16);
                constraintSet.rightToRight(endAtId, 0, 16);
            }
            
            
            // workContent
            {
                View prev = endAt;
                
                
                // 初始化子视图
                workContent.setTitle("工作内容：");
                workContent.setStyle(FieldView.Style.Normal);
                workContent.setValue(repairWorker.getRepairContent());
                
                
                // 多行显示
                workContent.setSingleLine(false);
                
                
                // ConstraintSet
                int workContentId = workContent.getId();
                int superId = ConstraintSet.PARENT_ID;
                constraintSet.setWidth(workContentId, 0, false);
                constraintSet.topToBottom(workContentId, prev != null ? prev.getId() : superId,
                        prev != null ? 16 : 16);
                constraintSet.leftToLeft(workContentId, 0, 16);
                constraintSet.rightToRight(workContentId, 0, 16);
            }
            
            
            // The constraints collected above for all four rows are applied to the container
            // together here.
            constraintSet.applyTo(contentContainer);
        }
    }
}
