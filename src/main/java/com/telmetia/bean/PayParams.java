/*
 * Read-only holder for key, pay_sn and payment_code, the same three values that PayOrderReq sends.
 * It has no setters.
 */
package com.telmetia.bean;

public class PayParams {
	private String key;
	private String pay_sn;
	private String payment_code;
	
	public String getKey() {
		return key;
	}
	public String getPay_sn() {
		return pay_sn;
	}
	public String getPayment_code() {
		return payment_code;
	}
	@Override
	public String toString() {
		return "PayParams{" +
				"key='" + key + '\'' +
				", pay_sn='" + pay_sn + '\'' +
				", payment_code='" + payment_code + '\'' +
				'}';
	}
}
