/*
 * Sends JSON GET and POST requests, multipart uploads and file downloads to the server, and turns
 * the replies into typed responses for callers. Each request builds its URL with buildUrl and its
 * headers with buildHeaders, and can show a loading indicator first. The raw reply then moves to
 * the UI thread, where the indicator is hidden and handleResponse parses it. handleResponse may
 * show an update dialog, then either forwards the result or, for code 20000, removes the current
 * user. The static shouldHandleExpired flag is shared by every instance and subclass, so the
 * message and login redirect appear once per run of such replies.
 */
package app.http.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.base.util.res.LocaleHelper;
import app.common.UpdateChecker;
import app.network.http.HttpUtils;

import app.widget.toast.LoadingUtils;
import app.shared.ui.alert.AlertPresenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.gardevex.oampt.http.models.TKReq;
import com.gardevex.oampt.http.models.TKRes;
import com.gardevex.oampt.managers.User.UserManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseHttpApi {
  /**
   * Shared by all instances. True lets the next code-20000 reply show the message and login
   * redirect; that reply clears it, and any reply with another code sets it back.
   */
  public final static AtomicBoolean shouldHandleExpired = new AtomicBoolean(true);

  public BaseHttpApi() {
    // the created pool is not kept
    Executors.newCachedThreadPool();
  }

  /**
   * Builds a new map on each call, so a changed token or version is picked up by the next request.
   * The user is read before the map is filled.
   */
  public final HashMap<String, String> buildHeaders() {
    UserManager.User user = UserManager.sharedManager().getCurrentUser();
    return new HashMap<String, String>() {{
      put("Authorization", "");
      put("Content-Type", "application/json");
      put("os-type", "android");
      String str = Utils.getApp().getPackageName();
      // ver comes from the installed package's versionName only when the package name has at least
      // one non-whitespace character. A null or blank name gives an empty ver.
      boolean blank = true;
      if (str != null) {
        for (int i = 0, len = str.length(); i < len; ++i) {
          if (!Character.isWhitespace(str.charAt(i))) {
            blank = false;
            break;
          }
        }
      }
      if (!blank) {
        PackageInfo packageInfo = null;
        try {
          packageInfo = Utils.getApp().getPackageManager().getPackageInfo(str, 0);
          // A null PackageInfo leaves ver as null, which HashMap accepts as a value.
          str = packageInfo == null ? null : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
          // A failed lookup is logged and ver falls back to an empty string, so the request still
          // goes out.
          e.printStackTrace();
          str = "";
        }
      } else {
        str = "";
      }
      put("ver", str);
      // With no signed-in user the token header is sent empty.
      put("token", user != null ? user.getToken() : "");
    }};
  }

  @SuppressWarnings("all")
  public void post(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                   SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // The indicator shown here is hidden again on both the reply path and the failure path
    // whenever showLoading is true.
    if (showLoading) {
      LoadingUtils.showLoading();
    }
    // The reply is moved to the UI thread before hideLoading and handleResponse run.
    // progressCallback is handed straight to HttpUtils without that hop.
    HttpUtils.postJson(buildUrl(path), buildHeaders(), req,
            progressCallback, response -> ThreadUtils.runOnUiThread(() -> {
              if (showLoading) {
                LoadingUtils.hideLoading();
              }
              handleResponse(response, resClazz, callback, exceptionCallback);
            }), e -> {
              if (e.getMessage() != null) {
                Log.d("TKHttpApi", e.getMessage());
              }
              ThreadUtils.runOnUiThread(() -> {
                if (showLoading) {
                  LoadingUtils.hideLoading();
                }
                // get and upload send their failures through handleError, which shows no message;
                // a failed post shows this fixed message before exceptionCallback runs.
                LoadingUtils.showMessage("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                if (exceptionCallback != null) {
                  exceptionCallback.onException(e);
                }
              });
            });
  }

  /**
   * Downloads url into a file of that name in the app's cache dir. Progress (a fraction) and the
   * file reach the UI thread; a failure goes to exceptionCallback like a failed get.
   */
  public void downloadFile(String url, String filename, FileCallback fileCallback,
                           HttpUtils.ProgressListener progressCallback, ExceptionCallback exceptionCallback) {
    // The target is a child of the cache directory. Progress, the file and any error each reach
    // the UI thread through notifyProgress, notifyFile and handleError.
    File target = new File(Utils.getApp().getCacheDir(), filename);
    // false is passed for showLoading because this method never shows the loading indicator.
    HttpUtils.download(url, target, progress -> notifyProgress(progressCallback, progress),
            file -> notifyFile(false, fileCallback, file), e -> handleError(false, exceptionCallback, e));
  }

  /** The API base is https://service.example/phone/api unless the system property oampt.api.base names another. */
  public final String buildUrl(String path) {
    return AlertPresenter.concat(System.getProperty("oampt.api.base", "https://service.example/phone/api"), path);
  }

  @SuppressWarnings("unchecked")
  public final void handleResponse(String json, Class<? extends TKRes> resClazz, SingleResponseCallback responseCallback,
                                   ExceptionCallback exceptionCallback) {
    // Any exception thrown while parsing, showing the update dialog or running responseCallback is
    // caught below and passed to exceptionCallback instead.
    try {
      Gson gson = new Gson();
      // Gson parses the JSON into resClazz. When the cast result is null, the method returns
      // without running either callback.
      TKRes res = LocaleHelper.wrap(resClazz).cast(gson.fromJson(json, (Type) resClazz));
      if (res == null) return;

      // The common header is checked on every reply that carries one, whatever its code.
      TKRes.CommonHeader header = res.getCommonHeader();
      if (header != null) {
        UpdateChecker.showUpdateDialog(header.getForceUpdateAndroid(), header.getLinkAndroid());
      }

      int code = res.getCode();
      // 登录状态失效
      if (code == 20000) {
        // The user is removed on each code-20000 reply, but the message and redirect happen only
        // while the shared flag is set. Through get or post these run one after another on the UI
        // thread, so three such replies in a row remove the user three times and prompt once.
        UserManager.sharedManager().removeCurrentUser();
        if (shouldHandleExpired.get()) {
          shouldHandleExpired.compareAndSet(true, false);
          LoadingUtils.showMessage("\u60a8\u8fd8\u672a\u767b\u5f55\u6216\u767b\u5f55\u72b6\u6001\u5df2\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u540e\u518d\u8fdb\u884c\u64cd\u4f5c");
          UpdateChecker.redirectToLoginIfNeeded();
        }
      } else {
        // 还原 shouldHandleExpired 为 true
        if (!shouldHandleExpired.get()) shouldHandleExpired.set(true);

        // Every reply whose code is not 20000 reaches responseCallback, error codes included, so
        // callers must check the code themselves.
        if (responseCallback != null) {
          responseCallback.onResponse(res);
        }
      }
    } catch (Exception e) {
      if (exceptionCallback != null) {
        exceptionCallback.onException(e);
      }
    }
  }

  @SuppressWarnings("all")
  public void get(String path, boolean showLoading, TKReq req, Class resClazz, HttpUtils.ProgressListener progressCallback,
                  SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    if (showLoading) {
      LoadingUtils.showLoading();
    }
    // Same flow as post, except that a failure goes to handleError, which hides the indicator and
    // forwards the exception without showing a message.
    HttpUtils.getJson(buildUrl(path), buildHeaders(), req, response -> {
              ThreadUtils.runOnUiThread(() -> {
                if (showLoading) {
                  LoadingUtils.hideLoading();
                }
                handleResponse(response, resClazz, callback, exceptionCallback);
              });
            }
            , e -> handleError(showLoading, exceptionCallback, e)
    );
  }

  @SuppressWarnings("all")
  public void upload(String path, boolean showLoading, String paramName, byte[] content, TKReq req, String mimeType, Class resClazz, HttpUtils.ProgressListener progressCallback,
                     SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    if (showLoading) {
      LoadingUtils.showLoading();
    }
    // content is sent as a multipart field named paramName, with the given mimeType, alongside
    // req. Replies are handled as in post, and failures go to handleError.
    HttpUtils.postMultipart(buildUrl(path), buildHeaders(), paramName, content, req, mimeType,
            progressCallback, response -> ThreadUtils.runOnUiThread(() -> {
              if (showLoading) {
                LoadingUtils.hideLoading();
              }
              handleResponse(response, resClazz, callback, exceptionCallback);
            })
            , e -> handleError(showLoading, exceptionCallback, e));
  }

  /**
   * Logs the message when there is one. Then, on the UI thread, it hides the indicator if asked
   * and forwards the IOException.
   */
  public void handleError(boolean showLoading, ExceptionCallback exceptionCallback, IOException e) {
    if (e.getMessage() != null) {
      Log.d("TKHttpApi", e.getMessage());
    }
    ThreadUtils.runOnUiThread(() -> {
      if (showLoading) {
        LoadingUtils.hideLoading();
      }
      if (exceptionCallback != null) {
        exceptionCallback.onException(e);
      }
    });
  }

  /**
   * The null check runs inside the UI-thread task, so a null listener is allowed and callers need
   * not check it.
   */
  public static void notifyProgress(HttpUtils.ProgressListener progressCallback, double percent) {
    ThreadUtils.runOnUiThread(() -> {
      if (progressCallback != null) {
        progressCallback.onProgress(percent);
      }
    });
  }

  /**
   * Hides the indicator before handing over the file. downloadFile passes false because it never
   * shows one.
   */
  public static void notifyFile(boolean showLoading, FileCallback fileCallback, File file) {
    ThreadUtils.runOnUiThread(() -> {
      if (showLoading) {
        LoadingUtils.hideLoading();
      }
      if (fileCallback != null) {
        fileCallback.onFile(file);
      }
    });
  }
}
