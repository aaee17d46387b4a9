package com.gardevex.oampt.http.models.RepairTicket.RepairTicketFinish;

import com.gardevex.oampt.http.models.TKRes;

/**
 * 完成维修单响应
 */
public class RepairTicketFinishRes extends TKRes {


}
