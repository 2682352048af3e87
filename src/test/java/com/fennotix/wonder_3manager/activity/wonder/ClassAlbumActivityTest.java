package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.Screens;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ClassAlbumActivityTest {

	@Test
	public void explore() throws Exception {
		Screens s = Screens.loginAs("13800000002");
		Screens.gallery("Camera", 2);
		Activity a = s.item(R.id.gridView_wandouquan, 0, 1500);
		System.out.println("top " + a);
		dump(a.getWindow().getDecorView(), "");
		a = s.item(R.id.photo_list, 0, 1500);
		System.out.println("top " + a);
		dump(a.getWindow().getDecorView(), "");
		a = s.item(R.id.photo_particulars_list, 1, 800);
		System.out.println("top " + a);
		dump(a.getWindow().getDecorView(), "");
		a.finish(); s.settle(200);
		a = s.top(); a.finish(); a = s.settle(500);
		System.out.println("top " + a);
		a = s.click(R.id.imv_forward, 800);
		System.out.println("top " + a);
		((EditText) a.findViewById(R.id.etv_saywhat)).setText("运动会");
		a = s.click(R.id.button_forward, 800);
		System.out.println("top " + a);
		dump(a.getWindow().getDecorView(), "");
		a = s.click(R.id.button_forward, 800);
		System.out.println("top " + a + " toast " + ShadowToast.getTextOfLatestToast());
		a = s.item(R.id.lv_select_image, 0, 500);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.item_popupwindows_camera).performClick();
		a = s.settle(800);
		System.out.println("top " + a + " toast " + ShadowToast.getTextOfLatestToast());
		dump(a.getWindow().getDecorView(), "");
		a = s.click(R.id.button_forward, 2000);
		System.out.println("top " + a + " toast " + ShadowToast.getTextOfLatestToast());
		dump(a.getWindow().getDecorView(), "");
	}

	static void dump(View v, String ind) {
		String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + t + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + " ");
	}
}
