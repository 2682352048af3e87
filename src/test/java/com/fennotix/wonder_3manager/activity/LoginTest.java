package com.fennotix.wonder_3manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void teacherLogsInWithPhoneAndPassword() {
		Activity shown = Host.loginAs("13800000002", "123456");
		assertEquals(TabActivity.class, shown.getClass());
		assertEquals("10002", UserInfoService.getUserid(shown));
		assertTrue("the IM service registered the user", StubServer.start().imOnline("10002"));
	}
}
