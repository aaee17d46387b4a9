/*
 * Callback through which a RequestSender reports the Exception from a failed send.
 */
package app.http.api;

public interface ExceptionCallback {
    void onException(Exception exception);
}
