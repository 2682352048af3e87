/*
 * Carries the outcome of one FTP transfer as a flag and a text, both fixed at construction.
 */
package com.fennotix.wonder_3manager.bean.info;

/**
 * FTP 上传/下载的结果（net.FTP 返回）
 */
public class Result {

	private boolean succeed; // 是否成功
	private String info; // 说明：失败的原因或远程/本地文件名

	public Result(boolean succeed, String info) {
		this.succeed = succeed;
		this.info = info;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		// The output looks like Result[ok, a.jpg] or Result[fail, timeout].
		return "Result[" + (succeed ? "ok" : "fail") + ", " + info + "]";
	}
}
