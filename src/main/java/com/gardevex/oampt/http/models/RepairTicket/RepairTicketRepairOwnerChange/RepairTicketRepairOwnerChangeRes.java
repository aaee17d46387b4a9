/*
 * Empty subclass of TKRes, so this reply carries only the inherited fields.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairOwnerChange;

import com.gardevex.oampt.http.models.TKRes;

public class RepairTicketRepairOwnerChangeRes extends TKRes {
}
