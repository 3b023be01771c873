/*
 * Chat-log request: the BaseReq fields plus l_m_id, which getChatLog sets from its lastMsgId
 * argument after construction.
 */
package com.telmetia.bean.req;

public class ChatLogReq extends BaseReq {
	private String l_m_id; // 最老一条消息标记

	public ChatLogReq() {
	}

	public ChatLogReq(String key, String token, long t) {
		super(key, token, t);
	}

	public void setL_m_id(String l_m_id) {
		this.l_m_id = l_m_id;
	}

	@Override
	public String toString() {
		return "ChatLogReq{" +
				"l_m_id='" + l_m_id + '\'' +
				"} " + super.toString();
	}
}
