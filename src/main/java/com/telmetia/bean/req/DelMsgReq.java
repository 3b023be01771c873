/*
 * Delete-message request: the BaseReq fields plus t_id, which delMsg fills from its tId argument.
 * It stays null if never set.
 */
package com.telmetia.bean.req;

public class DelMsgReq extends BaseReq {
	private String t_id;

	public DelMsgReq() {
	}

	public DelMsgReq(String key, String token, long t) {
		super(key, token, t);
	}

	public void setT_id(String t_id) {
		this.t_id = t_id;
	}

	@Override
	public String toString() {
		return "DelMsgReq{" +
				"t_id='" + t_id + '\'' +
				"} " + super.toString();
	}
}
