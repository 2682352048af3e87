/*
 * Starts a sign-in on WeChat, QQ or Sina Weibo through ShareSDK and reports the outcome to the
 * listener given at construction. getAutho maps one of three string keys to a platform. Each
 * platform method first removes a still-valid stored authorization, so every call asks the user
 * again. It then registers the listener and calls showUser(null) to request the signed-in user.
 */
package com.fennotix.wonder_3manager.activity;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 类名 LoginAutho 功能描述：授权登录
 * 
 */
public class LoginAutho {
	/**
	 * Keys passed to getAutho; they must stay compile-time constants for the string switch to
	 * compile.
	 */
	public static final String weixin = "wechat";
	public static final  String qq = "qq";
	public static final  String weibo = "blog";
	/** 授权好的监听器 */
	private PlatformActionListener paListener;

	/**
	 * 构造器。初始化一些授权信息
	 * 
	 * @param activity
	 *            上下文
	 * @param paListener
	 *            授权监听器
	 */
	public LoginAutho(Activity activity, PlatformActionListener paListener) {
		ShareSDK.initSDK(activity);
		this.paListener = paListener;
		Log.e("Test", "4");
	}

	public void getAutho(String type) {
		switch (type) {
		case weixin:
			weixinAutho();
			break;
		case qq:
			qqAutho();
			break;
		case weibo:
			weiboAutho();
			break;
		// An unknown key starts nothing, so the listener is never called.
		default:
			break;
		}
	}

	/** 微博授权 */
	private void weiboAutho() {
		/**新浪**/
		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
		if (sina.isAuthValid()) {
			sina.removeAccount();
		}
		sina.SSOSetting(false);
		sina.setPlatformActionListener(paListener);
		sina.showUser(null);
	}

	/** 微信授权 */
	private void weixinAutho() {
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		if (wechat.isAuthValid()) {
			wechat.removeAccount();
		}
		Log.e("Test", "5");
		wechat.SSOSetting(false);
		wechat.setPlatformActionListener(paListener);
		wechat.showUser(null);
	}

	/** QQ授权 */
	private void qqAutho() {
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		if (qzone.isAuthValid()) {
			qzone.removeAccount();
		}
		qzone.SSOSetting(false);
		qzone.setPlatformActionListener(paListener);
		qzone.showUser(null);
	}

}
