/*
 * Shows a paged, pull-to-refresh list of teacher reminders and opens a reminder's detail screen on
 * tap. A "schooler" requests by class and can switch class from the title bar, and any other role
 * requests by user id. onCreate runs initData, then initView, then loads page 1 with a dialog;
 * control objects get handler_list and the shared list, and the handler redraws and ends the pull.
 * Pull-down and class picks restart at page 1 and pull-up asks for the next page, while offline
 * calls post code 504 to the handler.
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
import com.fennotix.wonder_3manager.adapter.wonder.RemindTeacherAdapter;
import com.fennotix.wonder_3manager.bean.wonder.AlertTeacherBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.wonder.AlertTeacherControl;
import com.fennotix.wonder_3manager.control.wonder.SchoolerAlertTeacherControl;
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
 * 该类用于实现：提醒老师列表
 * 
 */
public class RemindTeacherActivity extends TitleActivity{
	private Activity activity;
	private RemindTeacherAdapter adapter;
	private AlertDialog alert_pro;//进度提示框
	private PullToRefreshListView lv;
	private String user_role;
	private String user_id;
	/**
	 * Shared by the adapter, every control built in requestData and the item click handler;
	 * cleared only on a class pick.
	 */
	private List<AlertTeacherBean> list = new ArrayList<AlertTeacherBean>();
	/**
	 * Ensures Config.setEmptyView is applied at most once; set by the handler on the first empty
	 * result.
	 */
	private boolean empty_flag;//空白页是否已设置，默认为false
	
	/*请求提醒老师列表的参数*/
	private List<SchoolClass> list_class = new ArrayList<SchoolClass>();
	private String class_id;//班级id
	
	private String tag = getClass().getSimpleName();
	/**
	 * Last page requested online; reset to 1 by pull-down and class picks, advanced by pull-up.
	 */
	private int page_index = 1;
	private int cancel_position;
	private int again_position;
	
	/**
	 * Uses the same result codes as the homework list. Codes 200 and 505 refresh the list and end
	 * the pull; the 504 from the offline path ends the pull, dismisses the dialog and checks for
	 * the empty view.
	 */
	private Handler handler_list = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so the dialog closes for every code, including unknown ones.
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
			// Unlike 200 and 505, the offline code only stops the pull animation; any other code
			// neither redraws nor stops it.
			case 504:
				lv.onRefreshComplete();
				break;

			default:
				break;
			}
			// Checked after every message, so the first empty result, such as an offline start,
			// attaches the empty view once.
			if (list.isEmpty()&&empty_flag==false) {
				Config.setEmptyView(activity, lv);
				empty_flag=true;
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remindteacher_activity);
		showBackwardView(true);
		initData();
		initView();
		// isRefresh false makes requestData open the loading dialog for this first load.
		requestData(1, false);
		
	}
	
	private void initData() {
		empty_flag = false;
		activity = this;
		UserInfoService userInfoService = new UserInfoService(activity);
		ClassInfoService classInfoService = new ClassInfoService(activity);
		user_id = UserInfoService.getUserid(activity);
		user_role = userInfoService.getUserRole(activity);
		
		// For schoolers a filter button is shown and classes are loaded; class_id becomes "0" with
		// no classes, otherwise the first class, e.g. [A, B] requests and titles A.
		if (TextUtils.equals(user_role, "schooler")) {
			
			showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector, true, 47, 47);
			list_class.addAll(classInfoService.getSchoolerAllClass(classInfoService.getSchoolerLoginSchool()));
			class_id = classInfoService.getCurrentClassId(userInfoService.getLoginClassid());
			if (list_class.isEmpty()) {
				class_id = "0";
				setTitle("提醒老师");
			}else {
				class_id = list_class.get(0).getId();
				setTitle(list_class.get(0).getName());
			}
			
		}else {
			// Other roles get only a title and no forward button; their requests use user_id.
			setTitle("提醒老师");
			user_id = UserInfoService.getUserid(activity);
		}
		
	}
	
	
	@Override
protected void onForward(View forwardView) {
	super.onForward(forwardView);
	// Only schoolers get the class picker; for other roles the forward press does nothing beyond
	// the base class.
	if (TextUtils.equals(user_role, "schooler")) {
		PopwindowTools popwindowTools = new PopwindowTools(activity);
		popwindowTools.setBtOnClickListner(new PopwindowTools.BtOnClickListner() {
			
			@Override
			public void btOnClick(Object obj) {
				class_id = ((SchoolClass)obj).getId();
				setTitle(((SchoolClass)obj).getName());
				// Old rows are removed and a dialog is built here, so requestData gets isRefresh
				// true and creates no second dialog; resetting the field afterwards is harmless
				// since requestData reads its parameter.
				list.clear();
				alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
				requestData(1, true);
				page_index = 1;
			}
		});
		popwindowTools.showPopwindow(popwindowTools.getClassPick(forwardView, list_class));
	}
}

	private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.lv_remind_teacher);
		adapter = new RemindTeacherAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setPullToRefreshEnabled(true);
		// BOTH enables pull-down and pull-up, which drive the two callbacks of OnRefreshListener2
		// below.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		
		lv.setScrollingWhileRefreshingEnabled(true);

		lv.getRefreshableView();

		lv.setScrollbarFadingEnabled(true);

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(
						RemindTeacherActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The flags (true, false) set only the pull-down labels; pull-up labels are set in
				// onPullUpToRefresh.
				final ILoadingLayout startLabels = lv.getLoadingLayoutProxy(
                        true, false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下来達到一定距離時，显示的提示
				// Resets the field and requests page 1, so the next pull-up asks for page 2.
				page_index = 1;
				requestData(1, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");// 刚下拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 下来達到一定距離時，显示的提示
				// Pre-increments the field so the request and later pull-ups agree on the current
				// page; offline nothing loads, so it stays.
				if (CheckNet.checkNet(RemindTeacherActivity.this)) {
					requestData(++page_index, true);
				} else {
					requestData(page_index + 1, true);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the shared list directly; the tapped entry's id is passed to
				// CheckRemindActivity as "alert_id".
				String alert_id = list.get(position).getId();
				Intent intent = new Intent(RemindTeacherActivity.this, CheckRemindActivity.class);
				intent.putExtra("alert_id", alert_id);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * The page_index parameter shadows the field; callers decide the page.
	 */
	private void requestData(int page_index,boolean isRefresh){
		if (CheckNet.checkNet(RemindTeacherActivity.this)) {
			if (isRefresh==false) {
				alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
			}
			
			if (TextUtils.equals(user_role, "schooler")) {
				// Note the argument order: these controls take the handler second, before role and
				// id, and receive the shared list last.
				SchoolerAlertTeacherControl schoolerAlertTeacherControl = new SchoolerAlertTeacherControl(activity, handler_list, user_role, class_id, page_index, list);
				schoolerAlertTeacherControl.setBaseControlInterface(schoolerAlertTeacherControl);
				schoolerAlertTeacherControl.postRequestParams();
			}
			else {
				AlertTeacherControl teacherControl = new AlertTeacherControl(activity, handler_list, user_role, user_id, page_index, list);
				teacherControl.setBaseControlInterface(teacherControl);
				teacherControl.postRequestParams();
			}
			
		} else {
			Toast.makeText(RemindTeacherActivity.this, "网络连接异常", Toast.LENGTH_SHORT)
					.show();
			// Posting 504 keeps the offline path in the handler, which stops the pull animation
			// and checks for the empty view.
			Message msg = Message.obtain();
			msg.what = 504;
			handler_list.sendMessage(msg);
		}
	}
}
