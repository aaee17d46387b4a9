/*
 * Two GET calls that forward every argument unchanged, so request and send differ only in the path
 * callers pass.
 */
package app.http.api.profile;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;

/**
 * Holds no state; the loading indicator, headers and reply parsing all come from BaseHttpApi.
 */
public class ProfileApi extends BaseHttpApi {

  /** Reads by GET: /sop/list. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }

  /** Reads by GET: /sop. */
  public void send(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                   SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
