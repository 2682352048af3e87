package com.fennotix.wonder_3manager.net;

/**
 * NetOperate 的回调：request 收到服务器回复的原文，OnRequestError 为网络失败。
 * 两者都在发起请求的线程（有 Looper 时）或主线程上调用。
 */
public interface INetRequest {

	/** 服务器回复（HTTP 200 的正文） */
	void request(String data);

	/** 请求失败（连接失败、超时、非 200） */
	void OnRequestError();
}
