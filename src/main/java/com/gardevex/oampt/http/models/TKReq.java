/*
 * Empty Serializable base type for request models.
 */
package com.gardevex.oampt.http.models;

import java.io.Serializable;

public class TKReq implements Serializable {
}
