/*
 * Shows the book market as swipeable tabs, one MarketBaseFragment per channel. Channels are first
 * loaded from the ChannelDao cache into list. With a network connection, GetCategoryControl
 * refreshes list and the dao, and its 200 reply builds the fragments. Offline, the cached channels
 * are used directly. The pager adapter and TabPageIndicator read the shared list and fragments,
 * and fragments toggle the loading overlay through onload.
 */
package com.fennotix.wonder_3manager.activity.arbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.fragment.MarketBaseFragment;
import com.fennotix.wonder_3manager.adapter.arbook.MarketFragmentPageAdapter;
import com.fennotix.wonder_3manager.bean.arbook.market.ChannelBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.arbook.GetCategoryControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.ChannelDao;
import com.fennotix.wonder_3manager.umengbase.uFragmentActivity;
import com.fennotix.wonder_3manager.widget.ZoomOutPageTransformer;
import com.fennotix.wonder_3manager.widget.tabpageindic.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MarketActivity extends uFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		MarketBaseFragment.onLoadListener {
	private String tag = MarketActivity.class.getSimpleName();
	private Activity activity;
	private RelativeLayout rl_market_title;
	private Button btn_market_backward;
	private Button btn_market_search;
	private ViewPager vp;
	private TabPageIndicator tpi;
	private MarketFragmentPageAdapter adapter;
	/**
	 * Channel list shared with the pager adapter and GetCategoryControl; fragment i is built from
	 * channel i.
	 */
	private List<ChannelBean> list = new ArrayList<ChannelBean>();
	/**
	 * Fragments are only appended in initFragment, after list has been filled.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ChannelDao dao;
	/**
	 * Last settled page index, updated only when scrolling goes idle.
	 */
	private int vp_page_index;

	private String type_id;
	private RelativeLayout rl_loading;
	private AnimationDrawable animationDrawable;
	private ImageView imv_loading;
	private String user_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((Myapplication) getApplication()).addActivity(this);
		setContentView(R.layout.activity_mark);
		// initView must come before initChannel, because the offline path calls the adapter and
		// indicator right away.
		initData();
		initView();
		fitScreen();

		initChannel();
	}

	private void initData() {
		activity = this;
		new UserInfoService(activity);
		user_id = UserInfoService.getUserid(activity);
		dao = new ChannelDao(activity, user_id);
		dao.getList(list);
		// Every fragment and the adapter get type id "0".
		type_id = "0";
	}

	/**
	 * Online, fragments are built in handler_category after the fetch returns. Offline, they are
	 * built at once from the cached channels, and with an empty cache no tabs appear.
	 */
	private void initChannel() {
		if (CheckNet.checkNet(activity)) {
			startLoading();
			GetCategoryControl control = new GetCategoryControl(
					handler_category, list, dao);
			control.get(activity);
		} else {
			initFragment();
			adapter.notifyDataSetChanged();
			tpi.notifyDataSetChanged();
		}
	}

	private void initFragment() {
		for (int i = 0; i < list.size(); i++) {
			MarketBaseFragment fragment = MarketBaseFragment.getInstance(
					type_id, list.get(i).getId(), list.get(i).getCall_name());
			fragments.add(fragment);
		}
	}

	private void initView() {
		rl_market_title = (RelativeLayout) findViewById(R.id.rl_market_title);
		btn_market_backward = (Button) findViewById(R.id.btn_market_backward);
		btn_market_search = (Button) findViewById(R.id.btn_market_search);
		btn_market_backward.setOnClickListener(this);
		btn_market_search.setOnClickListener(this);
		vp = (ViewPager) findViewById(R.id.vp_market);
		tpi = (TabPageIndicator) findViewById(R.id.tpi);
		// The adapter gets the same fragments and list objects that are filled later, so the
		// notifyDataSetChanged calls after initFragment show the new tabs.
		adapter = new MarketFragmentPageAdapter(getSupportFragmentManager(),
				fragments, list, type_id);
		vp.setAdapter(adapter);
		vp.setPageTransformer(true, new ZoomOutPageTransformer());
		tpi.setViewPager(vp);
		tpi.setOnPageChangeListener(this);
		btn_market_backward.setOnClickListener(this);
		btn_market_search.setOnClickListener(this);

		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		imv_loading = (ImageView) findViewById(R.id.imv_loading);
		// The loading ImageView's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) imv_loading.getBackground();
		// The overlay starts hidden until initChannel or a fragment asks for it.
		stopLoadinig();
	}

	private void fitScreen() {
		SceenMannage smg = new SceenMannage(activity);
		smg.RelativeLayoutParams(rl_market_title, 0f, 100f, 0f, 0f, 0f, 0f);
		smg.RelativeLayoutParams(btn_market_backward, 53f, 53f, 0f, 30f, 0f, 0f);
		smg.RelativeLayoutParams(btn_market_search, 53f, 53f, 0f, 0f, 30f, 0f);
		smg.RelativeLayoutParams(imv_loading, 184f, 184f, 0f, 325f, 0f, 0f);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (positionOffset != 0 && positionOffsetPixels != 0) {
			if (vp_page_index == 0) {
				int i = vp_page_index + 1;
			} else if (vp_page_index == position) {
				int i = vp_page_index + 1;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// Records the page only once the swipe has fully settled, not during the drag.
			int current_index = vp.getCurrentItem();
			if (vp_page_index != current_index) {
				vp_page_index = current_index;
			}
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_market_backward:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.btn_market_search:
			Intent intent_search = new Intent(activity, SearchActivity.class);
			startActivity(intent_search);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_category = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopLoadinig();
			switch (msg.what) {
			case 200:
				initFragment();
				adapter.notifyDataSetChanged();
				tpi.notifyDataSetChanged();
				break;
			}
		}
	};

	public void startLoading() {
		// The running check keeps start from being called again on an animation already in
		// progress.
		if (animationDrawable != null && !animationDrawable.isRunning())
			animationDrawable.start();
		rl_loading.setVisibility(View.VISIBLE);
	}

	public void stopLoadinig() {
		rl_loading.setVisibility(View.INVISIBLE);
		if (animationDrawable != null && animationDrawable.isRunning())
			animationDrawable.stop();
	}

	@Override
	public void onload(boolean b) {
		if (b) {
			startLoading();
		} else {
			stopLoadinig();
		}

	}

	/**
	 * Back finishes with the slide-right animation and, like every other key, returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在onKeyDown()方法中判断当前是否是后退键(返回键)
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return false;
	}
}
