/*
 * Lists schools near the device's location in a pull-to-refresh list. onCreate builds the views,
 * the pull labels and the refresh listener, then starts the location client. logMsg turns the
 * location into a city and a district name and requests a page. Handler messages with what 200
 * replace the list, 505 appends a further page and advances page_index, and 504 shows a message. A
 * no-result layout takes the list's place when there is nothing to show or a step fails.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.BaseMapActivity;
import com.fennotix.wonder_3manager.adapter.find.SchoolRecListAdapter;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;
import com.fennotix.wonder_3manager.control.find.CloseToMeControl;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的学校列表
 */

public class CloseToMeActivity extends BaseMapActivity{
	private PullToRefreshListView mPullToRefreshListView;
	private List<SchoolBean> list=new ArrayList<SchoolBean>();
	private SchoolRecListAdapter adapter;
	/**
	 * Last page shown. It advances only when a 505 message brings rows, and pull-down resets it to
	 * 1.
	 */
	private int page_index=1;
	private Activity activity;
	private RelativeLayout layout_nores;
	private TextView tv_tishi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.closetome);
		activity=this;
		// initView must run first, because setNoResLayout, used here and by logMsg, writes to
		// tv_tishi.
		initView();
		initPullToRefreshListView();
		setPullToRefreshData();
		// Started after the views and listener exist, since logMsg updates them and starts
		// requests.
		startBaiDuMapClient();
	}
	private void initView(){
		mPullToRefreshListView=(PullToRefreshListView) findViewById(R.id.lv_closetome_rec);
		layout_nores=(RelativeLayout) findViewById(R.id.layout_closetome_nores);
		tv_tishi=(TextView) findViewById(R.id.tv_closetome_tishi);
		setNoResLayout("正在定位城市...");
	}
	private void initPullToRefreshListView(){
		ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
			
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}
	private void setPullToRefreshData(){
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page_index=1;
				// Pull-down and the first load from logMsg pass true; pull-up passes false.
				requestData(page_index,city,country,true);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 页码在加载成功后递增
				requestData(page_index+1,city,country,false);
			}
			
		});
	}
	private void dismissNoResLayout(){
		// Both helpers flip visibility only when the current state differs; setNoResLayout still
		// sets the text on every call.
		if(layout_nores!=null&&layout_nores.getVisibility()==View.VISIBLE){
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			layout_nores.setVisibility(View.GONE);
		}
	}
	private void setNoResLayout(String s){
		if(layout_nores!=null && layout_nores.getVisibility()!=View.VISIBLE){
			mPullToRefreshListView.setVisibility(View.GONE);
			layout_nores.setVisibility(View.VISIBLE);
		}
		tv_tishi.setText(s);
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// A 200 message clears and refills the list. A null payload leaves it empty, which
				// notifyList shows as the no-result layout.
				List<SchoolBean> llist=(List) msg.obj;
				list.clear();
				if(llist!=null){
					list.addAll(llist);
				}
				notifyList(list);
				break;
			case 505:
				List<SchoolBean> lis=(List) msg.obj;
				// An empty or null next page only shows a toast, and both list and page_index stay
				// unchanged.
				if(lis==null || lis.isEmpty()){
					Toast.makeText(activity, "已经是全部内容了！", Toast.LENGTH_SHORT).show();
				}else{
					list.addAll(lis);
					page_index++;
					notifyList(list);
				}
				break;
			case 504:
				// msg.obj must be non-null here, since toString is called on it.
				setNoResLayout(msg.obj.toString());
				break;
			}
			// Runs for every message, unknown codes included, so the pull animation stops whatever
			// the reply was.
			mPullToRefreshListView.onRefreshComplete();
		}
	};
	private void notifyList(List<SchoolBean> llist){
		// An empty or null list switches to the no-result layout. The first non-empty list creates
		// the adapter and attaches it to the inner ListView, and later lists reuse it through
		// setList.
		if(llist==null||llist.isEmpty()){
			setNoResLayout("暂时没有相应的内容！");
		}else{
			dismissNoResLayout();
			if(adapter!=null){
				adapter.setList(llist);
				adapter.notifyDataSetChanged();
			}else{
				adapter=new SchoolRecListAdapter(this, llist);
				ListView lv=mPullToRefreshListView.getRefreshableView();
				lv.setAdapter(adapter);
			}
		}
	}
	private void requestData(int p,String city,String country,boolean b){
		if(CheckNet.checkNet(this)){
			// The request carries page p, the fixed value "near" and b. City and country go in
			// through setNearDate before postRequestParams. Offline, no request is made and only
			// the message shows.
			CloseToMeControl control=new CloseToMeControl(activity, handler, p, "near", b);
			control.setNearDate(city, country);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		}else{
			setNoResLayout("网络连接失败，请打开网络！");
		}
	}
	/**
	 * Both are set by logMsg and kept between location fixes, so a later fix that lacks one part
	 * reuses the earlier value.
	 */
	private String city;
	private String country;
	@Override
	protected void logMsg(BDLocation location) {
		if (null != location ) {
			String addr = location.getAddrStr();
			String citys = location.getCity();
			if(!TextUtils.isEmpty(citys)){
				// The city is cut before its first 市. A three-character name ending in 市 gives end
				// 2 and keeps the first two characters, while a name without 市 is kept whole.
				int end=citys.indexOf("市");
				city=end>=0 ? citys.substring(0, end) : citys;
			}
			if(!TextUtils.isEmpty(addr)){
				// 区县名称在"市"之后查找
				int start=addr.indexOf("市")+1;
				int index=addr.indexOf("区", start);
				if(index<0){
					index=addr.indexOf("县", start);
				}
				if(index>=0){
					country=addr.substring(start, index+1);
				}
			}
		}
		// If either part is missing, the failure message shows and no request is sent. Otherwise
		// the current page_index is requested with true.
		if(TextUtils.isEmpty(city) || TextUtils.isEmpty(country)){
			setNoResLayout("定位城市失败，请打开网络！");
		}else{
			requestData(page_index,city,country,true);
		}
	}
}
