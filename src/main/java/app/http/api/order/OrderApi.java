package app.http.api.order;

import app.http.api.BaseHttpApi;

/**
 * Groups order endpoints. All request handling comes from BaseHttpApi.
 */
public class OrderApi extends BaseHttpApi {
}
