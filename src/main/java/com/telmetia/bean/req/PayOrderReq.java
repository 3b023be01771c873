/*
 * Pay-order request: the BaseReq fields plus pay_sn and payment_code. Both extra fields start null
 * and are set by separate setters after the three-argument constructor has filled key, token and
 * t.
 */
package com.telmetia.bean.req;

public class PayOrderReq extends BaseReq {
	//	key签名	pay_sn 支付单号	 payment_code 支付代码(alipay：表示支付宝,wxpay :表示微信)
	private String pay_sn;
	private String payment_code;

	public PayOrderReq() {
	}

	public PayOrderReq(String key, String token, long t) {
		super(key, token, t);
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public void setPayment_code(String payment_code) {
		this.payment_code = payment_code;
	}

	@Override
	public String toString() {
		return "PayOrderReq{" +
				"pay_sn='" + pay_sn + '\'' +
				", payment_code='" + payment_code + '\'' +
				"} " + super.toString();
	}
}
