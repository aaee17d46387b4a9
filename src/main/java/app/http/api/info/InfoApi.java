package app.http.api.info;

import app.http.api.BaseHttpApi;

/**
 * Groups info endpoints. All request handling comes from BaseHttpApi.
 */
public class InfoApi extends BaseHttpApi {
}
