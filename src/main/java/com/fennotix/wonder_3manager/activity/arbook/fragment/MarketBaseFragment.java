/*
 * Shows one market channel as a pull-to-refresh grid of ScBean items and opens a tapped item's
 * shop URL in HTML5WebActivity. onCreate reads the arguments set by getInstance and opens a ScDao
 * for the current user. The first time the page is visible with its view built, it fills the
 * shared list from that dao and requests page 1. Pull-down reloads page 1 and pull-up asks for the
 * next page through GetBookstoreControl, which is given the same list, dao and handler. The
 * handler refreshes the adapter, clears the host's loading state and ends the refresh, so the host
 * activity must implement onLoadListener.
 */
package com.fennotix.wonder_3manager.activity.arbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.adapter.arbook.MarketGvAdapter;
import com.fennotix.wonder_3manager.bean.arbook.market.ScBean;
import com.fennotix.wonder_3manager.control.arbook.GetBookstoreControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.ScDao;
import com.fennotix.wonder_3manager.umengbase.uFragment;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class MarketBaseFragment extends uFragment implements AdapterView.OnItemClickListener{

	private final String tag="MarketBaseFragment";
	private String type_id;
	/**频道id*/
	private String channel_id;
	private Context context;
	public static final String TYPE_ID="type_id";
	public static final String CHANNEL_ID="channel_id";
	public static final String CALL_NAME="call_name";
	private String call_name;
	private PullToRefreshGridView gv;
	private MarketGvAdapter adapter;
	/**
	 * One list is shared by the adapter, the dao read in setUserVisibleHint and each
	 * GetBookstoreControl, so rows they put into it show once the adapter is notified.
	 */
	private List<ScBean> list=new ArrayList<ScBean>();
	private ScDao dao;
	private String user_id;
	/**
	 * Sent with every request as the page size, alongside is_pageing "y"; page counts from 1.
	 */
	private int pageSize=8;
	private int page=1;
	private String is_pageing="y";
	private onLoadListener onLoadListener;
	/**
	 * onCreate reads these three values back through getArguments() without a null check, so the
	 * fragment must be built here.
	 */
	public static MarketBaseFragment getInstance(String type_id,String channel_id,String call_name){
		MarketBaseFragment mbf=new MarketBaseFragment();
		Bundle bundle=new Bundle();
		bundle.putString(TYPE_ID, type_id);
		bundle.putString(CHANNEL_ID, channel_id);
		bundle.putString(CALL_NAME, call_name);
		mbf.setArguments(bundle);
		return mbf;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context=activity;
		// Attaching to an activity that does not implement onLoadListener throws
		// ClassCastException here; requestData and the handler call this listener without checking
		// it.
		onLoadListener=(MarketBaseFragment.onLoadListener) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getArguments();
		type_id=bundle.getString(TYPE_ID);
		channel_id=bundle.getString(CHANNEL_ID);
		call_name=bundle.getString(CALL_NAME);
		new UserInfoService(context);
		user_id=UserInfoService.getUserid(context);
		// The dao takes the user id read on the line above, so that lookup must come first.
		dao=new ScDao(context, user_id);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_marketbase, null);
		initView(view);
		// 页面可见的通知可能先于 onCreate 到达，这时视图建好后再补一次
		setUserVisibleHint(getUserVisibleHint());
		return view;
	}
	private void initView(View view){
		gv=(PullToRefreshGridView) view.findViewById(R.id.gv_market);
		adapter=new MarketGvAdapter(context, list);
		gv.setAdapter(adapter);
		gv.setPullToRefreshEnabled(true);
		// BOTH enables both directions: pull-down goes to onPullDownToRefresh to reload, and
		// pull-up goes to onPullUpToRefresh for the next page.
		gv.setMode(PullToRefreshBase.Mode.BOTH);
		gv.setScrollingWhileRefreshingEnabled(true);
		gv.getRefreshableView();
		gv.setScrollbarFadingEnabled(true);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The last-updated label is the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ILoadingLayout startLabels = gv.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示
				// Resetting to 1 means the next online pull-up asks for page 2 again.
				page=1;
				requestData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				ILoadingLayout endLabels = gv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");// 刚上拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 上拉达到一定距离时，显示的提示
				// The page advances before the request is sent, so 1 becomes 2, but only when the
				// device is online. Online, the increment happens whatever the request's outcome.
				if(CheckNet.checkNet(context)){
					requestData(++page);
				}else{
					// Offline, page stays the same and requestData only schedules the delayed
					// message that clears the loading state, so the next online pull-up still asks
					// for page+1.
					requestData(page+1);
				}
			}
		});
		gv.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(context, HTML5WebActivity.class);
		intent.putExtra("type", HTML5WebActivity.SCANBRO);
		// The tapped row's shop URL goes out as Scan_Url, with type SCANBRO and a fixed title.
		intent.putExtra("Scan_Url", list.get(position).getShop_url());
		intent.putExtra("title", "商品详情");
		context.startActivity(intent);
	}
	private void notifyDataSetChanged(){
		// Skips the notify while the adapter is still null, which is the case before initView
		// runs.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Cleared after the first load, so later visibility changes neither re-read the dao nor
	 * request page 1 again.
	 */
	private boolean is_first_into=true;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs only on the first time the fragment becomes visible with its view built. It shows
		// the cached channel rows first, then requests page 1.
		if(isVisibleToUser && is_first_into && gv != null){
			dao.getListByChannel(channel_id, list);
			requestData(1);
			is_first_into=false;
		}
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 任何结果都刷新列表并结束加载状态
			notifyDataSetChanged();
			onLoadListener.onload(false);
			// gv is used without a check, so messages are expected only after initView has set it.
			gv.onRefreshComplete();
		}
	};
	
	private void requestData(int p){
		// The host is told loading started before either branch. Offline, the 504 message reaches
		// the handler after 1000 ms and sets it back to false.
		onLoadListener.onload(true);
		if(CheckNet.checkNet(context)){
			// p is sent as a string. context is the activity from onAttach, so the cast below
			// holds.
			GetBookstoreControl control=new GetBookstoreControl(handler, call_name, channel_id, pageSize, p+"", is_pageing, list, dao);
			control.get((Activity)context);
		}else{
			handler.sendEmptyMessageDelayed(504, 1000);
		}
	}
	/**
	 * 下拉刷新接口
	 */
	public interface onLoadListener{
		/**
		 * Called with true when a request starts and with false when the handler finishes it.
		 */
		void onload(boolean onload);
	}

}
