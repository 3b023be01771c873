/*
 * Carries the pay-order payload of PayOrderResp: title, total and sn as strings, a notify URL, and
 * a nested PaymentInfo. With no setters, the fields can only be filled through reflection.
 */
package com.telmetia.bean;

public class PayOrderData {
	private String title;
	private String total;
	private String sn;
	private PaymentInfo payment_info;
	private String notify_url;
	
	public String getTitle() {
		return title;
	}
	public String getTotal() {
		return total;
	}
	public String getSn() {
		return sn;
	}
	public PaymentInfo getPayment_info() {
		return payment_info;
	}
	public String getNotify_url() {
		return notify_url;
	}
	@Override
	public String toString() {
		return "PayOrderData{" +
				"title='" + title + '\'' +
				", total='" + total + '\'' +
				", sn='" + sn + '\'' +
				", payment_info=" + payment_info +
				", notify_url='" + notify_url + '\'' +
				'}';
	}
}
