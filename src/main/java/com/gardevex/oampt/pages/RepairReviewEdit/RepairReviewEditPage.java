/*
 * Lets a user verify a repair ticket whose id arrives in the intent extras. A form above a submit
 * button asks whether the fault was recovered, whether repair must continue, and for an optional
 * comment. The page is the delegate of recoveredItem, and onChanged shows the continue-repair
 * question only while "not recovered" is selected. submitReview validates the form, confirms,
 * collects a RepairTicketReviewReq, adds the ticket id and posts it to /repair-ticket/review. On
 * code 0 it posts a SyncRecord event before leaving.
 */
package com.gardevex.oampt.pages.RepairReviewEdit;

import app.common.util.display.DensityUtils;
import app.model.entity.SyncRecord;
import app.http.api.order.OrderApi;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.shared.ui.alert.AlertPresenter;
import app.pair.Pair2;

import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.biz.Form;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketReview.RepairTicketReviewReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketReview.RepairTicketReviewRes;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashSet;

public class RepairReviewEditPage extends ThemedActivity implements FormItem.Delegate {
	public Form form;
	public SelectFormItem recoveredItem;
	public SelectFormItem continueRepairItem;
	/**
	 * Read from the extras in init and copied into each review request.
	 */
	public Long ticketId;

	// The "continue repair" choice only applies when the fault was not recovered
	@Override
	public void onChanged(FormItem itemView) {
		// Changes from any other item are ignored. If recoveredItem's value is {false},
		// contains(true) is false and the continue-repair item becomes visible; if it is {true},
		// the item is hidden again.
		if (itemView != recoveredItem) {
			return;
		}

		var selectedValues = recoveredItem.getValue();
		boolean selected = selectedValues.contains(true);
		continueRepairItem.setHidden(selected);
	}

