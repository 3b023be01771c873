/*
 * Send-message request: the BaseReq fields plus the last-message marker, the text and the goods
 * id. sendMsg fills all three exactly as passed, with no empty-to-"" substitution of the kind
 * ChatStartReq gets. Any field left unset stays null.
 */
package com.telmetia.bean.req;

public class SendMsgReq extends BaseReq {
	private String l_m_id;  // 最后消息标记
	private String t_msg;  // 消息
	private String chat_goods_id;  // 商品id

	public SendMsgReq() {
	}

	public SendMsgReq(String key, String token, long t) {
		super(key, token, t);
	}

	public void setL_m_id(String l_m_id) {
		this.l_m_id = l_m_id;
	}

	public void setT_msg(String t_msg) {
		this.t_msg = t_msg;
	}

	public void setChat_goods_id(String chat_goods_id) {
		this.chat_goods_id = chat_goods_id;
	}

	@Override
	public String toString() {
		return "SendMsgReq{" +
				"l_m_id='" + l_m_id + '\'' +
				", t_msg='" + t_msg + '\'' +
				", chat_goods_id='" + chat_goods_id + '\'' +
				"} " + super.toString();
	}
}
