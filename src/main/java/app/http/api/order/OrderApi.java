/*
 * Passes reads to the shared GET flow and writes to the shared POST flow, with the path and
 * response class supplied by the caller.
 */
package app.http.api.order;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;

public class OrderApi extends BaseHttpApi {

  /** Reads by GET: /repair-ticket/list, /repair-ticket/review/list, /repair-ticket/operation/list. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }

  /** Writes by POST: /repair-ticket/owner/change. */
  public void submit(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                     SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // As a POST, a failed submit shows a message before exceptionCallback runs, unlike request.
    post(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
