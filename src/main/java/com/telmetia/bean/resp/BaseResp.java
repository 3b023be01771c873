/*
 * Common reply shape of an error text and a typed payload; callers treat a non-empty error as
 * failure and otherwise read datas.
 */
package com.telmetia.bean.resp;

public class BaseResp<T> {
	private String error;
	private T datas;

	public String getError() {
		return error;
	}

	public T getDatas() {
		return datas;
	}

	@Override
	public String toString() {
		return "BaseResp{" +
				"error='" + error + '\'' +
				", datas=" + datas +
				'}';
	}
}
