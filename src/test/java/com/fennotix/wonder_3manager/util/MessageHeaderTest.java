package com.fennotix.wonder_3manager.util;

import static org.junit.Assert.*;

import com.fennotix.wonder_3manager.config.MsgConfig;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

/** The IM packet: what TCPReceive writes with info() and reads back with getInfo()/getInfo_body(). */
public class MessageHeaderTest {

	static MsgConfig config(String dest, String user) {
		return new MsgConfig(2, 1, 2, 11, -7, 31, dest, user, true, false, 0x01020304, 123456789);
	}

	@Test
	public void headerAndBodyRoundTripAsTcpReceiveReadsThem() throws Exception {
		String body = "{\"msg\":\"你好，家长 ☺\"}";
		int bodyBytes = body.getBytes("UTF-8").length;
		byte[] p = MessageHeader.info(body, config("12345678901234567890", "10002"));
		assertEquals(MessageHeader.HEADER_LENGTH + bodyBytes, p.length);

		// a buffer with stale bytes after the packet
		byte[] buf = new byte[p.length + 100];
		Arrays.fill(buf, (byte) 'x');
		System.arraycopy(p, 0, buf, 0, p.length);
		MsgConfig m = MessageHeader.getInfo(buf);
		assertEquals(bodyBytes, m.MESSAGE_LENGTH);	// the real byte count, not the one in the MsgConfig
		assertEquals(1, m.TypeKey);
		assertEquals(2, m.ServiceKey);
		assertEquals(11, m.ServiceItemIndex);
		assertEquals(-7, m.RandomNum);
		assertEquals(31, m.RESULT);
		assertEquals("12345678901234567890", m.DestUserID);	// a full 20-byte id
		assertEquals("10002", m.UserID);
		assertTrue(m.SERVICE_P2P_MESSAGE);
		assertFalse(m.DENSITY);
		assertEquals(0x01020304, m.RESERVED_MSG);
		assertEquals(123456789, m.SENDTIME);
		assertEquals(body, MessageHeader.getInfo_body(buf));

		// heartbeat: null ids and no body
		byte[] beat = MessageHeader.info(null, new MsgConfig(2, 1, 0, 2, 0, 0, null, null, false, true, 0, 0));
		assertEquals(MessageHeader.HEADER_LENGTH, beat.length);
		assertEquals("", MessageHeader.getInfo(beat).DestUserID);
		assertTrue(MessageHeader.getInfo(beat).DENSITY);
		assertEquals("", MessageHeader.getInfo_body(beat));

		try {
			MessageHeader.info("x", config("123456789012345678901", "10002"));
			fail("an id longer than its field must not be cut");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void readPacketSplitsAStreamIntoWholePackets() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		char[] big = new char[3000];
		Arrays.fill(big, '字');	// 9000 bytes, longer than one client read
		out.write(MessageHeader.info(new String(big), config("10001", "10002")));
		out.write(MessageHeader.info("second", config("10002", "10001")));
		byte[] all = out.toByteArray();

		ByteArrayInputStream in = new ByteArrayInputStream(all);
		byte[] first = MessageHeader.readPacket(in);
		assertEquals(new String(big), MessageHeader.getInfo_body(first));
		byte[] second = MessageHeader.readPacket(in);
		assertEquals("10001", MessageHeader.getInfo(second).UserID);
		assertEquals("second", MessageHeader.getInfo_body(second));
		assertNull("clean end", MessageHeader.readPacket(in));
		assertEquals(first.length, MessageHeader.packetLength(all, 0));
		assertEquals("second", MessageHeader.getInfo_body(all, first.length));

		try {
			MessageHeader.readPacket(new ByteArrayInputStream(Arrays.copyOf(second, second.length - 1)));
			fail("a cut packet is not a packet");
		} catch (EOFException expected) {
		}
	}
}
