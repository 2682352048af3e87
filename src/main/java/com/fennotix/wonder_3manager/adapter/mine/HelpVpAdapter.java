package com.fennotix.wonder_3manager.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 使用帮助的翻页：每页一个 HelpFragment。
 * The list is the caller's; UseHelpActivity fills it after creating the adapter and then notifies.
 */
public class HelpVpAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public HelpVpAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
