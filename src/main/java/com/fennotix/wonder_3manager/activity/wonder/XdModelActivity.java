/*
 * Shows a disinfection template table for the current school, collects entries into a shared
 * SendXiaoDuBean and submits them for the current class with today's date. initData runs before
 * initView and requestData, because the footer shows the user name and both requests need the
 * school or class id. XdModelControl fills the shared Xd_Table and reports to handler, which
 * redraws the list. SendXdControl posts the bean's string form and reports to sendHandler. Leaving
 * through the title back button or the hardware back key clears the bean.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.TableListModelAdapter;
import com.fennotix.wonder_3manager.bean.wonder.SendXiaoDuBean;
import com.fennotix.wonder_3manager.bean.wonder.Xd_Table;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.SendXdControl;
import com.fennotix.wonder_3manager.control.wonder.XdModelControl;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消毒模板
 */
public class XdModelActivity extends TitleActivity implements View.OnClickListener {
	private Activity activity;
	/**
	 * The same instance goes to XdModelControl and to the adapter, so the control fills the object
	 * the adapter reads and only a notifyDataSetChanged is needed to show it.
	 */
	private Xd_Table table = new Xd_Table();
	private TableListModelAdapter adapter;

	private ListView lv;
	private RelativeLayout footer;
	private LinearLayout ll;
	private TextView tv_teacher;
	private Button finishbtn;
	private String xd_teacher;

	/**
	 * Shared with TableListModelAdapter; the finish button checks its map for emptiness and sends
	 * its toString output as the record payload.
	 */
	private SendXiaoDuBean xiaoduBean = new SendXiaoDuBean();//存储发送数据

	/**
	 * A new dialog is made for each request; both handlers dismiss whichever one is current.
	 */
	private AlertDialog alert_pro;

	private UserInfoService userInfoService;
	private ClassInfoService classInfoService;
	private String school_id;
	private String class_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xd_model_activity);
		showBackwardView(true);
		showForwardViewText("历史",true);
		setTitle("消毒记录");
		initData();
		initView();
		requestData(school_id);
	}

	private void initData() {
		activity = this;
		userInfoService = new UserInfoService(activity);
		classInfoService = new ClassInfoService(activity);
		// Both ids come from the same login class id, so the template school and the submitted
		// class stay consistent.
		school_id = classInfoService.getCurrentSchoolId(userInfoService
				.getLoginClassid());
		class_id = classInfoService.getCurrentClassId(userInfoService
				.getLoginClassid());
		xd_teacher = userInfoService.getUserName();
	}

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		// Dropping the entries here mirrors the hardware back key path in onKeyDown, so either way
		// out leaves an empty bean.
		xiaoduBean.clear();
	}

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		Intent intent = new Intent(activity, SterilizeRecordActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		lv = (ListView) findViewById(R.id.lv_gv);
		// The footer is inflated without a parent and becomes the list's footer, so the teacher
		// row and finish button scroll after the last table row.
		footer = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.model_footer, null);
		ll = (LinearLayout) footer.findViewById(R.id.ll_teacher);
		tv_teacher = (TextView) footer.findViewById(R.id.teacher);
		finishbtn = (Button) footer.findViewById(R.id.finishbtn);
		setSceenMannage();

		tv_teacher.setText(xd_teacher);
		// 完成
		finishbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty bean stops the send with a toast before any network check; with no
				// connection, a different toast is shown and nothing is sent.
				if (!xiaoduBean.isEmptyMap()) {
					if (CheckNet.checkNet(activity)) {
						// The date is today's local date, formatted as a four-digit year, then a
						// two-digit month and day, joined by hyphens.
						SimpleDateFormat ymd = new SimpleDateFormat(
								"yyyy-MM-dd");
						String xd_date = ymd.format(new Date());
						String remark = "";
						alert_pro = new AlertDialog(activity, "正在发送...");
						SendXdControl control = new SendXdControl(activity,
								sendHandler, class_id, xd_teacher, xd_date,
								remark, xiaoduBean.toString());
						control.setBaseControlInterface(control);
						control.postRequestParams();
					} else {
						Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(activity, "消毒记录不能为空！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The footer is added before setAdapter on the next lines, an order that older Android
		// ListView versions require.
		lv.addFooterView(footer);
		adapter = new TableListModelAdapter(this, table, xiaoduBean);

		lv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void requestData(String school_id) {
		if (CheckNet.checkNet(this)) {
			alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
			XdModelControl control = new XdModelControl(activity, school_id,
					handler, table);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void setSceenMannage() {
		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(ll, 0, 101, 0, 0, 0, 0);
		smg.RelativeLayoutParams(finishbtn, 649, 77, 30, 0, 0, 0);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Any reply dismisses the dialog, but only code 200 refreshes the list; other codes
			// leave the table as it was, with no message.
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	private Handler sendHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Codes 500 and 504 give the same failure toast; any other code only closes the
			// dialog. The bean is not cleared after a successful send.
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 504:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};
	
	//返回按钮	    
 	@Override    
 	public boolean onKeyDown(int keyCode, KeyEvent event) {  
 		// The bean is cleared, then the default handling still runs, so the activity closes as
 		// usual.
 		if(keyCode == KeyEvent.KEYCODE_BACK){
			xiaoduBean.clear();
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

}
