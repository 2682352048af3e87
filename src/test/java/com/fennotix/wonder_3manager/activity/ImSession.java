package com.fennotix.wonder_3manager.activity;

import com.fennotix.wonder_3manager.net.TCPReceive;

import java.lang.reflect.Field;
import java.net.Socket;

/**
 * The host's part between tests, for the IM connection: on a device each run is a new process, but
 * Robolectric keeps the app's statics from one test to the next and never destroys a service, so
 * TCPReceive's static socket (and its singleton) would carry the last test's IM session into the
 * next login, which then does not register. end() closes that socket, as a process end does; the
 * reader thread stops as on a lost connection and the next login connects anew.
 */
public class ImSession {

	public static void end() throws Exception {
		Field socket = TCPReceive.class.getDeclaredField("socket");
		socket.setAccessible(true);
		Socket s = (Socket) socket.get(null);
		if (s != null) {
			s.close();
			Thread.sleep(300);
		}
		socket.set(null, null);
		Field instance = TCPReceive.class.getDeclaredField("tcpReceive");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
