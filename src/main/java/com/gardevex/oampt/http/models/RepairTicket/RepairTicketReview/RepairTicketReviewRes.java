/*
 * Empty subclass of TKRes, so this reply carries only the inherited fields.
 */
package com.gardevex.oampt.http.models.RepairTicket.RepairTicketReview;

import com.gardevex.oampt.http.models.TKRes;

public class RepairTicketReviewRes extends TKRes {
}
