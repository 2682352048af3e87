/*
 * Welcome screen with three buttons. Login and register open their screens and leave this one on
 * the back stack. Browse stores the guest login type, opens the main tabs and finishes. When
 * opened with the date extra "twokankan", browse only finishes, returning to the activity beneath.
 */
package com.fennotix.wonder_3manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.Config;

/**
 * 欢迎页：登录、注册、随便看看（游客模式）
 * 从游客模式的占位页打开时带 date=twokankan，此时"随便看看"只回到原来的主界面
 */
public class IndexActivity extends Activity implements OnClickListener {
	private boolean fromKankan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		((Myapplication) getApplication()).addActivity(this);
		// Calling equals on the literal makes a missing extra (null) simply read as false.
		fromKankan = "twokankan".equals(getIntent().getStringExtra("date"));
		findViewById(R.id.btn_index_login).setOnClickListener(this);
		findViewById(R.id.btn_index_regist).setOnClickListener(this);
		findViewById(R.id.btn_index_kankan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_index_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.btn_index_regist:
			startActivity(new Intent(this, Registj1Activity.class));
			break;
		case R.id.btn_index_kankan:
			if (!fromKankan) {
				// Stored before TabActivity is started, so the guest type is already saved when
				// that screen is created.
				new CachePut().putCacheStringG(getApplicationContext(), Config.LOGIN_TYPE, "type", Config.KANKAN);
				startActivity(new Intent(this, TabActivity.class));
			}
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		((Myapplication) getApplication()).removeActivity(this);
		super.onDestroy();
	}
}
