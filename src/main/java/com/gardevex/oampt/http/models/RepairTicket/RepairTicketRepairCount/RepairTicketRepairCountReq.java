package com.gardevex.oampt.http.models.RepairTicket.RepairTicketRepairCount;

import com.gardevex.oampt.http.models.TKReq;

/**
 *
 * 维修订单-维修数量统计。
 */

public class RepairTicketRepairCountReq extends TKReq {
}
