package app.http.api.profile;

import app.http.api.BaseHttpApi;

/**
 * Groups profile endpoints. All request handling comes from BaseHttpApi.
 */
public class ProfileApi extends BaseHttpApi {
}
