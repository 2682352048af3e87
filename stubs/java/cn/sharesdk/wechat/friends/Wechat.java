/*
 * Stand-in for ShareSDK (third-party sign-in and share service, no registry serves it): the
 * WeChat platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}
}
