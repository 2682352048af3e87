/*
 * Registration is driven end to end through the real screens: each helper clicks a view and lets
 * Host.settle report whichever activity is showing afterwards, so a step returns either the next
 * screen or the same one when the app refused it. Starting from the index, registj1 opens the
 * registration screen and phoneAndCode asks for an SMS code. smsCode then reads the code the app
 * stored, so a test can type a matching or a deliberately wrong one, and teacherInfo fills the
 * last screen through its popups. Two tests finish by logging in with the account they just
 * registered, which shows it was saved.
 */
package com.fennotix.wonder_3manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Register with a phone number, or with a third-party account. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	@After
	public void signOut() {
		// Runs after every test, including those that never set a user, so the third-party
		// identity set by the WeChat test cannot leak into another test.
		ShareSDK.setSignInUser(Wechat.NAME, null);
	}

	/**
	 * The cast to TextView covers EditText and Button too; an id that is not on the screen makes
	 * findViewById return null, and this throws a NullPointerException.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The click runs synchronously, then the activity showing after ms is returned; tests compare
	 * it with a to check that a screen was kept, and give 1000 ms to the steps that send the code
	 * or submit the form.
	 */
	static Activity click(Activity a, int id, long ms) {
		a.findViewById(id).performClick();
		return Host.settle(a, ms);
	}

	/** the code the SMS brought: the app keeps the one the server sent, to compare with what is typed */
	static String smsCode() {
		// Returns the default when no code has been stored yet, for example before the code button
		// is pressed.
		return RuntimeEnvironment.getApplication().getSharedPreferences("Regist", Context.MODE_PRIVATE).getString("vif_code", "");
	}

	static PopupWindow popup() {
		// Only the most recently shown popup is returned, so teacherInfo reads it right after each
		// click that opens one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** the registration screen, from the start */
	static Activity registj1() {
		return click(Host.launch(), R.id.btn_index_regist, 300);
	}

	/** Registj1 (phone tab) with the phone and the SMS code asked for */
	static Activity phoneAndCode(String phone) {
		Activity r1 = registj1();
		// Switches to the phone tab in place, so no settle is needed.
		r1.findViewById(R.id.rl_Photo).performClick();
		type(r1, R.id.et_j1phone, phone);
		// The 1000 ms wait lets the requested code be stored before smsCode reads it.
		return click(r1, R.id.btn_j1yanzhen, 1000);
	}

	/** fills in Registj5: name, sex, then the first province, city, school and class offered */
	static void teacherInfo(Activity r5, String name) {
		type(r5, R.id.et_parent_name, name);
		// The sex field opens a popup; checking the radio button there is what fills the field
		// with the value the first test asserts.
		r5.findViewById(R.id.et_parent_sex).performClick();
		((RadioButton) popup().getContentView().findViewById(R.id.rb_button_woman)).setChecked(true);
		// Confirming each wheel without scrolling takes its first entry. The order matters because
		// the city field is refused until a province is chosen, as the third test shows.
		for (int field : new int[] { R.id.et_sheng, R.id.et_shi, R.id.et_school, R.id.et_schoolclass }) {
			click(r5, field, 800);
			popup().getContentView().findViewById(R.id.btn_wheel_ok).performClick();
		}
	}

	@Test
	public void newTeacherRegistersWithPhoneWaitsForApprovalAndCanLogIn() {
		Activity r1 = phoneAndCode("13712340001");
		type(r1, R.id.et_j1yanzhengma, smsCode());
		Activity r2 = click(r1, R.id.btn_j1next, 300);
		type(r2, R.id.et_password1, "abc123");
		type(r2, R.id.et_password2, "abc123");
		// Matching passwords lead straight to Registj5Activity, which the next line checks.
		Activity r5 = click(r2, R.id.btn_j2next, 300);
		assertEquals(Registj5Activity.class, r5.getClass());
		teacherInfo(r5, "钱老师");
		assertEquals("女", text(r5, R.id.et_parent_sex));
		assertEquals("广东省 深圳市 阳光幼儿园 小班小一班", text(r5, R.id.et_sheng) + " " + text(r5, R.id.et_shi) + " "
				+ text(r5, R.id.et_school) + " " + text(r5, R.id.et_schoolclass));
		// Submits the teacher info; afterwards the button text, a toast and the disabled school
		// field all show that the account awaits approval.
		click(r5, R.id.btn_j5lijiyanzheng, 1000);
		assertEquals("等待验证", text(r5, R.id.btn_j5lijiyanzheng));
		assertEquals("注册成功，请等待园长验证", ShadowToast.getTextOfLatestToast());
		assertFalse(r5.findViewById(R.id.et_school).isEnabled());
		Activity index = click(r5, R.id.button_backward, 300);
		assertEquals(IndexActivity.class, index.getClass());

		// Logging in with the new phone and password, then reading the stored user name, proves
		// the account was created with the typed name.
		Activity tabs = LoginTest.login(click(index, R.id.btn_index_login, 300), "13712340001", "abc123");
		assertEquals(TabActivity.class, tabs.getClass());
		assertEquals("钱老师", UserInfoService.getUserName(tabs));
	}

	@Test
	public void wrongOrMissingSmsCodeAndUnequalPasswordsStopRegistration() {
		Activity r1 = registj1();
		r1.findViewById(R.id.rl_Photo).performClick();
		// A five-digit number fails the phone check before any code is requested.
		type(r1, R.id.et_j1phone, "12345");
		click(r1, R.id.btn_j1yanzhen, 300);
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		type(r1, R.id.et_j1phone, "13712340002");
		click(r1, R.id.btn_j1next, 300);
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		click(r1, R.id.btn_j1yanzhen, 1000);
		// Once a code has been requested, the code button stays unclickable while it waits.
		assertFalse("the button waits for the SMS", r1.findViewById(R.id.btn_j1yanzhen).isClickable());
		// Picks a code that cannot match: if the stored code is 000000 it types 111111, otherwise
		// 000000.
		type(r1, R.id.et_j1yanzhengma, smsCode().equals("000000") ? "111111" : "000000");
		// Getting r1 back means the wrong code kept the user on the first screen.
		assertEquals(r1, click(r1, R.id.btn_j1next, 300));
		assertEquals("验证码输入错误！", ShadowToast.getTextOfLatestToast());

		type(r1, R.id.et_j1yanzhengma, smsCode());
		Activity r2 = click(r1, R.id.btn_j1next, 300);
		type(r2, R.id.et_password1, "abc123");
		type(r2, R.id.et_password2, "abc124");
		assertEquals(r2, click(r2, R.id.btn_j2next, 300));
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyNameAndAnAccountThatExistsAreRefusedOnTheLastStep() {
		Activity r1 = phoneAndCode("13800000004");
		type(r1, R.id.et_j1yanzhengma, smsCode());
		Activity r2 = click(r1, R.id.btn_j1next, 300);
		type(r2, R.id.et_password1, "abc123");
		type(r2, R.id.et_password2, "abc123");
		Activity r5 = click(r2, R.id.btn_j2next, 300);
		// Opening the city wheel before any province is chosen only shows a toast.
		click(r5, R.id.et_shi, 300);
		assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());
		teacherInfo(r5, "");
		click(r5, R.id.btn_j5lijiyanzheng, 300);
		assertEquals("姓名不能为空，请填写老师姓名！", ShadowToast.getTextOfLatestToast());
		// After the empty-name refusal, the submit button stays enabled so the user can correct
		// the name and retry.
		assertTrue(r5.findViewById(R.id.btn_j5lijiyanzheng).isEnabled());
		type(r5, R.id.et_parent_name, "赵老师");
		// This phone belongs to an existing account, so submitting ends with the
		// already-registered text on the button and not with a new request.
		click(r5, R.id.btn_j5lijiyanzheng, 1000);
		assertEquals("该账号已注册，等待验证", ((Button) r5.findViewById(R.id.btn_j5lijiyanzheng)).getText().toString());
	}

	@Test
	public void newWechatAccountRegistersThenSigningInWithItLogsIn() {
		// The third-party button will sign in as this open id.
		ShareSDK.setSignInUser(Wechat.NAME, "openid-qian");
		// The btn_DSF button starts the third-party sign-in; an id the app does not know yet leads
		// to Registj5Activity.
		Activity r5 = click(registj1(), R.id.btn_DSF, 1000);
		assertEquals("a new account goes to the teacher info", Registj5Activity.class, r5.getClass());
		teacherInfo(r5, "孙老师");
		click(r5, R.id.btn_j5lijiyanzheng, 1000);
		assertEquals("等待验证", text(r5, R.id.btn_j5lijiyanzheng));
		assertEquals(IndexActivity.class, click(r5, R.id.button_backward, 300).getClass());

		// The second sign-in with the same id finds the account just registered and goes straight
		// to the tabs; it is given a longer wait than the first.
		Activity tabs = click(registj1(), R.id.btn_DSF, 2000);
		assertEquals("a known account logs in", TabActivity.class, tabs.getClass());
		assertEquals("孙老师", UserInfoService.getUserName(tabs));
	}
}
