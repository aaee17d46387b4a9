/*
 * Builds the repair record form inside a scroll view. It stacks an owner field, start and end
 * times, four dictionary-backed selects, a shutdown yes/no choice with a duration, cause and
 * solution text, and audio, image and video attachments. The constructor lays the items out top to
 * bottom, then sends four dictionary requests together and fills the selects from their results.
 * onChanged enables the duration only while "yes" is chosen for shutdown. setRepairTicket switches
 * between a new-record layout for a null ticket and an edit layout that loads the ticket's values.
 * getForm hands the form to callers.
 */
package com.gardevex.oampt.pages.RepairTicket.components.RepairEditView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

import app.common.util.display.DensityUtils;
import app.widget.toast.LoadingUtils;
import app.model.enums.DictType;
import app.http.api.RequestExecutor;
import app.http.api.RequestTask;
import app.http.api.dictionary.DictionaryApi;
import app.pair.Pair2;

import com.gardevex.oampt.components.biz.Form;
import com.gardevex.oampt.components.biz.FormItem.AudioFormItem;
import com.gardevex.oampt.components.biz.FormItem.DateSelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.ImageFormItem;
import com.gardevex.oampt.components.biz.FormItem.NumberFormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.TextAreaFormItem;
import com.gardevex.oampt.components.biz.FormItem.VideoFormItem;
import com.gardevex.oampt.components.core.ScrollView.TKScrollView;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.RepairTicket;
import com.gardevex.oampt.http.models.Dictionary.DictionaryAll.GetDictionaryReq;
import com.gardevex.oampt.http.models.Dictionary.DictionaryAll.GetDictionaryRes;
import com.gardevex.oampt.pages.RepairTicket.components.BaseItemView;

import java.util.Arrays;
import java.util.List;

/**
 * Registered as delegate only on shutdownSelect, so onChanged only reacts to that item.
 */
public class RepairEditView extends BaseItemView implements FormItem.Delegate {

    public Form form;

    /**
     * These items are fields because setRepairTicket, onChanged and the dictionary callback reach
     * them later. Cause, solution and the media items are reachable only through the form.
     */
    public DateSelectFormItem startAt;
    public DateSelectFormItem endAt;
    public RepairOwnerFormItem repairOwner;
    public SelectFormItem faultType;
    public SelectFormItem repairStatus;
    public SelectFormItem repairLevel;
    public SelectFormItem repairType;
    public SelectFormItem shutdownSelect;
    public NumberFormItem shutdownDuration;

    public RepairEditView(Context context) {
        this(context, null);
    }

    public RepairEditView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RepairEditView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.setBackgroundColor(Color.WHITE);

        this.form = new Form(this.getContext());

        FormItem<String, String> cause = new TextAreaFormItem(this.getContext());
        FormItem<String, String> solution = new TextAreaFormItem(this.getContext());
        FormItem<List<LocalFile>, List<String>> video = new VideoFormItem(this.getContext());
        FormItem<List<LocalFile>, List<String>> image = new ImageFormItem(this.getContext());
        FormItem<LocalFile, String> audio = new AudioFormItem(this.getContext());
        this.shutdownSelect = new SelectFormItem(this.getContext());
        this.shutdownDuration = new NumberFormItem(this.getContext());
        this.repairOwner = new RepairOwnerFormItem(this.getContext());
        this.faultType = new SelectFormItem(this.getContext());
        this.repairStatus = new SelectFormItem(this.getContext());
        this.repairLevel = new SelectFormItem(this.getContext());
        this.repairType = new SelectFormItem(this.getContext());
        this.startAt = new DateSelectFormItem(this.getContext());
        this.endAt = new DateSelectFormItem(this.getContext());

        // 16dp in pixels is used for the left, right and bottom padding. The top padding is 0
        // because the first item gets its own 16 top margin.
        int gap = DensityUtils.dpToPx(16f);

        this.form.setPadding(gap, 0, gap, gap);

        // The four dictionary selects all allow exactly one choice; their options arrive later in
        // the dictionary callback.
        this.faultType.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
        this.faultType.setTitle("故障类别");
        this.faultType.setName("faultTypeId");
        this.faultType.setRequired(true);

        this.repairStatus.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
        this.repairStatus.setTitle("维修状态");
        this.repairStatus.setName("repairStatusId");
        this.repairStatus.setRequired(true);

