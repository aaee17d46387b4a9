/*
 * Shows the step detail for one spot passed in the launching intent under the key "spot", titling
 * the page with its task name. It then requests the spot's step list by spot id and task id. On a
 * response with code 0 it hands the steps, site images and guide images to the base page. After
 * any response or error, the loading indicator is dismissed.
 */
package app.spot.steps;

import android.os.Bundle;

import app.http.api.spot.SpotApi;

import com.gardevex.oampt.components.biz.Task.TaskDetailPage;
import com.gardevex.oampt.http.models.Common.Spot;
import com.gardevex.oampt.http.models.Spot.SpotStepList.SpotStepListReq;
import com.gardevex.oampt.http.models.Spot.SpotStepList.SpotStepListRes;

public class SpotStepPage extends TaskDetailPage {

    public Spot spot;

    @Override
    public void init() {
        super.init();

        Bundle bundle = getIntent().getExtras();
        // Both early returns come before showLoading, so a missing bundle or spot leaves the page
        // untitled and with no indicator to dismiss.
        if (bundle == null) return;

        spot = (Spot)bundle.getSerializable("spot");
        if(spot == null) return ;

        navigationBar.setTitle(spot.getTaskName());
        showLoading();

        SpotStepListReq req = new SpotStepListReq();
        req.setSpotId(spot.getSpotId());
        req.setTaskId(spot.getTaskId());

        SpotApi spotApi = new SpotApi();
        spotApi.getStepList(req, false, res -> {
            SpotStepListRes res2 = (SpotStepListRes) res;
            // A non-zero code skips the three setters but still reaches dismissLoading below.
            if (res2.getCode() == 0) {
                this.setSteps(res2.getData().getSteps());
                this.setPhotos(res2.getData().getSiteImages());
                this.setGuidePhotos(res2.getData().getGuideImages());
            }
            dismissLoading();
        }, error -> dismissLoading());
    }
}
