/*
 * Builds a multipart/form-data body in memory as parts are added, then serves it as an HttpEntity
 * of known length. Each addPart writes a boundary line, two headers, a blank line, the content and
 * a CRLF into the parts buffer. The closing delimiter is not stored; it is appended each time
 * body() runs. A read failure in a file part is stored and rethrown from getContent or writeTo.
 */
package com.lorvilio.peter.enclosure.network.httpreq.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * multipart/form-data 请求体（写自调用方：addPart 文本段、addPart 文件段）。
 * 各段在加入时就写进内存（文件流读完即关闭），所以长度已知、可重复发送。
 */
public class SimpleMultipartEntity implements HttpEntity {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] CRLF = "\r\n".getBytes(UTF8);
	private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String boundary;
	private final ByteArrayOutputStream parts = new ByteArrayOutputStream();
	/** 文件段读取失败时记下，发送时抛出，请求按失败处理 */
	private IOException readError;

	public SimpleMultipartEntity() {
		// The boundary is the ten-character prefix plus 24 random characters from CHARS, 34 in
		// all, which makes a clash with part content unlikely.
		StringBuilder sb = new StringBuilder("----wonder");
		Random rand = new Random();
		for (int i = 0; i < 24; i++) {
			sb.append(CHARS[rand.nextInt(CHARS.length)]);
		}
		boundary = sb.toString();
	}

	/** 文本段 */
	public void addPart(String key, String value) {
		writePartHeader("Content-Disposition: form-data; name=\"" + key + "\"",
				"Content-Type: text/plain; charset=UTF-8");
		if (value != null) {
			write(value.getBytes(UTF8));
		}
		write(CRLF);
	}

	/** 文件段：读完 fin 后关闭它。isLast 不影响结果（结束标记总在最后写出） */
	public void addPart(String key, String fileName, InputStream fin, boolean isLast) {
		addPart(key, fileName, fin, "application/octet-stream", isLast);
	}

	public void addPart(String key, String fileName, InputStream fin, String type, boolean isLast) {
		writePartHeader("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"",
				"Content-Type: " + (type == null ? "application/octet-stream" : type));
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = fin.read(buf)) != -1) {
				parts.write(buf, 0, n);
			}
		} catch (IOException e) {
			// The error is kept rather than thrown, and bytes read before it stay in the buffer.
			// The entity then fails only when it is sent.
			readError = e;
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
			}
		}
		// Every part ends with CRLF so the next delimiter starts on its own line, as the multipart
		// format requires.
		write(CRLF);
	}

	private void writePartHeader(String disposition, String contentType) {
		write(("--" + boundary).getBytes(UTF8));
		write(CRLF);
		write(disposition.getBytes(UTF8));
		write(CRLF);
		write(contentType.getBytes(UTF8));
		write(CRLF);
		write(CRLF);
	}

	private void write(byte[] b) {
		parts.write(b, 0, b.length);
	}

	private byte[] body() {
		ByteArrayOutputStream out = new ByteArrayOutputStream(parts.size() + boundary.length() + 8);
		byte[] p = parts.toByteArray();
		out.write(p, 0, p.length);
		byte[] end = ("--" + boundary + "--\r\n").getBytes(UTF8);
		out.write(end, 0, end.length);
		return out.toByteArray();
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public long getContentLength() {
		// This must equal the size of body(): the stored parts plus the closing delimiter. For
		// example, 100 bytes of parts with a 34-character boundary give 100 + 2 + 34 + 2 + 2 =
		// 140.
		return parts.size() + ("--" + boundary + "--\r\n").getBytes(UTF8).length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public InputStream getContent() throws IOException {
		if (readError != null) {
			throw readError;
		}
		return new ByteArrayInputStream(body());
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (readError != null) {
			throw readError;
		}
		outstream.write(body());
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	@Deprecated
	public void consumeContent() throws IOException {
	}
}
