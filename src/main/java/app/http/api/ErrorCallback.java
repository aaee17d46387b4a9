/*
 * Callback that receives one Exception; executeAll hands it the first recorded request failure.
 */
package app.http.api;

public interface ErrorCallback {
    void onError(Exception exception);
}
