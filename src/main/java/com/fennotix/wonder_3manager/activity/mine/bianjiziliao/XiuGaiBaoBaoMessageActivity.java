/*
 * Renames a baby. The current name arrives in the "data" extra and is shown as a hint, and
 * submitting sends the typed name through XiuGaiChildMessageControl together with the user id from
 * UserInfoService. Replies come back on mHandler: 200 closes the screen, while 500 and 504 only
 * show a message and leave the screen open so the user can try again.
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
import com.fennotix.wonder_3manager.control.mine.XiuGaiChildMessageControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.config.SceenMannage;

/**
 * 宝宝姓名
 *
 */
public class XiuGaiBaoBaoMessageActivity extends TitleActivity {
	private EditText et_nicheng;
	private SceenMannage sm;
	private String user_id;
	private String child_id;
	private String cName;
	private UserInfoService userInfoService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianji_nicheng);
		userInfoService = new UserInfoService(getApplicationContext());
		setTitle("修改昵称");
		showBackwardView(true);
		showForwardViewText("提交", true);

		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		sm = new SceenMannage(this);
		sm.LinearLayoutParams(et_nicheng, 0, 65, 0, 0, 0, 0);

		setInitView();
	}

	public void setInitView() {
		cName = getIntent().getStringExtra("data");//传过来的数据
		et_nicheng.setHint(cName);

	}

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);

		if (TextUtils.isEmpty(et_nicheng.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请输入新的昵称", Toast.LENGTH_SHORT).show();

		} else {
			reuestData();
		}

	}

	public void reuestData() {
		//只提交宝宝名称，其余参数留空
		if (CheckNet.checkNet(this)) {
			// The user id is read each time a request is made rather than in onCreate, so it
			// matches whatever UserInfoService holds when the user submits.
			user_id = UserInfoService.getUserid(getApplicationContext());
			String child_name=et_nicheng.getText().toString();//获取用户输入的名称
			// Argument order matters here: user id, child id and the new name come first, and the
			// three empty strings after them fill the remaining child fields.
			XiuGaiChildMessageControl xiuGaiCMControl = new XiuGaiChildMessageControl(this, mHandler, user_id, child_id, child_name,
					"", "", "");
			// The control acts as its own callback interface and must be set before the request is
			// posted.
			xiuGaiCMControl.setBaseControlInterface(xiuGaiCMControl);
			xiuGaiCMControl.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Unlike the user-nickname screen, success here writes nothing to local storage and
			// shows a fixed message instead of text from the server.
			case 200:
				Toast.makeText(XiuGaiBaoBaoMessageActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				finish();
				break;

			case 500: //数据解析错误
				Toast.makeText(XiuGaiBaoBaoMessageActivity.this, "数据解析异常!", Toast.LENGTH_SHORT).show();

				break;
			case 504: //服务器超错
				Toast.makeText(XiuGaiBaoBaoMessageActivity.this, "服务器请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

}
