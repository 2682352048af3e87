/*
 * Shows a paged feed of posts for the user's current school, with a header that holds a swipeable
 * pager of service entries and a title bar for publishing. Data reaches the shared lv_list in
 * three ways: WonderGroupDao fills it from the local store before any network call, FindControl
 * requests pages and reports through listHandler, and onResume merges queued uploads from
 * UpLoadDao. Broadcasts about upload outcomes rewrite or drop the matching entries by id. Like and
 * delete requests answer through their own handlers, which act on the position stored when the
 * request was sent. onAttach must run before onCreateView, because it sets the user, school, DAO
 * and receiver that view creation uses.
 */
package com.fennotix.wonder_3manager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.BaseFragment;
import com.fennotix.wonder_3manager.activity.info.DoubleClick;
import com.fennotix.wonder_3manager.activity.info.OnDoubleClickListener;
import com.fennotix.wonder_3manager.activity.wonder.WonderServiceFragment;
import com.fennotix.wonder_3manager.adapter.wonder.WonderLvAdapter;
import com.fennotix.wonder_3manager.bean.Serviceitem;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.find.FindControl;
import com.fennotix.wonder_3manager.control.find.FindDeleteControl;
import com.fennotix.wonder_3manager.control.wonder.FindLikeControl;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.net.UDPClient;
import com.fennotix.wonder_3manager.publishtools.activity.PublishFindActivity;
import com.fennotix.wonder_3manager.publishtools.activity.UpLoadService;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfo;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.dao.WonderGroupDao;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.MyViewPager;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WonderFragment extends BaseFragment {

	private String tag = this.getClass().getSimpleName();
	private Activity activity;
	private View header;
	/**
	 * Index of the first visible list row, kept current by the scroll listener and used as the
	 * starting point of GoTopTask.
	 */
	private int firstposition = 0;
	/**
	 * Counts the steps GoTopTask has taken. It is reset in onPreExecute and caps the animated
	 * scroll at 16 steps.
	 */
	private int time = 0;
	/**
	 * Broadcast actions handled by broadcastReceiver. Both carry the local id in the "fid" extra,
	 * and the success action also carries "server_id".
	 */
	public static final String REFERSH_TEACHER_WDGROUP_LIST = "refersh_teacher_wdgroup_list";
	public static final String REFERSH_TEACHER_WDGROUP_LIST_FAIL = "refersh_teacher_wdgroup_list_fail";
	private SceenMannage smg;
	private RelativeLayout rl_wondergroup;
	private PullToRefreshListView lv;
	private WonderLvAdapter lvadapter;
	private LinearLayout ll_parent_visible;
	private AlertDialog alert_pro;
	private LinearLayout ll_wonder_top;
	private ImageView imv_wonder_top;
	private MyViewPager vp;
	private WonderPagerAdapter vpadapter;
	private LinearLayout ll_div;
	/**
	 * One WonderServiceFragment per page of up to 8 service items. Rebuilt in setViewPager and
	 * read by WonderPagerAdapter.getItem.
	 */
	private List<Fragment> fgm_list = new ArrayList<Fragment>();
	private FragmentManager fm;
	private List<Serviceitem> gv_list = new ArrayList<Serviceitem>();
	/**
	 * Holds two things in turn. setViewPager first stores the page count here, which initDots
	 * uses; once the page changes it holds the selected page index.
	 */
	private int currentPager;
	private LinearLayout ll_dian;
	private TextView tv_schoolname;
	/**
	 * Backing list of WonderLvAdapter. The DAO, FindControl, the receiver, onResume and the like
	 * and delete handlers all change it in place.
	 */
	private List<FindBean> lv_list = new ArrayList<FindBean>();
	private String current_school_id;
	private String user_id;
	private String user_role;
	private int selection = -1;
	private String type;
	public static int to_record_count = 0;
	/**
	 * Next page to request, starting at 1. Pull-up increments it before the request, and
	 * listHandler steps it back if that load fails.
	 */
	private int page_index=1;
	/**
	 * Set only by pull-up, so listHandler rolls back page_index only for failed load-more
	 * requests.
	 */
	private boolean loading_more;
	/**
	 * List indexes remembered when a like or delete request is sent. The matching handler applies
	 * the result to that row.
	 */
	private int dianzan_position;
	private int delete_position;
	private RelativeLayout rl_titlebar;
	private TextView tv_titletext;
	private Button btn_back;
	private ImageView imv_right;
	private RelativeLayout mine_noresources;
	private ImageView mine_loading_animation;
	private WonderGroupDao dao;
	private Button right_btn;
	/**
	 * School id seen at the last initData or onResume. A different id on resume triggers a reload
	 * from page 1.
	 */
	private String old_school_id;
	private UpLoadDao upload_dao;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(REFERSH_TEACHER_WDGROUP_LIST)) {
				String fid = intent.getStringExtra("fid");
				String server_id = intent.getStringExtra("server_id");
				// Upload succeeded: the entry with the local id takes the server id and drops its
				// is_yibu flag. Only then do the like and delete listeners accept it.
				for (int i = 0; i < lv_list.size(); i++) {

					if (lv_list.get(i).getId().equals(fid)) {// 如果找到了那么去刷新
						lv_list.get(i).setId(server_id);
						lv_list.get(i).setIs_yibu(false);
					}

				}

			} else if (action.equals(REFERSH_TEACHER_WDGROUP_LIST_FAIL)) {// 如果失败了那么移出

				String fid = intent.getStringExtra("fid");
				for (int i = 0; i < lv_list.size(); i++) {
					if (lv_list.get(i).getId().equals(fid)) {
						// The i-- keeps the loop on the element that slid into the removed slot.
						// For matches at 2 and 3: remove 2, i drops to 1, the loop moves it to 2,
						// which now holds the old third match.
						lv_list.remove(i--);
					}
				}

			}
			// The receiver is registered in onAttach, so it can fire before onCreateView has
			// created the adapter.
			if (lvadapter != null) {
				lvadapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=activity;
		initData();
	}

	/**
	 * Schoolers use their login school; other roles derive the school from the login class id.
	 */
	private void initData() {
		smg = new SceenMannage(getActivity());
		UserInfoService userInfoService1 = new UserInfoService(activity);
		ClassInfoService classInfoService1 = new ClassInfoService(activity);
		user_id = UserInfoService.getUserid(activity);
		user_role = userInfoService1.getUserRole(activity);
		if (TextUtils.equals(user_role, "schooler"))
		{

			current_school_id = classInfoService1.getSchoolerLoginSchool();
		} else {
			current_school_id = classInfoService1.getCurrentSchoolId(userInfoService1.getLoginClassid());

		}
		// Starting old_school_id equal to the current id means the first onResume does not repeat
		// the request onCreateView already made.
		old_school_id=current_school_id;
		type = "wonder_group";
		dao = new WonderGroupDao(activity, user_id);
		upload_dao=new UpLoadDao(activity);
		// Registered on the host activity here and unregistered in onDestroy.
		registerBoradcastReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wonder, null, false);
		ll_parent_visible = (LinearLayout) view
				.findViewById(R.id.ll_parent_visible);
		 mine_noresources = (RelativeLayout) view.findViewById(R.id.mine_noresources);
			mine_loading_animation = (ImageView) view
					.findViewById(R.id.mine_loading_animation);
			mine_noresources.setVisibility(View.GONE);
			ll_parent_visible.setVisibility(View.VISIBLE);
		// initHeaderData must run before initView, because setViewPager inside initView sizes the
		// pager from gv_list. initDots then relies on the page count and ll_dian that initView set
		// up. Six items give one page and one dot.
		initHeaderData();
		initView(view);

		initDots();

		// Needs the views found in initView, so it must follow it.
		setSceenMannage();
		alert_pro = new AlertDialog(activity,
				activity.getString(R.string.loading));
		lv_list.clear();
		page_index = 1;
		// Fills lv_list from the local store first, so the list has content before the network
		// answer arrives. The request that follows shares the same list.
		dao.getList(lv_list, 1, 8, type, current_school_id);//	请求网络之前先从数据库中获取数据
		requestData(page_index,true);	
		return view;
	}

	

	@Override
	public void onResume() {
		// The school and title are read again on every resume, so a class or school change made
		// while the fragment was hidden is picked up.
		super.onResume();
		UserInfoService userInfoService1 = new UserInfoService(activity);
		ClassInfoService classInfoService1 = new ClassInfoService(activity);
		
		String title_school_name = null;		
		if(TextUtils.equals(user_role, "schooler"))
		{
			current_school_id = classInfoService1 .getSchoolerLoginSchool();
			title_school_name = classInfoService1
					.getSchoolerSchool(classInfoService1.getSchoolerLoginSchool()).getName();
		}else
		{
			current_school_id=classInfoService1
					.getCurrentSchoolId(userInfoService1.getLoginClassid());
			ClassInfo classInfo = classInfoService1
					.getTeacherClassInfo(userInfoService1.getLoginClassid());
			// The title is the school name, a space and the class name. When both are empty this
			// yields " ", which the check below replaces with a placeholder.
			title_school_name = classInfo.getSCHOOLNAME() + " "
			+ classInfo.getCLASSNAME();
		}
		// Changed school: the old posts are dropped and page 1 is requested again.
		if (!TextUtils.equals(current_school_id, old_school_id)) {// 如果两次schoolid不同那么重新刷新
			lv_list.clear();
			page_index = 1;
			requestData(page_index, true);
		}
		old_school_id = current_school_id;
		
		if (tv_schoolname != null) {
			
			if (TextUtils.equals(title_school_name, " ")) {
				title_school_name = "请添加";
			}
			tv_schoolname.setText(title_school_name);
		}

		// Queued uploads for this user, school and type are merged in. An entry equal to a queued
		// one (by FindBean.equals) is removed first so each appears once, then the "load_ok"
		// broadcast is sent.
		if (UpLoadService.hasRun(activity)) {
			if (!upload_dao.isEmpty(user_id, current_school_id, type)) {
				List<FindBean> sub = upload_dao.getBean(user_id, type,
						current_school_id);
				for (int i = 0; i < sub.size(); i++) {
					FindBean subean = sub.get(i);
					if (lv_list.contains(subean)) {
						lv_list.remove(subean);
					}
					lv_list.add(subean);
				}
				startUpLoad();
			}
			// 排序
			Collections.sort(lv_list, new Comparator<FindBean>() {

				@Override
				public int compare(FindBean lhs, FindBean rhs) {
					return rhs.getCreate_time().compareTo(
							lhs.getCreate_time());
				}
			});

		}
		if (lvadapter != null) {
			lvadapter.notifyDataSetChanged();
		}
		// The shared TCP receiver is re-bound on every resume with a fresh UDPClient and the
		// current user id.
		TCPReceive tcpReceive = TCPReceive.getTcpRecInstance(activity,
				null, user_id);

		UDPClient client = new UDPClient(null, activity);
		tcpReceive.setUdpClient(client);// 重新设置

		tcpReceive.setUserid(user_id);

	}

	

	@Override
	protected void lazyLoad() {

	}

	

	@Override
	public void onDestroy() {
		// Unregisters from the same activity that initData registered on.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	private void startUpLoad() {
		Intent intent = new Intent("load_ok");
		activity.sendBroadcast(intent);
	}

	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(REFERSH_TEACHER_WDGROUP_LIST);
		myIntentFilter.addAction(REFERSH_TEACHER_WDGROUP_LIST_FAIL);

		// Connectivity changes match no branch in onReceive, so they only refresh the adapter.
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// 注册广播
		activity.registerReceiver(broadcastReceiver, myIntentFilter);

	}

	private void initView(View view) {
		rl_titlebar = (RelativeLayout) view.findViewById(R.id.rl_titlebar);
		tv_titletext = (TextView) view.findViewById(R.id.tv_titletext);
		tv_titletext.setText("旺豆圈");
		btn_back = (Button) view.findViewById(R.id.btn_backward);
		btn_back.setVisibility(View.GONE);
		imv_right = (ImageView) view.findViewById(R.id.imv_title);
		imv_right.setVisibility(View.VISIBLE);
		imv_right.setBackgroundResource(R.drawable.forfind_fabiao_hydt_btn_2x_selector);
		imv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PublishFindActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("user_role", user_role);
				intent.putExtra("school_id", current_school_id);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// Double-tapping the title scrolls the list back to the top through GoTopTask, starting
		// from the current first visible row.
		DoubleClick.registerDoubleClickListener(tv_titletext,
				new OnDoubleClickListener() {
					@Override
					public void OnSingleClick(View v) {

					}

					@Override
					public void OnDoubleClick(View v) {

						final GoTopTask task = new GoTopTask();
						task.execute(firstposition);
					}
				});
	
		rl_wondergroup = (RelativeLayout) view.findViewById(R.id.rl_wondergroup);
		lv = (PullToRefreshListView) view.findViewById(R.id.wonder_listview);
		lv.setBackgroundResource(R.drawable.neirongkuang_wangdouquan_img_2x);
		header = LayoutInflater.from(getActivity()).inflate(R.layout.wonderheader, null);
		ll_wonder_top = (LinearLayout) header.findViewById(R.id.ll_wonder_top);
		imv_wonder_top = (ImageView) header.findViewById(R.id.imv_wonder_top);
		tv_schoolname = (TextView) header.findViewById(R.id.tv_schoolname);

		vp = (MyViewPager) header.findViewById(R.id.vp_wangdouquan);
		ll_dian = (LinearLayout) header.findViewById(R.id.ll_dian);
		ll_div = (LinearLayout) header.findViewById(R.id.ll_div);
		setViewPager(gv_list);
	
		// The header with the school name and service pager scrolls as the first row of the list.
		lv.addHeaderView(header);
		lvadapter = new WonderLvAdapter(getActivity(), lv_list);
		lv.setAdapter(lvadapter);
		lv.setPullToRefreshEnabled(true);
		// BOTH enables pull-down refresh and pull-up load-more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setScrollingWhileRefreshingEnabled(true);
		lv.getRefreshableView();
		lv.setScrollbarFadingEnabled(true);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				ILoadingLayout startLabels = lv.getLoadingLayoutProxy(
						true, false);
				startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
				startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
				startLabels.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示

				// Pull-down asks for page 1 and passes is_first as true.
				requestData(1,true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				ILoadingLayout endLabels = lv.getLoadingLayoutProxy(
						false, true);
				endLabels.setPullLabel("加载数据...");// 刚上拉时，显示的提示
				endLabels.setRefreshingLabel("正在加载...");// 刷新时
				endLabels.setReleaseLabel("正在加载数据...");// 上拉达到一定距离时，显示的提示
				// loading_more is set before the increment so listHandler can undo it. If
				// page_index goes from 3 to 4 and the reply is 504, it returns to 3.
				loading_more = true;
				page_index = page_index + 1;
				requestData(page_index,true);

			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
					
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstposition = firstVisibleItem;
				
			}

		});
		lvadapter.setOnItemGreatClickListener(new WonderLvAdapter.OnItemGreatClickListener() {
			
			@Override
			public void onItemClickListener(final View v, final int position) {
				// Likes are sent only for posts whose upload is finished (is_yibu false) and that
				// are not already marked "y".
				if (!lv_list.get(position).isIs_yibu()) {
					if (TextUtils.equals(lv_list.get(position).getIs_digg_good(), "y")) {
						Toast.makeText(getActivity(), "已结点过赞了哦",
								Toast.LENGTH_SHORT).show();
					}else
					{
						FindLikeControl findLikeControl=new FindLikeControl(activity, dianzanHandler, user_id, user_role, lv_list.get(position).getId());
						findLikeControl.setBaseControlInterface(findLikeControl);
						findLikeControl.postRequestParams();
						dianzan_position=position;
					}
				}

			}
		});
		lvadapter.setOnItemDeleteClickListener(new WonderLvAdapter.OnItemDeleteClickListener() {
			
			@Override
			public void onItemClickListener(View v, final int position) {
				// Deletion is offered only for finished posts and asks for confirmation first. The
				// position goes to FindDeleteControl and is also kept for deleteHandler.
				if (!lv_list.get(position).isIs_yibu()) {
					android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
					.setTitle("  旺豆")
					.setMessage("是否要删除此说说")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
								FindDeleteControl findDeleteControl=new FindDeleteControl(activity, deleteHandler, user_id, lv_list.get(position).getId(),position);
								findDeleteControl.setBaseControlInterface(findDeleteControl);
								findDeleteControl.postRequestParamsContext();
								delete_position=position;
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
					dialog.show();
				}				
					
			}
		});
	}
	/**
	 * On code 200, parses the stored row's digg_count, adds one and marks the row as liked ("4"
	 * becomes "5"). Other codes change nothing.
	 */
	private Handler dianzanHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				int like_num =Integer.parseInt(lv_list.get(dianzan_position).getDigg_count())+1;				
				lv_list.get(dianzan_position).setDigg_count(like_num+"");
				lv_list.get(dianzan_position).setIs_digg_good("y");
				lvadapter.notifyDataSetChanged();	
				break;
			default:
				break;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler deleteHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				lv_list.remove(delete_position);
				lvadapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Adds one indicator view per page, sized 12 by 12 through smg. Every view after the first
	 * also gets a spacing value of 10.
	 */
	private void initDots() {
		for (int i = 0; i < currentPager; i++) {
			View view = new View(getActivity());
			view.setBackgroundResource(R.drawable.yuandainwangdouquan_btn);
			ll_dian.addView(view);
			// 圆点分布
			if (i != 0) {
				smg.LinearLayoutParams(view, 0f, 0f, 0f, 10f, 0f, 0f);
			}
			smg.LinearLayoutParams(view, 12f, 12f, 0f, 0f, 0f, 0f);
		}
	}

	/**
	 * Enables only the dot whose index equals currentPager, so its drawable can show the selected
	 * state.
	 */
	private void updateIntroAndDot() {
		// 把图片下的指示点设置为选中
		for (int i = 0; i < ll_dian.getChildCount(); i++) {
			ll_dian.getChildAt(i).setEnabled(i == currentPager);
		}

	}

	private void initHeaderData() {
		gv_list.clear();
		gv_list.add(new Serviceitem("班级相册", ""));
		gv_list.add(new Serviceitem("校园门禁", ""));
		gv_list.add(new Serviceitem("校园通知", ""));
		gv_list.add(new Serviceitem("作业", ""));
		gv_list.add(new Serviceitem("消毒记录", ""));
		gv_list.add(new Serviceitem("提醒老师", ""));

	}

	private void setViewPager(List<Serviceitem> gv_list) {
		// Ceiling of size / 8. Six items: 6 % 8 is 6, so 6 / 8 + 1 = 1 page; sixteen items give
		// exactly 2; an empty list gives 0 pages.
		currentPager = gv_list.size() % 8 == 0 ? gv_list.size() / 8 : gv_list
				.size() / 8 + 1;
		fgm_list.clear();
		for (int i = 0; i < currentPager; i++) {
			fgm_list.add(WonderServiceFragment.newInstance(i, gv_list));
		}
		// The pages are nested inside this fragment, so they use the child fragment manager.
		vpadapter = new WonderPagerAdapter(getChildFragmentManager(), fgm_list);
		vp.setAdapter(vpadapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// From here on currentPager holds the selected index rather than the page count.
				currentPager = position;
				updateIntroAndDot(); // 每当pager改变，更新点
				vpadapter.notifyDataSetChanged();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * With a network, FindControl receives lv_list and the DAO and reports through listHandler.
	 * Without one, a toast is shown and a 504 message goes through the same handler. That clears
	 * the refresh indicator and rolls back a load-more page.
	 */
	private void requestData(int page_index,boolean is_first) {
		if (CheckNet.checkNet(getActivity())) {
			FindControl findControl = new FindControl(getActivity(),
					listHandler, user_role, user_id, current_school_id, type,
					page_index, dao, lv_list,is_first);
			findControl.setBaseControlInterface(findControl);
			findControl.postRequestParams();

		} else {
			Toast.makeText(getActivity(), "网络连接异常", Toast.LENGTH_SHORT).show();
			Message msg=Message.obtain();
			msg.what=504;
			listHandler.sendMessage(msg);
		}
	}
	
	private Handler listHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				lvadapter.notifyDataSetChanged();
				break;
			case 504:
				lvadapter.notifyDataSetChanged();
				break;
			case 505:
				lvadapter.notifyDataSetChanged();
				break;
			default:
				break;

			}
			// Runs for every code: hides the dialog and ends the pull-to-refresh animation. Codes
			// 200 and 505 count as success for paging; any other code undoes a load-more
			// increment.
			alert_pro.dismiss();
			lv.onRefreshComplete();
			if (loading_more && msg.what != 200 && msg.what != 505) {
				page_index = page_index - 1;
			}
			loading_more = false;
		}
	};

	/**
	 * Steps the list selection back one row every 8 ms, publishing each index to the UI thread.
	 * After 16 steps it jumps straight to row 0. From row 40 it shows 40 down to 25, then 0; from
	 * row 5 it walks 5 down to 0.
	 */
	private class GoTopTask extends AsyncTask<Integer, Integer, String> {
		@Override
		protected void onPreExecute() {
			time = 0;
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			for (int i = params[0]; i >= 0; i--) {
				publishProgress(i);
				time++;
				if (time > 15) {
					publishProgress(0);
					break;
				}
				try {
					Thread.sleep(8);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			lv.setSelection(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * setViewPager passes fgm_list as frglist, so getCount and getItem read the same list.
	 */
	public class WonderPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> frglist;

		public WonderPagerAdapter(FragmentManager fm, List<Fragment> frglist) {
			super(fm);
			this.frglist = frglist;
		}

		@Override
		public int getCount() {
			return this.frglist.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fgm_list.get(position);
		}
	}

	/**
	 * Sets screen-scaled sizes and margins through smg. The views must already have been found by
	 * initView.
	 */
	private void setSceenMannage() {
		smg.RelativeLayoutParams(rl_titlebar, 0f, 100f, 0f, 0f, 0f, 0f);
		smg.RelativeLayoutParams(imv_right, 47f, 47f, 0, 40f, 0f, 0f);
		smg.RelativeLayoutParams(ll_wonder_top, 0f, 0f, 18f, 0f, 0f, 0f);
		smg.LinearLayoutParams(imv_wonder_top, 19f, 24f, 0f, 33f, 0f, 0f);
		smg.LinearLayoutParams(tv_schoolname, 0f, 0f, 0f, 16f, 0f, 0f);
		smg.RelativeLayoutParams(vp, 0f, 340f, 36f, 0f, 0f, 0f);
		smg.RelativeLayoutParams(ll_div, 0f, 8f, 0f, 0f, 0f, 0f);

	}

}
