/*
 * Callback that receives a progress value as a double.
 */
package app.http.api;

public interface ProgressCallback {
    void onProgress(double progress);
}
