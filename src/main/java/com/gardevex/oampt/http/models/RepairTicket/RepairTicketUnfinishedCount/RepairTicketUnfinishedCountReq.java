package com.gardevex.oampt.http.models.RepairTicket.RepairTicketUnfinishedCount;

import com.gardevex.oampt.http.models.TKReq;

/**
 *
 维修订单 - 设备维修中/车辆维修中数量统计。
 */

public class RepairTicketUnfinishedCountReq extends TKReq {
}
