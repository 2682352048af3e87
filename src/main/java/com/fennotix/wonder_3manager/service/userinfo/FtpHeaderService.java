/*
 * Saves and loads one FtpHeaderInfo in the local cache store named socket_info, with one key per
 * field. SocketService uses the same store name, so these keys (ip, user, pwd, port, show) share
 * that store with its keys and must stay distinct from them. getshowheader reads a single value
 * without building the whole object.
 */
package com.fennotix.wonder_3manager.service.userinfo;

import android.content.Context;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

public class FtpHeaderService {

	private static String FTPHEADERTINFO = "socket_info";
	private static String IP = "ip";
	private static String USER = "user";
	private static String PWD = "pwd";
	private static String PORT = "port";
	private static String SHOW_HEADER = "show";
	private Context context;

	public FtpHeaderService(Context context) {

		this.context = context;

	}

	public void putFtpHeaderInfo(FtpHeaderInfo info) {
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, FTPHEADERTINFO, IP, info.getUp_ip());
		cachePut.putCacheStringG(context, FTPHEADERTINFO, USER,
				info.getUp_user());
		cachePut.putCacheStringG(context, FTPHEADERTINFO, PWD, info.getUp_pwd());
		// The port goes through the integer put, so getFtpHeaderInfo must read it with the integer
		// get to match.
		cachePut.putCacheInterG(context, FTPHEADERTINFO, PORT,
				info.getUp_port());
		cachePut.putCacheStringG(context, FTPHEADERTINFO, SHOW_HEADER,
				info.getShow_header());
	}

	public FtpHeaderInfo getFtpHeaderInfo() {
		CacheGet cacheGet = new CacheGet();
		String ip = cacheGet.getCacheStringG(context, FTPHEADERTINFO, IP);
		String user = cacheGet.getCacheStringG(context, FTPHEADERTINFO, USER);
		String pwd = cacheGet.getCacheStringG(context, FTPHEADERTINFO, PWD);
		int port = cacheGet.getCacheIntegerG(context, FTPHEADERTINFO, PORT);
		String showheader = cacheGet.getCacheStringG(context, FTPHEADERTINFO,
				SHOW_HEADER);

		// Arguments follow the constructor's order, not the order in which the values were read.
		return new FtpHeaderInfo(user, pwd, ip, port, showheader);
	}

	public String getshowheader() {
		CacheGet cacheGet = new CacheGet();
		String showheader = cacheGet.getCacheStringG(context, FTPHEADERTINFO,
				SHOW_HEADER);

		return showheader;
	}
}
