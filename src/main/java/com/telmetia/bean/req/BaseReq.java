/*
 * Holds the common request fields key, token and timestamp t, which every request subclass passes
 * up through its three-argument constructor. OnlineServiceModel fills them from the stored key and
 * a token computed from t.
 */
package com.telmetia.bean.req;

public class BaseReq {
	private String key;
	private String token;
	private long t;

	public BaseReq() {
	}

	public BaseReq(String key, String token, long t) {
		this.key = key;
		this.token = token;
		this.t = t;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setT(long t) {
		this.t = t;
	}

	@Override
	public String toString() {
		return "BaseReq{" +
				"key='" + key + '\'' +
				", token='" + token + '\'' +
				", t='" + t + '\'' +
				'}';
	}
}
