/*
 * Edits the logged-in user's nickname. The current name arrives in the "UCData" extra and is shown
 * as a hint, and the submit button sends the new text through XiuGaiNiChengControl, whose outcome
 * comes back on mHandler. On success the new name is also written to UserInfoService before the
 * screen closes, so code reading that store sees it without another request.
 */
package com.fennotix.wonder_3manager.activity.mine.bianjiziliao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.control.mine.XiuGaiNiChengControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.config.SceenMannage;

/**
 * 修改用户昵称的界面
 */
public class NiChengActivity extends TitleActivity {
	private EditText et_nicheng;
	private SceenMannage sm;
	private String uName;
	private String user_id;
	private AlertDialog mDialog;//设置加载显示图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianji_nicheng);
		setTitle("修改昵称");
		showBackwardView(true);
		showForwardViewText("提交", true);
		
		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		sm = new SceenMannage(this);
		sm.LinearLayoutParams(et_nicheng, 0, 65, 0, 0, 0, 0);
		
		setInitView();
	}

	public void setInitView() {
		// The old name is only a hint, so the field starts empty and onForward refuses to submit
		// until something is typed.
		uName = getIntent().getStringExtra("UCData");
		et_nicheng.setHint(uName);
		user_id = UserInfoService.getUserid(this);

	}

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);

		if (TextUtils.isEmpty(et_nicheng.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请输入新的昵称", Toast.LENGTH_SHORT).show();
			
		}else{
			reuestData();
		}

	}

	public void reuestData() {
		if (CheckNet.checkNet(this)) {
			// The dialog is created only after the network check passes, and each result code
			// mHandler handles (200, 500, 504) dismisses it.
			mDialog = new AlertDialog(this, "正在请求数据...");
			String name = et_nicheng.getText().toString();
			XiuGaiNiChengControl xiuGaiNiChengControl = new XiuGaiNiChengControl(this, mHandler, user_id, name);
			// The control is registered as its own callback interface before postRequestParams,
			// and its reply reaches mHandler as 200, 500 or 504.
			xiuGaiNiChengControl.setBaseControlInterface(xiuGaiNiChengControl);
			xiuGaiNiChengControl.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				Toast.makeText(NiChengActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				mDialog.dismiss();

				UserInfoService infoService = new UserInfoService(getApplicationContext());
				// The name is read again from the field rather than kept from request time, so the
				// stored value is whatever the field holds when the reply arrives.
				infoService.putUserName(et_nicheng.getText().toString());
				finish();
				break;
			case 500:
				Toast.makeText(NiChengActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			case 504:
				Toast.makeText(NiChengActivity.this, "服务器请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			}
		}
	};
}
