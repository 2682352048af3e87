/*
 * Shows one saved disinfection record read-only; its id and date arrive as Intent extras. initData
 * reads the extras before initView writes the date into the title row. The loading dialog is built
 * before requestData so both the offline branch and the handler can dismiss it.
 * RecordDetailControl fills the shared Xd_Table and reports to handler. The handler refreshes the
 * list and shows the teacher footer only when rows came back. When the list is empty, it installs
 * the empty view at most once.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.TableListAdapter;
import com.fennotix.wonder_3manager.bean.wonder.Xd_Table;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.RecordDetailControl;
import com.fennotix.wonder_3manager.widget.AlertDialog;

/**
 * 消毒的列表详细
 */
public class Xd_Table_Activity extends TitleActivity implements
		View.OnClickListener {
	private Activity activity;
	private Xd_Table table = new Xd_Table();
	private TableListAdapter adapter;

	private ListView lv;
	private RelativeLayout rl_table_title;
	private LinearLayout footer;
	private LinearLayout ll;
	private TextView tv_teacher;
	private TextView tv_time;

	private String id;//获取ID
	private String xd_date;//获取时间
	/**
	 * Guards Config.setEmptyView so later messages with an empty list do not install the empty
	 * view again.
	 */
	private boolean empty_flag;//是否已设置空视图
	private AlertDialog alert_pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xd_table_activity);
		initData();
		showBackwardView(true);
		setTitle("消毒记录");
		initView();
		// Created here rather than in requestData because the offline branch and the handler both
		// dismiss this same instance.
		alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
		requestData();
	}

	private void initData() {
		empty_flag=false;
		activity = this;
		id = getIntent().getStringExtra("id");
		xd_date=getIntent().getStringExtra("xd_date");
	}

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		//标题显示日期
		rl_table_title=(RelativeLayout) findViewById(R.id.rl_time);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_time.setText(xd_date);
		
		lv = (ListView) findViewById(R.id.lv_gv);
		footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.xd_footer, null);
		ll = (LinearLayout) footer.findViewById(R.id.ll_teacher);
		// The teacher row stays hidden until a reply with at least one row arrives.
		ll.setVisibility(View.GONE);
		tv_teacher = (TextView) footer.findViewById(R.id.teacher);
		setSceenMannage();

		lv.addFooterView(footer);
		adapter = new TableListAdapter(this, table);

		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	//消毒记录请求
	private void requestData() {
		if (CheckNet.checkNet(this)) {
			RecordDetailControl control = new RecordDetailControl(activity,id,
					handler, table);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			// No handler message will come when offline, so the dialog is closed here directly.
			alert_pro.dismiss();
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	//手机屏幕适配
	private void setSceenMannage() {
		SceenMannage smg = new SceenMannage(this);
		smg.LinearLayoutParams(rl_table_title, 0, 100, 0, 0, 0, 0);
		smg.LinearLayoutParams(ll, 0, 101, 0, 0, 0, 0);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				//消毒老师情况
				if (!table.getList().isEmpty() ) {
					ll.setVisibility(View.VISIBLE);
					tv_teacher.setText(table.getXd_teacher());
				}
				break;
			default:
				break;
			}
			
			// Runs after every message code, not just 200, so a failed load with no rows also ends
			// on the empty view.
			if (table.getList().isEmpty()&&!empty_flag) {
				Config.setEmptyView(activity,lv);
				empty_flag=true;
			}
		};
	};
}
