/*
 * Stand-in for the WeChat SDK (payment service, no registry serves this package). There is no
 * WeChat client here, so nothing gets paid: getWXAppSupportAPI() is 0, and a request sent
 * anyway is answered "cancelled" (errCode -2) to the handler last given to handleIntent, on the
 * main thread. handleIntent finds no WeChat answer in an intent and returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NoClientApi(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoClientApi(appId);
	}

	private static class NoClientApi implements IWXAPI {

		private String appId;
		private IWXAPIEventHandler handler;

		NoClientApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		@Override
		public boolean sendReq(final BaseReq req) {
			final IWXAPIEventHandler h = handler;
			if (h == null || req == null)
				return false;
			final BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return req.getType();
				}
			};
			resp.errCode = -2;
			resp.errStr = "no WeChat client";
			resp.transaction = req.transaction;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					h.onResp(resp);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			this.handler = handler;
			return false;
		}
	}
}
