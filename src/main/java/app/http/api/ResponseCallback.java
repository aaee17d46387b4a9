/*
 * Receives all the results of a batch in one call, in task order.
 */
package app.http.api;

import com.gardevex.oampt.http.models.TKRes;

public interface ResponseCallback {
    void onResponse(TKRes... responses);
}
