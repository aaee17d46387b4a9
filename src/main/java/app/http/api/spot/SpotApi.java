/*
 * Spot requests: the step list by GET and an expired-reason update by POST at fixed paths, plus
 * GET and POST methods that forward a path and response class chosen by the caller.
 */
package app.http.api.spot;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;
import com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate.SpotExpiredReasonUpdateReq;
import com.gardevex.oampt.http.models.Spot.SpotExpiredReasonUpdate.SpotExpiredReasonUpdateRes;
import com.gardevex.oampt.http.models.Spot.SpotStepList.SpotStepListReq;
import com.gardevex.oampt.http.models.Spot.SpotStepList.SpotStepListRes;

/**
 * The fixed-path calls pass no progress listener and choose their own response classes.
 */
public class SpotApi extends BaseHttpApi {
  // 查询现场在节点上存在的流程 跟 当前所在节点
  public void getStepList(SpotStepListReq req, boolean showLoading,
                          SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get("/spot/step/list", showLoading, req, SpotStepListRes.class,
            null, callback, exceptionCallback);
  }

  // 更新过期原因
  public void updateExpiredReason(SpotExpiredReasonUpdateReq req, boolean showLoading,
                          SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // Parses the reply as SpotExpiredReasonUpdateRes. As a POST, a failure shows a message before
    // exceptionCallback runs.
    post("/spot/expired-reason/update", showLoading, req, SpotExpiredReasonUpdateRes.class,
            null, callback, exceptionCallback);
  }

  /** Reads by GET: /spot, /spot/list, /spot/future/list. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }

  /** Writes by POST: /spot/submit. */
  public void postRequest(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                          SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // Same POST flow as updateExpiredReason, but the caller picks the path, response class and
    // progress listener.
    post(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
