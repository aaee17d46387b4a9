package com.gardevex.oampt.http.models.RepairTicket.RepairTicketCreate;

import com.gardevex.oampt.http.models.TKRes;

/**
 * 报告故障响应体
 */
public class RepairTicketCreateRes extends TKRes {
}
