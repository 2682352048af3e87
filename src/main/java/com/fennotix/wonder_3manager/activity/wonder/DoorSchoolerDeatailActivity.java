/*
 * Shows one class's attendance for one day, taking the class id and day from the starting intent.
 * A header above the list holds the class totals. onCreate reads the extras, builds the list and
 * header, and calls requestData. requestData gives a new DoorDetailControl the shared DoorList and
 * the handler. On code 200 the handler refreshes the adapter, which is built on the bean's child
 * list, and fills the header totals. The forward-button date picker and pulling the list either
 * way re-request with the current date.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.fennotix.wonder_3manager.adapter.wonder.DoorControlAdapter;
import com.fennotix.wonder_3manager.bean.wonder.DoorList;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.DoorDetailControl;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个班级的详情（考勤）
 * 
 */
public class DoorSchoolerDeatailActivity extends TitleActivity {

	private PullToRefreshListView lv;
	private DoorControlAdapter adapter;
	private Activity activity;
	/**
	 * Shared by the adapter (its child list) and the handler (its totals). It must stay the same
	 * instance.
	 */
	private DoorList doorListBean = new DoorList();
	private AlertDialog alert_pro;
	private String class_id;
	private View head;
	/**
	 * yyyyMMdd string from the "date" extra, later replaced by the picker. When the extra is
	 * absent or empty the title stays blank and requests carry that value as is.
	 */
	private String date;// 日期
	private TextView tv_allclass;
	private TextView tv_allnum;
	private TextView tv_yidao;
	private TextView tv_yidaonum;
	private TextView tv_weidao;
	private TextView tv_weidaonum;
	private TextView tv_ren3;
	private RelativeLayout rl_doorcontrol_bar;
	/**
	 * Same flow as the school-wide screen. Every message dismisses the dialog and completes the
	 * refresh indicator, and only code 200 updates the list and fills the totals from doorListBean.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			alert_pro.dismiss();
			lv.onRefreshComplete();
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				tv_allnum.setText(doorListBean.getAll());
				tv_yidaonum.setText(doorListBean.getYd());
				tv_weidaonum.setText(doorListBean.getWd());
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.doorcontril_parent_activity);
		showBackwardView(true);
		// onForward opens the date picker, so the forward button must show
		showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector, true, 47, 47);
		// The title starts blank. initData replaces it only when a non-empty date parses, or sets
		// "---" on failure.
		setTitle("");
		initData();
		// initData does not need activity, but initView inflates the header with it, so this must
		// come before initView.
		activity = this;
		initView();
		// Runs after initView, because the header views it sizes are found there.
		setSceenMannage();
		// Created before the first request, because the handler and the offline branch both
		// dismiss it.
		alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
		requestData(date);
	}

	@Override
	protected void onForward(View view) {
		PopwindowTools popwindowTools = new PopwindowTools(activity);
		popwindowTools.setGetDate(new PopwindowTools.IGetDate() {

			@Override
			public void getday(String day) {
				try {
					date = day;
					// The adapter holds this same list, so clearing it and notifying removes the
					// old day's rows at once.
					doorListBean.getChild().clear();
					adapter.notifyDataSetChanged();
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
					// A picked string that is not yyyyMMdd throws here. The title becomes "---"
					// and no request is made, while date and the emptied list remain.
					Date parse = format.parse(date);
					setTitle(simpleDateFormat.format(parse));
					// No new dialog is made here. The handler dismisses the one created in
					// onCreate.
					requestData(date);
				} catch (Exception e) {
					setTitle("---");
				}
			}
		});
		popwindowTools.showPopwindow(popwindowTools.getDataAndTimePick(view));
	}

	private void initData() {
		try {
			// class_id is read before the date, so it is kept even if the date fails to parse.
			class_id = getIntent().getStringExtra("class_id");
			date = getIntent().getStringExtra("date");
			// Only a non-null, non-empty date is parsed. An empty or missing one skips the title
			// and leaves the blank set in onCreate.
			if (null != date && !TextUtils.equals(date, "")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				Date parse = format.parse(date);
				setTitle(simpleDateFormat.format(parse));
			}
		} catch (Exception e) {
			setTitle("---");
		}
	}

	private void initView() {
		head = LayoutInflater.from(activity).inflate(R.layout.doorhead, null);
		rl_doorcontrol_bar = (RelativeLayout) head.findViewById(R.id.rl_doorcontrol_bar);
		tv_allclass = (TextView) head.findViewById(R.id.tv_allclass);
		tv_allnum = (TextView) head.findViewById(R.id.tv_allnum);
		tv_yidao = (TextView) head.findViewById(R.id.tv_yidao);
		tv_yidaonum = (TextView) head.findViewById(R.id.tv_yidaonum);
		tv_weidao = (TextView) head.findViewById(R.id.tv_weidao);
		tv_weidaonum = (TextView) head.findViewById(R.id.tv_weidaonum);
		tv_ren3 = (TextView) head.findViewById(R.id.tv_ren3);
		// 配置listview
		lv = (PullToRefreshListView) findViewById(R.id.lv_door);
		lv.addHeaderView(head);
		// The adapter keeps the bean's child list by reference, so a refresh only needs
		// notifyDataSetChanged.
		adapter = new DoorControlAdapter(activity, doorListBean.getChild());
		lv.setAdapter(adapter);
		lv.setPullToRefreshEnabled(true);
		// BOTH enables pull-down and pull-up. Both listeners repeat the request for the same class
		// and date.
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
				// The last-updated label is the current time, with date and time abbreviated.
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
		// With no network a toast is shown and the dialog and refresh indicator end here, as the
		// handler is not reached for this call.
		boolean isNetOk = CheckNet.checkNet(this);
		if (isNetOk) {
			// A new control is built for each request with the shared bean, handler, class id and
			// date. It is passed itself as its interface before postRequestParams runs.
			DoorDetailControl control = new DoorDetailControl(activity, doorListBean, handler, class_id, date);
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
		smg.RelativeLayoutParams(tv_allclass, 0f, 0f, 0, 27f, 0f, 0f);
		smg.RelativeLayoutParams(tv_allnum, 0f, 0f, 0, 27f, 0f, 0f);
		smg.RelativeLayoutParams(tv_yidao, 0f, 0f, 0, 0f, 14, 0f);
		smg.RelativeLayoutParams(tv_yidaonum, 0, 0, 0, 14, 0f, 0f);
		smg.RelativeLayoutParams(tv_ren3, 0, 0, 0, 0, 27f, 0f);
		smg.RelativeLayoutParams(tv_weidao, 0, 0, 0, 0, 27f, 0f);
	}
}
