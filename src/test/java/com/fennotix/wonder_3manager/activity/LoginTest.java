/*
 * Logs in a teacher and a principal against the stub server and checks what the app stores
 * afterwards: user id, role, class ids, friends, class members and the IM registration. It also
 * covers refused logins, a refused login keeping the earlier classes, and third-party sign-in
 * through ShareSDK's sign-in users, which signOut clears after every test. launch, loginScreen and
 * login are the helpers that other tests in this package use to reach these screens.
 */
package com.fennotix.wonder_3manager.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void signOut() {
		// Clearing both sign-in users makes the next test's third-party clicks start with none, as
		// the first Wechat click below expects.
		ShareSDK.setSignInUser(Wechat.NAME, null);
		ShareSDK.setSignInUser(QQ.NAME, null);
	}

	/** the start (Host.launch), for this package's tests */
	static Activity launch() {
		return Host.launch();
	}

	/** the login screen, reached from the start as the user would */
	static Activity loginScreen() {
		Activity index = Host.launch();
		index.findViewById(R.id.btn_index_login).performClick();
		// Returns the LoginActivity that the index button opens, once it is the shown screen.
		return Host.until(index, LoginActivity.class);
	}

	/**
	 * Fills in phone and password through Host.signIn and returns whatever screen shows 2 s later.
	 * That is the same LoginActivity when the login is refused, and the next screen otherwise.
	 */
	static Activity login(Activity login, String phone, String password) {
		Host.signIn(login, phone, password);
		return Host.settle(login, 2000);
	}

	@Test
	public void teacherLogsInWithPhoneAndPassword() throws Exception {
		Activity shown = Host.loginAs("13800000002", "123456");
		assertEquals(TabActivity.class, shown.getClass());
		UserInfoService user = new UserInfoService(shown);
		assertEquals("10002", UserInfoService.getUserid(shown));
		assertEquals("teacher", user.getUserRole(shown));
		// Teacher 10002 belongs to classes 111 and 112, in that order.
		assertArrayEquals(new String[] { "111", "112" }, user.getAllClassids());
		assertNotNull("friends stored", new FriendListService(shown).select("10001"));
		assertNotNull("class 112's members stored", new ClassMemberListService(shown).select("20004", "112"));
		assertTrue("the IM service registered the user", StubServer.start().imOnline("10002"));
		// The IM service's connected message opens the tabs again. A live count of one TabActivity
		// shows they were not stacked.
		Host.settle(shown, 1000);	// the IM "connected" message opens the tabs again: the same ones
		assertEquals(1, Host.live(TabActivity.class));
	}

	@Test
	public void principalLogsInWithSchoolsAndEveryClassesMembers() {
		Activity shown = Host.loginAs("13800000001", "123456");
		assertEquals(TabActivity.class, shown.getClass());
		assertEquals("schooler", new UserInfoService(shown).getUserRole(shown));
		ClassInfoService classes = new ClassInfoService(shown);
		assertArrayEquals(new String[] { "1" }, classes.getSchoolerAllSchool());
		List<String> ids = new ArrayList<String>();
		for (SchoolClass c : classes.getSchoolerAllClass("1")) {
			ids.add(c.getId());
		}
		// School 1's classes come back ordered 111, 112, 121.
		assertEquals("[111, 112, 121]", ids.toString());
		assertNotNull("members of every class, from friendList(\"0\")", new ClassMemberListService(shown).select("20003", "111"));
	}

	@Test
	public void aSchoolWithoutClassesKeepsTheOtherSchoolsClasses() {
		Activity shown = Host.loginAs("13800000001", "123456");
		ClassInfoService classes = new ClassInfoService(shown);
		// Storing an empty class list for school 2 must leave school 1's list as it was.
		classes.putSchoolerAllClass("2", new ArrayList<SchoolClass>());
		List<String> ids = new ArrayList<String>();
		for (SchoolClass c : classes.getSchoolerAllClass("1")) {
			ids.add(c.getId());
		}
		assertEquals("[111, 112, 121]", ids.toString());
	}

	@Test
	public void emptyFieldsWrongPasswordAndUnknownAccountKeepTheUserOut() {
		Activity login = loginScreen();
		assertEquals(LoginActivity.class, login.getClass());
		// Each refusal leaves the same LoginActivity shown, so comparing it with login proves no
		// screen was opened. The toast then tells which check refused the login.
		assertEquals(login, login(login, "13800000002", ""));
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(login, login(login, "13800000002", "654321"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("a parent cannot use the teacher app", login, login(login, "13900000001", "123456"));
		assertEquals("用户身份异常！", ShadowToast.getTextOfLatestToast());
		// An account the server does not know opens registration instead of staying on login.
		assertEquals("an unknown account goes to registration", Registj1Activity.class, login(login, "13812345678", "123456").getClass());
	}

	@Test
	public void aWrongPasswordKeepsTheClassesOfTheLastLogin() {
		Activity shown = Host.loginAs("13800000002", "123456");
		ClassListService classes = new ClassListService(shown);
		int stored = classes.query().size();
		assertTrue(stored > 0);
		// Opens a fresh login screen over the tabs. The class table is counted again after the
		// refused login to show it was not emptied.
		Activity login = Host.start(new Intent(shown, LoginActivity.class));
		assertEquals(login, login(login, "13800000002", "654321"));
		assertEquals(stored, classes.query().size());
	}

	@Test
	public void unboundQqAccountGoesToRegistrationAndABoundWechatAccountLogsIn() {
		Activity login = loginScreen();
		login.findViewById(R.id.login_weixin).performClick();
		Host.settle(login, 300);
		// With no sign-in user set, the Wechat click fails and the app shows its client tip.
		assertEquals("no sign-in user: the SDK reports an error", "请检查是否安装最新客户端", ShadowToast.getTextOfLatestToast());

		// An openid the server has not bound sends the user to registration.
		ShareSDK.setSignInUser(QQ.NAME, "openid-new");
		login.findViewById(R.id.login_QQ).performClick();
		assertEquals(Registj1Activity.class, Host.settle(login, 1000).getClass());

		login = loginScreen();
		// The stub server knows openid-zhang as user 10003, so Wechat sign-in logs that user
		// straight in.
		ShareSDK.setSignInUser(Wechat.NAME, "openid-zhang");
		login.findViewById(R.id.login_weixin).performClick();
		Activity shown = Host.settle(login, 2000);
		assertEquals(TabActivity.class, shown.getClass());
		assertEquals("10003", UserInfoService.getUserid(shown));
	}
}
