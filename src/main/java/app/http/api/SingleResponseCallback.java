/*
 * Receives the single response of one request, typed as T.
 */
package app.http.api;

import com.gardevex.oampt.http.models.TKRes;

public interface SingleResponseCallback<T extends TKRes> {
    void onResponse(T data);
}
