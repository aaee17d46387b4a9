/*
 * Patrol requests: a GET for the task step list at a fixed path, two GET methods and one POST
 * method that forward a caller-given path, all using the shared headers, URL and reply handling.
 */
package app.http.api.patrol;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListReq;
import com.gardevex.oampt.http.models.Patrol.PatrolTaskStepList.PatrolTaskStepListRes;

/**
 * request and query both call get with the same arguments, so they behave the same; only the path
 * the caller passes tells them apart.
 */
public class PatrolApi extends BaseHttpApi {

  // 获取任务各环节列表
  public void getTaskStepList(PatrolTaskStepListReq req, boolean showLoading,
                              SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get("/patrol/task-step/list", showLoading, req, PatrolTaskStepListRes.class,
            null, callback, exceptionCallback);
  }

  /** Reads by GET: /patrol/list, /patrol/future/list, /patrol/task/list. */
  public void request(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                      SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }

  /** Reads by GET: /patrol/task/list, /patrol/task-step/list, /patrol/review/list. */
  public void query(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                    SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }

  /** Writes by POST: /patrol/add, /patrol/review/add, /patrol/expired-reason/update. */
  public void submit(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                     SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // POST failures show a message before exceptionCallback runs, while the GET methods here fail
    // without one.
    post(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
