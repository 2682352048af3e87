/*
 * Collects a baby name while a class is being added and hands it back to the calling screen
 * instead of sending it to a server. onCreate reuses the nickname layout, and onForward checks the
 * text and returns it.
 */
package com.fennotix.wonder_3manager.activity.mine.addClass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;

/**
 * 添加班级时为宝宝起名的界面
 */
public class AddBBNiChengActivity extends TitleActivity {
	private EditText et_nicheng;
	private SceenMannage sm;
	private String uName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianji_nicheng);
		setTitle("添加昵称");
		showBackwardView(true);
		showForwardViewText("提交", true);
		
		et_nicheng = (EditText) findViewById(R.id.et_nicheng);
		sm = new SceenMannage(this);
		sm.LinearLayoutParams(et_nicheng, 0, 65, 0, 0, 0, 0);
		
		setInitView();
	}

	public void setInitView() {
		et_nicheng.setHint("请输入宝宝名称");
	}

	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);

		// An empty field keeps the screen open and shows a prompt, so only non-empty text reaches
		// the result branch.
		if (TextUtils.isEmpty(et_nicheng.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请输入新的昵称", Toast.LENGTH_SHORT).show();
			
		}else{
			Intent i = new Intent();
			i.putExtra("data", et_nicheng.getText().toString());//宝宝昵称
			// Result code 1, with the name under the "data" extra, is what the caller receives
			// once finish() closes this screen.
			setResult(1,i);
			finish();
		}

	}
}
