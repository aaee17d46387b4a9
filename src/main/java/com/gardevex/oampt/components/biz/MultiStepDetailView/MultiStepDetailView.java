/*
 * Stacks one read-only SingleStepDetailView per task step in a vertical column. setSteps discards
 * any existing children, then adds each step's view in list order, stretches it across the
 * container, and pins it either to the top (the first step) or directly under the previous step
 * with no gap.
 */
package com.gardevex.oampt.components.biz.MultiStepDetailView;

import android.content.Context;

import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;

import java.util.List;

/**
 * 多步骤检查详情组件
 */
public class MultiStepDetailView extends TKView {

    public List<? extends BaseTaskStep> steps;

    public MultiStepDetailView(Context context) {
        super(context);
    }

    public List<? extends BaseTaskStep> getSteps() {
        return steps;
    }

    public void setSteps(List<? extends BaseTaskStep> steps) {
        this.steps = steps;
        this.removeAllViews();

        // 生成步骤视图
        Integer lastStepViewId = null;
        for (BaseTaskStep step : this.steps) {
            SingleStepDetailView stepView = new SingleStepDetailView(getContext(), step);
            this.addView(stepView);

            // The shared constraintSet is cloned only after the new child is added, then edited
            // and applied. Each pass therefore builds on the constraints already applied to the
            // earlier steps.
            constraintSet.clone(this);

            // 主视图宽度，填充父容器
            constraintSet.setWidth(stepView.getId(), 0, false);

            // 左边、右边对齐
            constraintSet.alignLeft(stepView.getId(), 0, 0);
            constraintSet.alignRight(stepView.getId(), 0, 0);

            // 顶部对齐
            if (lastStepViewId == null) {
                constraintSet.alignTop(stepView.getId(), 0, 0, false);
            }

            // 与上一个主视图保持偏移量
            else {
                constraintSet.below(stepView.getId(), lastStepViewId, 0);
            }

            constraintSet.applyTo(this);

            // This ID is what the next step is placed below. It stays null only until the first
            // step is laid out.
            lastStepViewId = stepView.getId();
        }
    }

}
