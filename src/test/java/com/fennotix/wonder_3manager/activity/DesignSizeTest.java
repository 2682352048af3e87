/*
 * Walks to the login screen, the registration screen with its third-party panel open, and the
 * add-class screen. It reuses the LoginTest, RegistTest and Host helpers to get there, then checks
 * the listed controls on each screen with fits.
 */
package com.fennotix.wonder_3manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.mine.AddClassDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On the 720×1280 px screen the code sizes its views for (robolectric.properties), each control the code wires lies on the screen and in its parent. */
@RunWith(RobolectricTestRunner.class)
public class DesignSizeTest {

	/**
	 * For each id, fits asserts that the view is shown with a non-zero size, that its window
	 * position plus size stays inside the decor view, and that its bounds lie inside its parent.
	 * For example, a 200x80 view at 600,0 fails the screen check because 600+200 exceeds 720.
	 */
	static void fits(Activity a, int... ids) {
		View screen = a.getWindow().getDecorView();
		// Fails at once if the configuration gives another screen size, because every bound below
		// is measured against it.
		assertEquals("the design size", "720x1280", screen.getWidth() + "x" + screen.getHeight());
		for (int id : ids) {
			View v = a.findViewById(id);
			ViewGroup parent = (ViewGroup) v.getParent();
			int[] at = new int[2];
			v.getLocationInWindow(at);
			// Every message carries the id's resource name and geometry, so a failure says which
			// control lies where.
			String name = a.getResources().getResourceEntryName(id) + " at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight();
			assertTrue(name + " shows", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
			assertTrue(name + " on the screen", at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= screen.getWidth() && at[1] + v.getHeight() <= screen.getHeight());
			assertTrue(name + " in its parent", v.getLeft() >= 0 && v.getTop() >= 0 && v.getRight() <= parent.getWidth() && v.getBottom() <= parent.getHeight());
		}
	}

	@Test
	public void loginThirdPartyRegisterAndAddClassFitTheScreen() {
		Activity login = LoginTest.loginScreen();
		fits(login, R.id.et_userphone, R.id.et_password, R.id.btn_login, R.id.tv_ToZhuCe, R.id.tv_wangjimima,
				R.id.login_weixin, R.id.login_QQ, R.id.login_WeiBo);

		Activity regist = RegistTest.registj1();
		// The third-party panel is opened first, so its buttons are laid out before they are
		// checked.
		RegistTest.click(regist, R.id.rl_diSanFang, 300);
		fits(regist, R.id.rl_Photo, R.id.rl_diSanFang, R.id.re_weixin, R.id.re_QQ, R.id.re_WB, R.id.btn_DSF);

		Activity tab = Host.loginAs("13800000003", "123456");
		tab.findViewById(R.id.rb_tab_mine).performClick();
		// The mine tab is settled before img_you is clicked, so its views exist. noresources then
		// leads to the add-class screen.
		Host.settle(tab, 300).findViewById(R.id.img_you).performClick();
		tab.findViewById(R.id.noresources).performClick();
		Activity add = Host.until(tab, AddClassDemoActivity.class);
		fits(add, R.id.rl_baobaoSheng, R.id.rl_baobaoShi, R.id.rl_addClassSchool, R.id.rl_addClass, R.id.btn_addClass_finish);
	}
}
