/*
 * Robolectric tests for screens that nothing else in the app opens, so each one is started
 * straight from an Intent and its controls are then driven. The nickname screen refuses an empty
 * entry with a toast. Filled in, it finishes with result code 1 and the text under "data". The
 * baby-info screen's rows call the server, so every check waits with MineHost.until for the
 * asynchronous reply. The last row leads into XiuGaiBaoBaoMessageActivity, where the server's
 * refusal shows up as a failure toast.
 */
package com.fennotix.wonder_3manager.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.mine.addClass.AddBBNiChengActivity;
import com.fennotix.wonder_3manager.activity.mine.bianjiziliao.XiuGaiBaoBaoMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens no other class starts: they open when started and their controls run. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	/**
	 * Builds an explicit Intent on the application from Host.app(), so the screen opens without
	 * any caller activity.
	 */
	static Activity start(Class<? extends Activity> screen) {
		return Host.start(new Intent(Host.app(), screen));
	}

	@Test
	public void attendInfoAndBabyNicknameScreens() {
		Activity attend = start(AttendMessageActivity.class);
		assertEquals("就读信息", ((TextView) attend.findViewById(R.id.text_title)).getText().toString());

		Activity nick = start(AddBBNiChengActivity.class);
		// This first click happens while the field is still empty, so the screen only toasts and
		// stays open; the second click, after the text is set, is the one that finishes it.
		nick.findViewById(R.id.button_forward).performClick();
		assertEquals("请输入新的昵称", ShadowToast.getTextOfLatestToast());
		((EditText) nick.findViewById(R.id.et_nicheng)).setText("豆豆");
		nick.findViewById(R.id.button_forward).performClick();
		assertTrue(nick.isFinishing());
		// The result code is pinned to exactly 1, not to RESULT_OK (which is -1), together with
		// the nickname put back under "data".
		assertEquals(1, shadowOf(nick).getResultCode());
		assertEquals("豆豆", shadowOf(nick).getResultIntent().getStringExtra("data"));
	}

	@Test
	public void babyInfoScreenRunsItsRowsAgainstTheServer() {
		Activity baby = start(BaoBaoXInXiActivity.class);
		assertEquals("宝宝信息", ((TextView) baby.findViewById(R.id.text_title)).getText().toString());

		baby.findViewById(R.id.rl_attendMessage).performClick();	// relation: the server's list drops down
		// The relation list arrives from the server after the click, so the looper is run until a
		// popup exists rather than being read at once.
		MineHost.until(baby, () -> MineHost.popup() != null);
		ListView relations = (ListView) MineHost.popup().getContentView();
		assertEquals(6, relations.getAdapter().getCount());
		assertEquals("爸爸", relations.getAdapter().getItem(0));

		baby.findViewById(R.id.rl_baobaoXinXi).performClick();	// birthday: a date picker writes the label
		MineHost.pick(baby, 0);
		assertTrue(((TextView) baby.findViewById(R.id.tv_baobao_birthday)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));

		baby.findViewById(R.id.rl_baobaoSex).performClick();	// sex: no child was handed over, the server refuses
		MineHost.popup().getContentView().findViewById(R.id.layout_women).performClick();
		// The wait is for this exact toast text, because an earlier toast from the same screen
		// would satisfy a plain non-null check.
		MineHost.until(baby, () -> "宝宝不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("宝宝不存在", ShadowToast.getTextOfLatestToast());

		baby.findViewById(R.id.rl_baobaoname).performClick();
		// Host.settle runs 300 ms so that the activity started by the name row comes up and is
		// returned.
		Activity name = Host.settle(baby, 300);
		assertEquals(XiuGaiBaoBaoMessageActivity.class, name.getClass());
		((EditText) name.findViewById(R.id.et_nicheng)).setText("豆豆");
		name.findViewById(R.id.button_forward).performClick();
		MineHost.until(name, () -> "服务器请求失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("服务器请求失败,请稍后再试", ShadowToast.getTextOfLatestToast());	// the refusal (F) comes as 504
		// On this failure the edit screen stays open, unlike the nickname screen, which finishes
		// on success.
		assertFalse(name.isFinishing());
	}
}
