/*
 * Shows the chat page layout with its pull-to-refresh control and message list, but hides the
 * bottom input bar, so the screen has no place to type.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;

public class DoorContralActivity extends TitleActivity{
	private SwipeRefreshLayout sw;// 顶中：刷新控件
	private ListView lv;// 中：聊天内容列表
	private RelativeLayout rl_chattingpage_bottom;// 底：留言板,不需要显示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chattingpage);
		
		// Must follow setContentView, since the views looked up in initView exist only once the
		// layout is inflated.
		initView();
		
	}
	private void initView() {
		sw = (SwipeRefreshLayout) findViewById(R.id.swp_chatpage);// 顶中：刷新控件
		lv = (ListView) findViewById(R.id.wfy_chattingpagelist);// 中：聊天内容列表
		rl_chattingpage_bottom=(RelativeLayout) findViewById(R.id.rl_chattingpage_bottom);// 底：留言板,不需要显示
		rl_chattingpage_bottom.setVisibility(View.GONE);//不显示底部
	}

}
