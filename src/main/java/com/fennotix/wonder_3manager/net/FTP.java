package com.fennotix.wonder_3manager.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fennotix.wonder_3manager.bean.info.Result;
import com.fennotix.wonder_3manager.service.userinfo.SocketService;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 聊天图片、语音的 FTP 上传与下载（commons-net FTPClient，被动模式，二进制）。
 *
 * <p>服务器地址和账号来自登录回复 socket_server.img（"ftp://user:pwd@host:port"），由
 * SocketService.PutSocketFtpIMG 拆开保存，这里用 SocketService.getSocketFtpIMG_* 读取。
 * 远程目录是平的：文件以本地文件名存到 remotePath（总是 "/"）下。
 *
 * <p>一个 FTP 对象做一次传输：openConnect() 登录，uploading1 / download1 传完后断开。
 */
public class FTP {

	private static final String TAG = "FTP";
	private static final int TIMEOUT = 15000;

	private Context context;
	/** 调用方的 Handler（保留，传输结果由返回值给出） */
	private Handler handler;
	private FTPClient client;

	public FTP(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 连接并登录；已连接时不做事。
	 *
	 * @throws IOException 没有 FTP 配置、连不上或登录失败
	 */
	public void openConnect() throws IOException {
		if (client != null && client.isConnected())
			return;
		String host = SocketService.getSocketFtpIMG_ip(context);
		int port = SocketService.getSocketFtpIMG_Port(context);
		String user = SocketService.getSocketFtpIMG_user(context);
		String pwd = SocketService.getSocketFtpIMG_pwd(context);
		if (TextUtils.isEmpty(host))
			throw new IOException("no FTP server (log in first)");
		FTPClient c = new FTPClient();
		c.setControlEncoding("UTF-8");
		c.setConnectTimeout(TIMEOUT);
		c.setDefaultTimeout(TIMEOUT);
		c.setDataTimeout(TIMEOUT);
		c.connect(host, port > 0 ? port : 21);
		try {
			if (!FTPReply.isPositiveCompletion(c.getReplyCode()))
				throw new IOException("FTP server refused: " + c.getReplyString());
			if (!c.login(user == null ? "" : user, pwd == null ? "" : pwd))
				throw new IOException("FTP login failed: " + c.getReplyString());
			c.setFileType(FTPClient.BINARY_FILE_TYPE);
			c.enterLocalPassiveMode();
		} catch (IOException e) {
			disconnect(c);
			throw e;
		}
		client = c;
	}

	/**
	 * 上传 file 到 remotePath，远程文件名 = file.getName()。
	 */
	public Result uploading1(File file, String remotePath) {
		if (file == null || !file.isFile())
			return new Result(false, "no local file: " + file);
		InputStream in = null;
		try {
			openConnect();
			changeDir(remotePath, true);
			in = new FileInputStream(file);
			boolean ok = client.storeFile(file.getName(), in);
			if (!ok)
				Log.e(TAG, "upload " + file + ": " + client.getReplyString());
			return new Result(ok, ok ? joinPath(remotePath, file.getName()) : client.getReplyString());
		} catch (IOException e) {
			Log.e(TAG, "upload " + file, e);
			return new Result(false, e.getMessage());
		} finally {
			closeQuietly(in);
			close();
		}
	}

	/**
	 * 下载 remotePath 下的 fileName 到 localPath 目录（同名文件会被替换）。先写到 .part 临时文件，
	 * 成功后再改名，失败时不留半个文件。图片与语音都按二进制传输。
	 *
	 * @param isImage 图片为 true，语音为 false（只用于日志）
	 */
	public Result download1(String remotePath, String fileName, String localPath, boolean isImage) {
		if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(localPath))
			return new Result(false, "no file name or local path");
		File dir = new File(localPath);
		if (!dir.exists())
			dir.mkdirs();
		File target = new File(dir, fileName);
		File part = new File(dir, fileName + ".part");
		OutputStream out = null;
		boolean ok = false;
		try {
			openConnect();
			changeDir(remotePath, false);
			out = new FileOutputStream(part);
			ok = client.retrieveFile(fileName, out);
			out.close();
			out = null;
			if (ok) {
				if (target.exists())
					target.delete();
				ok = part.renameTo(target);
			} else {
				Log.e(TAG, "download " + fileName + (isImage ? " (image): " : " (voice): ") + client.getReplyString());
			}
			return new Result(ok, ok ? target.getAbsolutePath() : "download failed: " + fileName);
		} catch (IOException e) {
			Log.e(TAG, "download " + fileName, e);
			return new Result(false, e.getMessage());
		} finally {
			closeQuietly(out);
			if (!ok)
				part.delete();
			close();
		}
	}

	/** 退出并断开 */
	public void close() {
		if (client != null) {
			disconnect(client);
			client = null;
		}
	}

	private void changeDir(String remotePath, boolean create) throws IOException {
		if (TextUtils.isEmpty(remotePath))
			return;
		if (!client.changeWorkingDirectory(remotePath)) {
			if (create && client.makeDirectory(remotePath) && client.changeWorkingDirectory(remotePath))
				return;
			throw new IOException("FTP: no directory " + remotePath);
		}
	}

	private static String joinPath(String dir, String name) {
		if (TextUtils.isEmpty(dir))
			return name;
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	private static void disconnect(FTPClient c) {
		try {
			if (c.isConnected()) {
				try {
					c.logout();
				} catch (IOException e) {
					// 已断开
				}
				c.disconnect();
			}
		} catch (IOException e) {
			Log.w(TAG, "disconnect", e);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
