/*
 * Shows a read-only summary of a repair review passed in through the launching intent: the
 * verifier, whether the fault was recovered, whether repair must continue, and the comment. init
 * reads the RepairReview from the extras and, if one is present, stacks four text fields down the
 * content container. The fields have 16-unit gaps and side insets.
 */
package com.gardevex.oampt.pages.RepairReviewDetail;

import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.components.biz.FieldView.FieldView;
import com.gardevex.oampt.components.biz.FieldView.TextFieldView;
import com.gardevex.oampt.http.models.Common.RepairReview;

public class RepairReviewDetailPage extends ThemedActivity {
	@Override
	public void init() {
		super.init();
		navigationBar.setTitle("验证详情");

		// Without extras or a REPAIR_REVIEW entry, init returns after setting the title and leaves
		// the page empty.
		var extras = getIntent().getExtras();

		if (extras == null) {
			return;
		}

		var repairReview = (RepairReview)extras.getSerializable("REPAIR_REVIEW");

		if (repairReview == null) {
			return;
		}

		var faultOwnerField = new TextFieldView(this);
		var recoveredField = new TextFieldView(this);
		var needContinueRepairField = new TextFieldView(this);
		var commentField = new TextFieldView(this);

		// All four fields are added before cloning so the one constraint set built below covers
		// each of them. That set is applied once, at the end.
		contentContainer.addView(faultOwnerField);
		contentContainer.addView(recoveredField);
		contentContainer.addView(needContinueRepairField);
		contentContainer.addView(commentField);

		constraintSet.clone(contentContainer);

		faultOwnerField.setStyle(FieldView.Style.Normal);
		faultOwnerField.setTitle("验证人：");
		faultOwnerField.setValue(repairReview.getFaultOwnerName());
		constraintSet.constrainWidth(faultOwnerField.getId(), 0, false);
		constraintSet.connectTopToParent(faultOwnerField.getId(), 0, 16, false);
		constraintSet.connectLeft(faultOwnerField.getId(), 0, 16);
		constraintSet.connectRight(faultOwnerField.getId(), 0, 16);

		recoveredField.setStyle(FieldView.Style.Normal);
		recoveredField.setTitle("是否修复：");
		// Booleans are shown as 是 or 否 rather than as true or false.
		recoveredField.setValue(repairReview.isRecovered() ? "是" : "否");
		constraintSet.constrainWidth(recoveredField.getId(), 0, false);
		constraintSet.connectBelow(recoveredField.getId(), faultOwnerField.getId(), 16);
		constraintSet.connectLeft(recoveredField.getId(), 0, 16);
		constraintSet.connectRight(recoveredField.getId(), 0, 16);

		needContinueRepairField.setStyle(FieldView.Style.Normal);
		needContinueRepairField.setTitle("重新维修：");
		needContinueRepairField.setValue(repairReview.isNeedContinueRepair() ? "是" : "否");
		constraintSet.constrainWidth(needContinueRepairField.getId(), 0, false);
		constraintSet.connectBelow(needContinueRepairField.getId(), recoveredField.getId(), 16);
		constraintSet.connectLeft(needContinueRepairField.getId(), 0, 16);
		constraintSet.connectRight(needContinueRepairField.getId(), 0, 16);

		commentField.setStyle(FieldView.Style.Normal);
		commentField.setTitle("说明：");
		commentField.setValue(repairReview.getComment());
		// Unlike the other three fields, the comment may wrap onto several lines.
		commentField.setSingleLine(false);
		constraintSet.constrainWidth(commentField.getId(), 0, false);
		constraintSet.connectBelow(commentField.getId(), needContinueRepairField.getId(), 16);
		constraintSet.connectLeft(commentField.getId(), 0, 16);
		constraintSet.connectRight(commentField.getId(), 0, 16);
		constraintSet.applyTo(contentContainer);
	}
}
