/*
 * Answers refresh and load-more gestures by waiting two seconds and then reporting completion to
 * the layout, without loading any data.
 */
package com.fennotix.wonder_3manager.widget;

import android.os.Handler;
import android.os.Message;

public class ListViewRefreshListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, such as the UI thread.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		};
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.loadmoreFinish(0);
			}
		};
		mHandler.sendEmptyMessageDelayed(0, 2000);
		
	}	
}
