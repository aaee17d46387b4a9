/*
 * Shows one patrol task's steps, site photos and guide photos, with an edit button that opens
 * PatrolTaskEditPage for the same task. init takes the task from the intent extras, loads the
 * steps once through reloadSteps and registers with the default EventBus. When PatrolTaskEditPage
 * posts a QueryParams after a successful submit, didPatrolTaskSubmitted reloads the steps so the
 * page shows the submitted state. onDestroy unregisters the page from the bus.
 */
package com.gardevex.oampt.pages.PatrolTaskDetail;

import android.os.Bundle;

import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.model.entity.QueryParams;
import app.shared.main.http.api.client.TKPatrolApi;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.biz.Task.TaskDetailPage;
import com.gardevex.oampt.components.core.Navigation.TKBarButtonItem;
import com.gardevex.oampt.http.models.Common.PatrolTask;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListRes;
import com.gardevex.oampt.pages.PatrolTaskEdit.PatrolTaskEditPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatrolTaskDetailPage extends TaskDetailPage {

    public PatrolTask patrolTask;

    @Override
    public void init() {
        super.init();

        Bundle args = getIntent().getExtras();
        if (args == null) return;
        patrolTask = (PatrolTask) args.getSerializable("patrolTask");
        // Without a task the page keeps its default title, gets no edit button and never registers
        // with the bus.
        if (patrolTask == null) return;

        navigationBar.setTitle(patrolTask.getTaskName());

        TKBarButtonItem button = new TKBarButtonItem(this);
        button.setTitle("编辑", ControlState.Normal);
        button.setTitleColor(ThemeColors.PRIMARY, ControlState.Normal);
        button.setFont(DimensionValue.bold(16.0F));
        button.addTarget(this, this::openEditPage, ControlEvent.TouchUpInside);
        navigationBar.addItem(button);

        reloadSteps();

        EventBus bus = EventBus.getDefault();
        // The isRegistered check keeps a repeated init from registering the page twice, which
        // EventBus rejects with an exception.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    public void openEditPage(Object sender) {
        Bundle args = new Bundle();
        args.putSerializable("patrolTask", patrolTask);
        openActivity(PatrolTaskEditPage.class, args);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didPatrolTaskSubmitted(QueryParams params) {
        reloadSteps();
    }

    public final void reloadSteps() {
        showLoading();
        TKPatrolApi api = new TKPatrolApi();
        PatrolTaskStepListReq req = new PatrolTaskStepListReq();
        req.setPatrolTaskId(patrolTask.getPatrolTaskId());
        req.setTaskId(patrolTask.getTaskId());
        // A non-zero code leaves the current steps and photos untouched; both the success and
        // error callbacks dismiss the loading indicator shown above.
        api.query("/patrol/task-step/list", false, req, PatrolTaskStepListRes.class, null, rawRes -> {
            PatrolTaskStepListRes res = (PatrolTaskStepListRes) rawRes;
            if (res.getCode() == 0) {
                setSteps(res.getData().getSteps());
                setPhotos(res.getData().getSiteImages());
                setGuidePhotos(res.getData().getGuideImages());
            }
            dismissLoading();
        }, error -> dismissLoading());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus bus = EventBus.getDefault();
        bus.unregister(this);
    }
}
