package com.fennotix.wonder_3manager.util;

import com.fennotix.wonder_3manager.config.MsgConfig;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * IM 数据包的打包与解包（TCP 长连接，TCPReceive 使用）。
 *
 * <p>One packet = a fixed 74-byte header followed by the body. All ints are big-endian
 * (network order), text is UTF-8.
 *
 * <pre>
 * offset size  field (MsgConfig)      encoding
 *   0     4    MESSAGE_LENGTH         int, byte count of the body that follows the header
 *   4     4    TypeKey                int
 *   8     4    ServiceKey             int   (0 system, 1 single chat, 2 class group chat)
 *  12     4    ServiceItemIndex       int
 *  16     4    RandomNum              int
 *  20     4    RESULT                 int
 *  24    20    DestUserID             UTF-8, right-padded with 0x00 (null id = all zero)
 *  44    20    UserID                 UTF-8, right-padded with 0x00
 *  64     1    SERVICE_P2P_MESSAGE    1 = true, 0 = false
 *  65     1    DENSITY                1 = true, 0 = false
 *  66     4    RESERVED_MSG           int
 *  70     4    SENDTIME               int   (the client's message number, sendNum)
 *  74     n    body                   UTF-8, n = MESSAGE_LENGTH
 * </pre>
 *
 * <p>API:
 * <ul>
 * <li>{@link #info(String, MsgConfig)} encodes one packet. The MESSAGE_LENGTH written is always
 * the real byte count of the body; the value in the MsgConfig is not used (the heartbeat's
 * MsgConfig says 2 with an empty body, and goes out with 0).</li>
 * <li>{@link #getInfo(byte[])} / {@link #getInfo_body(byte[])} decode a packet that starts at
 * byte 0 of the buffer (bytes after the packet are ignored because the body length is taken from
 * the header).</li>
 * <li>{@link #getInfo(byte[], int)} / {@link #getInfo_body(byte[], int)} do the same at an
 * offset; {@link #packetLength(byte[], int)} gives header + body length.</li>
 * <li>{@link #readPacket(InputStream)} reads exactly one packet from a stream (TCPReceive and the
 * server read this way: two packets that arrive together are read one after the other), or returns
 * null at a clean end of stream. It accepts bodies up to {@link #READ_LIMIT}.</li>
 * </ul>
 */
public class MessageHeader {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** 用户id字段的字节数 */
	public static final int ID_LENGTH = 20;
	/** 包头长度 */
	public static final int HEADER_LENGTH = 6 * 4 + 2 * ID_LENGTH + 2 + 2 * 4;
	/** readPacket 接受的包体上限（防止错乱的长度） */
	public static final int READ_LIMIT = 1 << 20;

	private MessageHeader() {
	}

	/**
	 * 打包：包头 + UTF-8 包体。body 为 null 时按空串处理。
	 *
	 * @throws IllegalArgumentException 用户id超过 {@link #ID_LENGTH} 字节
	 */
	public static byte[] info(String body, MsgConfig msgConfig) {
		byte[] b = body == null ? new byte[0] : body.getBytes(UTF8);
		ByteBuffer buf = ByteBuffer.allocate(HEADER_LENGTH + b.length);
		buf.putInt(b.length);
		buf.putInt(msgConfig.TypeKey);
		buf.putInt(msgConfig.ServiceKey);
		buf.putInt(msgConfig.ServiceItemIndex);
		buf.putInt(msgConfig.RandomNum);
		buf.putInt(msgConfig.RESULT);
		putId(buf, msgConfig.DestUserID);
		putId(buf, msgConfig.UserID);
		buf.put((byte) (msgConfig.SERVICE_P2P_MESSAGE ? 1 : 0));
		buf.put((byte) (msgConfig.DENSITY ? 1 : 0));
		buf.putInt(msgConfig.RESERVED_MSG);
		buf.putInt(msgConfig.SENDTIME);
		buf.put(b);
		return buf.array();
	}

	/** 解析从 0 开始的包头 */
	public static MsgConfig getInfo(byte[] data) {
		return getInfo(data, 0);
	}

	/** 解析从 offset 开始的包头 */
	public static MsgConfig getInfo(byte[] data, int offset) {
		if (data == null || data.length - offset < HEADER_LENGTH)
			throw new IllegalArgumentException("IM packet shorter than its header");
		ByteBuffer buf = ByteBuffer.wrap(data, offset, HEADER_LENGTH);
		MsgConfig m = new MsgConfig();
		m.MESSAGE_LENGTH = buf.getInt();
		m.TypeKey = buf.getInt();
		m.ServiceKey = buf.getInt();
		m.ServiceItemIndex = buf.getInt();
		m.RandomNum = buf.getInt();
		m.RESULT = buf.getInt();
		m.DestUserID = getId(buf);
		m.UserID = getId(buf);
		m.SERVICE_P2P_MESSAGE = buf.get() != 0;
		m.DENSITY = buf.get() != 0;
		m.RESERVED_MSG = buf.getInt();
		m.SENDTIME = buf.getInt();
		return m;
	}

	/** 取出从 0 开始的包的包体 */
	public static String getInfo_body(byte[] data) {
		return getInfo_body(data, 0);
	}

	/**
	 * 取出从 offset 开始的包的包体；包体比缓冲里剩下的长时只取缓冲里有的部分。
	 */
	public static String getInfo_body(byte[] data, int offset) {
		int len = bodyLength(data, offset);
		int room = data.length - offset - HEADER_LENGTH;
		if (len > room)
			len = room;
		if (len <= 0)
			return "";
		return new String(data, offset + HEADER_LENGTH, len, UTF8);
	}

	/** 包头里记的包体长度 */
	public static int bodyLength(byte[] data, int offset) {
		if (data == null || data.length - offset < HEADER_LENGTH)
			throw new IllegalArgumentException("IM packet shorter than its header");
		return ByteBuffer.wrap(data, offset, 4).getInt();
	}

	/** 整个包的长度（包头 + 包体） */
	public static int packetLength(byte[] data, int offset) {
		return HEADER_LENGTH + Math.max(0, bodyLength(data, offset));
	}

	/**
	 * 从流中读出正好一个包（包头 + 包体）。流在包开始之前结束时返回 null，包读到一半结束时抛
	 * EOFException。
	 */
	public static byte[] readPacket(InputStream in) throws IOException {
		byte[] header = new byte[HEADER_LENGTH];
		int n = 0;
		while (n < HEADER_LENGTH) {
			int r = in.read(header, n, HEADER_LENGTH - n);
			if (r == -1) {
				if (n == 0)
					return null;
				throw new EOFException("IM stream ended inside a header");
			}
			n += r;
		}
		int len = bodyLength(header, 0);
		if (len < 0 || len > READ_LIMIT)
			throw new IOException("IM body length out of range: " + len);
		byte[] packet = Arrays.copyOf(header, HEADER_LENGTH + len);
		while (n < packet.length) {
			int r = in.read(packet, n, packet.length - n);
			if (r == -1)
				throw new EOFException("IM stream ended inside a body");
			n += r;
		}
		return packet;
	}

	private static void putId(ByteBuffer buf, String id) {
		byte[] field = new byte[ID_LENGTH];
		if (id != null) {
			byte[] b = id.getBytes(UTF8);
			if (b.length > ID_LENGTH)
				throw new IllegalArgumentException("IM user id longer than " + ID_LENGTH + " bytes: " + id);
			System.arraycopy(b, 0, field, 0, b.length);
		}
		buf.put(field);
	}

	private static String getId(ByteBuffer buf) {
		byte[] field = new byte[ID_LENGTH];
		buf.get(field);
		int end = 0;
		while (end < ID_LENGTH && field[end] != 0)
			end++;
		return new String(field, 0, end, UTF8);
	}
}
