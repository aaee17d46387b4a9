package com.gardevex.oampt.http.models.RepairTicket.RepairTicketCancel;

import com.gardevex.oampt.http.models.TKRes;

/**
 * 取消报修单响应体
 */
public class RepairTicketCancelRes extends TKRes {
}
