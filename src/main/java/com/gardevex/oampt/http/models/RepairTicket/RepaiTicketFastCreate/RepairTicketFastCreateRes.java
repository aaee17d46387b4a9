/*
 * Response for the fast create call; it adds no fields to those inherited from TKRes.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepaiTicketFastCreate;

import com.gardevex.oampt.http.models.TKRes;

public class RepairTicketFastCreateRes extends TKRes {
}
