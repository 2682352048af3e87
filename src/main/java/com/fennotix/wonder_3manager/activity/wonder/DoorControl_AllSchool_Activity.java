/*
 * Shows, for one day, the attendance of every class in the school, with whole-school totals in a
 * header above the class list. onCreate sets the day to today, builds the list and header, and
 * calls requestData. requestData hands one shared DoorAllBean and the handler to a new
 * DoorAllControl. When the handler gets code 200 it refreshes the adapter, which is built on that
 * bean's class list, and copies the bean's totals into the header. Picking a day in the
 * forward-button popup, or pulling the list either way, runs the same request for the current
 * date.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.DoorControlAllAdapter;
import com.fennotix.wonder_3manager.bean.wonder.DoorAllBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.DoorAllControl;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全校上考勤下的所有班级
 */
public class DoorControl_AllSchool_Activity extends TitleActivity {

	private PullToRefreshListView lv;
	private DoorControlAllAdapter adapter;
	private Activity activity;
	private AlertDialog alert_pro;
	/**
	 * This one instance is shared: the adapter holds its class list and the handler reads its
	 * totals. Replacing it would leave the adapter showing a list no request touches.
	 */
	private DoorAllBean allBean = new DoorAllBean();
	private View head;
	private TextView tv_allschool;
	private TextView tv_allnum;
	private TextView tv_yidao;
	private TextView tv_yidaonum;
	private TextView tv_weidao;
	private TextView tv_weidaonum;
	private TextView tv_ren3;
	private RelativeLayout rl_doorcontrol_bar;
	private String school_id;
	/**
	 * Day in yyyyMMdd form, set to today in initData and replaced by the picker. It is sent with
	 * every request and passed to the adapter.
	 */
	private String date;
	/**
	 * school_id, is_get_all_parent and flg are fixed in initData and go unchanged into every
	 * DoorAllControl.
	 */
	private String is_get_all_parent;
	private String flg;
	/**
	 * Runs on the main thread. Every message dismisses the current loading dialog and completes
	 * the pull-to-refresh indicator. Only code 200 refreshes the list and the header totals.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			alert_pro.dismiss();
			lv.onRefreshComplete();
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				tv_allnum.setText(allBean.getAll());
				tv_yidaonum.setText(allBean.getSd());
				tv_weidaonum.setText(allBean.getWd());
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.doorcontrol_allschool_activity);
		showBackwardView(true);
		// onForward opens the date picker, so the forward button must show
		showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector, true, 47, 47);
		// Must run before initView, because initData sets activity and initView inflates the
		// header with it.
		initData();
		// The title uses the long form of today, while the date field keeps the compact yyyyMMdd
		// form for requests.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		setTitle(simpleDateFormat.format(new Date()));
		initView();
		// Runs after initView because it sizes header views that are null until initView finds
		// them.
		setSceenMannage();
		// Must exist before requestData, since both the handler and the offline branch call
		// dismiss on it.
		alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
		// adapter is set by initView by now, so the adapter always learns the starting day here.
		if (adapter != null) {
			adapter.setDate(date);
		}
		requestData(date);
	}

	private void initData() {
		activity = this;
		UserInfoService userinfoService = new UserInfoService(activity);
		ClassInfoService classInfoService = new ClassInfoService(activity);
		school_id = classInfoService.getSchoolerLoginSchool();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		date = format.format(new Date());
		is_get_all_parent = "y";
		flg = "all";
	}

	@Override
	protected void onForward(View view) {
		PopwindowTools popwindowTools = new PopwindowTools(activity);
		popwindowTools.setGetDate(new PopwindowTools.IGetDate() {

			@Override
			public void getday(String day) {
				try {
					// Set first, so later pulls to refresh ask for the picked day too.
					date = day;
					// Clearing the bean's list empties the adapter's rows, because the adapter
					// holds the same list. The old day's classes vanish before the new result
					// arrives.
					allBean.getList_class().clear();
					if (adapter != null) {
						adapter.setDate(date);
						adapter.notifyDataSetChanged();
					}
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
					// Parsing checks the picked string. If it is not yyyyMMdd, the catch sets the
					// title to "---" and no request is sent, but date and the cleared list keep
					// their new state.
					Date parse = format.parse(date);
					setTitle(simpleDateFormat.format(parse));
					// A new dialog is made for each pick, and the handler or the offline branch
					// dismisses it.
					alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
					requestData(date);
				} catch (Exception e) {
					setTitle("---");
				}
			}
		});
		popwindowTools.showPopwindow(popwindowTools.getDataAndTimePick(view));
	}

	private void initView() {
		head = LayoutInflater.from(activity).inflate(R.layout.door_all_head, null);
		rl_doorcontrol_bar = (RelativeLayout) head.findViewById(R.id.rl_doorcontrol_bar);
		tv_allschool = (TextView) head.findViewById(R.id.tv_allclass);
		tv_allnum = (TextView) head.findViewById(R.id.tv_allnum);
		tv_yidao = (TextView) head.findViewById(R.id.tv_yidao);
		tv_yidaonum = (TextView) head.findViewById(R.id.tv_yidaonum);
		tv_weidao = (TextView) head.findViewById(R.id.tv_weidao);
		tv_weidaonum = (TextView) head.findViewById(R.id.tv_weidaonum);
		tv_ren3 = (TextView) head.findViewById(R.id.tv_ren3);
		// 配置listview
		lv = (PullToRefreshListView) findViewById(R.id.lv_allschool);
		// The header is added as a list header, so the totals scroll with the class rows.
		lv.addHeaderView(head);
		// The adapter keeps a reference to the bean's list, and the handler only calls
		// notifyDataSetChanged on it.
		adapter = new DoorControlAllAdapter(activity, allBean.getList_class());
		lv.setAdapter(adapter);
		lv.setPullToRefreshEnabled(true);
		// BOTH turns on pull-down and pull-up. The two listeners below both re-request the same
		// date rather than loading another page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);// 模式
		lv.setScrollingWhileRefreshingEnabled(true);
		lv.getRefreshableView();
		lv.setScrollbarFadingEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The last-updated label shows the time of this pull, with date and time
				// abbreviated.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新...");
				startLabels.setRefreshingLabel("下拉刷新...");
				startLabels.setReleaseLabel("正在刷新...");
				requestData(date);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");
				endLabels.setRefreshingLabel("正在加载...");
				endLabels.setReleaseLabel("正在加载数据...");
				requestData(date);
			}
		});

	}

	// 请求数据
	private void requestData(String date) {
		// With no network a toast is shown, the dialog is dismissed and the refresh indicator is
		// completed. No request is made, so the handler does not run for this call.
		boolean isNetOk = CheckNet.checkNet(this);
		if (isNetOk) {
			// A new control is built for each request with the shared bean and handler. It is
			// passed itself as its interface before postRequestParams sends the request.
			DoorAllControl control = new DoorAllControl(activity, handler, allBean, school_id, date, flg,
					is_get_all_parent);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			alert_pro.dismiss();
			lv.onRefreshComplete();
		}
	}

	private void setSceenMannage() {
		SceenMannage smg = new SceenMannage(activity);
		smg.RelativeLayoutParams(rl_doorcontrol_bar, 0f, 0f, 9f, 10, 10, 0f);
		smg.RelativeLayoutParams(tv_allschool, 0f, 0f, 0, 27f, 0f, 0f);
		smg.RelativeLayoutParams(tv_allnum, 0f, 0f, 0, 27f, 0f, 0f);
		smg.RelativeLayoutParams(tv_yidao, 0f, 0f, 0, 0f, 14, 0f);
		smg.RelativeLayoutParams(tv_yidaonum, 0, 0, 0, 14, 0f, 0f);
		smg.RelativeLayoutParams(tv_ren3, 0, 0, 0, 0, 27f, 0f);
		smg.RelativeLayoutParams(tv_weidao, 0, 0, 0, 0, 27f, 0f);
	}

}
