/*
 * Builds the repair-report screen: a scrolling form above a submit button pinned to the bottom.
 * The form asks for the faulty equipment, a fault type, a description and optional audio, images
 * and videos. After laying out the views, init asks the dictionary API for fault types and, when
 * the response code is 0, fills faultTypeItem with them. Tapping submit runs submitReport, which
 * checks the form, asks for confirmation, collects a RepairTicketCreateReq and posts it to
 * /repair-ticket/create, leaving the screen on success. The form and faultTypeItem fields are
 * shared by init, the dictionary callback and submitReport.
 */
package com.gardevex.oampt.pages.RepairReport;

import app.common.util.display.DensityUtils;
import app.http.api.dictionary.DictionaryApi;
import app.http.api.order.OrderApi;
import app.model.enums.DictType;
import app.ui.theme.ThemeColors;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.ui.screen.ThemedActivity;
import app.shared.ui.alert.AlertPresenter;

import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.biz.Form;
import com.gardevex.oampt.components.biz.FormItem.AudioFormItem;
import com.gardevex.oampt.components.biz.FormItem.EquipmentFormItem;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.ImageFormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.biz.FormItem.VideoFormItem;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Dictionary.DictionaryAll.GetDictionaryReq;
import com.gardevex.oampt.http.models.Dictionary.DictionaryAll.GetDictionaryRes;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketCreate.RepairTicketCreateReq;
import com.gardevex.oampt.http.models.RepairTicket.RepairTicketCreate.RepairTicketCreateRes;

import java.util.Arrays;
import java.util.List;

public class RepairReportPage extends ThemedActivity {
	/**
	 * Created in init and read by submitReport, so a submit only works after init has run.
	 */
	public Form form;
	/**
	 * Kept as a field so the dictionary callback can give it the fault-type options after init has
	 * returned.
	 */
	public SelectFormItem faultTypeItem;

