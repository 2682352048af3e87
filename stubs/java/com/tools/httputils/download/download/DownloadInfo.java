/*
 * Stand-in for the app's bundled "com.tools.httputils" download helper (no registry serves it):
 * one download task: its url, where the file goes, sizes and state (DownloadManager.NONE ...
 * DownloadManager.ERROR = 0..5), and the listener that gets its callbacks.
 */
package com.tools.httputils.download.download;

import com.tools.httputils.download.listener.DownloadListener;

public class DownloadInfo {

	private final String url;
	private String targetFolder;
	private String fileName;
	private volatile long totalLength;
	private volatile long downloadLength;
	private volatile int state = DownloadManager.NONE;
	private volatile DownloadListener listener;

	/** 当前这次下载（暂停/删除时作废） */
	volatile Object runToken;
	/** false = 只在内存里（addSingleTask） */
	boolean persistent = true;

	DownloadInfo(String url, String targetFolder, String fileName) {
		this.url = url;
		this.targetFolder = targetFolder;
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public String getTargetFolder() {
		return targetFolder;
	}

	void setTargetFolder(String targetFolder) {
		this.targetFolder = targetFolder;
	}

	/** 文件完整路径 = 目录/文件名 */
	public String getTargetPath() {
		return targetFolder + "/" + fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public long getTotalLength() {
		return totalLength;
	}

	void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	/** 0 无 1 等待 2 下载中 3 暂停 4 完成 5 出错 */
	public int getState() {
		return state;
	}

	void setState(int state) {
		this.state = state;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
}
