/*
 * Payload of SendMsgResp, wrapping the MsgBean that was sent. msg stays null until filled.
 */
package com.telmetia.bean;

public class SendMsgData {
	private MsgBean msg;

	public MsgBean getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "SendMsgData{" +
				"msg=" + msg +
				'}';
	}
}
