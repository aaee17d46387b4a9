/*
 * Uploads whole files in one multipart request and tracks chunked uploads by key. onChunkUploaded
 * adds each chunk to the overall progress and sends one callback when the upload ends.
 * uploadingTasks holds the keys still in progress: replies for absent keys are dropped, and a key
 * is removed once its upload finishes or fails.
 */
package app.http.api.file;

import app.http.api.BaseHttpApi;
import app.http.api.ExceptionCallback;
import app.http.api.ProgressCallback;
import app.http.api.SingleResponseCallback;
import app.network.http.HttpUtils;

import app.widget.toast.LoadingUtils;

import com.gardevex.oampt.http.models.File.FileChunkUpload.FileChunkUploadRes;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadReq;
import com.gardevex.oampt.http.models.File.FileUpload.FileUploadRes;
import com.gardevex.oampt.http.models.TKReq;
import com.gardevex.oampt.http.models.TKRes;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileApi extends BaseHttpApi {
  /**
   * Only whether a key is present matters here. A key must be in the map before its chunk replies
   * arrive, or they are ignored.
   */
  public ConcurrentHashMap<String, Boolean> uploadingTasks = new ConcurrentHashMap<>();

  public void uploadFile(byte[] content, FileUploadReq req, boolean showLoading,
                         SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    // The MIME type comes from the request's file type, so req.getFileType() must be non-null.
    upload("/file/upload", showLoading, "file", content, req, req.getFileType().getMimeType(), FileUploadRes.class,
            null, callback, exceptionCallback);
  }

  public void onChunkUploaded(String key, ProgressCallback progressCallback, AtomicInteger accumulator,
                              int bytesLen, int contentLen, SingleResponseCallback callback, boolean showLoading, TKRes tkRes) {
    if (uploadingTasks.get(key) == null) return;

    // tkRes must be a FileChunkUploadRes, or this cast throws.
    FileChunkUploadRes res = (FileChunkUploadRes) tkRes;
    if (res.getCode() == 0) {
      if (progressCallback != null) {
        // Chunk sizes are summed across replies. For example, contentLen 1000 with chunks of 400,
        // 400 and 200 reports 0.4, 0.8 and then 1.0. Multiplying by 1.0 avoids integer division,
        // and a contentLen of 0 gives Infinity rather than an exception.
        int total = accumulator.addAndGet(bytesLen);
        progressCallback.onProgress(total / (contentLen * 1.0));
      }
      // 分片上传过程
      if (!res.getData().isFinished()) {
        // A successful chunk that is not the last returns here. res.getData() must be non-null
        // whenever the code is 0.
        return;
      }
    }

    // 上传结束
    uploadingTasks.remove(key);

    // Reached on the final chunk or on any non-zero code, so an error reply also ends the task and
    // is passed to callback.
    if (callback != null) {
      callback.onResponse(res);
    }

    if (showLoading) {
      LoadingUtils.hideLoading();
    }
  }

  /** One chunk of a chunked upload, sent as multipart like upload (/file/chunk/upload). */
  public void uploadChunk(String path, boolean showLoading, String paramName, byte[] content, TKReq req, String mimeType,
                          Class resClazz, HttpUtils.ProgressListener progressCallback,
                          SingleResponseCallback callback, ExceptionCallback exceptionCallback) {
    upload(path, showLoading, paramName, content, req, mimeType, resClazz, progressCallback, callback, exceptionCallback);
  }

  /**
   * Calls back on the current thread, unlike handleError, which moves to the UI thread first.
   */
  public static void notifyError(ExceptionCallback exceptionCallback, Exception exception) {
    if (exceptionCallback != null) {
      exceptionCallback.onException(exception);
    }
  }
}
