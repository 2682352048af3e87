/*
 * Shows the edittxt layout and adds no behavior beyond a plain Activity.
 */
package com.fennotix.wonder_3manager.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fennotix.wonder_3manager.R;

/**
 * 主页
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittxt);
	}

}
