/*
 * Turns a view's plain click events into separate single and double click callbacks. A first click
 * waits 350 ms on a background thread, and a second click inside that window reports a double
 * click instead, so the waiting thread then stays silent.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @功能描述 模拟双击监听，在安卓原生双击的基础上进行改变 可以单双击有返回值
 */
public class DoubleClick {
	public static void registerDoubleClickListener(View v,
			final OnDoubleClickListener listener) {
		// A null listener leaves the view's click listener unchanged.
		if (listener != null) {
			v.setOnClickListener(new View.OnClickListener() {
				// 判断双击的间隔
				private final static int DOUBLE_CLICK_TIME = 350;
				boolean flag = true;// 作为标识，判断是否为单击或双击中的一次
				final Object lock = new Object();
				// Counts first clicks, so a waiting thread can tell whether a newer first click
				// has started since it began.
				int seq = 0;

				// Created when registerDoubleClickListener runs, so it posts to that thread's
				// looper and OnSingleClick runs there, not on the sleeping thread.
				Handler handler = new Handler() {// 做单击事件需要线程中睡眠，
					// 所以事件处理需要handler
					public void handleMessage(Message msg) {
						listener.OnSingleClick((View) msg.obj);
					};
				};

				@Override
				public void onClick(final View v) {
					synchronized (lock) {
					if (flag) {
						// 第一次进入为单击
						flag = false;
						final int current = ++seq;
						new Thread() {
							public void run() {
								try {
									// 如果一定时间未进行flag标识的更改，视为单击进行操作
									Thread.sleep(DOUBLE_CLICK_TIME);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}// 将状态修改的时间添加为判断双击的时间
								synchronized (lock) {
								// Example: clicks at 0, 200 and 300 ms give a double click at 200
								// and seq 2 at 300; the first thread wakes at 350 with current 1
								// and stays silent, and only the second fires a single click at
								// 650 ms.
								if (!flag && current == seq) {
									flag = true;
									Message msg = handler.obtainMessage();
									msg.obj = v;
									handler.sendMessage(msg);
								}
								}
							};
						}.start();
					} else {// 第二次进入
						flag = true;// 修改标示
						listener.OnDoubleClick(v);
					}
					}
				}
			});
		}
	}
}
