/*
 * Holds a FragmentActivity, and through the longer constructor also a url, a page index, a Handler
 * and a flag string. No code here reads these fields.
 */
package com.fennotix.wonder_3manager.service;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

public class WangDouService {
	private FragmentActivity fragmentActivity;
	private String url;
	private String pagerindex;
	private Handler mHandler;
	private String flage;
	public WangDouService(FragmentActivity fragmentActivity, String url, String index,Handler handler, String flage) {
		super();
		this.fragmentActivity = fragmentActivity;
		this.url = url;
		this.pagerindex = index;
		this.mHandler = handler;
		this.flage = flage;
	}
	
	/**
	 * Sets only the activity, so url, pagerindex, mHandler and flage stay null.
	 */
	public WangDouService(FragmentActivity fragmentActivity){
		this.fragmentActivity = fragmentActivity;
	}
}
