package com.fennotix.wonder_3manager.activity.base;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.TabActivity;

/**
 * Host additions: Host.launch() and Host.loginAs() give up after 3 s without a new screen, which the
 * welcome screen (version check, then at least 2 s) can pass on a busy machine; these wait for the
 * screen they expect, up to 20 s.
 */
public class Screens {

	static Activity await(Activity a, Class<?> screen) {
		for (int i = 0; i < 40 && !screen.isInstance(a); i++)
			a = Host.settle(a, 500);
		return a;
	}

	/** from the start to the index screen */
	public static Activity index() {
		return await(Host.launch(), IndexActivity.class);
	}

	/** Host.loginAs through index(), up to the tabs */
	public static Activity loginAs(String phone, String password) {
		Activity index = index();
		index.findViewById(R.id.btn_index_login).performClick();
		Activity login = Host.settle(index, 500);
		((EditText) login.findViewById(R.id.et_userphone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return await(Host.settle(login, 3000), TabActivity.class);
	}

	/** the tab's fragment once it has been shown */
	public static <T extends Fragment> T fragment(Activity tabs, Class<T> type) {
		for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName() + " in " + tabs);
	}
}
