/*
 * Second registration step: it collects a password twice, requires both entries to be non-empty
 * and equal after trimming, then caches the password and moves on to Registj5Activity. The back
 * button returns explicitly to Registj1Activity rather than only closing this screen.
 */
package com.fennotix.wonder_3manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;

/**
 * 注册界面，设置密码
 * 
 */
public class Registj2Activity extends TitleActivity {

	private EditText pwd, repwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registj2);
		showBackwardView(true);
		setTitle("请设置密码");
		initView();
	}

	private void initView() {
		pwd = (EditText) findViewById(R.id.et_password1);
		repwd = (EditText) findViewById(R.id.et_password2);
		Button btn_j2next = (Button) findViewById(R.id.btn_j2next);
		LinearLayout ll_j2_password = (LinearLayout) findViewById(R.id.ll_j2_password);
		btn_j2next.setOnClickListener(this);

		// 适屏处理
		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(ll_j2_password, 0f, 0f, 33f, 0f, 0f, 0f);
		smg.RelativeLayoutParams(btn_j2next, 648f, 77f, 102f, 0f, 0f, 0f);
		smg.LinearLayoutParams(pwd, 0f, 94f, 0f, 0f, 0f, 0f);
		smg.LinearLayoutParams(repwd, 0f, 94f, 0f, 0f, 0f, 0f);
	}

	@Override
	protected void onBackward(View backwardView) {
		// Reopens the first step and finishes this one in one call through finishForstartActivity.
		Intent intent = new Intent();
		intent.setClass(this, Registj1Activity.class);
		finishForstartActivity(intent);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 下一步按钮
		case R.id.btn_j2next:
			String password = pwd.getText().toString().trim();
			String repassword = repwd.getText().toString().trim();

			// Both values are trimmed before the checks, so "abc " and "abc" count as matching and
			// the trimmed text is what gets stored. A blank field is reported before any mismatch.
			if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
				Toast.makeText(this, "密码不能为空，请认真输入", Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.equals(password, repassword)) {
				Intent intent = new Intent();
				// 将密码进行本地化存储
				cachePut.putCacheStringG(this, "Regist", "psw", repassword);

				intent.setClass(this, Registj5Activity.class);
				startActivityForFinish(intent);
			} else {
				Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
}