	/**
	 * Returns early when the form is invalid; the request is sent only after the confirm button is
	 * pressed.
	 */
	public final void submitReview(Object sender) {
		if (!form.isValid()) {
			return;
		}

		var alertView = new TKAlertView(this, "验证", "确认验证工单吗？");
		AlertPresenter.present(new TKAlertView.AlertButton[] {
			new TKAlertView.AlertButton("确定", TKAlertView.AlertActionStyle.Default, () -> {
				var req = form.collect(RepairTicketReviewReq.class);

				// continueRepairItem keeps its preset value {true} even while hidden. For a
				// recovered ticket, this forces needContinueRepair to false whatever that item
				// contributed.
				if (req.isRecovered()) {
					req.setNeedContinueRepair(false);
				}

				req.setRepairTicketId(ticketId);

				new OrderApi().post("/repair-ticket/review", true, req, RepairTicketReviewRes.class, null, res -> {
					if (res.getCode() == 0) {
						// Notifies any subscribers to SyncRecord on the default EventBus before
						// the page closes.
						EventBus.getDefault().post(new SyncRecord());
						LoadingUtils.showMessage("提交成功");
						goBack();
					} else {
						LoadingUtils.showMessage(res.getMessage());
					}
				}, null);
			}),
			new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null)
		}, alertView);
	}

	@Override
	public void init() {
		super.init();
		navigationBar.setTitle("工单验证");

		var extras = getIntent().getExtras();

		// With no extras the page keeps only its title. form stays null and no submit button is
		// created, so submitReview cannot be reached.
		if (extras == null) {
			return;
		}

		// Bundle.getLong yields 0 when the key is absent.
		ticketId = extras.getLong("REPAIR_TICKET_ID");

		form = new Form(this);
		var submitButton = new TKButton(this);

		contentContainer.addView(form);
		contentContainer.addView(submitButton);

		recoveredItem = new SelectFormItem(this);
		continueRepairItem = new SelectFormItem(this);

		var commentFormItem = new TextAreaFormItem(this);

		// Views are added to their parents before either constraint set is cloned, so both clones
		// include them.
		form.addView(recoveredItem);
		form.addView(continueRepairItem);
		form.addView(commentFormItem);
		int padding = DensityUtils.dpToPx(16.0f);
		form.setPadding(padding, padding, padding, padding);
		// Starts hidden because recoveredItem is preset to true below.
		continueRepairItem.setHidden(true);

		constraintSet.clone(contentContainer);
		constraintSet.constrainWidth(form.getId(), 0, false);
		constraintSet.constrainHeight(form.getId(), 0, false);
		constraintSet.connectTopToParent(form.getId(), 0, 0, false);
		constraintSet.connectLeft(form.getId(), 0, 0);
		constraintSet.connectRight(form.getId(), 0, 0);
		constraintSet.connectAbove(form.getId(), submitButton.getId(), 0);

		submitButton.setBackgroundColor(ThemeColors.PRIMARY);
		submitButton.setTitleColorForState(0xffffffff, ControlState.Normal);
		submitButton.setTitleForState("提交", ControlState.Normal);
		submitButton.setFont(DimensionValue.regular(18.0f));
		submitButton.addEventHandler(this, this::submitReview, ControlEvent.TouchUpInside);
		constraintSet.constrainWidth(submitButton.getId(), 0, false);
		constraintSet.constrainHeight(submitButton.getId(), 45, false);
		constraintSet.connectLeft(submitButton.getId(), 0, 0);
		constraintSet.connectRight(submitButton.getId(), 0, 0);
		constraintSet.connectBottomToParent(submitButton.getId(), 0, 0, false);
		constraintSet.applyTo(contentContainer);

		constraintSet.clone(form);
		// The names recovered and needContinueRepair match the isRecovered and
		// setNeedContinueRepair accessors used on the collected request in submitReview.
		recoveredItem.setName("recovered");
		recoveredItem.setTitle("是否修复");
		recoveredItem.setRequired(true);
		recoveredItem.setDelegate(this);
		recoveredItem.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
		recoveredItem.setOptions(Arrays.asList(new Pair2[] {
			new Pair2<>(true, "是"),
			new Pair2<>(false, "否")
		}));
		// A one-element set holding true preselects 是. The second item later gets its own new set
		// rather than this same instance.
		var selectedIds = new HashSet<>(1);
		selectedIds.add(true);
		recoveredItem.setValue(selectedIds);
		constraintSet.constrainWidth(recoveredItem.getId(), 0, false);
		constraintSet.connectTopToParent(recoveredItem.getId(), 0, 0, false);
		constraintSet.connectLeft(recoveredItem.getId(), 0, 0);
		constraintSet.connectRight(recoveredItem.getId(), 0, 0);

		continueRepairItem.setName("needContinueRepair");
		continueRepairItem.setTitle("重新维修");
		continueRepairItem.setRequired(true);
		continueRepairItem.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
		continueRepairItem.setOptions(Arrays.asList(new Pair2[] {
			new Pair2<>(true, "是"),
			new Pair2<>(false, "否")
		}));
		selectedIds = new HashSet<>(1);
		selectedIds.add(true);
		continueRepairItem.setValue(selectedIds);
		constraintSet.constrainWidth(continueRepairItem.getId(), 0, false);
		constraintSet.connectBelow(continueRepairItem.getId(), recoveredItem.getId(), 16);
		constraintSet.connectLeft(continueRepairItem.getId(), 0, 0);
		constraintSet.connectRight(continueRepairItem.getId(), 0, 0);

		commentFormItem.setTitle("说明");
		commentFormItem.setName("comment");
		constraintSet.constrainWidth(commentFormItem.getId(), 0, false);
		constraintSet.connectBelow(commentFormItem.getId(), continueRepairItem.getId(), 10);
		constraintSet.connectLeft(commentFormItem.getId(), 0, 0);
		constraintSet.connectRight(commentFormItem.getId(), 0, 0);
		constraintSet.applyTo(form);
	}
}
