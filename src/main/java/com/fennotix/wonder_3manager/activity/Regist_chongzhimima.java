/*
 * Shows the password reset screen: it binds the two password fields and the button, and sizes the
 * button through SceenMannage. A click opens Regist_zhaohuimima with a plain startActivity, which
 * leaves this screen on the back stack.
 */
package com.fennotix.wonder_3manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;

/**
 * 重置密码
 * 
 */
public class Regist_chongzhimima extends TitleActivity {
	private EditText et_chongzhimima_password1, et_chongzhimima_password2;
	private LinearLayout ll_chongzhimima_password;
	private Button btn_chongzhimima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_chongzhimima);
		showBackwardView(true);
		setTitle("重置密码");
		et_chongzhimima_password1 = (EditText) findViewById(R.id.et_chongzhimima_password1);
		et_chongzhimima_password2 = (EditText) findViewById(R.id.et_chongzhimima_password2);
		btn_chongzhimima = (Button) findViewById(R.id.btn_chongzhimima);
		SceenMannage smg = new SceenMannage(this);
		// Uses the same numbers LoginActivity applies to its login button, but through the
		// RelativeLayout variant.
		smg.RelativeLayoutParams(btn_chongzhimima, 648, 77, 102, 0, 0, 0);
		btn_chongzhimima.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Regist_chongzhimima.this,
						Regist_zhaohuimima.class);
				startActivity(intent);
			}
		});
	}
}
