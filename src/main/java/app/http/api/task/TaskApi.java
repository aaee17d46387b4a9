package app.http.api.task;

import app.http.api.BaseHttpApi;

/**
 * Groups task endpoints. All request handling comes from BaseHttpApi.
 */
public class TaskApi extends BaseHttpApi {
}
