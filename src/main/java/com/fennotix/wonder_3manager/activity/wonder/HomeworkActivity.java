/*
 * Shows a paged, pull-to-refresh list of homework entries and picks the request by user role: a
 * "schooler" gets a class filter in the title bar and requests by class, and every other role gets
 * a publish button and requests by user id. onCreate runs initData (role, user id, class) before
 * initView (the adapter over the shared list) and then loads page 1. Each request goes through a
 * control object that receives this activity's handler and the same list the adapter shows, and
 * the handler redraws and stops the pull animation when a result code arrives. Pull-down, class
 * changes and onResume restart at page 1, pull-up asks for the next page, and offline calls post
 * code 504 instead of making a request.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.HomeworkAdapter;
import com.fennotix.wonder_3manager.bean.wonder.HomeworkInfo;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.wonder.HomeWorkControl;
import com.fennotix.wonder_3manager.control.wonder.SchoolerHomeWorkControl;
import com.fennotix.wonder_3manager.publishtools.activity.PublishHomeWorkActivity;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类
 * 该类用于实现：作业列表
 * 
 */
public class HomeworkActivity extends TitleActivity{
	private Activity activity;
	private HomeworkAdapter adapter;
	private AlertDialog alert_pro;//进度提示框
	/**
	 * Guards Config.setEmptyView so it is applied at most once per activity instance; the handler
	 * sets it the first time it sees an empty list.
	 */
	private boolean empty_flag;//空白页是否已设置，默认为false
	
	private PullToRefreshListView lv;
	private String user_role;
	private String user_id;
	/**
	 * Backing list shared by the adapter and every control built in requestData; it is cleared
	 * only when a schooler picks another class, so notifyDataSetChanged in the handler redraws
	 * whatever it currently holds.
	 */
	private List<HomeworkInfo> list = new ArrayList<HomeworkInfo>();
	
	/*请求作业班级级信息的参数*/
	private List<SchoolClass> list_class = new ArrayList<SchoolClass>();
	/**
	 * Set to "0" when the schooler has no classes, otherwise to the id of the class shown in the
	 * title; not used for other roles.
	 */
	private String class_id;//班级id
	
