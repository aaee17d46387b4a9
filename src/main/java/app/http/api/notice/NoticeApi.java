/*
 * Runs GET requests with a path and response class chosen by the caller, through the shared flow.
 */
package app.http.api.notice;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;

/**
 * No fixed paths live here; each caller supplies its own path and reply class.
 */
public class NoticeApi extends BaseHttpApi {

  /** Reads by GET: /repair-group/list, /repair-group/worker/list. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
