/*
 * Edits the check results of a spot task on top of TaskEditPage. Steps come from the intent when
 * given; otherwise they come from SpotApi's step list, which also supplies the guide images. Site
 * images are restored from the intent. Leaving the page hands the steps and uploaded files back in
 * a bundle only when every step has a result.
 */
package com.gardevex.oampt.pages.SpotTaskEdit;

import android.os.Bundle;

import app.widget.toast.LoadingUtils;
import app.http.api.spot.SpotApi;
import app.ui.layout.ControlState;

import com.gardevex.oampt.components.biz.Task.TaskEditPage;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Spot.SpotStepList.SpotStepListReq;
import com.gardevex.oampt.http.models.Spot.SpotStepList.SpotStepListRes;

import java.util.ArrayList;

public class SpotTaskEditPage extends TaskEditPage {
    public Spot spot;

    @Override
    public void init() {
        super.init();
        Bundle extras = getIntent().getExtras();
        // Without extras or a spot, the page keeps TaskEditPage's defaults for title, steps and
        // submit button.
        if (extras == null) {
            return;
        }
        this.spot = (Spot) extras.getSerializable("spot");
        if (this.spot == null) {
            return;
        }
        ArrayList steps = (ArrayList) extras.getSerializable("steps");
        ArrayList siteImages = (ArrayList) extras.getSerializable("siteImages");
        if (steps != null) {
            setSteps(steps);
        } else {
            // On a non-zero code the message is shown and the page is closed; the error callback
            // only hides the loading indicator.
            showLoading();
            SpotStepListReq spotStepListReq = new SpotStepListReq();
            spotStepListReq.setSpotId(this.spot.getSpotId());
            spotStepListReq.setTaskId(this.spot.getTaskId());
            new SpotApi().getStepList(spotStepListReq, false, res -> {
                SpotStepListRes spotStepListRes = (SpotStepListRes) res;
                if (spotStepListRes.getCode() == 0) {
                    setSteps(spotStepListRes.getData().getSteps());
                    setGalleryFiles(spotStepListRes.getData().getGuideImages());
                } else {
                    LoadingUtils.showMessage(spotStepListRes.getMessage());
                    goBack();
                }
                dismissLoading();
            }, error -> dismissLoading());
        }
        // Applied at once, independent of the asynchronous step fetch.
        if (siteImages != null) {
            setFiles(siteImages);
        }
        this.navigationBar.setTitle(this.spot.getTaskName());
        this.submitButton.setTitleForState("保存", ControlState.Normal);
        // Preview spots keep the save button disabled.
        this.submitButton.setEnabled(!this.spot.isPreview());
    }

    @Override
    public void onPageDisappear() {
        // When steps are incomplete, finishWithBundle is skipped, so no results are handed back.
        if (!isStepsComplete()) {
            LoadingUtils.showMessage("请输入全部检查结果后再保存");
            return;
        }
        Bundle bundle = new Bundle();
        // These keys match the extras init reads, so the returned bundle can restore the steps and
        // site images when it is passed back in.
        bundle.putSerializable("steps", getSteps());
        bundle.putSerializable("siteImages", getUploadedFiles());
        finishWithBundle(bundle);
    }
}