	private String tag = getClass().getSimpleName();
	/**
	 * Last page requested online; reset to 1 by pull-down, a class pick and onResume, and advanced
	 * by pull-up.
	 */
	private int page_index = 1;
	/**
	 * Receives the loaders' results on the main thread. Codes 200 and 505 both redraw the list and
	 * end the pull gesture. Any other code, including the 504 sent when offline, ends the pull
	 * gesture without redrawing, dismisses the dialog and checks for the empty view.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// This runs for every code, so a dialog opened by requestData or by a class pick is
			// closed even when the request fails.
			if (alert_pro!=null) {
				alert_pro.dismiss();
			}
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;
			case 505:
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				break;

			default:
				lv.onRefreshComplete();
				break;
			}
			// Checked after every message, so the empty view is attached on the first result that
			// leaves the list empty (for example a first start while offline) and never again.
			if (list.isEmpty()&&empty_flag==false) {
				Config.setEmptyView(activity, lv);
				empty_flag=true;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_activity);
		showBackwardView(true);
		initData();
		initView();
		// The first load passes isRefresh false, so requestData opens the loading dialog; later
		// loads pass true and show no dialog.
		requestData(1, false);
		
	}
	
	private void initData() {
		empty_flag = false;
		activity = this;
		UserInfoService userInfoService = new UserInfoService(activity);
		ClassInfoService classInfoService = new ClassInfoService(activity);
		user_id = UserInfoService.getUserid(activity);
		user_role = userInfoService.getUserRole(activity);
		
		// Only the exact role string "schooler" takes this branch; TextUtils.equals returns false
		// for a null role, so that case falls to the else branch.
		if (TextUtils.equals(user_role, "schooler")) {
			showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector, true, 47, 47);
			list_class.addAll(classInfoService.getSchoolerAllClass(classInfoService.getSchoolerLoginSchool()));
			class_id = classInfoService.getCurrentClassId(userInfoService.getLoginClassid());
			// With no classes the request uses "0" and the title stays generic; otherwise the
			// first class is both requested and shown, e.g. classes [A, B] load A.
			if (list_class.isEmpty()) {
				class_id = "0";
				setTitle("作业");
			}else {
				class_id = list_class.get(0).getId();
				setTitle(list_class.get(0).getName());
			}
			
		}else {
			showForwardViewImg(R.drawable.fabuzuoye_btn, true, 47, 47);
			setTitle("作业");
		}
		
	}
	
    private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.homework_list);
		adapter = new HomeworkAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setPullToRefreshEnabled(true);
		// BOTH enables pull-down and pull-up, which call the two OnRefreshListener2 methods below.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		
		lv.setScrollingWhileRefreshingEnabled(true);

		lv.getRefreshableView();

		lv.setScrollbarFadingEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Stamps the header with the current date and time, abbreviated, as its
				// last-updated label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The flags (true, false) select only the pull-down labels, leaving the pull-up
				// labels set in onPullUpToRefresh untouched.
				final ILoadingLayout startLabels = lv.getLoadingLayoutProxy(
                        true, false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下来達到一定距離時，显示的提示
				// Resets the field as well as passing 1, so the next pull-up asks for page 2.
				page_index = 1;
				requestData(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");// 刚下拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 下来達到一定距離時，显示的提示
				// Advances the field before the request, so after page 1 the first pull-up asks
				// for page 2; offline nothing loads, so it stays.
				if (CheckNet.checkNet(HomeworkActivity.this)) {
					requestData(++page_index, true);
				} else {
					requestData(page_index + 1, true);
				}
			}
		});

	}

 @Override
protected void onForward(View forwardView) {
	super.onForward(forwardView);
	// Schoolers get a class picker; every other role opens the homework publishing screen instead.
	if (TextUtils.equals(user_role, "schooler")) {
		PopwindowTools popwindowTools = new PopwindowTools(activity);
		popwindowTools.setBtOnClickListner(new PopwindowTools.BtOnClickListner() {
			
			@Override
			public void btOnClick(Object obj) {
				class_id = ((SchoolClass)obj).getId();
				setTitle(((SchoolClass)obj).getName());
				// Empties the shared list before the request so rows of the previous class are not
				// kept next to the new class's results.
				list.clear();
				// The dialog is created here and requestData then gets isRefresh true, so the
				// class switch builds only this one dialog.
				alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
				requestData(1, true);
				// Setting the field after the call is harmless because requestData reads its
				// parameter, not this field.
				page_index = 1;
			}
		});
		popwindowTools.showPopwindow(popwindowTools.getClassPick(forwardView, list_class));
	}
	else {
		Intent intent = new Intent(activity, PublishHomeWorkActivity.class);
		startActivity(intent);
	}
}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a first start issues this request right
		// after the one from onCreate, without a second dialog; returning from the publish screen
		// reloads page 1 too.
		requestData(1, true);
		page_index = 1;
	}

 	/**
 	 * The page_index parameter shadows the field, so paging is decided entirely by the callers.
 	 */
 	private void requestData(int page_index,boolean isRefresh){
 		if (CheckNet.checkNet(HomeworkActivity.this)) {
			if (isRefresh==false) {
				alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
			}
			
			if (TextUtils.equals(user_role, "schooler")) {
				// Schooler requests are keyed by class_id and others by user_id; both controls
				// receive the handler and the shared list, and setBaseControlInterface is called
				// with the control itself before postRequestParams.
				SchoolerHomeWorkControl control = new SchoolerHomeWorkControl(
						activity, user_role, class_id, handler, page_index, list);
				control.setBaseControlInterface(control);
				control.postRequestParams();
			}
			else {
				HomeWorkControl control = new HomeWorkControl(activity, user_role, user_id, handler, page_index, list);
				control.setBaseControlInterface(control);
				control.postRequestParams();
				
			}
			
		} else {
			Toast.makeText(HomeworkActivity.this, "网络连接异常", Toast.LENGTH_SHORT)
					.show();
			// The offline path still goes through the handler so the pull animation stops and the
			// empty-view check runs.
			Message msg = Message.obtain();
			msg.what = 504;
			handler.sendMessage(msg);
		}
	}
}
