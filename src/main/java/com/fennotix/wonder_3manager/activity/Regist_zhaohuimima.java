/*
 * Runs a password-recovery screen in two requests: the user first asks for an SMS verification
 * code for a phone number, then submits that phone, the typed code and the server-returned id.
 * onClick validates the input and calls requestVif or requestFind. Each of those checks
 * connectivity and passes a control object a Handler. handler_vif stores the returned v_id, and
 * handler_find reacts to the recovery result. The steps must run in that order, because recovery
 * is refused while v_id is still empty.
 */
package com.fennotix.wonder_3manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.Refind_VifControl;
import com.fennotix.wonder_3manager.control.VifControl;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.TimeCountUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码
 * 
 */
public class Regist_zhaohuimima extends TitleActivity {
	private Activity activity;
	private EditText et_zhaohuimima_userphone, et_zhaohuimima_yanzhenma;
	private Button btnyanzhen, refind;
	private TimeCountUtil timeCountUtil;
	private AlertDialog mDialog;
	private ImageView img_shuXian;
	/**
	 * Id from a successful code request (message 200 in handler_vif). It is null until then, and
	 * the recovery branch of onClick requires it.
	 */
	private String v_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhaohuimima);
		activity = this;
		setTitle("找回密码");
		showBackwardView(true);
		initView();
	}

	private void initView() {
		et_zhaohuimima_userphone = (EditText) findViewById(R.id.et_zhaohuimima_userphone);
		et_zhaohuimima_yanzhenma = (EditText) findViewById(R.id.et_zhaohuimima_yanzhenma);
		LinearLayout ll_j1_top = (LinearLayout) findViewById(R.id.layout_zhaohuimima_1);

		btnyanzhen = (Button) findViewById(R.id.btn_yanzhen);
		refind = (Button) findViewById(R.id.btn_refind);

		img_shuXian = (ImageView) findViewById(R.id.img_shuXian);

		btnyanzhen.setOnClickListener(this);
		refind.setOnClickListener(this);

		// 适屏处理
		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(ll_j1_top, 0f, 190f, 33f, 0f, 0f, 0f);
		smg.RelativeLayoutParams(refind, 648f, 77f, 102f, 0f, 0f, 0f);
		smg.LinearLayoutParams(et_zhaohuimima_userphone, 0f, 94f, 0f, 0f, 0f,
				0f);
		smg.RelativeLayoutParams(img_shuXian, 0f, 0f, 15f, 0f, 0f, 15f);

	}

	/**
	 * 判断手机号格式
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: a listed three-digit prefix followed by eight digits. For
		// example, 13812345678 matches through 13[0-9], while 15412345678 fails because 15[^4,\\D]
		// excludes 4 as the third digit.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(16[0-9])|(17[0,1,3,5-8])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	protected void onBackward(View backwardView) {
		finishForAnim();
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_yanzhen:
			String phoneNum = et_zhaohuimima_userphone.getText().toString()
					.trim();
			// Empty input gets the empty-phone toast, and a non-empty number that fails the
			// pattern gets the format toast.
			if (!TextUtils.isEmpty(phoneNum) && isMobileNO(phoneNum)) {
				requestVif(phoneNum);
			} else if (TextUtils.isEmpty(phoneNum)) {
				showToast("手机号码不能为空!");
			} else {
				showToast("请输入正确的手机号码!");
			}

			break;
		case R.id.btn_refind:
			String userphone = et_zhaohuimima_userphone.getText().toString()
					.trim();
			String vif_code_msg = et_zhaohuimima_yanzhenma.getText().toString()
					.trim();

			// Checks run in the order code, phone, v_id, so only the first missing item is
			// reported. The phone format is not rechecked here. An empty v_id means no code
			// request has succeeded yet.
			if (TextUtils.isEmpty(vif_code_msg)) {
				showToast("验证码不能为空！");
			} else if (TextUtils.isEmpty(userphone)) {
				showToast("手机号码不能为空!");
			} else if (TextUtils.isEmpty(v_id)) {
				showToast("验证码获取失败");
			} else {
				requestFind(userphone, v_id, vif_code_msg);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 发送验证码
	 * 
	 */
	private void requestVif(String phone_num) {
		// 联网检查
		if (CheckNet.checkNet(this)) {

			VifControl control = new VifControl(activity, handler_vif,
					phone_num);
			control.setBaseControlInterface(control);
			control.postRequestParams();
			// The countdown starts as soon as the request is posted, not on success. It gets 1000
			// * 120 = 120000 and a step of 1000, and is bound to the send button.
			timeCountUtil = new TimeCountUtil(this, 1000 * 120, 1000, btnyanzhen);
			timeCountUtil.start();

		} else {
			btnyanzhen.setEnabled(true);
			showToast("网络连接异常!");
		}
	}

	/**
	 * 
	 * 
	 * 找回密码
	 */
	private void requestFind(String mobile, String v_id, String vif) {
		// 联网检查
		if (CheckNet.checkNet(this)) {
			// Assigned before the request so that handler_find can dismiss it after whatever
			// result message arrives.
			mDialog = new AlertDialog(activity, "正在请求数据...");
			Refind_VifControl control = new Refind_VifControl(activity,
					handler_find, mobile, v_id, vif);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			showToast("网络连接异常!");
		}
	}

	/**
	 * Dispatches on msg.what. 200 shows the server text and opens LoginActivity, while 500 and 504
	 * re-enable the send button and report the failure. mDialog is dismissed for every message, so
	 * requestFind must have assigned it first.
	 */
	private Handler handler_find = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				showToast(msg.obj.toString().trim());
				startActivity(new Intent(activity, LoginActivity.class));
				break;
			case 500:
				btnyanzhen.setEnabled(true);
				showToast(msg.obj.toString().trim());
				break;
			case 504:
				btnyanzhen.setEnabled(true);
				showToast("服务器请求失败,请稍后再试");
				break;
			default:
				break;
			}
			mDialog.dismiss();
		};
	};

	private Handler handler_vif = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				btnyanzhen.setEnabled(true);
				// Keeps the id that the recovery branch later passes to requestFind. The button is
				// re-enabled here as well.
				v_id = msg.obj.toString();
				break;
			case 504:
				showToast(msg.obj.toString().trim());
				// Cancelling and then calling onFinish directly ends the countdown at once instead
				// of waiting out the remaining time.
				timeCountUtil.cancel();
				timeCountUtil.onFinish();
				break;
			default:
				break;
			}
		};
	};

	private void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

}