        this.repairLevel.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
        this.repairLevel.setTitle("维修级别");
        this.repairLevel.setName("repairLevelId");
        this.repairLevel.setRequired(true);

        this.repairType.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
        this.repairType.setTitle("维修类型");
        this.repairType.setName("repairTypeId");
        this.repairType.setRequired(true);

        this.shutdownSelect.setDelegate(this);
        this.shutdownSelect.setSelectMode(SelectFormItem.SelectMode.ForceSingle);
        // Options pair a key with a label: true for "是" and false for "否". onChanged tests the
        // selected keys for true.
        this.shutdownSelect.setOptions(Arrays.asList(
                new Pair2<>(true, "是"), new Pair2<>(false, "否")
        ));
        this.shutdownSelect.setTitle("是否停机");
        this.shutdownSelect.setName("shutdown");
        this.shutdownSelect.setRequired(true);

        // Not marked required, unlike the shutdown choice itself.
        this.shutdownDuration.setTitle("停机时长（分钟）");
        this.shutdownDuration.setName("shutdownDuration");

        this.repairOwner.setTitle("主修人");
        this.repairOwner.setName("repairOwnerName");

        this.startAt.setTitle("开始时间");
        this.startAt.setName("startAt");
        this.startAt.setRequired(true);

        this.endAt.setTitle("结束时间");
        this.endAt.setName("endAt");
        this.endAt.setRequired(true);

        cause.setTitle("根本原因");
        cause.setName("cause");
        cause.setRequired(true);

        solution.setTitle("解决办法");
        solution.setName("solution");
        solution.setRequired(true);

        audio.setTitle("语音");
        audio.setName("repairAudio");

        image.setTitle("图片");
        image.setName("repairImages");

        video.setTitle("视频");
        video.setName("repairVideos");

        // This list sets both the add order and the vertical order; both loops below walk it.
        List<FormItem> formItems = Arrays.asList(
                this.repairOwner, this.startAt, this.endAt, this.faultType, this.repairStatus, this.repairLevel,
                this.repairType, this.shutdownSelect, this.shutdownDuration, cause, solution, audio, image, video
        );

        // Items must be added to the form before cloning so their ids exist in the constraint set.
        for (FormItem formItem : formItems) {
            this.form.addView(formItem);
        }

        this.constraintSet.clone(this.form);

        FormItem<?, ?> prevFormItem = null;

        for (FormItem formItem : formItems) {
            // Width 0 with both sides aligned stretches each item across the form between its
            // paddings.
            this.constraintSet.setWidth(formItem.getId(), 0, false);
            this.constraintSet.alignLeft(formItem.getId(), 0, 0);
            this.constraintSet.alignRight(formItem.getId(), 0, 0);

            // The first item (repairOwner) sits 16 below the top. Each later item sits below the
            // previous one, 10 below if the previous item is a SelectFormItem and 16 otherwise.
            // For example, repairStatus sits 10 below faultType.
            if (prevFormItem == null) {
                this.constraintSet.alignTop(formItem.getId(), 0, 16, false);
            } else {
                this.constraintSet.topToBottomOf(formItem.getId(), prevFormItem.getId(),
                        prevFormItem instanceof SelectFormItem ? 10 : 16);
            }

            prevFormItem = formItem;
        }

        this.constraintSet.applyTo(this.form);

        // The form goes into a scroll view so the long item stack can scroll, and the scroll view
        // fills this view.
        ScrollView scrollView = new TKScrollView(this.getContext());

        this.addView(scrollView);

        scrollView.addView(this.form);

        // Re-cloning from this view replaces the form constraints held in the shared
        // constraintSet, so the form's set must already be applied.
        this.constraintSet.clone(this);

        this.constraintSet.fillParent(scrollView.getId(), 0);
        this.constraintSet.applyTo(this);

        // Loading stays visible until all four dictionary requests have returned or one has
        // failed. dismissLoading is called in both the success and the error callback.
        this.showLoading();

        // Each task pairs a request with the sender method that sends it. The four tasks differ
        // only in dictionary type.
        RequestTask<GetDictionaryReq> fetchFaultTypesTask = new RequestTask<>();
        GetDictionaryReq fetchFaultTypesReq = new GetDictionaryReq();
        fetchFaultTypesReq.setDictionary(DictType.FAULT_TYPE);
        fetchFaultTypesTask.request = fetchFaultTypesReq;
        fetchFaultTypesTask.sender = new DictionaryApi()::getDictionary;

