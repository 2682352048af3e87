/*
 * Help page for the book shelf with two images that both open UseHelpActivity. They differ only in
 * the boolean extra "UseHelpActivity": false for imv_meishu and true for imv_youshu. initView must
 * run before fitScreen, which sizes the views it looks up.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;

/**
 * @功能描述：书架帮助页面
 */
public class BookHelpActivity extends TitleActivity {

	private ImageView imv_meishu;
	private ImageView imv_youshu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookhelp);
		setTitle("书架使用帮助");
		showBackwardView(true);
		initView();
		// Must follow initView, because it reads the image fields set there.
		fitScreen();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		imv_meishu = (ImageView) findViewById(R.id.imv_meishu);
		imv_youshu = (ImageView) findViewById(R.id.imv_youshu);
		imv_meishu.setOnClickListener(this);
		imv_youshu.setOnClickListener(this);
	}

	/**
	 * 适配屏幕
	 */
	private void fitScreen() {
		SceenMannage smg = new SceenMannage(this);
		// Both images get the same size arguments, so they match on screen.
		smg.RelativeLayoutParams(imv_meishu, 258, 258, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_youshu, 258, 258, 0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imv_meishu:
			Intent intent_meishu = new Intent(this, UseHelpActivity.class);
			// The boolean under the key "UseHelpActivity" is the only thing that tells the two
			// help pages apart.
			intent_meishu.putExtra("UseHelpActivity", false);
			startActivity(intent_meishu);
			break;
		case R.id.imv_youshu:
			Intent intent_youshu = new Intent(this, UseHelpActivity.class);
			intent_youshu.putExtra("UseHelpActivity", true);
			startActivity(intent_youshu);
			break;

		default:
			break;
		}
	}

}
