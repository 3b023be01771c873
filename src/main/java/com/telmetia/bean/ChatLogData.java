/*
 * Holds a chat history list; it has no setter or initializer, so the list stays null unless filled
 * reflectively.
 */
package com.telmetia.bean;

import java.util.List;

public class ChatLogData {
	private List<MsgBean> list; // 聊天记录

	public List<MsgBean> getList() {
		return list;
	}
}
