/*
 * Read-only data for opening a chat: the two members, the goods in question and an error text,
 * with getters but no setters.
 */
package com.telmetia.bean;

public class ChatStartData {
	private MemberInfo member_info; // 当前用户(买家)
	private MemberInfo user_info; // 聊天对象(卖家)
	private Goods chat_goods; // 咨询的商品
	private String error;

	public MemberInfo getMember_info() {
		return member_info;
	}
	public MemberInfo getUser_info() {
		return user_info;
	}
	public Goods getChat_goods() {
		return chat_goods;
	}
	public String getError() {
		return error;
	}
}
