/*
 * Robolectric tests of the disinfection screens against the stub server. The first test has a
 * teacher pick tools in the disinfection grid and submit them, then reads the new record back
 * through the server API and opens the history list. The second has a principal open a record's
 * table. The third seeds nine records through `create_xd_log` into a class that has none and
 * checks that they come eight to a page, newest first. The helpers `cell`, `date` and `used` read
 * the grid, the list adapter and the table JSON.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.Host;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.wonder.Record;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Record today's disinfection, browse the records and one record's table; paging of the records. */
@RunWith(RobolectricTestRunner.class)
public class XdTest {

	/** the cell of the disinfection table that shows name */
	static View cell(Activity a, String name) {
		// Climbs two parents from the view showing `name` to reach the grid cell; that cell takes
		// the taps and holds the `imv_selected` marker.
		return (View) Host.text(a.getWindow().getDecorView(), name).getParent().getParent();
	}

	/**
	 * `i` is a position in the adapter, not a visible child, so rows that are scrolled away can
	 * still be read.
	 */
	static String date(ListView lv, int i) {
		return ((Record) lv.getAdapter().getItem(i)).getXd_date();
	}

	/** goods:tools of a record's table */
	static String used(JSONObject table) {
		// Builds one "goods:tool:tool " group per goods entry, each followed by a space; for
		// example 玩具 with 84消毒液 and 餐具 with 消毒柜 give "玩具:84消毒液 餐具:消毒柜 ", trailing space included.
		StringBuilder b = new StringBuilder();
		for (Object g : table.getJSONArray("goods_list")) {
			b.append(((JSONObject) g).getString("goods_name"));
			for (Object y : ((JSONObject) g).getJSONArray("yj_list"))
				b.append(':').append(((JSONObject) y).getString("yj_name"));
			b.append(' ');
		}
		return b.toString();
	}

	@Test
	public void teacherRecordsTodaysDisinfectionAndFindsItInTheHistory() throws Exception {
		final Activity xd = SchoolUi.open("13800000002", 4, XdModelActivity.class);
		Host.until(xd, () -> Host.shows(xd, "消毒柜"));
		ListView lv = (ListView) xd.findViewById(R.id.lv_gv);
		// Scrolls to the last row and waits until the finish button is shown before it is tapped.
		lv.setSelection(lv.getCount() - 1);
		Host.until(xd, () -> xd.findViewById(R.id.finishbtn).isShown());
		SchoolUi.tap(xd.findViewById(R.id.finishbtn));
		// Submitting with nothing picked gives this error toast and creates no record.
		assertEquals("消毒记录不能为空！", SchoolUi.toast());

		View uv = cell(xd, "84消毒液");
		assertEquals(View.INVISIBLE, uv.findViewById(R.id.imv_selected).getVisibility());
		// A tap toggles the cell's marker from INVISIBLE to VISIBLE.
		SchoolUi.tap(uv);
		assertEquals(View.VISIBLE, uv.findViewById(R.id.imv_selected).getVisibility());
		SchoolUi.tap(cell(xd, "消毒柜"));
		SchoolUi.tap(xd.findViewById(R.id.finishbtn));
		// The send is asynchronous, so the test waits for the success toast before it queries the
		// server.
		Host.until(xd, () -> "发送成功".equals(SchoolUi.toast()));

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Asks the stub server directly whether the newest record of class 111 is today's, then
		// fetches that record's table by its id.
		JSONArray records = SchoolUi.stub("/webapi/wd/schoolxiaodu/getinfo.ashx", "action", "get_xd_list", "class_id", "111").getJSONArray("list");
		assertEquals(today, records.getJSONObject(0).getString("xd_date"));
		JSONObject table = SchoolUi.stub("/webapi/wd/schoolxiaodu/getinfo.ashx", "action", "get_xd_info", "id", records.getJSONObject(0).getString("id"));
		assertEquals("李老师", table.getString("xd_teacher"));
		assertEquals("玩具:84消毒液 餐具:消毒柜 ", used(table));

		SchoolUi.tap(xd.findViewById(R.id.button_forward));
		final Activity history = Host.until(xd, SterilizeRecordActivity.class);
		final ListView dates = DoorControlTest.list(history, R.id.lv_sterilize_record);
		// Waits for more than one row so that the loaded records, and not a still empty list, are
		// checked.
		Host.until(history, () -> dates.getAdapter().getCount() > 1);
		assertEquals("newest first", today, date(dates, 0));
	}

	@Test
	public void principalOpensARecordsTable() {
		final Activity records = SchoolUi.open("13800000001", 4, SterilizeRecordActivity.class);
		assertEquals("阳光幼儿园.小一班", DoorControlTest.text(records, R.id.text_title));
		final ListView lv = DoorControlTest.list(records, R.id.lv_sterilize_record);
		// The seeded 2024-05-20 record arrives asynchronously, so the test waits for its row
		// before tapping it.
		Host.until(records, () -> Host.row(lv, R.id.tv_record_time, "2024-05-20") != null);
		SchoolUi.tap(Host.row(lv, R.id.tv_record_time, "2024-05-20"));
		final Activity table = Host.until(records, Xd_Table_Activity.class);
		Host.until(table, () -> Host.shows(table, "84消毒液"));
		assertEquals("2024-05-20", DoorControlTest.text(table, R.id.tv_time));
		assertEquals("李老师", DoorControlTest.text(table, R.id.teacher));
		assertTrue(Host.shows(table, "玩具") && Host.shows(table, "蒸汽消毒") && Host.shows(table, "消毒柜"));
		// The table lists only the tools that were used; unused tools of the same goods must not
		// appear.
		assertFalse("only what was used", Host.shows(table, "紫外线灯") || Host.shows(table, "毛巾"));
	}

	@Test
	public void recordsComePageByPageNewestFirst() throws Exception {
		// Nine records dated 2023-01-01 to 2023-01-09 go into class 121, which has none of its
		// own, so every count below is exact.
		for (int d = 1; d <= 9; d++)	// 中一班 has no records of its own
			SchoolUi.stub("/webapi/wd/schoolxiaodu/getinfo.ashx", "action", "create_xd_log", "class_id", "121", "xd_teacher", "赵老师",
					"xd_date", "2023-01-0" + d, "log_json", "[{\"gid\":\"3\",\"yj_id\":\"31\"}]");
		final Activity records = SchoolUi.open("13800000001", 4, SterilizeRecordActivity.class);
		// The forward arrow and the second choice switch the screen to 中一班, as the title check
		// confirms.
		SchoolUi.tap(records.findViewById(R.id.imv_forward));
		SchoolUi.pick(2);
		assertEquals("阳光幼儿园.中一班", DoorControlTest.text(records, R.id.text_title));
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.lv_sterilize_record);
		final ListView lv = pull.getRefreshableView();
		// The first page holds eight records, with 2023-01-09 first.
		Host.until(records, () -> lv.getAdapter().getCount() == 8);
		assertEquals("2023-01-09", date(lv, 0));
		// Pulling up loads the second page, which holds only the ninth and oldest record, at index
		// 8.
		SchoolUi.pullUp(pull);
		Host.until(records, () -> lv.getAdapter().getCount() == 9);
		assertEquals("2023-01-01", date(lv, 8));
		SchoolUi.pullUp(pull);
		// A further pull finishes refreshing and adds no rows.
		Host.until(records, () -> !pull.isRefreshing());
		assertEquals("past the last page nothing more comes", 9, lv.getAdapter().getCount());
	}
}
