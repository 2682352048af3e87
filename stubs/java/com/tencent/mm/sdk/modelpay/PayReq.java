/*
 * Stand-in for the WeChat SDK (payment service, no registry serves this package): a payment
 * request built from the server's prepay order. Its type is 5, the one WXPayEntryActivity
 * checks in onResp.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public static final int TYPE = 5;

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;

	@Override
	public int getType() {
		return TYPE;
	}
}
