/*
 * Shows the results for the keyword passed under SearchActivity.KEY_WORD in a pull-to-refresh grid
 * that loads 8 results per page. Each request builds a SearchBookControl with the shared list and
 * the handler. Every message that reaches the handler, whatever its code, redraws the grid and
 * ends the refresh animation. Offline, a delayed message with code 504 still ends the animation
 * after one second, without new data. Tapping a result opens its shop URL in HTML5WebActivity.
 */
package com.fennotix.wonder_3manager.activity.arbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.adapter.arbook.MarketGvAdapter;
import com.fennotix.wonder_3manager.bean.arbook.market.ScBean;
import com.fennotix.wonder_3manager.control.arbook.SearchBookControl;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends TitleActivity implements
		AdapterView.OnItemClickListener {

	private Activity activity;

	private PullToRefreshGridView gv;
	private MarketGvAdapter adapter;
	private List<ScBean> list = new ArrayList<ScBean>();
	private String keyword;
	private int pageSize = 8;
	/**
	 * Last page requested; the first load and pull-down set it to 1, pull-up advances it.
	 */
	private int page = 1;
	/**
	 * Sent with every request as the paging flag, together with pageSize and the page number.
	 */
	private String is_pageing = "y";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_search_result);
		showBackwardView(true);
		setTitle("搜索");
		initData();
		initView();
		requestData(1);
	}

	private void initData() {
		Intent intent = getIntent();
		keyword = intent.getStringExtra(SearchActivity.KEY_WORD);
	}

	private void initView() {
		gv = (PullToRefreshGridView) findViewById(R.id.lv_search_result);
		adapter = new MarketGvAdapter(activity, list);
		gv.setAdapter(adapter);
		gv.setPullToRefreshEnabled(true);
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		gv.setScrollingWhileRefreshingEnabled(true);
		gv.getRefreshableView();
		gv.setScrollbarFadingEnabled(true);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(activity,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				ILoadingLayout startLabels = gv.getLoadingLayoutProxy(true,
						false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下拉达到一定距离时，显示的提示

				// Pull-down resets page to 1 and requests that first page again.
				SearchResultActivity.this.requestData(page = 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout endLabels = gv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");// 刚上拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 上拉达到一定距离时，显示的提示

				// Advance the page counter before requesting so each pull-up asks for the next
				// page; offline nothing loads, so the counter stays.
				if (CheckNet.checkNet(activity)) {
					SearchResultActivity.this.requestData(++page);
				} else {
					SearchResultActivity.this.requestData(page + 1);
				}
			}

		});
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, HTML5WebActivity.class);
		intent.putExtra("type", HTML5WebActivity.SCANBRO);
		// The position indexes list directly; the same list is filled by SearchBookControl and
		// shown by the adapter.
		intent.putExtra("Scan_Url", list.get(position).getShop_url());
		intent.putExtra("title", "商品详情");
		activity.startActivity(intent);
	}

	/**
	 * The page number is sent as a string. Offline, no request is built, and the delayed 504
	 * message is the only thing that completes the refresh.
	 */
	private void requestData(int page) {
		if (CheckNet.checkNet(activity)) {
			SearchBookControl control = new SearchBookControl(handler,
					keyword, pageSize, page + "", is_pageing, list);
			control.search(activity);
		} else {
			handler.sendEmptyMessageDelayed(504, 1000);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the default branch exists, so success, failure and the 504 offline code are all
			// handled the same way.
			switch (msg.what) {
			default:
				adapter.notifyDataSetChanged();
				gv.onRefreshComplete();
				break;
			}
		}
	};
}
