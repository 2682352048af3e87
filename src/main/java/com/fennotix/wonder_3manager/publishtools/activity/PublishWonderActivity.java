/*
 * Lets the user pick up to 9 images and send them with a theme taken from the "theme" Intent
 * extra. onCreate reads the extra before initView builds the image list view. The forward action
 * checks the network and the image list, then starts SendWonderControl with that list and a
 * Handler. The Handler dismisses the progress dialog and finishes on code 200.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.control.wonder.SendWonderControl;
import com.fennotix.wonder_3manager.publishtools.adapter.PublishWonderAdapter;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;

public class PublishWonderActivity extends BaseFublishActivity {

	private ListView lv;

	private Activity activity;
	/** 转圈加载圈 */
	private AlertDialog alert_pro;

	/** 输入的文字内容 */
	private EditText etv_saywhat;

	/**
	 * Starts as "" and has the extra appended in onCreate; when the extra is absent, Java string
	 * concatenation gives "null".
	 */
	private String theme ="";

	private TextView tv_send;

	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forwonder_publish_activity);
		initData();
		setTitle("发布");
		showBackwardView(true);
		// Tapping this text triggers onForward, which does the sending.
		showForwardViewText("确定", true);
		String theme_fromActivity = getIntent().getStringExtra("theme");

		theme = theme + theme_fromActivity;
		initView();
	}

	private void initData() {
		total_size = 9; // 设置最大允许上传的图片数目
		activity = this;
	}

	@Override
	protected void onBackward(View backwardView) {
		// Back only closes the screen; the picked images are not cleared here.
		finish();
	}

	/**
	 * theme_title is always sent empty, and the theme travels as the remark. The class comes from
	 * the login class whatever the role.
	 */
	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		UserInfoService UserInfoService = new UserInfoService(this);
		
		ClassInfoService ClassInfoService = new ClassInfoService(activity);
		
		String user_id = UserInfoService.getUserid(activity);

		String user_role = UserInfoService.getUserRole(activity);

		String class_id = ClassInfoService.getCurrentClassId(UserInfoService.getLoginClassid());

		String theme_title = "";

		String theme_remark = theme;
		
		if (CheckNet.checkNet(PublishWonderActivity.this)) {
			// An empty image list only shows a toast; no dialog or request is created.
			if (list.isEmpty()) {
				Toast.makeText(PublishWonderActivity.this, "请先选择想发送的照片", Toast.LENGTH_SHORT).show();
				
			}else {
				// Assigned before the request starts because the Handler dismisses alert_pro
				// whenever a result arrives.
				alert_pro = new AlertDialog(activity, "正在发送...");
				
				
				SendWonderControl wonderControl = new SendWonderControl(this, handler, user_id, user_role, class_id,
						theme_title, theme_remark, list);
				
				wonderControl.setBaseControlInterface(wonderControl);

				wonderControl.postMultipartEntityContext();
			}
		} else {
			Toast.makeText(PublishWonderActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	public void initView() {

		etv_saywhat = (EditText) findViewById(R.id.etv_saywhat);

		lv = (ListView) findViewById(R.id.lv_select_image);

		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The adapter receives the same list object that onForward sends.
		adapter = new PublishWonderAdapter(this, list, total_size);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e(tag, "点击位置： " + position);
				// A position equal to getDataSize() opens PopupWindows and hides the keyboard; any
				// other position opens ImageZoomActivity with that index.
				if (position == getDataSize()) {
					new PopupWindows(PublishWonderActivity.this, lv);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PublishWonderActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					Intent intent = new Intent(PublishWonderActivity.this, ImageZoomActivity.class);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Code 200 clears the saved temp state, the list and deleteYasuo's data, then closes. Codes
	 * 500 and 504 keep the images for a retry, and other codes only close the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			alert_pro.dismiss();
			switch (msg.what) {

			case 200:
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
				removeTempFromPref();
				list.clear();
				deleteYasuo(activity);
				finish();
				break;
			case 504:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
