/*
 * Shows the comments for one item, whose id comes from the launching Intent, in a pull-to-refresh
 * list, and lets the user post a new comment. Requests go through control objects that report back
 * by Message to two Handlers: handler_list for loading pages and handler_send for posting. The
 * list field is shared by the adapter and each load control, so after a load the handler only has
 * to redraw. A successful post triggers a reload of page 1, and the current page number advances
 * only when a load reports success.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.CommentAdapter;
import com.fennotix.wonder_3manager.bean.wonder.FindGetPingLunBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.FindGetPingLunControl;
import com.fennotix.wonder_3manager.control.wonder.FindSendPingLunControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 */
public class FindPingLunActivity extends TitleActivity{
	private Activity activity;

	private PullToRefreshListView lv;
	private List<FindGetPingLunBean> list = new ArrayList<FindGetPingLunBean>();
	/**
	 * Last page loaded successfully; only handler_list changes it, copying request_page when a
	 * load reports code 200.
	 */
	private int page_index = 1;
	/**
	 * Page of the most recent request, kept so handler_list can commit it to page_index only on
	 * success.
	 */
	private int request_page = 1;
	private AlertDialog alert_pro;
	/**
	 * Set once the empty view has been attached, so it is attached at most once per activity.
	 */
	private boolean empty_flag;
	private CommentAdapter adapter;
	private LinearLayout ll_sendxiaoxi;
	private EditText edt_shuru;
	private Button btn_fasong;
	private String user_id,user_role,msg_id,info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pinglun);
		// Must run before the lines below, because it sets activity, which the dialog, the adapter
		// and the refresh listener use.
		initData();
		setTitle("评论");
		showBackwardView(true);
		initView();
		// Runs after initView because it resizes the views that initView looks up.
		setSceenMannage();
		alert_pro=new AlertDialog(activity, activity.getString(R.string.loading));
		requestData(1);
	}

	private void initData() {
		empty_flag=false;
		activity=this;
		user_role="parent";
		// Identifies the item whose comments are loaded and posted; it is null if the Intent
		// carries no "id" extra.
		msg_id=getIntent().getStringExtra("id");
		user_id= UserInfoService.getUserid(activity);
		}

	public void initView() {
		lv=(PullToRefreshListView) findViewById(R.id.list_pinglun);
		ll_sendxiaoxi=(LinearLayout) findViewById(R.id.find_image_xianlin_bottom);
		edt_shuru=(EditText) findViewById(R.id.edt_shuru);
		btn_fasong=(Button) findViewById(R.id.btn_fasong);
		adapter=new CommentAdapter(activity, list);
		lv.setAdapter(adapter);

		//设置刷新监听器
		lv.setPullToRefreshEnabled(true);
		// BOTH enables pulling down, which reloads page 1, and pulling up, which asks for the next
		// page.
		lv.setMode(PullToRefreshBase.Mode.BOTH); 
		lv.setScrollingWhileRefreshingEnabled(true);
		lv.getRefreshableView();
		lv.setScrollbarFadingEnabled(true);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down stamps the current date and time as the last-updated label before
				// reloading.
				String label = DateUtils.formatDateTime(activity, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示
				requestData(1);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");// 刚下拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 下来达到一定距离时，显示的提示
				// Asks for the page after the last one loaded; the first pull-up asks for page 2,
				// since the first load used page 1.
				requestData(page_index + 1);
			}
		});

		btn_fasong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				info=edt_shuru.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if (!TextUtils.equals(info, "")) {
					//收起软键盘
					requestDateSend();
					edt_shuru.setText("");
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					//收起软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Toast.makeText(activity, "不能发送空的内容", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void requestData(int page_index) {
		if(CheckNet.checkNet(this)){
			request_page = page_index;
			// The control gets the same list the adapter displays, so results show once
			// handler_list calls notifyDataSetChanged.
			FindGetPingLunControl control = new FindGetPingLunControl(activity, list, handler_list, msg_id,page_index);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		}else{
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler_list=new Handler(){
		public void handleMessage(Message msg) {
			// Dismissed for every message code, before the code is examined.
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:
				// Example: page_index is 2 and a pull-up asks for 3; on 200 page_index becomes 3,
				// while a 505 leaves it at 2, so the next pull-up asks for 3 again.
				page_index = request_page;
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			// Codes other than 200 and 505 neither redraw the list nor end the refresh indicator.
			case 505:
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			}
			// Checked after every message, so an empty first load attaches the empty view, and
			// later empty results do not attach it again.
			if (list.isEmpty() && !empty_flag) {
				Config.setEmptyView(activity, lv);
				empty_flag = true;
			}
		};};
	/**
	 * Inflates the loading layout, stretches it to fill its parent, adds it beside the list and
	 * registers it as the list's empty view.
	 */
	private void setEmptyView(Activity activity, PullToRefreshListView lv) {
		View empty_view = LayoutInflater.from(activity).inflate( R.layout.wfy_lv_loading, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		empty_view.setLayoutParams(params);
		((ViewGroup) lv.getParent()).addView(empty_view);
		lv.setEmptyView(empty_view);
	}
	public void requestDateSend() {
		// Replaces the loading dialog, so later dismiss calls in both Handlers act on this one.
		alert_pro=new AlertDialog(activity, "正在发送...");
		if(CheckNet.checkNet(this)){
			// Sends the text the click handler captured in info, together with the user id and the
			// fixed role "parent".
			FindSendPingLunControl control=new FindSendPingLunControl(activity, handler_send, user_id, user_role, msg_id, info);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		}else{
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler handler_send=new Handler(){
		public void handleMessage(Message msg) {
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:
				// A successful post reloads from page 1, which also resets page_index to 1 once
				// that load reports success.
				requestData(1);
				break;
			default:
				break;
			}
		};
	};
	private void setSceenMannage() {
		SceenMannage smg = new SceenMannage(activity);
		smg.RelativeLayoutParams(lv, 0f, 0f, 0f, 0f, 0f, 75f);
		smg.RelativeLayoutParams(ll_sendxiaoxi, 0f, 75f, 0f, 0f, 0f, 0f);
		smg.LinearLayoutParams(edt_shuru, 552f, 61f, 0f, 22f, 22f, 0f);
		smg.LinearLayoutParams(btn_fasong, 121f, 61f, 0f, 0f, 15f, 0f);
	}

}
