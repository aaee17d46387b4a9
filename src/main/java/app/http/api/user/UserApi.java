package app.http.api.user;

import app.http.api.BaseHttpApi;

/**
 * Groups user endpoints. All request handling comes from BaseHttpApi.
 */
public class UserApi extends BaseHttpApi {
}
