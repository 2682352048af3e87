package com.fennotix.wonder_3manager.service.unzip;

/**
 * 包含解压信息的回调
 * 
 */
public interface UnzipCallBack {

	/**
	 * 回调获得解压的文件总量和当前解压文件量
	 * @param max 解压的文件总量
	 * @param progress 当前解压文件量
	 * @param fileDir 文件目录
	 */
	public void run(int max, int progress,String fileDir);

}
