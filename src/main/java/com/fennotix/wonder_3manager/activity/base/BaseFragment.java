/*
 * Base fragment that tracks visibility from two sources: setUserVisibleHint for ViewPager paging,
 * and onHiddenChanged for FragmentTransaction show/hide as used by TabActivity. Both update
 * isVisible and call onVisible (which runs lazyLoad) or onInvisible. lazyLoad therefore runs every
 * time the fragment becomes visible, not just once, and the hint can arrive before the view
 * exists.
 */
package com.fennotix.wonder_3manager.activity.base;

import android.support.v4.app.Fragment;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

/**
 * 懒加载的 Fragment 基类：在 ViewPager 里切到可见时调用 lazyLoad()。
 * 子类在视图建好后置自己的标志并调一次 lazyLoad()，在 lazyLoad() 里判断 isVisible。
 */
public abstract class BaseFragment extends Fragment {

	protected String tag = getClass().getSimpleName();

	/** 当前是否对用户可见 */
	protected boolean isVisible;

	/**
	 * A separate pair of cache helpers per fragment, for subclasses to read and write cached
	 * values.
	 */
	protected CacheGet cacheGet = new CacheGet();
	protected CachePut cachePut = new CachePut();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/** 用 show()/hide() 切换时也算可见性变化 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// The platform does not call this when a fragment is first added visible, only when its
		// hidden state changes later.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}

	/** 可见时加载数据 */
	protected abstract void lazyLoad();
}
