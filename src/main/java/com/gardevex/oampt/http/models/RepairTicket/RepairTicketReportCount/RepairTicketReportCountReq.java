package com.gardevex.oampt.http.models.RepairTicket.RepairTicketReportCount;

import com.gardevex.oampt.http.models.TKReq;

/**
 * 维修订单 - 上报数量统计。
 */
public class RepairTicketReportCountReq extends TKReq {
}
