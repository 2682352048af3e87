/*
 * Stand-in for the WeChat SDK (payment service, no registry serves this package): a request
 * sent to the WeChat client.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
