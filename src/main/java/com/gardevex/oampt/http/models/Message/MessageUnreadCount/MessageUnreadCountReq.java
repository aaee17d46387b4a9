/*
 * A request for the unread message count; it declares no fields beyond TKReq.
 */
package com.gardevex.oampt.http.models.Message.MessageUnreadCount;

import com.gardevex.oampt.http.models.TKReq;

public class MessageUnreadCountReq extends TKReq {

}
