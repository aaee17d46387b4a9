package app.http.api.patrol;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;

import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListRes;

/**
 * The task step list uses GET with no progress listener. The callback gets PatrolTaskStepListRes
 * for any code but 20000.
 */
public class PatrolApi extends BaseHttpApi {

  // 获取任务各环节列表
  public void getTaskStepList(PatrolTaskStepListReq req, boolean showLoading,
                              SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get("/patrol/task-step/list", showLoading, req, PatrolTaskStepListRes.class,
            null, callback, exceptionCallback);
  }
}
