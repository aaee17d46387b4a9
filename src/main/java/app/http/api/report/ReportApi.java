package app.http.api.report;

import app.http.api.BaseHttpApi;

/**
 * Groups report endpoints. All request handling comes from BaseHttpApi.
 */
public class ReportApi extends BaseHttpApi {
}
