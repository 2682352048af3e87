/*
 * Runs password recovery from the login screen: an SMS code for a phone, the reset, and a toast
 * giving the new six-digit password, after which only that password logs in. post calls the stub
 * server's web API directly, so register can create an account without going through the app's
 * screens. The RegistTest helpers click, type and smsCode drive the form. Other cases cover a 199
 * number, an empty or wrong code, and an unregistered phone.
 */
package com.fennotix.wonder_3manager.activity;

import static com.fennotix.wonder_3manager.activity.RegistTest.click;
import static com.fennotix.wonder_3manager.activity.RegistTest.smsCode;
import static com.fennotix.wonder_3manager.activity.RegistTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Recover the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Sends form as a UTF-8 body to path/getinfo.ashx on the stub API and parses the whole reply
	 * as one JSON object. setDoOutput turns the request into a POST.
	 */
	private static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example:9700/webapi/" + path + "/getinfo.ashx").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The delimiter \A matches only at the start of the input, so next() returns the
			// entire body as one token.
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	/** an account of this test's own (its password gets reset), made on the server directly */
	private static void register(String phone) throws Exception {
		Host.app();
		// The code request returns the verification id and code in "info". The registration passes
		// both back, with password 123456 and class 111.
		JSONObject v = post("common", "action=get_vif_code&mobile=" + phone).getJSONObject("info");
		JSONObject r = post("wd/usercenter", "action=wd_teacher_reg&mobile=" + phone + "&vif_id=" + v.getString("id") + "&vif_code="
				+ v.getString("code") + "&pwd=123456&nick_name=Li&sex=F&class_id=111");
		// "T" means the registration succeeded. The whole reply is used as the failure message, so
		// a refusal shows why.
		assertEquals(r.toString(), "T", r.getString("status"));
	}

	@Test
	public void forgottenPasswordIsResetBySmsAndOnlyTheNewOneLogsIn() throws Exception {
		// Uses a phone of its own, so resetting its password disturbs no account that other tests
		// log in with.
		register("13712340003");
		Activity find = click(LoginTest.loginScreen(), R.id.tv_wangjimima, 300);
		assertEquals(Regist_zhaohuimima.class, find.getClass());
		type(find, R.id.et_zhaohuimima_userphone, "13712340003");
		click(find, R.id.btn_yanzhen, 1000);
		type(find, R.id.et_zhaohuimima_yanzhenma, smsCode());
		Activity login = click(find, R.id.btn_refind, 1000);
		assertEquals(LoginActivity.class, login.getClass());
		String tip = ShadowToast.getTextOfLatestToast();
		// The new password is read from the toast as the six digits after its fixed wording.
		Matcher m = Pattern.compile("密码已重置为(\\d{6})").matcher(tip);
		assertTrue(tip, m.find());
		// The old 123456 is refused, which leaves the login screen shown.
		assertEquals("the old password is gone", login, LoginTest.login(login, "13712340003", "123456"));
		assertEquals(TabActivity.class, LoginTest.login(login, "13712340003", m.group(1)).getClass());
	}

	@Test
	public void aPhoneInTheNineteenRangeGetsItsSmsCode() {
		Activity find = Host.start(new Intent(Host.app(), Regist_zhaohuimima.class));
		// A number starting with 199 must still count as a well-formed phone, so a code gets sent.
		type(find, R.id.et_zhaohuimima_userphone, "19912340005");
		click(find, R.id.btn_yanzhen, 1000);
		assertTrue("the code was asked for, the number not refused as malformed", smsCode().length() > 0);
	}

	@Test
	public void emptyOrWrongCodeAndAnUnknownPhoneResetNothing() {
		Activity reset = Host.start(new Intent(Host.app(), Regist_chongzhimima.class));
		Activity find = click(reset, R.id.btn_chongzhimima, 300);
		assertEquals(Regist_zhaohuimima.class, find.getClass());
		type(find, R.id.et_zhaohuimima_userphone, "13712340004");
		click(find, R.id.btn_refind, 300);
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		click(find, R.id.btn_yanzhen, 1000);
		// Picks a code sure to differ from the one sent: 111111 when the sent code is 000000,
		// otherwise 000000.
		type(find, R.id.et_zhaohuimima_yanzhenma, smsCode().equals("000000") ? "111111" : "000000");
		assertEquals(find, click(find, R.id.btn_refind, 1000));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// With the right code the reset still fails, because 13712340004 was never registered.
		type(find, R.id.et_zhaohuimima_yanzhenma, smsCode());
		assertEquals(find, click(find, R.id.btn_refind, 1000));
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
	}
}
