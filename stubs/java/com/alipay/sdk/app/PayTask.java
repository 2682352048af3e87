/*
 * Stand-in for the Alipay SDK (payment service, no registry serves it). Nothing can be paid
 * here: pay() answers at once with the result string of a payment the user did not complete,
 * resultStatus 6001 (cancelled), in the SDK's "key={value};" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String NOT_PAID = "resultStatus={6001};memo={未支付};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return NOT_PAID;
	}
}
