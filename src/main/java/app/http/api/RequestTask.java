/*
 * Pairs one request with the sender that executeAll uses to send it.
 */
package app.http.api;

import com.gardevex.oampt.http.models.TKReq;

public class RequestTask<T extends TKReq> {
    public T request;
    public RequestSender<T> sender;
}
