package app.http.api.shop;

import app.http.api.BaseHttpApi;

/**
 * Groups shop endpoints. All request handling comes from BaseHttpApi.
 */
public class ShopApi extends BaseHttpApi {
}
