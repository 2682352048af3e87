/*
 * Lists a class's photo album themes in a pull-to-refresh list backed by one shared list. onCreate
 * passes that list and the chosen class to ClassPhotoDao, and each onResume resets to page 1 and
 * asks ClassAlbumControl, which receives the same list, dao and handler, for that page. Every
 * message to the handler ends the refresh animation, redraws the list, sets the empty view at most
 * once and closes the loading dialog. For the "schooler" role the forward button picks another
 * class and reloads; for other roles it opens PublishClassAlbum, and tapping a row opens
 * ClassAlbumDetailActivity.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.ClassAlbumAdapter;
import com.fennotix.wonder_3manager.bean.wonder.PhotoAlbumBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.wonder.ClassAlbumControl;
import com.fennotix.wonder_3manager.publishtools.activity.PublishClassAlbum;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.dao.ClassPhotoDao;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ClassAlbumActivity extends TitleActivity {
	private Activity activity;
	private String tag=getClass().getSimpleName();
	private PullToRefreshListView lv; // 显示相册主题信息
	private List<PhotoAlbumBean> list=new ArrayList<PhotoAlbumBean>();
	private ClassAlbumAdapter adapter;
	private AlertDialog alert_pro;
	
	/**
	 * Last page asked for: reset to 1 by onResume, pull-down and a class change, and raised by one
	 * on each pull-up made while online.
	 */
	private int page_index = 1; //存放第几页，默认为1
	/**
	 * 用来存放园长筛选班级用的
	 */
	private List<SchoolClass> list_class=new ArrayList<SchoolClass>();
	private String class_id;
	private String user_role;
	private String user_id;
	
	private ClassPhotoDao dao;
	
	/**
	 * ,列表为空时只设置一次emptyview
	 * */
	private boolean empty_flag;
	
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// Called before the switch so the pull header or footer closes whatever the result,
			// including the offline 504 that requestData sends itself.
			lv.onRefreshComplete();
			switch (msg.what) 
			{
			// All three codes only redraw from the shared list; any other code skips the redraw
			// but still runs the empty-view and dialog steps below.
			case 504:
				adapter.notifyDataSetChanged();
				break;
			case 200://请求成功刷新界面
				adapter.notifyDataSetChanged();
				break;
			case 505:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			
			/**
			 * ,主题列表为空时设置默认的view
			 * */
			if (list.isEmpty()&&!empty_flag) 
			{
				Config.setEmptyView(activity, lv);
				empty_flag=true;
			}
			// After a class change, the dialog made in the picker callback replaces the one from
			// onCreate and is the one dismissed here.
			if (alert_pro!=null) 
			{
				alert_pro.dismiss();
			}
			
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoalbum_activity);
		showBackwardView(true);
		initData();
		initView();
		alert_pro = new AlertDialog(activity,
				activity.getString(R.string.loading));
		// initData must run first because it sets class_id and creates dao, both used here.
		dao.getListdao(list, "huodong", class_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate and on return from the detail or publish
		// screens, so page 1 is asked for each time the screen comes back.
		page_index = 1;
		requestData(1,class_id);
	}

	private void initData() {
		empty_flag=false;
		activity = this;
		UserInfoService info_service=new UserInfoService(activity);
		ClassInfoService class_service=new ClassInfoService(activity);
		user_role=info_service.getUserRole(activity);
		user_id=UserInfoService.getUserid(activity);
		// A schooler with no classes gets class_id "0" and the plain title; otherwise the first
		// class in the list is the starting one.
		if (TextUtils.equals(user_role, "schooler")) 
		{
			showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector,true,47,47);
			list_class.addAll(class_service.getSchoolerAllClass(class_service.getSchoolerLoginSchool()));
			if (list_class.isEmpty()) 
			{
				class_id="0";
				setTitle("班级相册");
			}
			else 
			{
				class_id=list_class.get(0).getId();
				setTitle(list_class.get(0).getName());
			}
			
		}
		else 
		{
			showForwardViewImg(R.drawable.tianjiazhaopian_bjxc_btn_2x_selector,true,47,47);
			class_id=class_service.getCurrentClassId(info_service.getLoginClassid());
			setTitle("班级相册");
		}
		dao = new ClassPhotoDao(activity, user_id);
	}
	
	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		if (TextUtils.equals(user_role, "schooler")) 
		{
			PopwindowTools popwindowTools=new PopwindowTools(activity);
			popwindowTools.setBtOnClickListner(new PopwindowTools.BtOnClickListner() 
			{
				@Override
				public void btOnClick(Object obj) 
				{
					// The list is cleared before the new request so the previous class's themes do
					// not mix into the new class's pages.
					class_id=((SchoolClass)obj).getId();
					setTitle(((SchoolClass)obj).getName());
					list.clear();
					alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
					page_index = 1;
					requestData(1,class_id);
				}
			});
			popwindowTools.showPopwindow(popwindowTools.getClassPick(forwardView, list_class));
		}
		else 
		{
			Intent intent=new Intent(activity,PublishClassAlbum.class);
			startActivity(intent);
		}
		
	}
	private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.photo_list);

		adapter = new ClassAlbumAdapter(activity, list);
		lv.setAdapter(adapter);
		
		
		// 下拉刷新
		lv.setPullToRefreshEnabled(true);
		//设置模式
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// 刷新时滚动列表
		lv.setScrollingWhileRefreshingEnabled(true);
		lv.getRefreshableView();
		// 设置滑动条
		lv.setScrollbarFadingEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 

		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The listener's position counts the list's header views, so they are subtracted
				// before indexing.
				position=position-((ListView) arg0).getHeaderViewsCount();
				Intent intent=new Intent(activity,ClassAlbumDetailActivity.class);
				intent.putExtra("theme_id", list.get(position).getId());
				intent.putExtra("class_id", class_id);
				startActivity(intent);
			}
		});

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true,
						false);
				startLabels.setPullLabel("下拉刷新...");
				startLabels.setRefreshingLabel("下拉刷新...");
				startLabels.setReleaseLabel("正在刷新...");
				// Pull-down starts over from the first page.
				page_index = 1;
				
				requestData(1,class_id);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("加载数据...");
				endLabels.setRefreshingLabel("正在加载...");
				endLabels.setReleaseLabel("正在加载数据...");
				// 上拉到底部加载服务数据
				
				//页码每次到底请求第二页等等
				if (CheckNet.checkNet(ClassAlbumActivity.this)) {
					page_index = page_index + 1; 
					requestData(page_index,class_id);
				} else {
					requestData(page_index + 1,class_id);
				}
			}

		});

	}
	
	/**
	 * The parameters shadow the fields of the same name, so this method uses the values passed in
	 * and never changes the fields page_index or class_id.
	 */
	private void requestData(int page_index, String class_id)
	{
		if (CheckNet.checkNet(this)) 
		{
			ClassAlbumControl classAlbum=new ClassAlbumControl(activity, class_id, handler, page_index, dao, list);
			classAlbum.setBaseControlInterface(classAlbum);
			classAlbum.postRequestParams();
		}
		else 
		{
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			// Message 504 goes through the same handler path as a reply, so the refresh ends and
			// the dialog closes even without a network.
			Message msg=Message.obtain();
			msg.what=504;
			handler.sendMessage(msg);
		}
	}
	
}
