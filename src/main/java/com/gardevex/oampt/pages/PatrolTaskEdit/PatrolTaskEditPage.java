/*
 * Lets a worker fill in a patrol task's steps and site photos and either store them as a draft or
 * submit them. init reads the task and an optional patrol from the intent, adjusts the save and
 * submit buttons, and loads steps and images into the inherited state. onPageAppear sends the
 * current steps and uploaded photos to "/patrol/task/save". onPageDisappear sends them to
 * "/patrol/task/submit" after a dialog that asks for a user code. Both post a params object to the
 * default EventBus and leave the page on success, and textChanged keeps the dialog's confirm
 * button enabled only while the code is non-blank.
 */
package com.gardevex.oampt.pages.PatrolTaskEdit;

import android.view.View;
import android.os.Bundle;

import app.ui.layout.ControlState;
import app.textfield.GridSize;
import app.model.enums.PatrolTaskStatus;
import app.model.entity.FilterParams;
import app.model.entity.QueryParams;
import app.http.api.HttpUtils;
import app.shared.main.http.api.client.TKPatrolApi;
import app.ui.theme.ThemeColors;
import app.shared.ui.alert.AlertPresenter;
import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.components.biz.Task.TaskEditPage;
import com.gardevex.oampt.components.core.AlertView.TKAlertView;
import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.http.models.Common.BaseTaskStep;
import com.gardevex.oampt.http.models.Common.LocalFile;
import com.gardevex.oampt.http.models.Common.Patrol;
import com.gardevex.oampt.http.models.Common.PatrolTask;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskSave.PatrolTaskSaveReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskSave.PatrolTaskSaveRes;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListRes;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskSubmit.PatrolTaskSubmitReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskSubmit.PatrolTaskSubmitRes;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PatrolTaskEditPage extends TaskEditPage implements TKTextField.TextFieldDelegate {

    public PatrolTask patrolTask;
    /**
     * Set each time the submit dialog is built and read by textChanged; null until then.
     */
    public TKButton confirmButton;

    @Override
    public void init() {
        super.init();

        Bundle args = getIntent().getExtras();
        if (args == null) return;
        patrolTask = (PatrolTask) args.getSerializable("patrolTask");
        if (patrolTask == null) return;

        // Only a task still in the Waiting status keeps its save button; for any other status the
        // draft option is hidden.
        if (!patrolTask.getStatus().equals(PatrolTaskStatus.Waiting)) {
            saveButton.setHidden(true);
        }

        Patrol patrol = (Patrol) args.getSerializable("patrol");
        // A preview patrol disables both actions; when no patrol is passed the buttons keep their
        // current state.
        if (patrol != null) {
            submitButton.setEnabled(!patrol.isPreview());
            saveButton.setEnabled(!patrol.isPreview());
        }

        navigationBar.setTitle(patrolTask.getTaskName());

        showLoading();
        TKPatrolApi api = new TKPatrolApi();
        PatrolTaskStepListReq req = new PatrolTaskStepListReq();
        req.setPatrolTaskId(patrolTask.getPatrolTaskId());
        req.setTaskId(patrolTask.getTaskId());
        api.getTaskStepList(req, false, rawRes -> {
            PatrolTaskStepListRes res = (PatrolTaskStepListRes) rawRes;
            if (res.getCode() == 0) {
                setSteps(res.getData().getSteps());
                // Null site images are skipped so the file list is not replaced, while the guide
                // images are passed on even when null.
                if (res.getData().getSiteImages() != null) {
                    setFiles(res.getData().getSiteImages());
                }
                setGalleryFiles(res.getData().getGuideImages());
            } else {
                LoadingUtils.showMessage(res.getMessage());
                goBack();
            }
            dismissLoading();
        }, error -> dismissLoading());
    }

    @Override
    public void onPageAppear() {
        List<String> fileNames = new ArrayList<>();
        int uploadingCount = 0;
        // Only Uploaded files contribute names to the request. Uploading ones are just counted for
        // the warning, and files in any other status are left out. For example, two uploaded
        // photos and one uploading photo give a request with two names and a warning about 1
        // photo.
        for (LocalFile file : getFiles()) {
            LocalFile.Status status = file.getStatus();
            if (status == LocalFile.Status.Uploading) {
                uploadingCount++;
            } else if (status == LocalFile.Status.Uploaded) {
                fileNames.add(file.getFileName());
            }
        }

        List<PatrolTaskSaveReq.Step> steps = new ArrayList<>();
        for (BaseTaskStep step : getSteps()) {
            steps.add(new PatrolTaskSaveReq.Step(step));
        }

        // The request is built before any dialog is shown, so the steps and file names sent are
        // those present at this moment, even if uploads finish while the dialog is open.
        PatrolTaskSaveReq req = new PatrolTaskSaveReq();
        req.setPatrolTaskId(patrolTask.getPatrolTaskId());
        req.setSteps(steps);
        req.setSiteImages(fileNames);
        req.setScanned(patrolTask.getScanned());
        req.setUnscannedReason(patrolTask.getUnscannedReason());

        // With unfinished uploads, the save waits for the user to confirm in the alert; otherwise
        // the same request is sent at once with the same success handling.
        if (uploadingCount > 0) {
            String message = AlertPresenter.concat("有", uploadingCount, "张现场图未上传完毕，暂存后将无法进行修改且未上传完毕的图片将会丢失，是否继续暂存？");
            TKAlertView alertView = new TKAlertView(this, "暂存任务", message);
            List<TKAlertView.AlertButton> buttons = new ArrayList<>();
            buttons.add(new TKAlertView.AlertButton("确认暂存", TKAlertView.AlertActionStyle.Default, () -> {
                TKPatrolApi api = new TKPatrolApi();
                api.send("/patrol/task/save", true, req, PatrolTaskSaveRes.class, null, rawRes -> {
                    PatrolTaskSaveRes res = (PatrolTaskSaveRes) rawRes;
                    // On a non-zero code only the server message is shown and the page stays open.
                    if (res.getCode() == 0) {
                        FilterParams params = new FilterParams();
                        // The FilterParams fields carry the task id, the server's execute time and
                        // its draft flag to bus subscribers.
                        params.startTime = patrolTask.getTaskId();
                        params.endTime = res.getData().getExecuteAt();
                        params.enabled = res.getData().getDraft();
                        EventBus.getDefault().post(params);
                        LoadingUtils.showMessage("暂存成功");
                        goBack();
                    } else {
                        LoadingUtils.showMessage(res.getMessage());
                    }
                }, null);
            }));
            buttons.add(new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null));
            AlertPresenter.present(buttons.toArray(new TKAlertView.AlertButton[0]), alertView);
        } else {
            TKPatrolApi api = new TKPatrolApi();
            api.send("/patrol/task/save", true, req, PatrolTaskSaveRes.class, null, rawRes -> {
                PatrolTaskSaveRes res = (PatrolTaskSaveRes) rawRes;
                if (res.getCode() == 0) {
                    FilterParams params = new FilterParams();
                    params.startTime = patrolTask.getTaskId();
                    params.endTime = res.getData().getExecuteAt();
                    params.enabled = res.getData().getDraft();
                    EventBus.getDefault().post(params);
                    LoadingUtils.showMessage("暂存成功");
                    goBack();
                } else {
                    LoadingUtils.showMessage(res.getMessage());
                }
            }, null);
        }
    }

    @Override
    public void onPageDisappear() {
        // Submission stops here unless the inherited isStepsComplete check passes; no dialog is
        // shown in that case.
        if (!isStepsComplete()) {
            LoadingUtils.showMessage("请输入全部检查结果并完成拍照后再提交");
            return;
        }

        List<String> fileNames = new ArrayList<>();
        int uploadingCount = 0;
        for (LocalFile file : getFiles()) {
            LocalFile.Status status = file.getStatus();
            if (status == LocalFile.Status.Uploading) {
                uploadingCount++;
            } else if (status == LocalFile.Status.Uploaded) {
                fileNames.add(file.getFileName());
            }
        }

        String message = uploadingCount > 0 ? AlertPresenter.concat("有", uploadingCount, "张现场图未上传完毕，提交后将无法进行修改且未上传完毕的图片将会丢失，是否继续提交？") : "提交后将无法进行修改，确认提交吗？";
        TKAlertView alertView = new TKAlertView(this, "提交任务", message);

        List<TKAlertView.AlertButton> buttons = new ArrayList<>();
        buttons.add(new TKAlertView.AlertButton("确认提交", TKAlertView.AlertActionStyle.Default, () -> {
            // Steps are collected when the confirm button is tapped, whereas fileNames was fixed
            // when the dialog was built.
            List<PatrolTaskSubmitReq.Step> steps = new ArrayList<>();
            for (BaseTaskStep step : getSteps()) {
                steps.add(new PatrolTaskSubmitReq.Step(step));
            }

            PatrolTaskSubmitReq req = new PatrolTaskSubmitReq();
            req.setPatrolTaskId(patrolTask.getPatrolTaskId());
            req.setSteps(steps);
            req.setSiteImages(fileNames);
            // The user code comes from the single text field added to the dialog below.
            req.setUserCode(((TKTextField) alertView.getTextFields().get(0)).getTxt());
            req.setScanned(patrolTask.getScanned());
            req.setUnscannedReason(patrolTask.getUnscannedReason());

            TKPatrolApi api = new TKPatrolApi();
            api.send("/patrol/task/submit", true, req, PatrolTaskSubmitRes.class, null, rawRes -> {
                PatrolTaskSubmitRes res = (PatrolTaskSubmitRes) rawRes;
                if (res.getCode() == 0) {
                    // The QueryParams fields carry the task id, execute time, server status,
                    // result and the number of tasks still waiting to bus subscribers such as
                    // PatrolTaskDetailPage, which reloads its steps when it receives one.
                    QueryParams params = new QueryParams();
                    params.startTime = patrolTask.getTaskId();
                    params.endTime = res.getData().getExecuteAt();
                    params.category = res.getData().getStatus();
                    params.status = res.getData().getResult();
                    params.pageIndex = res.getData().getWaitingExecuteTaskNumber();
                    EventBus.getDefault().post(params);
                    LoadingUtils.showMessage("提交成功");
                    goBack();
                } else {
                    LoadingUtils.showMessage(res.getMessage());
                }
            }, null);
        }));
        buttons.add(new TKAlertView.AlertButton("取消", TKAlertView.AlertActionStyle.Cancel, null));
        alertView.setButtonOptions(Arrays.asList(buttons.toArray(new TKAlertView.AlertButton[0])));

        // The text field reports edits to textChanged on this page, which drives the confirm
        // button's enabled state.
        alertView.addTextField(textField -> {
            textField.setPlaceholder("请输入用户编号");
            textField.setPlaceholderColor(ThemeColors.PLACEHOLDER);
            textField.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            textField.setPadding(8, 0, 8, 0);
            textField.setDelegate(this);
        });
        // The confirm button stays disabled until a user code is entered
        confirmButton = (TKButton) alertView.getButtons().get(0);
        confirmButton.setEnabled(false);
        confirmButton.setAlphaFor(0.5f, ControlState.Disabled);

        alertView.show();
    }

    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String s) {
        // The null check covers edits that arrive before any submit dialog has set confirmButton;
        // each new dialog replaces the field, so only the latest dialog's button is toggled.
        if (confirmButton != null) {
            confirmButton.setEnabled(HttpUtils.isNotBlank(textField.getTxt()));
        }
    }
}
