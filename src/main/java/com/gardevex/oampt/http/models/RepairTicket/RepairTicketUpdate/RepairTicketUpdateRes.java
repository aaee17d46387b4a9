/*
 * Empty subclass of TKRes, so the reply to an update carries only the inherited fields.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketUpdate;

import com.gardevex.oampt.http.models.TKRes;

public class RepairTicketUpdateRes extends TKRes {
}
