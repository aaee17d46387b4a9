/*
 * Builds an editable column of SingleStepInputView rows, one per task step, and reports whether
 * every row is valid. setSteps must run before isValid is called. It clears the container,
 * rebuilds stepViews in the same order as steps, and chains each full-width row directly under the
 * previous one.
 */
package com.gardevex.oampt.components.biz.MultiStepInputView;

import android.content.Context;

import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 多步骤检查记录组件
 */
public class MultiStepInputView extends TKView {

    public List<? extends BaseTaskStep> steps;
    /**
     * This list is assigned only by setSteps. It holds the rows currently shown, in step order.
     */
    public List<SingleStepInputView> stepViews;

    public MultiStepInputView(Context context) {
        super(context);
    }

    public List<? extends BaseTaskStep> getSteps() {
        return steps;
    }

    public boolean isValid() {
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0; i < stepViews.size(); i++) {
            SingleStepInputView stepView = stepViews.get(i);
            // Returns false at the first invalid row, so the isValid methods of later rows are not
            // called. An empty step list yields true.
            if (!stepView.isValid()) return false;
        }

        return true;
    }

    public void setSteps(List<? extends BaseTaskStep> steps) {
        this.steps = steps;
        this.removeAllViews();

        // 生成步骤视图
        stepViews = new ArrayList<>();
        Integer lastStepViewId = null;
        for (BaseTaskStep step : this.steps) {
            SingleStepInputView stepView = new SingleStepInputView(getContext(), step);
            this.addView(stepView);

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

            // Rows are recorded in the same order as the steps, which isValid relies on.
            stepViews.add(stepView);
            lastStepViewId = stepView.getId();
        }
    }

}
