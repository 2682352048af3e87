/*
 * Shows a paged list of SchoolBean recommendations requested through RecommendControl with the
 * fixed type "tj". When there is nothing to show or the network fails, a no-result layout with a
 * message takes the list's place. Replies arrive on handler: 200 replaces the list on a refresh,
 * 505 adds a further page and only then advances page_index, and 504 shows the error text. Each
 * reply ends the pull animation.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.adapter.find.SchoolRecListAdapter;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;
import com.fennotix.wonder_3manager.control.find.RecommendControl;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends Activity {

	private PullToRefreshListView mPullToRefreshListView;
	private RelativeLayout layout_nores;
	private TextView tv_tishi;
	private SchoolRecListAdapter adapter;
	private List<SchoolBean> list = new ArrayList<SchoolBean>();
	private int page_index = 1;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		activity = RecommendActivity.this;
		initView();
		initPullToRefreshListView();
		setPullToRefreshData();
		requestData(page_index, true);
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_recommend_rec);
		layout_nores = (RelativeLayout) findViewById(R.id.layout_recommend_nores);
		tv_tishi = (TextView) findViewById(R.id.tv_recommend_tishi);
		// The list stays hidden behind the no-result layout until the first non-empty reply
		// reaches notifyList.
		setNoResLayout("暂时没有相应的内容！");
	}

	/**
	 * 初始化pulltorefreshlistview
	 */
	private void initPullToRefreshListView() {
		// 下拉刷新
		ILoadingLayout startLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		// 上拉加载更多
		ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	/**
	 * 设置下拉刷新
	 */
	private void setPullToRefreshData() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新监听
						page_index = 1;
						requestData(page_index, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载监听，成功后再递增页码
						requestData(page_index + 1, false);
					}
				});
	}

	/**
	 * 隐藏无数据提示
	 */
	private void dismissNoResLayout() {
		if (layout_nores != null && layout_nores.getVisibility() == View.VISIBLE) {
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			layout_nores.setVisibility(View.GONE);
		}
	}

	/**
	 * 无数据展示layout
	 */
	private void setNoResLayout(String str) {
		// Visibility is swapped only when the layout is not already shown, but the text is always
		// updated, so an error message can replace the empty hint.
		if (layout_nores != null && layout_nores.getVisibility() != View.VISIBLE) {
			mPullToRefreshListView.setVisibility(View.GONE);
			layout_nores.setVisibility(View.VISIBLE);
		}
		tv_tishi.setText(str);
	}

	/**
	 * 刷新列表
	 */
	private void notifyList(List<SchoolBean> lis) {
		if (lis != null && !lis.isEmpty()) {
			// 出现列表
			dismissNoResLayout();
			// The adapter is created on the first non-empty result and bound to the inner
			// ListView; later results are handed to it with setList.
			if (adapter != null) {
				adapter.setList(lis);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new SchoolRecListAdapter(activity, lis);
				ListView lv = mPullToRefreshListView.getRefreshableView();
				lv.setAdapter(adapter);
			}
		} else {
			// 显示无数据页面
			setNoResLayout("暂时没有相应的内容！");
		}
	}

	/**
	 * 数据网络请求
	 */
	private void requestData(int page_index, boolean isRefresh) {
		// When offline, only the no-result layout with its message is shown, and no message
		// reaches handler.
		if (CheckNet.checkNet(activity)) {
			RecommendControl control = new RecommendControl(activity, handler,
					page_index, "tj", isRefresh);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			setNoResLayout("网络连接失败，请连接网络！");
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				// 刷新
				list.clear();
				list = (List<SchoolBean>) msg.obj;
				notifyList(list);
				break;
			case 505:
				// 加载更多
				List<SchoolBean> lis = (List<SchoolBean>) msg.obj;
				// A null or empty page leaves page_index unchanged and only shows a toast, so the
				// next pull-up asks for the same page again.
				if (lis != null && !lis.isEmpty()) {
					list.addAll(lis);
					page_index++;
					notifyList(list);
				} else {
					Toast.makeText(activity, "已经是全部内容了！",Toast.LENGTH_SHORT).show();
				}
				break;
			case 504:
				// 网络请求错误
				setNoResLayout(msg.obj.toString());
				break;
			default:
				break;
			}
			// Runs for every message, including unknown codes, so the pull animation always ends.
			mPullToRefreshListView.onRefreshComplete();
		};
	};
}
