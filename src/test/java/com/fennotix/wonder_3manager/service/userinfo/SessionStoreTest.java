package com.fennotix.wonder_3manager.service.userinfo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 登录保存的 IM 与 FTP 地址共用 socket_info 存储，读回时互不覆盖 */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

	@Test
	public void socketAndFtpInfoShareOneStoreWithoutClashing() {
		Context c = RuntimeEnvironment.getApplication();
		new SocketService(c).putSocketInfo(new SocketInfo("127.0.0.1:9701", "127.0.0.1:9702", "http://im-server.example:9700", 3, "img", "audio", "video", "file"));
		new FtpHeaderService(c).putFtpHeaderInfo(new FtpHeaderInfo("ftpuser", "ftppwd", "127.0.0.1", 2121, "ftp://ftpuser:ftppwd@127.0.0.1:2121"));

		FtpHeaderInfo ftp = new FtpHeaderService(c).getFtpHeaderInfo();
		assertEquals("127.0.0.1", ftp.getUp_ip());
		assertEquals("ftpuser", ftp.getUp_user());
		assertEquals(2121, ftp.getUp_port());
		assertEquals("127.0.0.1:9701", SocketService.getSocketTcpInfo(c));
		assertEquals("127.0.0.1", SocketService.getSocketUdpInfo(c));
		assertEquals(3, new SocketService(c).gettSocketInfo().getTYPEKEY());
	}
}
