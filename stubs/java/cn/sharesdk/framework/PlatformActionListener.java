/*
 * Stand-in for ShareSDK (third-party sign-in and share service, no registry serves it): the
 * callbacks a Platform reports to.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
