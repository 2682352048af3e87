/*
 * Pages through a list of ready-made views in a ViewPager. Each view is added to the pager when
 * its page is created and removed when that page is destroyed. A null list becomes an empty one,
 * so getCount never meets null.
 */
package com.fennotix.wonder_3manager.adapter.find;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以 View 为页的 ViewPager 适配器（学校推荐的两页）。
 */
public class SchoolRecPagerAdapter extends PagerAdapter {

	private List<? extends View> views;

	public SchoolRecPagerAdapter(List<? extends View> views) {
		this.views = views != null ? views : new ArrayList<View>();
	}

	public void setViews(List<? extends View> views) {
		this.views = views != null ? views : new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page object is the view itself, which is why isViewFromObject compares by identity.
		View v = views.get(position);
		// 同一个 View 不能有两个父布局
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 页被换成新的 View 后（setViews + notifyDataSetChanged）旧页全部重建。
	 */
	@Override
	public int getItemPosition(Object object) {
		// A view still in the list moves to its current index. A view no longer in it returns
		// POSITION_NONE, so the pager drops that page.
		int index = views.indexOf(object);
		return index >= 0 ? index : POSITION_NONE;
	}
}
