package app.http.api.ticket;

import app.http.api.BaseHttpApi;

/**
 * Groups repair-ticket count endpoints. All request handling comes from BaseHttpApi.
 */
public class RepairTicketApi extends BaseHttpApi {
}
