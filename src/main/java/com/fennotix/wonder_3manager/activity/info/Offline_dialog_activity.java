/*
 * Full-screen notice that blocks the app until acknowledged: tapping outside does nothing, and
 * both the confirm button and the back key call dismiss. That makes the application exit and clear
 * its cache, then opens IndexActivity and closes this screen.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;

public class Offline_dialog_activity extends Activity {
	private TextView btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.offline_notifition);
		setFinishOnTouchOutside(false);
		btn = (TextView) findViewById(R.id.queding);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// 点击back返回
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isFunnction = false;
		// Back key-down is consumed here without reaching the default handling, and the method
		// returns false for it; every other key event goes to the normal dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			dismiss();
		} else {
			isFunnction = super.dispatchKeyEvent(event);
		}
		return isFunnction;
	}

	private void dismiss() {
		Myapplication ma = (Myapplication) this.getApplication();
		ma.exitAndClearCache();
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		this.finish();
	}

}