        RequestTask<GetDictionaryReq> fetchRepairStatusesTask = new RequestTask<>();
        GetDictionaryReq fetchRepairStatusesReq = new GetDictionaryReq();
        fetchRepairStatusesReq.setDictionary(DictType.REPAIR_STATUS);
        fetchRepairStatusesTask.request = fetchRepairStatusesReq;
        fetchRepairStatusesTask.sender = new DictionaryApi()::getDictionary;

        RequestTask<GetDictionaryReq> fetchRepairLevelsTask = new RequestTask<>();
        GetDictionaryReq fetchRepairLevelsReq = new GetDictionaryReq();
        fetchRepairLevelsReq.setDictionary(DictType.REPAIR_LEVEL);
        fetchRepairLevelsTask.request = fetchRepairLevelsReq;
        fetchRepairLevelsTask.sender = new DictionaryApi()::getDictionary;

        RequestTask<GetDictionaryReq> fetchRepairTypesTask = new RequestTask<>();
        GetDictionaryReq fetchRepairTypesReq = new GetDictionaryReq();
        fetchRepairTypesReq.setDictionary(DictType.REPAIR_TYPE);
        fetchRepairTypesTask.request = fetchRepairTypesReq;
        fetchRepairTypesTask.sender = new DictionaryApi()::getDictionary;

        // The order here fixes the result indexes: 0 fault types, 1 repair statuses, 2 repair
        // levels, 3 repair types.
        List<RequestTask> tasks = Arrays.asList(
                fetchFaultTypesTask, fetchRepairStatusesTask, fetchRepairLevelsTask, fetchRepairTypesTask
        );

        RequestExecutor.getInstance().executeAll(tasks, false, results -> {
            // results[i] corresponds to tasks[i], so reordering the task list requires the same
            // change here.
            GetDictionaryRes fetchFaultTypesRes = (GetDictionaryRes)results[0];
            this.faultType.setDictionaries(fetchFaultTypesRes.getData().getDictionaries());

            GetDictionaryRes fetchRepairStatusesRes = (GetDictionaryRes)results[1];
            this.repairStatus.setDictionaries(fetchRepairStatusesRes.getData().getDictionaries());

            GetDictionaryRes fetchRepairLevelsRes = (GetDictionaryRes)results[2];
            this.repairLevel.setDictionaries(fetchRepairLevelsRes.getData().getDictionaries());

            GetDictionaryRes fetchRepairTypesRes = (GetDictionaryRes)results[3];
            this.repairType.setDictionaries(fetchRepairTypesRes.getData().getDictionaries());

            this.dismissLoading();
        }, error -> {
            // On error the four selects keep no options and the error message is shown.
            this.dismissLoading();
            LoadingUtils.showMessage(error.getMessage());
        });
    }

    /*******************************************************************************************************************
     * FormItem.Delegate
     *******************************************************************************************************************/

    @Override
    public void onChanged(FormItem formItem) {
        if (formItem != this.shutdownSelect) {
            return;
        }

        // Choosing "是" puts true in the value and makes the duration editable. Choosing "否" or
        // nothing leaves true absent and makes it read-only.
        this.shutdownDuration.setEditable(this.shutdownSelect.getValue().contains(true));
    }

    /*******************************************************************************************************************
     * BaseItemView
     *******************************************************************************************************************/

    @Override
    public void setRepairTicket(RepairTicket ticket) {
        // A null ticket means a new record: the start and end times are shown and the owner item
        // is hidden.
        if (ticket == null) {
            this.startAt.setHidden(false);
            this.endAt.setHidden(false);
            this.repairOwner.setHidden(true);

            return;
        }

        // An existing ticket hides the time fields and shows the owner item, whose change button
        // needs the ids set below.
        this.startAt.setHidden(true);
        this.endAt.setHidden(true);
        this.repairOwner.setHidden(false);

        this.form.setValues(ticket);
        // Editability of the duration comes straight from the ticket's shutdown flag after the
        // values are loaded.
        this.shutdownDuration.setEditable(ticket.isShutdown());
        // These three ids must all be set before the owner's change button is tapped.
        this.repairOwner.setEquipmentId(ticket.getEquipmentId());
        this.repairOwner.setRepairOwnerId(ticket.getRepairOwnerId());
        this.repairOwner.setRepairTicketId(ticket.getRepairTicketId());
    }

    public Form getForm() { return this.form; }
}
