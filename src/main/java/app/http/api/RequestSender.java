/*
 * Functional hook that sends one request of type T and reports to a success or an exception
 * callback.
 */
package app.http.api;

import com.gardevex.oampt.http.models.TKReq;

@FunctionalInterface
public interface RequestSender<T extends TKReq> {
    void send(T request, boolean showLoading, SingleResponseCallback onSuccess, ExceptionCallback onError);
}
