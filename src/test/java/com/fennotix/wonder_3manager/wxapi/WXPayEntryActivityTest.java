/*
 * Follows the book purchase from a scanned rack book to the order screen, and checks what each
 * payment choice leads to when no payment completes. The first test tries WeChat Pay, then Alipay
 * twice, waiting for each toast. It then reads the server's orders table for one order per
 * attempt. The second test replays the step the order screen takes once paid and checks that the
 * rack asks about its book again. The third opens WXPayEntryActivityyuanshi with an intent holding
 * no answer.
 */
package com.fennotix.wonder_3manager.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.BookrackActivity;
import com.fennotix.wonder_3manager.activity.arbook.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	@Test
	public void buysABookWithWeChatPayOrAlipay() {
		// Scans the book for the logged-in account. The confirm accepts the buy prompt, and
		// settling returns the screen then in front, which is the order screen.
		Activity rack = Flow.scan(Flow.find("13800000002"), "ar_book-b003");
		Flow.confirm();	// 您尚未购买该资源，是否立即购买？
		Activity pay = Host.settle(rack, 300);
		assertEquals("太阳和月亮", ((TextView) pay.findViewById(R.id.tv_bookname)).getText().toString());
		assertEquals("5.00", ((TextView) pay.findViewById(R.id.tv_jine)).getText().toString());

		pay.findViewById(R.id.btn_okpay).performClick();	// WeChat Pay is chosen at first
		// Polls the latest toast for up to 20000 ms.
		Flow.until(() -> "当前微信版本不支持支付,请下载最新客户端".equals(ShadowToast.getTextOfLatestToast()), 20000);
		pay.findViewById(R.id.rl_alizhifu).performClick();
		pay.findViewById(R.id.btn_okpay).performClick();
		Flow.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Clearing the toasts makes the next wait need a new one, not the toast already shown.
		ShadowToast.reset();
		pay.findViewById(R.id.btn_okpay).performClick();	// after a failure 马上支付 works again
		Flow.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 20000);

		List<JSONObject> orders = JSON.parseArray(StubServer.start().table("orders"), JSONObject.class);
		// Keeps only this user's orders for book 3. Three clicks made three orders: the first by
		// WeChat Pay, then Alipay.
		orders.removeIf(o -> !"10002".equals(o.getString("user_id")) || !"3".equals(o.getString("book_id")));
		assertEquals(3, orders.size());
		assertEquals("weixin", orders.get(0).getString("payment"));
		assertEquals("zhifubao", orders.get(1).getString("payment"));
		assertFalse("unpaid: the order screen stays", pay.isFinishing());
		// No activity was started, so nothing moved on from the order screen.
		assertNull(shadowOf(Flow.app()).getNextStartedActivity());
	}

	/** once a payment is confirmed the order screen opens the rack with check_has_buy: the rack it came from checks its book again */
	@Test
	public void aPaidBookIsCheckedAgainOnTheRack() {
		Activity rack = Flow.scan(Flow.find("13800000002"), "ar_book-b003");
		Flow.confirm();
		Activity pay = Host.settle(rack, 300);
		// Marks the book bought on the server, so the rack's recheck finds it owned.
		StubServer.start().markBought("10002", "3");
		// what the order screen does once the server says paid (no payment succeeds here)
		pay.startActivity(new Intent(pay, BookrackActivity.class).setAction(WXPayEntryActivity.CHECK_HAS_BUY));
		pay.finish();
		// Finishing the order screen brings back the very rack instance the flow started from.
		assertSame(rack, Host.settle(pay, 1000));
		assertTrue(Flow.dialogText().contains("是否下载图书资源"));
	}

	@Test
	public void theOriginalPayResultScreenOpens() {
		Activity result = Host.start(new Intent(Host.app(), WXPayEntryActivityyuanshi.class));
		ViewGroup content = (ViewGroup) ((ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("支付结果", ((TextView) content.getChildAt(0)).getText().toString());
		assertFalse("no WeChat answer in the intent: nothing to close on", result.isFinishing());
	}
}
