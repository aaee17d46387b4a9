/*
 * Forwards each request as a POST with a path and response class chosen by the caller, so a
 * failure also shows a message.
 */
package app.http.api.task;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;

public class TaskApi extends BaseHttpApi {

  /** Writes by POST: /user/update. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    post(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
