/*
 * Shows news channels as tabs in a ViewPager with a TabPageIndicator, one InformationFragment per
 * ChannelInfoBean, each built from the static typeId and the channel's child id. The channel list
 * comes from the network through FindInformationControl, with results arriving in mHandler.
 * ChannelInfoDao is used instead when there is no connection, when the request fails, or when it
 * returns nothing. The pager adapter is created empty in initFragment during setFindById, because
 * mList is still null then. Each later load only refills it through setFragmentDate, which
 * therefore needs initFragment to have run. A popup from the title image picks an age entry that
 * changes typeId, and the add button opens TianJiaActivity, whose return reloads the channels from
 * the DAO.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.find.add.http.AgeInfoDao;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoBean;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoDao;
import com.fennotix.wonder_3manager.adapter.find.AgeAdapter;
import com.fennotix.wonder_3manager.bean.find.AgeInfoBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.find.FindInformationControl;
import com.fennotix.wonder_3manager.control.find.InformationGetAgeControl;
import com.fennotix.wonder_3manager.umengbase.uFragmentActivity;
import com.fennotix.wonder_3manager.widget.ZoomOutPageTransformer;
import com.fennotix.wonder_3manager.widget.tabpageindic.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EduresActivity extends uFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private Button btn_backward, btn_add;
	
	/**
	 * Static and public, so the chosen age id is shared by every instance and outlives this
	 * activity. Fragments read it only when setFragmentDate creates them.
	 */
	public static String typeId="0";
	private ViewPager mViewPager;
	private TabPageIndicator indicator;
	private Activity mActivity;

	private TextView tv_titletext;
	private ArrayList<Fragment> fragments =new ArrayList<Fragment>();
	private NewsFragmentPagerAdapter mAdapter;
	private RelativeLayout rl_titlebar;
	/**
	 * Index of the page shown before the current swipe began. It is set when dragging starts and
	 * again when the pager comes to rest.
	 */
	private int mPageIndex;												// 记录上次切换前的页面
	/**
	 * The same fixed uid is passed to ChannelInfoDao, FindInformationControl and TianJiaActivity.
	 */
	private String uid="12";
	private List<ChannelInfoBean> mList;
	public RelativeLayout mNoresRelativeLayout;
	
	private int staHeight;
	private ImageView imv_title, imv_addsanjiao;
	private PopupWindow popupWindow;
	private RelativeLayout rl_addpopall;
	private ListView lv_age;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity =EduresActivity.this;
		setContentView(R.layout.tab_activity_demo);
		// Sends the age request before any view is looked up. That request is sent only when
		// CheckNet reports a connection.
		requestData();
		setFindById();
		setSceemManage();
		
		// Must run after setFindById, because both the offline path and the handler call
		// setFragmentDate, which uses mAdapter and indicator.
		setInitView();
		
	}
	public void setFindById(){
		
		rl_titlebar = (RelativeLayout) findViewById(R.id.rl_titlebar);
		
		btn_backward= (Button) findViewById(R.id.btn_backward);
		tv_titletext= (TextView) findViewById(R.id.tv_titletext);
		imv_title = (ImageView) findViewById(R.id.imv_title);
		mViewPager= (ViewPager) findViewById(R.id.tab_pager);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

		indicator= (TabPageIndicator) findViewById(R.id.indicator);
		btn_add = (Button) findViewById(R.id.add);
		btn_add.setOnClickListener(this);
		
		tv_titletext.setText("育儿资讯");
		btn_backward.setOnClickListener(this);
		
		imv_title.setOnClickListener(this);
		initFragment();
	}
	public void setInitView(){
		// Online, the channels are requested and the tabs are filled later in mHandler. Offline,
		// the cached channels are used, and the no-resource view is shown only if the cache is
		// empty.
		if(CheckNet.checkNet(mActivity)){
			
			starthttp();
			
		}else {
			
			mList = ChannelInfoDao.GetDao(mActivity).getChannelInfo(uid);
			if(mList!=null &&!mList.isEmpty()){
				
				indicator.setVisibility(View.VISIBLE);
				setFragmentDate();
			}else {
				setNoResource();
			}
		}
	}
	public void setNoResource(){
		setNoResourcesText("请检查您的网络是否连接！");
		indicator.setVisibility(View.GONE);
	}
	
	
	public void starthttp(){
		
		FindInformationControl pockClassifyControl = new FindInformationControl(mActivity,mHandler,uid);
		pockClassifyControl.setBaseControlInterface(pockClassifyControl);
		pockClassifyControl.postRequestParams();
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 503:
				
				// A null or empty network list falls back to the DAO, and the tabs are then
				// rebuilt from whatever the DAO returns.
				mList =(List<ChannelInfoBean>) msg.obj;
				if(mList==null || mList.isEmpty()){
					mList = ChannelInfoDao.GetDao(mActivity).getChannelInfo(uid);
				}
				
				indicator.setVisibility(View.VISIBLE);
				setFragmentDate();
				
				break;
			case 504:
				
				// On failure, msg.obj is shown as a toast and the cached channels are tried. The
				// no-resource view is shown only when the cache is empty too.
				Toast.makeText(mActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				mList = ChannelInfoDao.GetDao(mActivity).getChannelInfo(uid);
				if(mList!=null &&!mList.isEmpty()){
					
					indicator.setVisibility(View.VISIBLE);
					setFragmentDate();
				}else {
					setNoResource();
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	
	//添加无资源界面
		public void setNoResourcesText(String text){
			TextView wuziyuan_text = (TextView)findViewById(R.id.wuziyuan_text);
			wuziyuan_text.setText(text);
			showNoResources();
		}
		
		public void showNoResources(){
			//无资源普通界面
			mNoresRelativeLayout = (RelativeLayout)findViewById(R.id.noresources);
			// Only changes visibility when the view is GONE, so calling this while the view is
			// visible or INVISIBLE leaves it as it is.
			if (mNoresRelativeLayout.getVisibility() == View.GONE) {
				mNoresRelativeLayout.setVisibility(View.VISIBLE);
			}
		}
	private void initFragment () {
		fragments.clear();
		// mList is null during onCreate, so this normally builds an adapter with no pages, which
		// setFragmentDate fills later.
		int count = mList ==null ?0:mList.size();
		for (int i = 0; i < count; i++) {
			
			InformationFragment newfragment = InformationFragment.newInstance(typeId,mList.get(i).getChild_id());
			fragments.add(newfragment);
		}
		mAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments,typeId,mList);
		
		mViewPager.setAdapter(mAdapter);
		
		indicator.setViewPager(mViewPager);
		indicator.setOnPageChangeListener(this);
	}
	
	private void setFragmentDate(){
		// Clears the fragments list and builds one new fragment per channel, using the current
		// typeId. For example, three channels with typeId "0" give three fragments with age id "0"
		// and their own child ids.
		fragments.clear();
		int count =mList.size();
		for (int i = 0; i < count; i++) {
			InformationFragment newfragment = InformationFragment.newInstance(typeId,mList.get(i).getChild_id());
			fragments.add(newfragment);
		}
		mAdapter.setList(typeId, mList);
		
		mAdapter.notifyDataSetChanged();
		// The indicator is refreshed after the adapter so the tabs match the new page count.
		indicator.notifyDataSetChanged();
		
	}
	
	public void setSceemManage(){
		
		SceenMannage sm = new SceenMannage(mActivity);
		RelativeLayout layout_a = (RelativeLayout) findViewById(R.id.layout_title_a);
		sm.RelativeLayoutParams(layout_a, 00, 237, 0, 0, 0, 0);
		sm.RelativeLayoutParams(rl_titlebar, 00, 117, 0, 0, 0, 0);
		sm.RelativeLayoutParams(btn_backward, 53, 53, 0, 40, 0, 0);
		sm.RelativeLayoutParams(imv_title, 47, 47, 0, 0, 40, 0);
		sm.RelativeLayoutParams(btn_add, 55, 55, 0, 0, 0, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Reloads on request code 10001 whatever the resultCode is, so cancelling TianJiaActivity
		// also rebuilds the tabs from the DAO.
		if(requestCode==10001){
			
			mList = ChannelInfoDao.GetDao(mActivity).getChannelInfo(uid);
			indicator.setVisibility(View.VISIBLE);
			setFragmentDate();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_backward:
			finish();
			break;
		case R.id.add:
			
			Intent intent_channel = new Intent(mActivity, TianJiaActivity.class);
			intent_channel.putExtra("uid", uid);
			startActivityForResult(intent_channel, 10001);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.imv_title:
			
			showPopWindow(v);
			break;
		default:
			break;
		}
	}
	
	/****
	 * 设置PopupWindow
	 * 
	 * **/
	private void showPopWindow(View viewparent){
		
		View view = LayoutInflater.from(this).inflate(R.layout.pop_age, null);
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// With a background drawable set, the focusable popup can be dismissed by a touch outside
		// it or by the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		rl_addpopall = (RelativeLayout) view.findViewById(R.id.rl_addpopall);
		imv_addsanjiao = (ImageView) view.findViewById(R.id.imv_addsanjiao);
		lv_age = (ListView) view.findViewById(R.id.lv_age);
		final AgeAdapter ageAdapter = new AgeAdapter(this);
		lv_age.setAdapter(ageAdapter);
		lv_age.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AgeInfoBean ben = (AgeInfoBean) ((Adapter) parent.getAdapter()).getItem(position);
				AgeInfoDao infoDao = AgeInfoDao.GetDao(mActivity);
				// Unchecks every age entry, then checks the chosen one, and reloads the adapter so
				// exactly that row is shown as checked.
				infoDao.UpdateUnChecked();
				infoDao.UpdateChecked(ben);
				ageAdapter.setList(mActivity);
				
				typeId = ben.getId();
				ageAdapter.notifyDataSetChanged();
				
				dismissView();
				// Tabs are rebuilt with the new typeId only once channels exist. Otherwise the
				// next channel load picks the value up.
				if(mList!=null){
					setFragmentDate();
				}
			}
		});
		
		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(rl_addpopall, 130, 0, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_addsanjiao, 25, 22, 0, 0, 5, 0);
		
		int[] location = new int[2];
		viewparent.getLocationOnScreen(location);
		
		// The offsets are scaled by the screen rate. For example, a rate of 1.5 gives xoff -150
		// and yoff 15, which shifts the popup left of the title image's left edge and slightly
		// below it.
		int xoff = -(int)(100 * smg.getRate());
		int yoff = (int)(10 * smg.getRate());
		
		popupWindow.showAsDropDown(viewparent, xoff, yoff);
	}
	
	/**
	 * 关闭
	 * */
	private void dismissView(){
		if(popupWindow!=null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// The states are ViewPager's idle (0), dragging (1) and settling (2). At rest, the current
		// index is cached under "index".
		case 0:												// 静止
			int currentIndex = mViewPager.getCurrentItem();
			CachePut put = new CachePut();
			put.putCacheInterG(mActivity, "index", "index", currentIndex);;

			if (currentIndex != mPageIndex) {
				mPageIndex = currentIndex;
			}
			break;
		case 1:												//正在滑动
			// Records the page the drag started from.
			mPageIndex = mViewPager.getCurrentItem();
			break;
		case 2:
			break;
		}
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		if (positionOffset != 0 && positionOffsetPixels != 0){
			if (mPageIndex == 0) {
				int nextIndex = mPageIndex + 1;
			} else if(mPageIndex == position) {
				int nextIndex = mPageIndex + 1;
			}
		}
		
	}
	@Override
	public void onPageSelected(int position) {
		
	}
	
	public void noReOnclick(){
		// Opens the system airplane-mode settings screen by its action string.
		Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");  
        startActivity(intent); 
	}
	
	private void requestData(){
		
		if (CheckNet.checkNet(EduresActivity.this)){
			
			// No handler is passed, so this activity never sees the age result directly.
			InformationGetAgeControl agecontrol = new InformationGetAgeControl(this);
			agecontrol.setBaseControlInterface(agecontrol);
			agecontrol.postRequestParams();
		}
	}
}
