/*
 * A lazily loaded page that shows a paged grid of resource items for one type and channel, fetched
 * through a control object that reports back through mHandler. newInstance stores both ids as
 * arguments, onCreate reads them back, and onCreateView binds the grid and calls lazyLoad, which
 * requests page 1 only once the view exists and the fragment is visible. Pull down clears the list
 * and reloads page 1, pull up asks for the next page, and the handler takes in the received list,
 * toggles the empty-state layout and ends the refresh animation. Tapping an item opens its details
 * in an HTML5 page.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.base.BaseFragment;
import com.fennotix.wonder_3manager.adapter.find.EduResFragemntAdapter;
import com.fennotix.wonder_3manager.bean.find.FindResourceBen;
import com.fennotix.wonder_3manager.control.find.GetYezxResControl;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseFragment {

	private String channelId;
	private EduResFragemntAdapter eAdapter;
	private RelativeLayout layout_nores;
	private TextView tv_tishi;
	private PullToRefreshGridView mGridView;
	private List<FindResourceBen> list = new ArrayList<FindResourceBen>();
	private Context context;
	/**
	 * Set only after the views are bound in onCreateView, so lazyLoad cannot send a request whose
	 * reply would reach unbound views.
	 */
	private boolean isPrepared = false;
	/**
	 * 1-based number of the last page requested, shared by both pull directions and the handler.
	 */
	private int pageindex = 1;
	private String typeId;

	public static InformationFragment newInstance(String typeId, String channelId) {
		InformationFragment fragment = new InformationFragment();
		Bundle bdl = new Bundle();
		bdl.putString("typeId", typeId);
		bdl.putString("mChannelId", channelId);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
		Bundle bundle = getArguments();
		typeId = bundle.getString("typeId");
		channelId = bundle.getString("mChannelId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edufragment_item, container, false);
		initView(view);
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void initView(View view) {
		mGridView = (PullToRefreshGridView) view.findViewById(R.id.gd_eduf);
		layout_nores = (RelativeLayout) view.findViewById(R.id.layout_fragment_nores);
		tv_tishi = (TextView) view.findViewById(R.id.tv_fragment_tishi);

		eAdapter = new EduResFragemntAdapter(context, list);
		mGridView.setAdapter(eAdapter);

		// 设置是否除了系统支持的刷新方式之外进行拉动刷新
		mGridView.setPullToRefreshEnabled(true);
		// BOTH turns on pull down to reload and pull up to load more, handled by the two callbacks
		// below.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setScrollingWhileRefreshingEnabled(true);
		// 设置点击事件是按下一条还是一行都加效果
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.getRefreshableView();
		mGridView.setScrollbarFadingEnabled(true);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 更新最后刷新时间
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				final ILoadingLayout startLabels = mGridView.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("正在刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示
				// 正在刷新
				list.clear();
				eAdapter.notifyDataSetChanged();
				pageindex = 1;
				initData(pageindex, typeId, channelId, list);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {

				// Pull up asks for the next page. pageindex is raised before the request and is
				// lowered again if the reply is not a success.
				final ILoadingLayout endLabels = mGridView.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");// 刚下拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 下来达到一定距离时，显示的提示
				// 加载更多
				initData(++pageindex, typeId, channelId, list);
			}
		});
			//item事件，前往HTML5界面
			mGridView.setOnItemClickListener(new myLinseter());
	}

	/**
	 * The parameters shadow the fields of the same names, so the pageindex used here is the value
	 * passed in, not the field.
	 */
	private void initData(int pageindex, String typeId, String channelId, List<FindResourceBen> list) {
		// A new control is built for each request and carries the handler that receives its reply.
		GetYezxResControl control = new GetYezxResControl(mHandler, typeId, channelId, list);
		control.Post(pageindex);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x0000C8:// 200
				// The received list replaces the field, so later item clicks read from this list.
				list = (List<FindResourceBen>) msg.obj;
				setData(list);
				eAdapter.notifyDataSetChanged();
				break;
			case 0x0001F8:// 504异常
				Toast.makeText(getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			// This runs for every message: any reply other than 200 undoes the page step taken by
			// pull up, so a failed request for page 3 sets pageindex back to 2, and page 1 is
			// never lowered.
			if (msg.what != 0x0000C8 && pageindex > 1) {
				pageindex--;
			}
			// Called for every message, so the pull-to-refresh indicator stops whatever the
			// result.
			mGridView.onRefreshComplete();
		}

	};

	private void setData(List<FindResourceBen> list) {
		// A null or empty reply shows the no-resource tip; any other reply hides the layout.
		if (list != null && !list.isEmpty()) {
			dismissNoResLayout();
		} else {
			setNoResLayout("该分类没有资源，请切换其他分类！");
		}
	}

	private void dismissNoResLayout() {
		if (layout_nores != null) {
			layout_nores.setVisibility(View.GONE);
		}
	}

	private void setNoResLayout(String tipInfo) {
		if (layout_nores != null) {
			layout_nores.setVisibility(View.VISIBLE);
			tv_tishi.setText(tipInfo);
		}
	}

	@Override
	protected void lazyLoad() {
		// isVisible comes from BaseFragment; both flags are needed, so a page whose view exists
		// but is not visible makes no request.
		if (isPrepared && isVisible) {
			// 在这里实现Fragment数据的缓加载.
			initData(1, typeId, channelId, list);
			// The empty-state layout doubles as a loading notice until the handler hides it or
			// replaces its text.
			setNoResLayout("正在加载数据...");
		}
	}

	class myLinseter implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			FindResourceBen bean = list.get(position);
			// The clicked item's id goes to HTML5WebActivity together with the fixed type and
			// title extras.
			Intent intent = new Intent(context, HTML5WebActivity.class);
			intent.putExtra("id",  bean.getId());
			intent.putExtra("type", "zx");
			intent.putExtra("title", "资讯详情");
			context.startActivity(intent);
		}
		
	}
}
