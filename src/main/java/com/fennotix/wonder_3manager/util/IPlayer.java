package com.fennotix.wonder_3manager.util;

/**
 * 语音播放的事件接口（Media 回调）
 */
public interface IPlayer {

	/** 播放完成 */
	void onCompletion();

	/** 播放出错 */
	void onError();
}
