/*
 * Holder for server endpoints: TCP, UDP and HTTP strings, an integer type key, and IMG, AUDIO,
 * VIDEO and FILE strings. SocketService stores it in the socket_info cache store and parses some
 * of these strings further.
 */
package com.fennotix.wonder_3manager.service.userinfo;

public class SocketInfo {

	/**
	 * SocketService splits this value and UDP on ':' into host and port, so both are expected as
	 * host:port.
	 */
	private String TCP;
	private String UDP;
	private String HTTP;
	private int TYPEKEY;
	/**
	 * Parsed by SocketService.PutSocketFtpIMG as a login part, then '@', then host:port.
	 */
	private String IMG;
	private String AUDIO;
	private String VIDEO;
	private String FILE;

	public SocketInfo() {

	}

	public SocketInfo(String tCP, String uDP, String hTTP, int tYPEKEY,
			String iMG, String aUDIO, String vIDEO, String fILE) {

		TCP = tCP;
		UDP = uDP;
		HTTP = hTTP;
		TYPEKEY = tYPEKEY;
		IMG = iMG;
		AUDIO = aUDIO;
		VIDEO = vIDEO;
		FILE = fILE;

	}

	public String getTCP() {
		return TCP;
	}

	public void setTCP(String tCP) {
		TCP = tCP;
	}

	public String getUDP() {
		return UDP;
	}

	public void setUDP(String uDP) {
		UDP = uDP;
	}

	public String getHTTP() {
		return HTTP;
	}

	public void setHTTP(String hTTP) {
		HTTP = hTTP;
	}

	public int getTYPEKEY() {
		return TYPEKEY;
	}

	public void setTYPEKEY(int tYPEKEY) {
		TYPEKEY = tYPEKEY;
	}

	public String getIMG() {
		return IMG;
	}

	public void setIMG(String iMG) {
		IMG = iMG;
	}

	public String getAUDIO() {
		return AUDIO;
	}

	public void setAUDIO(String aUDIO) {
		AUDIO = aUDIO;
	}

	public String getVIDEO() {
		return VIDEO;
	}

	public void setVIDEO(String vIDEO) {
		VIDEO = vIDEO;
	}

	public String getFILE() {
		return FILE;
	}

	public void setFILE(String fILE) {
		FILE = fILE;
	}

}
