/*
 * Shows a class's door-entry attendance for one day: a header with the total, arrived and
 * not-arrived counts above a pull-to-refresh list of children. The day is held as a yyyyMMdd
 * string; onCreate uses today, and the forward button opens a date picker that replaces it. Each
 * load builds a DoorDetailControl with the shared DoorList bean and the handler. The handler then
 * refreshes the adapter, which wraps the bean's child list, and copies the counts into the header.
 * Pulling down and pulling up both reload the same day.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.DoorControlAdapter;
import com.fennotix.wonder_3manager.bean.wonder.DoorList;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.DoorDetailControl;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 门禁到校情况界面
 *
 */
public class DoorControlActivity extends TitleActivity {
	private Activity activity;
	private PullToRefreshListView lv;
	private View head;
	private RelativeLayout rl_doorcontrol_bar;
	private TextView tv_allclass,tv_allnum,tv_yidao,tv_yidaonum;
	private TextView tv_weidao,tv_weidaonum,tv_ren3;
	/**
	 * date is yyyyMMdd text, the form that both the request and the picker callback use; class_id
	 * is resolved once in initData.
	 */
	private String date,class_id;
	private DoorControlAdapter adapter;
	private AlertDialog alert_pro;
	
	/**
	 * Shared with each DoorDetailControl and, through getChild, with the adapter, so results show
	 * without being copied.
	 */
	private DoorList doorListBean = new DoorList();
    /**
     * After onCreate this holds the yyyyMMdd pattern; the display pattern is used only once, for
     * the first title.
     */
    private SimpleDateFormat ymd;
	
	/**
	 * The dialog is dismissed and the pull-refresh state ended for every code, but only 200
	 * refreshes the list and counts.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			alert_pro.dismiss();
			lv.onRefreshComplete();
			//根据请求返回的code进行逻辑处理
			switch (msg.what) {
			case 200:
				adapter.notifyDataSetChanged();
				tv_allnum.setText(doorListBean.getAll());
				tv_yidaonum.setText(doorListBean.getYd());
				tv_weidaonum.setText(doorListBean.getWd());
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doorcontril_parent_activity);
		showBackwardView(true);
		// onForward opens the date picker, so the forward button must show
		showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector, true, 47, 47);
		ymd = new SimpleDateFormat("yyyy年MM月dd日");
		setTitle(ymd.format(new Date()));
		// Must be swapped before initData, which formats today's date with this pattern; otherwise
		// date would carry the display form.
		ymd=new SimpleDateFormat("yyyyMMdd");

		initData();
		initView();
		// Runs after initView because it lays out views taken from the inflated header.
		setSceenMannage();
		// Created before the first request, since both the handler and the offline branch of
		// requestData dismiss it.
		alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
		requestData(date);
	}

    /**
     * 初始化Data
     */
	private void initData() {
		activity = this;
		UserInfoService userInfoService=new UserInfoService(activity);
		ClassInfoService classInfoService=new ClassInfoService(activity);
		// Looks up the current class from the login class id that the user info service keeps.
		class_id = classInfoService.getCurrentClassId(userInfoService.getLoginClassid());
		date=ymd.format(new Date()) ;
	}

