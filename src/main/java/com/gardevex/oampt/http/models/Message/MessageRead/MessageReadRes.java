/*
 * A response for the message read call; it adds no fields to TKRes.
 */
package com.gardevex.oampt.http.models.Message.MessageRead;

import com.gardevex.oampt.http.models.TKRes;

public class MessageReadRes extends TKRes {

}
