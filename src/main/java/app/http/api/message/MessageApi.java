/*
 * Reads the unread message count by GET at a fixed path, and offers GET and POST methods that
 * forward a path and response class chosen by the caller.
 */
package app.http.api.message;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import com.gardevex.oampt.http.models.TKReq;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountReq;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountRes;

/**
 * The two fixed-type calls pass no progress listener. The forwarding calls pass theirs through
 * unchanged.
 */
public class MessageApi extends BaseHttpApi {
  // 获取消息未读总数
  public void getUnreadCount(MessageUnreadCountReq req, boolean showLoading,
                             SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get("/message/unread/count", showLoading, req, MessageUnreadCountRes.class,
            null, callback, exceptionCallback);
  }

  /** Writes by POST: /message/read. */
  public void markRead(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                       SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // As a POST, a failure here shows a message before exceptionCallback runs, while the GET
    // methods in this class fail without one.
    post(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }

  /** Reads by GET: /message/repair/list. */
  public void getRepairList(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                            SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get(path, showLoading, req, resClazz, progressCallback, callback, exceptionCallback);
  }
}
