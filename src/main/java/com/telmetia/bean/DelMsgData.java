/*
 * Declares no fields, so deserializing a reply into it keeps none of the payload.
 */
package com.telmetia.bean;

public class DelMsgData {
}
