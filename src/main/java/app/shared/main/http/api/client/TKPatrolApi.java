/*
 * Adds one POST entry point on top of PatrolApi for saving and submitting tasks. send hands every
 * argument unchanged to the inherited post, so loading display, progress and both callbacks behave
 * as post defines them.
 */
package app.shared.main.http.api.client;

import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.http.api.patrol.PatrolApi;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;

/**
 * The patrol endpoints of PatrolApi, plus the task writes of the task edit page.
 */
public class TKPatrolApi extends PatrolApi {

  /** Writes by POST: /patrol/task/save, /patrol/task/submit. */
  public void send(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                   SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // Nothing is checked or changed here; path and req pass straight through.
    post(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
