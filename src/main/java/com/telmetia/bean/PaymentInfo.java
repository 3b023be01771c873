/*
 * Nested in PayOrderData, it holds the Alipay account, key and partner, and the WeChat Pay app id,
 * merchant id, app secret and key, all as strings. It has only getters, so outside the class only
 * reflection can set these fields. toString prints every field.
 */
package com.telmetia.bean;

public class PaymentInfo {
	private String alipay_account;
	private String alipay_key;
	private String alipay_partner;
	private String wxpay_appid;
	private String wxpay_mch_id;
	private String wxpay_appsecret;
	private String wxpay_key;
	
	public String getAlipay_account() {
		return alipay_account;
	}
	public String getAlipay_key() {
		return alipay_key;
	}
	public String getAlipay_partner() {
		return alipay_partner;
	}
	public String getWxpay_appid() {
		return wxpay_appid;
	}
	public String getWxpay_mch_id() {
		return wxpay_mch_id;
	}
	public String getWxpay_appsecret() {
		return wxpay_appsecret;
	}
	public String getWxpay_key() {
		return wxpay_key;
	}
	@Override
	public String toString() {
		return "PaymentInfo{" +
				"alipay_account='" + alipay_account + '\'' +
				", alipay_key='" + alipay_key + '\'' +
				", alipay_partner='" + alipay_partner + '\'' +
				", wxpay_appid='" + wxpay_appid + '\'' +
				", wxpay_mch_id='" + wxpay_mch_id + '\'' +
				", wxpay_appsecret='" + wxpay_appsecret + '\'' +
				", wxpay_key='" + wxpay_key + '\'' +
				'}';
	}
}
