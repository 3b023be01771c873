/*
 * Holds one chat message as read from the server: sender and receiver ids and names, the sender's
 * IP, the message text, the send time, a timestamp, the related goods id, one goods object and a
 * goods list. SendMsgData wraps one of these. The string fields start as empty strings, so their
 * getters return "" rather than null until filled. chat_goods and goods_info stay null until
 * filled. There are no setters, so outside the class the fields can only be filled through
 * reflection.
 */
package com.telmetia.bean;

import java.util.List;

public class MsgBean {
	private String m_id = ""; // 消息id
	private String f_id = ""; // 发方id
	private String f_name = ""; // 发方名称
	private String f_ip = "";
	private String t_id = ""; // 收方id
	private String t_name = ""; // 收方名称
	private String t_msg = ""; // 消息内容
	private String add_time = ""; // 发送时间
	private String time = "";   // 时间戳
	private String goods_id = ""; // 商品ID
	private Goods chat_goods; // 商品信息
	private List<Goods> goods_info;
	
	public String getM_id() {
		return m_id;
	}
	public String getF_id() {
		return f_id;
	}
	public String getF_name() {
		return f_name;
	}
	public String getF_ip() {
		return f_ip;
	}
	public String getT_id() {
		return t_id;
	}
	public String getT_name() {
		return t_name;
	}
	public String getT_msg() {
		return t_msg;
	}
	public String getAdd_time() {
		return add_time;
	}
	public String getTime() {
		return time;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public Goods getChat_goods() {
		return chat_goods;
	}
	public List<Goods> getGoods_info() {
		return goods_info;
	}
	@Override
	public String toString() {
		return "MsgBean{" +
				"m_id='" + m_id + '\'' +
				", f_id='" + f_id + '\'' +
				", f_name='" + f_name + '\'' +
				", f_ip='" + f_ip + '\'' +
				", t_id='" + t_id + '\'' +
				", t_name='" + t_name + '\'' +
				", t_msg='" + t_msg + '\'' +
				", add_time='" + add_time + '\'' +
				", time='" + time + '\'' +
				", goods_id='" + goods_id + '\'' +
				", chat_goods=" + chat_goods +
				", goods_info=" + goods_info +
				'}';
	}
}