    /**
     * 点击右上角功能
     * @param forwardView
     */
     @Override
   	protected void onForward(View forwardView) {
   	
   	PopwindowTools popwindowTools = new PopwindowTools(activity);
   	// 设置时间选择后的回调函数
      popwindowTools.setGetDate(new PopwindowTools.IGetDate() {
             @Override
 			public void getday(String result) {
            	 try {
            		 date=result;
            		// The old day's rows are cleared and shown as empty at once, before the new
            		// request returns.
            		doorListBean.getChild().clear();
            		adapter.notifyDataSetChanged();
            		SimpleDateFormat sdf_temp = null;
            		SimpleDateFormat sdf = null;
            		sdf_temp = new SimpleDateFormat("yyyyMMdd");
            		sdf = new SimpleDateFormat("yyyy年MM月dd日");
            		// The picker result is parsed as yyyyMMdd only so it can be shown as a title
            		// in the display form.
            		Date d = sdf_temp.parse(date);
            		setTitle(sdf.format(d));
				    requestData(date);
				} catch (Exception e) {
					// When parsing fails, the request is skipped as well, so the list stays empty
					// under a "---" title.
					setTitle("---");
				}
			}
   	});

      popwindowTools.showPopwindow(popwindowTools.getDataAndTimePick(forwardView));
   	
   	}
	/**
	 * 初始化view
	 */
	private void initView() {
			head = LayoutInflater.from(activity).inflate(R.layout.doorhead, null);
			rl_doorcontrol_bar = (RelativeLayout) head.findViewById(R.id.rl_doorcontrol_bar);
			tv_allclass = (TextView) head.findViewById(R.id.tv_allclass);
			tv_allnum = (TextView) head.findViewById(R.id.tv_allnum);
			tv_yidao = (TextView) head.findViewById(R.id.tv_yidao);
			tv_yidaonum = (TextView) head.findViewById(R.id.tv_yidaonum);
			tv_weidao = (TextView) head.findViewById(R.id.tv_weidao);
			tv_weidaonum = (TextView) head.findViewById(R.id.tv_weidaonum);
			tv_ren3 = (TextView) head.findViewById(R.id.tv_ren3);
			
			lv = (PullToRefreshListView) findViewById(R.id.lv_door);
			// The header with the counts scrolls as the first row of the list.
			lv.addHeaderView(head);
			// Wraps the bean's child list directly, so clearing it in onForward empties what is
			// shown.
			adapter = new DoorControlAdapter(activity, doorListBean.getChild());
			lv.setAdapter(adapter);
			
			lv.setPullToRefreshEnabled(true);
			// BOTH allows pulling from the top and from the bottom, and both callbacks below issue
			// the same request.
			lv.setMode(PullToRefreshBase.Mode.BOTH);
			lv.setScrollingWhileRefreshingEnabled(true);
			lv.getRefreshableView();
			lv.setScrollbarFadingEnabled(true);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
				}
			});
			lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					// The last-updated label shows the current time in abbreviated date and time
					// form.
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					
					ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
					startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
					startLabels.setRefreshingLabel("下拉刷新...");// 刷新时
					startLabels.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示
					// Reloads the selected day, not today, and no paging is done.
					requestData(date);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
					endLabels.setPullLabel("加载数据...");// 刚上拉时，显示的提示
					endLabels.setRefreshingLabel("正在加载...");// 刷新时
					endLabels.setReleaseLabel("正在加载数据...");// 上拉达到一定距离时，显示的提示
					// Same request as pulling down: there is no next page, and the whole selected
					// day is fetched again.
					requestData(date);
				}
			});
	}
	/**
	 * 请求数据
	 * @param d
	 */
	private void requestData(String d) {
		// Without network, a toast is shown and the dialog and refresh state end. No message reaches
		// the handler, so the list and counts keep their previous values.
		if (CheckNet.checkNet(this)) {
			DoorDetailControl control  = new DoorDetailControl(activity,doorListBean, handler, class_id, d);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			alert_pro.dismiss();
			lv.onRefreshComplete();
		}
	}
    /**
     * 自适应
     */
	private void setSceenMannage() {
		// Each call adjusts the layout of one header view, so these views must already have been
		// found in initView.
		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(rl_doorcontrol_bar, 0, 0, 9, 10, 10, 0);
		smg.RelativeLayoutParams(tv_allclass, 0, 0, 0, 27, 0, 0);
		smg.RelativeLayoutParams(tv_allnum, 0, 0, 0, 27, 0, 0);
		smg.RelativeLayoutParams(tv_yidao, 0, 0, 0, 0, 14, 0);
		smg.RelativeLayoutParams(tv_yidaonum, 0, 0, 0, 14, 0, 0);
		smg.RelativeLayoutParams(tv_ren3, 0, 0, 0, 0, 27, 0);
		smg.RelativeLayoutParams(tv_weidao, 0, 0, 0, 0, 27, 0);
	}
}
