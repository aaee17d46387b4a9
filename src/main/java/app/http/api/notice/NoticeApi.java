package app.http.api.notice;

import app.http.api.BaseHttpApi;

/**
 * Groups notice endpoints. All request handling comes from BaseHttpApi.
 */
public class NoticeApi extends BaseHttpApi {
}
