/*
 * Stand-in for the app's bundled "com.tools.httputils" download helper (no registry serves it):
 * download callbacks, all called on the main thread; a free user tag for the caller.
 */
package com.tools.httputils.download.listener;

import com.tools.httputils.download.download.DownloadInfo;

public abstract class DownloadListener {

	private Object userTag;

	/** 状态或进度变化（等待、开始、进度、暂停） */
	public abstract void onProgress(DownloadInfo downloadInfo);

	/** 下载完成：文件在 downloadInfo.getTargetPath() */
	public abstract void onFinish(DownloadInfo downloadInfo);

	/** 出错：errorMsg 给人看，e 可为 null */
	public abstract void onError(DownloadInfo downloadInfo, String errorMsg, Exception e);

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}
}
