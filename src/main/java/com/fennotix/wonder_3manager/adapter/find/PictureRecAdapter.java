/*
 * A SchoolRecPagerAdapter that also keeps the activity showing it. All paging behaviour comes from
 * the parent class.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 学校详情顶部的图片轮播：每页一个 ImageView。
 */
public class PictureRecAdapter extends SchoolRecPagerAdapter {

	private Activity activity; // 所在的学校详情页

	public PictureRecAdapter(List<? extends View> views, Activity activity) {
		super(views);
		this.activity = activity;
	}
}
