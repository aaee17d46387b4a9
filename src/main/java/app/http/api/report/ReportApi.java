/*
 * Runs GET requests with a path and response class chosen by the caller, forwarding every argument
 * unchanged.
 */
package app.http.api.report;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;

public class ReportApi extends BaseHttpApi {

  /** Reads by GET: /equipment, /equipment/list. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
