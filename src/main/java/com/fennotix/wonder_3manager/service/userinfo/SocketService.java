/*
 * Saves and loads a SocketInfo in the local cache store socket_info, and offers static readers
 * that pull single values, or pieces of them, straight from that store by Context. TCP and UDP
 * values are split on ':' into host and numeric port on every read. PutSocketFtpIMG parses the
 * stored IMG string into FTP host, port, user and password and writes each under its own key. It
 * must therefore run after putSocketInfo and before the getSocketFtpIMG_ readers can see those
 * values.
 */
package com.fennotix.wonder_3manager.service.userinfo;

import android.content.Context;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

public class SocketService {

	/**
	 * Same store name as FtpHeaderService, so the two classes share one store and must not reuse
	 * each other's keys.
	 */
	private static String SOCKETINFO = "socket_info";
	private static String TCP = "tcp";
	private static String UDP = "udp";
	private static String HTTP = "http";
	private static String TYPEKEY = "typekey";
	private static String IMG = "img";
	private static String AUDIO = "audio";
	private static String VIDEO = "video";
	private static String FILE = "file";
	/**
	 * These keys are filled only by PutSocketFtpIMG, from the parsed IMG value.
	 */
	private static String FTP_IMG = "FTP_IMG";
	private static String FTP_IMG_USER = "FTP_IMG_USER";
	private static String FTP_IMG_PWD = "FTP_IMG_PWD";
	private static String FTP_IMG_IP = "FTP_IMG_IP";
	private static String FTP_IMG_PORT = "FTP_IMG_PORT";

	private Context context;

	public SocketService(Context context) {

		this.context = context;

	}

	public void putSocketInfo(SocketInfo info) {
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, SOCKETINFO, TCP, info.getTCP());
		cachePut.putCacheStringG(context, SOCKETINFO, UDP, info.getUDP());
		cachePut.putCacheStringG(context, SOCKETINFO, HTTP, info.getHTTP());
		// The type key is an int and goes through the integer put, matching the getCacheIntegerG
		// calls in the readers.
		cachePut.putCacheInterG(context, SOCKETINFO, TYPEKEY,
				info.getTYPEKEY());
		cachePut.putCacheStringG(context, SOCKETINFO, IMG, info.getIMG());
		cachePut.putCacheStringG(context, SOCKETINFO, AUDIO, info.getAUDIO());
		cachePut.putCacheStringG(context, SOCKETINFO, VIDEO, info.getVIDEO());
		cachePut.putCacheStringG(context, SOCKETINFO, FILE, info.getFILE());
	}

	public SocketInfo gettSocketInfo() {
		CacheGet cacheGet = new CacheGet();
		String tcp = cacheGet.getCacheStringG(context, SOCKETINFO, TCP);
		String udp = cacheGet.getCacheStringG(context, SOCKETINFO, UDP);
		String http = cacheGet.getCacheStringG(context, SOCKETINFO, HTTP);
		int typekey = cacheGet.getCacheIntegerG(context, SOCKETINFO, TYPEKEY);
		String img = cacheGet.getCacheStringG(context, SOCKETINFO, IMG);
		String audio = cacheGet.getCacheStringG(context, SOCKETINFO, AUDIO);
		String video = cacheGet.getCacheStringG(context, SOCKETINFO, VIDEO);
		String file = cacheGet.getCacheStringG(context, SOCKETINFO, FILE);

		return new SocketInfo(tcp, udp, http, typekey, img, audio, video, file);
	}

	public static String getSocketHttpInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		String http = cacheGet.getCacheStringG(context, SOCKETINFO, HTTP);
		return http;
	}

	public static String getSocketUdpInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		// Takes the part before the first ':', so host:9000 gives host; a value with no ':' is
		// returned whole.
		String udp = cacheGet.getCacheStringG(context, SOCKETINFO, UDP)
				.split(":")[0];
		return udp;
	}

	public static String getSocketTcpInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		String tcp = cacheGet.getCacheStringG(context, SOCKETINFO, TCP);
		return tcp;
	}

	/**
	 * Reads the IMG value through a new SocketService built on the given context, not through this
	 * instance's context.
	 */
	public void PutSocketFtpIMG(Context context) {
		SocketService service = new SocketService(context);
		SocketInfo socketInfo = service.gettSocketInfo();
		String ftp_img = socketInfo.getIMG();
		// Splits the login from the address on '@', so x:__u:p@host:21 gives x:__u:p and host:21.
		// An '@' inside the password would shift these parts, and a value without '@' throws
		// ArrayIndexOutOfBoundsException at index 1.
		String[] ftp_img_info = ftp_img.split("@");

		String ftp_ip_port = ftp_img_info[1];
		String ftp_login_info = ftp_img_info[0];

		String[] ip_port = ftp_ip_port.split(":");
		String ip = ip_port[0];
		// Integer.valueOf throws NumberFormatException if the port part is not a number.
		int port = Integer.valueOf(ip_port[1]);

		String[] login_info = ftp_login_info.split(":");
		// From x:__u:p, the second piece __u loses its first two characters, giving user u, and
		// the third piece p is the password; a ':' inside the password would cut it short.
		String user = login_info[1].substring(2);
		String pwd = login_info[2];

		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, SOCKETINFO, FTP_IMG_IP, ip);
		cachePut.putCacheInterG(context, SOCKETINFO, FTP_IMG_PORT, port);
		cachePut.putCacheStringG(context, SOCKETINFO, FTP_IMG_USER, user);
		cachePut.putCacheStringG(context, SOCKETINFO, FTP_IMG_PWD, pwd);

	}

	public static String getSocketFtpIMG_ip(Context context) {
		CacheGet cacheGet = new CacheGet();
		String ip = cacheGet.getCacheStringG(context, SOCKETINFO, FTP_IMG_IP);
		return ip;
	}

	public static String getSocketFtpIMG_user(Context context) {
		CacheGet cacheGet = new CacheGet();
		String user = cacheGet.getCacheStringG(context, SOCKETINFO,
				FTP_IMG_USER);
		return user;
	}

	public static String getSocketFtpIMG_pwd(Context context) {
		CacheGet cacheGet = new CacheGet();
		String pwd = cacheGet.getCacheStringG(context, SOCKETINFO, FTP_IMG_PWD);
		return pwd;
	}

	public static int getSocketFtpIMG_Port(Context context) {
		CacheGet cacheGet = new CacheGet();
		int port = cacheGet
				.getCacheIntegerG(context, SOCKETINFO, FTP_IMG_PORT);
		return port;
	}

	public static int getSocketTypeKeyInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		int type = cacheGet.getCacheIntegerG(context, SOCKETINFO, TYPEKEY);
		return type;
	}

	public static int getSocketUdpPortInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		// Takes the piece after the first ':', so host:9000 gives 9000; with no ':', the index 1
		// lookup throws ArrayIndexOutOfBoundsException.
		int port = Integer.valueOf(cacheGet.getCacheStringG(context,
				SOCKETINFO, UDP).split(":")[1]);
		return port;
	}

	public static int getSocketTcpPortInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		int port = Integer.valueOf(cacheGet.getCacheStringG(context,
				SOCKETINFO, TCP).split(":")[1]);
		return port;
	}

	public static String getSocketTcpAdressInfo(Context context) {
		CacheGet cacheGet = new CacheGet();
		// Host part of the TCP value, split the same way as in getSocketUdpInfo.
		String adress = cacheGet.getCacheStringG(context, SOCKETINFO, TCP)
				.split(":")[0];
		return adress;
	}
}
