/*
 * Chat-start request: the BaseReq fields plus chat_goods_id. That field starts as "", and
 * chatStart writes "" to it whenever StringUtils.isEmpty flags the given id.
 */
package com.telmetia.bean.req;

public class ChatStartReq extends BaseReq {
	private String chat_goods_id = "";

	public ChatStartReq() {
	}

	public ChatStartReq(String key, String token, long t) {
		super(key, token, t);
	}

	public void setChat_goods_id(String chat_goods_id) {
		this.chat_goods_id = chat_goods_id;
	}

	@Override
	public String toString() {
		return "ChatStartReq{" +
				"chat_goods_id='" + chat_goods_id + '\'' +
				"} " + super.toString();
	}
}
