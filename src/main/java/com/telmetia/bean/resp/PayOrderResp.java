/*
 * Response carrying PayOrderData. Its toString only prefixes the BaseResp text.
 */
package com.telmetia.bean.resp;

import com.telmetia.bean.PayOrderData;

public class PayOrderResp extends BaseResp<PayOrderData> {
	@Override
	public String toString() {
		return "PayOrderResp{" +
				"} " + super.toString();
	}
}
