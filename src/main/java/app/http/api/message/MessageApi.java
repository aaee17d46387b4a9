package app.http.api.message;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.SingleResponseCallback;

import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountReq;
import com.gardevex.oampt.http.models.Message.MessageUnreadCount.MessageUnreadCountRes;

/**
 * The unread count uses GET with no progress listener. The callback gets MessageUnreadCountRes for
 * any code but 20000.
 */
public class MessageApi extends BaseHttpApi {
  // 获取消息未读总数
  public void getUnreadCount(MessageUnreadCountReq req, boolean showLoading,
                             SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    get("/message/unread/count", showLoading, req, MessageUnreadCountRes.class,
            null, callback, exceptionCallback);
  }
}
