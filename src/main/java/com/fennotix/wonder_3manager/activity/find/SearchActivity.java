/*
 * Runs a keyword search over school results and shows them in a pull-to-refresh list, with a
 * suggestion panel (layout_lisi) laid over that list while the user is typing or choosing a term.
 * A search starts from the keyboard's search key, a tapped suggestion or a pull gesture, and each
 * one goes through RequestData, which hands the page and term to SearchControl together with the
 * handler. The handler treats what 200 as a fresh result that replaces the list and 505 as a
 * further page that is appended. Only an appended page that is not empty advances page_index. The
 * result list stays disabled while the panel is up, and it is re-enabled only when
 * dismissPopWindow hides the panel.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.adapter.find.PopSearchAdapter;
import com.fennotix.wonder_3manager.adapter.find.SchoolRecListAdapter;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.find.SearchControl;
import com.fennotix.wonder_3manager.service.search.SchoolSearchService;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity {

	private LinearLayout layout_ly, layout_lisi;
	private ListView list_lisi;
	private Activity activity;
	private PullToRefreshListView mPullToRefreshListView;
	private SchoolRecListAdapter adapter;
	private List<SchoolBean> list = new ArrayList<SchoolBean>();
	private TextView tv_cancel;
	/**
	 * Holds the last page that was loaded. New searches reset it to 1, and pull-up asks for
	 * page_index + 1 without changing it.
	 */
	private int page_index = 1;
	private EditText edt_popsousuo;
	private ImageView imv_sousuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchactivity);
		
		activity = this;
		
		initView();
		initPullToRefreshListView();
		setSceenMannage();
		setPullToRefreshData();
		
	}
	
	
	private void initPullToRefreshListView() {
		ILoadingLayout startLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚开始显示的值
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开立即刷新...");// 下来达到一定距离时，显示的值

		ILoadingLayout endLabels = mPullToRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多...");// 刚开始显示的值
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开加载更多...");// 下来达到一定距离时，显示的值
		
	}
	
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			// Called before the switch, so the pull indicator stops for every message, including
			// unknown what codes.
			mPullToRefreshListView.onRefreshComplete();
			
			switch (msg.what) {
			case 200:
				// Empties the list object and refills it with the new result. A null or empty
				// result leaves the list empty, and the adapter is still told about the change.
				list.clear();
				if (msg.obj != null) {
					list.addAll((List<SchoolBean>) msg.obj);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				
				// When the result is empty, notifyList does nothing and the adapter keeps the
				// cleared list it was notified about above.
				notifyList(list);
				dismissPopWindow();
				break;
				
			case 505:
				List<SchoolBean> lis = (List<SchoolBean>) msg.obj;
				dismissPopWindow();
				
				// An empty further page shows a toast and leaves page_index unchanged, so the next
				// pull-up asks for the same page again.
				if(lis==null || lis.isEmpty()){
					
					Toast.makeText(activity, "已经是全部内容了！", Toast.LENGTH_SHORT).show();
					return;
				}else{
					list.addAll(lis);
					// Example: with page_index 1, pull-up requests page 2. A 505 that carries
					// items appends them and sets page_index to 2, so the next pull-up asks for
					// page 3.
					page_index++;
					
					notifyList(list);}
				break;

			default:
				break;
			}
		}
	};
	
	private void RequestData(int page,String searchInfo,boolean flag){
		// Stores the term through SchoolSearchService before the request is built, so the term is
		// kept even if the request fails.
		SchoolSearchService service = new SchoolSearchService(SearchActivity.this);
		service.putSearchInfo(searchInfo);
	SearchControl control = new SearchControl(SearchActivity.this, handler,
				String.valueOf(page), searchInfo,flag);
	// The control is registered as its own interface before postRequestParams sends the request.
	control.setBaseControlInterface(control);
	control.postRequestParams();
	}
	
	/*
	 * 显示提示listview
	 * */
	private void showPopWindow() {

		// Disables the result list so pull gestures can't start a request while the panel covers
		// it.
		mPullToRefreshListView.setEnabled(false);

		if (layout_lisi != null) {
			layout_lisi.setVisibility(View.VISIBLE);
			// Brings the panel forward so it draws above the result list in the shared layout.
			layout_lisi.bringToFront();
			
			// Builds a new PopSearchAdapter each time the panel opens, so the entries are reloaded
			// on every opening.
			final PopSearchAdapter adapter = new PopSearchAdapter(SearchActivity.this);
			
			list_lisi.setAdapter(adapter);
			
			list_lisi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Object object = ((Adapter) parent.getAdapter())
							.getItem(position);
					
					if(object!=null){
						String content = object.toString();
						
						if (!TextUtils.isEmpty(content)) {
							// setText fires afterTextChanged, but the panel is already visible
							// here, so it is not opened again. The panel is hidden once a 200
							// result arrives.
							edt_popsousuo.setText(content);
							
							page_index = 1;
							RequestData(page_index, content,true);
							
						} else {
							Toast.makeText(activity, "搜索内容不能为空！", Toast.LENGTH_SHORT)
									.show();
						}
					}else{
						// A null item takes the clear path: stored terms are cleared and the
						// panel's adapter is rebuilt.
						SchoolSearchService service = new SchoolSearchService(SearchActivity.this);
						service.clearSearchInfo();
						notifyPopWindow();
					}
				}
			});
		}
	}
	
	/**
	 * 
	 * 生效pop
	 * */
	private void notifyPopWindow(){
		// Rebuilds the adapter without touching the enabled state of the result list, which
		// showPopWindow has already disabled.
		if (layout_lisi != null) {
			layout_lisi.setVisibility(View.VISIBLE);
			layout_lisi.setFocusable(true);
			
			PopSearchAdapter adapter = new PopSearchAdapter(SearchActivity.this);
			
			list_lisi.setAdapter(adapter);
		}
	}

	/*
	 * 关闭显示
	 * */
	private void dismissPopWindow() {
		mPullToRefreshListView.setEnabled(true);

		if (layout_lisi != null) {
			layout_lisi.setVisibility(View.GONE);
		}
	}
	
	private void setPullToRefreshData(){
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				String content = edt_popsousuo.getText().toString();
				// Pull-down always restarts at page 1 with the text now in the field. An empty
				// field only shows a toast.
				if (!TextUtils.isEmpty(content)) {
					page_index = 1;
					RequestData(page_index, content,true);
				
				} else {
					Toast.makeText(SearchActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String content = edt_popsousuo.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					// Pull-up asks for the next page, and the handler's 505 case increments
					// page_index only once that page has arrived with items.
					RequestData(page_index + 1, content,false);
				} else {
					Toast.makeText(SearchActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				
			}
		});
		
	}
	
	/***
	 * 生效List
	 * 
	 * */
	private void notifyList(List<SchoolBean> lis) {
		// A null or empty list is ignored. The adapter is created on the first non-empty result
		// and attached to the inner ListView of the pull-to-refresh view.
		if (lis!=null && !lis.isEmpty()) {
			if (adapter != null) {
				adapter.setList(lis);
				adapter.notifyDataSetChanged();
			} else {
				adapter = new SchoolRecListAdapter(SearchActivity.this,lis);
				ListView lv = mPullToRefreshListView.getRefreshableView();
				lv.setAdapter(adapter);
			}
		}
		
	}

	/*
	 * 初始化
	 * */
	private void initView() {
		layout_ly = (LinearLayout) findViewById(R.id.rl_sousuo);
		layout_lisi = (LinearLayout) findViewById(R.id.layout_sousuo_lisi);
		tv_cancel = (TextView) findViewById(R.id.tv_popcancel);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_sousuo_content);
		// Starts disabled, and is only enabled the first time dismissPopWindow runs.
		mPullToRefreshListView.setEnabled(false);

		list_lisi = (ListView) findViewById(R.id.lv_sousuo_lisi);
		imv_sousuo = (ImageView) findViewById(R.id.imv_sousuo);
		edt_popsousuo = (EditText) findViewById(R.id.edt_popsousuo);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edt_popsousuo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						
						boolean flag = false;

						// Accepts the IME search action or an Enter key event. The event can be
						// null for IME actions, hence the null check.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							String content = edt_popsousuo.getText().toString();
							if (!TextUtils.isEmpty(content)) {
								page_index = 1;
								RequestData(page_index, content,true);
							}
							// Returns true for any search or Enter action, even with an empty
							// field, so the event is consumed without sending a request.
							flag = true;
						}
						return flag;
					}
				});

		edt_popsousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the field toggles the panel: if it is visible it is hidden, otherwise it
				// is shown.
				if (layout_lisi != null
						&& (layout_lisi.getVisibility() == View.VISIBLE)) {
					dismissPopWindow();
				} else {
					showPopWindow();
				}
			}
		});

		edt_popsousuo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Any edit reopens the panel if it is hidden.
				if (layout_lisi != null && (layout_lisi.getVisibility() != View.VISIBLE)) {
					showPopWindow();
				}
			}
		});

	}

	private void setSceenMannage() {

		SceenMannage smg = new SceenMannage(SearchActivity.this);

		// Sizes and margins are passed as raw values that SceenMannage turns into layout params.
		// The edit text's left padding goes through the same helper's changeHorizontal.
		smg.RelativeLayoutParams(layout_ly, 0, 90, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_sousuo, 29, 29, 0, 50, 0, 0);
		smg.RelativeLayoutParams(edt_popsousuo, 563, 64, 0, 30, 0, 0);
		edt_popsousuo.setPadding(smg.changeHorizontal(65), 0, 0, 0);

	}

}