	/**
	 * The sender argument is not read. If the form is invalid, the method returns before any
	 * dialog appears. Only the confirm action sends the request, and only a response code of 0
	 * closes the page; any other code shows the server's message and leaves the form as filled in.
	 */
	public final void submitReport(Object sender) {
		if (!form.isValid()) {
			return;
		}

		var alertView = new TKAlertView(this, "报修", "确认提交报修工单吗？");
		AlertPresenter.present(new TKAlertView.AlertButton[] {
			new TKAlertView.AlertButton("确认", TKAlertView.AlertActionStyle.Default, () -> {
				var req = form.collect(RepairTicketCreateReq.class);
				new OrderApi().post("/repair-ticket/create", true, req, RepairTicketCreateRes.class, null, res -> {
					if (res.getCode() == 0) {
						LoadingUtils.showMessage("报修成功");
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
		navigationBar.setTitle("报修");

		var scrollView = new TKScrollView(this);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setBackgroundColor(0xffffffff);
		contentContainer.addView(scrollView);

		form = new Form(this);
		// 16 dp is converted to pixels so the inset scales with screen density.
		int padding = DensityUtils.dpToPx(16.0f);
		form.setPadding(padding, padding, padding, padding);

		FormItem<String, String> equipmentFormItem = new EquipmentFormItem(this);
		equipmentFormItem.setTitle("故障设备");
		equipmentFormItem.setName("equipmentId");
		equipmentFormItem.setRequired(true);

		// No options are set here; they come later from the dictionary request at the end of init.
		faultTypeItem = new SelectFormItem(this);
		faultTypeItem.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
		faultTypeItem.setRequired(true);
		faultTypeItem.setTitle("选择故障类型");
		faultTypeItem.setName("faultTypeId");
		faultTypeItem.setValueItemFont(DimensionValue.regular(16.0f));
		faultTypeItem.setValueItemPadding(6);
		faultTypeItem.setExpandable(false);

		FormItem<String, String> textAreaFormItem = new TextAreaFormItem(this);
		textAreaFormItem.setTitle("故障描述");
		textAreaFormItem.setName("faultDescription");
		textAreaFormItem.setRequired(true);

		FormItem<LocalFile, String> audioFormItem = new AudioFormItem(this);
		audioFormItem.setTitle("语音");
		audioFormItem.setName("faultAudio");

		FormItem<List<LocalFile>, List<String>> imageFormItem = new ImageFormItem(this);
		imageFormItem.setTitle("图片");
		imageFormItem.setName("faultImages");

		FormItem<List<LocalFile>, List<String>> videoFormItem = new VideoFormItem(this);
		videoFormItem.setTitle("视频");
		videoFormItem.setName("faultVideos");

		FormItem formItems[] = new FormItem[] {
			equipmentFormItem,
			faultTypeItem,
			textAreaFormItem,
			audioFormItem,
			imageFormItem,
			videoFormItem
		};
		// Holds the item placed on the previous pass so the next item can be chained below it.
		// Null marks the first pass, whose item is pinned to the form's top.
		FormItem previousItem = null;

		// Stack the items vertically; items following a select item get a smaller gap
		for (var item : Arrays.asList(formItems)) {
			form.addView(item);

			// Cloning after addView takes in the newly added child. Applying before the next pass
			// means the next clone still carries this item's constraints.
			constraintSet.clone(form);
			constraintSet.constrainWidth(item.getId(), 0, false);
			constraintSet.connectLeft(item.getId(), 0, 0);
			constraintSet.connectRight(item.getId(), 0, 0);

			if (previousItem == null) {
				constraintSet.connectTopToParent(item.getId(), 0, 0, false);
			} else {
				// Traced through the array: equipment sits at the top and the fault-type item 16
				// below it. The description is 10 below the fault-type select, and audio, images
				// and videos each sit 16 below their predecessor.
				int margin = previousItem instanceof SelectFormItem ? 10 : 16;
				constraintSet.connectBelow(item.getId(), previousItem.getId(), margin);
			}

			constraintSet.applyTo(form);
			previousItem = item;
		}

		scrollView.addView(form);
		
		final TKButton submitButton = new TKButton(this);
		submitButton.setTitleForState("提交", ControlState.Normal);
		submitButton.setFont(DimensionValue.bold(16.0f));
		submitButton.setTitleColorForState(0xffffffff, ControlState.Normal);
		submitButton.setBackgroundColor(ThemeColors.PRIMARY);
		submitButton.addEventHandler(this, this::submitReport, ControlEvent.TouchUpInside);
		submitButton.setAlphaFor(0.5f, ControlState.Disabled);
		contentContainer.addView(submitButton);

		// The scroll view has zero height and is pinned to the parent's top and to the button's
		// top. It therefore takes whatever space remains above the 44-high button anchored to the
		// bottom.
		constraintSet.clone(contentContainer);
		constraintSet.constrainWidth(scrollView.getId(), 0, false);
		constraintSet.constrainHeight(scrollView.getId(), 0, false);
		constraintSet.connectLeft(scrollView.getId(), 0, 0);
		constraintSet.connectRight(scrollView.getId(), 0, 0);
		constraintSet.connectTopToParent(scrollView.getId(), 0, 0, false);
		constraintSet.connectAbove(scrollView.getId(), submitButton.getId(), 0);
		constraintSet.constrainHeight(submitButton.getId(), 44, false);
		constraintSet.constrainWidth(submitButton.getId(), 0, false);
		constraintSet.connectLeft(submitButton.getId(), 0, 0);
		constraintSet.connectRight(submitButton.getId(), 0, 0);
		constraintSet.connectBottomToParent(submitButton.getId(), 0, 0, false);
		constraintSet.applyTo(contentContainer);

		// The loading indicator is dismissed in both the response callback and the error callback,
		// so it closes whether the request answers or fails.
		showLoading();

		var getDictionaryReq = new GetDictionaryReq();
		getDictionaryReq.setDictionary(DictType.FAULT_TYPE);

		new DictionaryApi().getDictionary(getDictionaryReq, false, res -> {
			// On a non-zero code this call sets no options on the select, and the user sees the
			// server message instead.
			if (res.getCode() == 0) {
				faultTypeItem.setDictionaries(((GetDictionaryRes) res).getData().getDictionaries());
			} else {
				LoadingUtils.showMessage(res.getMessage());
			}
			
			dismissLoading();
		}, error -> dismissLoading());
	}
}
