/*
 * Holder for FTP upload settings: user, password, host, an integer port and a show_header string.
 * FtpHeaderService saves it field by field and rebuilds it from the cache.
 */
package com.fennotix.wonder_3manager.service.userinfo;

public class FtpHeaderInfo {

	private String up_user;
	private String up_pwd;
	private String up_ip;
	/**
	 * Kept as an int; the service stores it with the integer cache calls, unlike the string
	 * fields.
	 */
	private int up_port;
	private String show_header;

	public FtpHeaderInfo() {

	}

	/**
	 * The parameter order is user, password, host, port, header, and getFtpHeaderInfo relies on
	 * this order when rebuilding.
	 */
	public FtpHeaderInfo(String up_user, String up_pwd, String up_ip,
			int up_port, String show_header) {

		this.up_user = up_user;
		this.up_pwd = up_pwd;
		this.up_ip = up_ip;
		this.up_port = up_port;
		this.show_header = show_header;
	}

	public String getUp_user() {
		return up_user;
	}

	public void setUp_user(String up_user) {
		this.up_user = up_user;
	}

	public String getUp_pwd() {
		return up_pwd;
	}

	public void setUp_pwd(String up_pwd) {
		this.up_pwd = up_pwd;
	}

	public String getUp_ip() {
		return up_ip;
	}

	public void setUp_ip(String up_ip) {
		this.up_ip = up_ip;
	}

	public int getUp_port() {
		return up_port;
	}

	public void setUp_port(int up_port) {
		this.up_port = up_port;
	}

	public String getShow_header() {
		return show_header;
	}

	public void setShow_header(String show_header) {
		this.show_header = show_header;
	}

}
