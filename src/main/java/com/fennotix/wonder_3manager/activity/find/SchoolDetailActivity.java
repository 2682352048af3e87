/*
 * Shows one school's details. onCreate reads the "schoolid" extra, builds the views, sizes them
 * and asks SchoolDetailControl for data; the handler passed to it handles what 200 by casting obj
 * to SchoolInfoBean, filling the text fields and turning the album into ViewPager pages. A Timer
 * posts MSG_PICREC every 5000 ms to handler_rc, which moves the pager one page forward and wraps
 * to the first. onPageSelected stores the shown page in currentImageid, so later ticks continue
 * from there, and redraws the dots. onDestroy stops the timer and drops queued ticks.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.find.PictureRecAdapter;
import com.fennotix.wonder_3manager.bean.find.SchoolImageBean;
import com.fennotix.wonder_3manager.bean.info.SchoolInfoBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.find.SchoolDetailControl;
import com.fennotix.wonder_3manager.widget.ExtendableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SchoolDetailActivity extends TitleActivity {

	
	private RelativeLayout rl_recpic,rl_schoolcondition,
	rl_getstudentinfo,rl_wuzhounursery,rl_address;
	private ImageView imv_thindiv,imv_vertical,imv_phone,imv_thindiv2,imv_thindiv3;
	private TextView tv_address,tv_schoolname,tv_schoolintroduce,tv_null,
	tv_getstudentinfo,tv_classnum,tv_classnumber,tv_getstudent,tv_getstudentway,tv_ispublic;	
	private ExtendableTextView etv;
	private ViewPager vp;
	private String school_id;
	private LinearLayout dotlist;
	private final String TAG = SchoolDetailActivity.class.getSimpleName();
	private PictureRecAdapter vpAdapter;
	/**
	 * One list is shared by the pager adapter, the timer handler and the dot row, and getImageView
	 * clears and refills it; its size is the page count that the dots and the wrap-around use.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private int currentIndex = 0;
	private Handler handler_rc;
	private final int MSG_PICREC = 0x1001;
	private AWonderBitmap aWonderBitmap;
	/**
	 * This is the index of the page on screen. Only onPageSelected changes it; the timer tick and
	 * setCurrentDot read it.
	 */
	private int currentImageid = 0;
	private Timer timer;
	private SchoolInfoBean bean;
	private List<SchoolImageBean> album;
	private String tag = getClass().getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schooldetailactivity);
		aWonderBitmap = new AWonderBitmap(this);
		school_id = getIntent().getStringExtra("schoolid");
		showBackwardView(true);
		setTitle("校园详情");
		// initView must run before setSceenMannage and RequestData, because both, and the data
		// reply, use the views it looks up.
		initView();
		setSceenMannage();
		RequestData(school_id);
	}

	/**
	 * The network check runs first, then the check for an empty id. Either failure shows a toast
	 * and sends no request, so bean stays null and the dial button does nothing.
	 */
	private void RequestData(String school_id) {
		if(CheckNet.checkNet(this)){
			if(!TextUtils.isEmpty(school_id)){
				SchoolDetailControl control = new SchoolDetailControl(this, handler,school_id);
				control.setBaseControlInterface(control);
				control.postRequestParams();
			}
			else{
				Toast.makeText(this, "学校ID不能为空！", Toast.LENGTH_SHORT).show();		
			}
		}
		else{
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Only what 200 is handled. Any other message is ignored, so the fields keep their
			// layout defaults.
			switch (msg.what) {
			case 200:
				bean = (SchoolInfoBean) msg.obj;
				tv_schoolname.setText(bean.getName());
				tv_ispublic.setText(bean.getType());
				tv_address.setText(bean.getAddress());
				etv.setContent(bean.getRemark(), etv, TextView.BufferType.NORMAL);
				tv_classnumber.setText(bean.getClass_count());
				tv_getstudentway.setText(bean.getZs_intro());
				album = bean.getAlbum();
				getImageView(album);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Each album entry gets a FIT_XY ImageView whose picture aWonderBitmap loads from the URL
	 * built by Config.GetRelPhotoUrl, with a bundled drawable as the placeholder bitmap. A null or
	 * empty album returns early and keeps the current pages and dots.
	 */
	private void getImageView(List<SchoolImageBean> album) {
		if(album==null || album.isEmpty())
			return;
		views.clear();
		for (int i = 0; i < album.size(); i++) {
			ImageView imv = new ImageView(this);
			imv.setScaleType(ImageView.ScaleType.FIT_XY);
			aWonderBitmap.display(imv, Config.GetRelPhotoUrl(album.get(i).getOriginal_path()), 
					((BitmapDrawable)getResources().getDrawable(R.drawable.tupian_xyxq_img_2x)).getBitmap());		
			views.add(imv);
		}
		// initView always creates vpAdapter, so on this path the adapter is reused: it gets the
		// refilled list and is told the data changed.
		if(vpAdapter != null){			
			vpAdapter.setViews(views);
			vpAdapter.notifyDataSetChanged();
		}else{
			vpAdapter = new PictureRecAdapter(views, this);
			vp.setAdapter(vpAdapter);
		}
		// The dots are redrawn for the new page count, and the dot at currentImageid is marked.
		setCurrentDot(currentImageid);
	};
	
	private void initView(){
		dotlist = (LinearLayout) findViewById(R.id.dotlist);
		rl_recpic = (RelativeLayout) findViewById(R.id.rl_picture_rec);
		rl_schoolcondition = (RelativeLayout) findViewById(R.id.rl_schoolcondition);
		rl_getstudentinfo = (RelativeLayout) findViewById(R.id.rl_getstudentinfo);
		rl_wuzhounursery = (RelativeLayout) findViewById(R.id.rl_wuzhounursery);
		imv_thindiv = (ImageView) findViewById(R.id.imv_thindiv);
		
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		
		tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);
		imv_vertical = (ImageView) findViewById(R.id.imv_vertical);
		imv_phone = (ImageView) findViewById(R.id.imv_phone);
		tv_schoolintroduce = (TextView) findViewById(R.id.tv_schoolintroduce);
		imv_thindiv2 = (ImageView) findViewById(R.id.imv_thindiv2);
		tv_null = (TextView) findViewById(R.id.tv_null);
		
		etv = (ExtendableTextView) findViewById(R.id.tv_school_infodetail);
		etv.setBottomText("查看全文", "收起").setBottomTextColor("#fe7167").setContentTextColor("#767676")
		.setContentTextSize(16).setBottomTextSize(16);
		
		tv_getstudentinfo = (TextView) findViewById(R.id.tv_getstudentinfo);
		imv_thindiv3 = (ImageView) findViewById(R.id.imv_thindiv3);
		tv_classnum = (TextView) findViewById(R.id.tv_classnum);
		tv_classnumber = (TextView) findViewById(R.id.tv_classnumber);
		tv_getstudent = (TextView) findViewById(R.id.tv_getstudent);
		tv_getstudentway = (TextView) findViewById(R.id.tv_getstudentway);
		tv_ispublic = (TextView) findViewById(R.id.tv_ispublic);
		vp = (ViewPager) findViewById(R.id.vp_image);
		vpAdapter = new PictureRecAdapter(views, this);
		vp.setAdapter(vpAdapter);
		// views is still empty here, so this call leaves dotlist with no dots until the album
		// arrives.
		setCurrentDot(currentImageid);
		
		imv_phone.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// school data not loaded yet
				if(bean == null)
					return;
				// ACTION_DIAL opens the dialer with the number filled in from bean; it does not
				// place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, 
						Uri.parse("tel:" + bean.getTel()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
			@Override
			public void onPageSelected(int index) {
				currentImageid = index;
				setCurrentDot(index);
			}			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {			
			}	
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// which is the main thread here. So the pager is moved on the UI thread even though the
		// Timer ticks on its own thread.
		handler_rc = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == MSG_PICREC){
					int imageSize = views.size();
					// For example, with 3 images and currentImageid 2, (2 + 1) % 3 = 0 wraps back
					// to the first page. The size check keeps the modulo from dividing by zero
					// before any images exist.
					if(imageSize>0)
						vp.setCurrentItem((currentImageid + 1) % imageSize);
				}
			}
		};
		// The delay is 0 and the period is 5000 ms, so the first tick fires at once. Ticks that
		// come before the album loads do nothing, because views is empty.
		timer = new Timer();
		timer.schedule(new TimerTask() {		
			@Override
			public void run() {
				handler_rc.sendEmptyMessage(MSG_PICREC);
			}
		}, 0, 5000);
	}
	
	@Override
	protected void onDestroy() {
		if(timer != null)
			timer.cancel();
		// Cancelling stops future ticks, but a message already queued would still run. Removing it
		// keeps the pager from being moved after destroy.
		handler_rc.removeMessages(MSG_PICREC);
		super.onDestroy();
	}
	
	/**
	 * Each view passed here must already have been found by initView, and the call chosen
	 * (LinearLayoutParams or RelativeLayoutParams) follows the kind of view group each view sits
	 * in.
	 */
	private void setSceenMannage() {
		SceenMannage smg = new SceenMannage(this);
		smg.LinearLayoutParams(rl_recpic, 0, 350, 0, 0, 0, 0);
		smg.LinearLayoutParams(rl_schoolcondition, 0, 0, 47, 0, 0, 0);
		smg.LinearLayoutParams(rl_getstudentinfo, 0, 0, 47, 0, 0, 0);
		
		smg.LinearLayoutParams(rl_wuzhounursery, 0, 0,33,20,0,0);
		smg.LinearLayoutParams(imv_thindiv, 0, 0, 33, 0, 0, 0);
		smg.LinearLayoutParams(rl_address, 0, 0, 0, 20, 0, 0);
		
		smg.RelativeLayoutParams(imv_vertical, 1, 134, 0, 0, 30, 0);
		smg.RelativeLayoutParams(imv_phone, 53, 53, 0, 0, 35, 0);
		smg.RelativeLayoutParams(tv_schoolintroduce, 0, 0, 27, 20, 0,0);
		smg.RelativeLayoutParams(imv_thindiv2, 0, 0, 23, 0, 0,0);
		smg.RelativeLayoutParams(etv, 0, 0, 20, 20, 0,29);
		
		smg.RelativeLayoutParams(tv_getstudentinfo, 0, 0, 27, 20, 0,0);
		smg.RelativeLayoutParams(imv_thindiv3, 0, 0, 23, 0, 0,0);
		smg.RelativeLayoutParams(tv_classnum, 0, 0, 20, 20, 0,0);
		smg.RelativeLayoutParams(tv_classnumber, 0, 0, 20, 0, 0,0);
		smg.RelativeLayoutParams(tv_getstudent, 0, 0, 20, 20, 0,20);
		smg.RelativeLayoutParams(tv_getstudentway, 0, 0, 20, 0, 0,0);
		
		smg.RelativeLayoutParams(tv_ispublic, 0, 0, 0, 20, 0,0);
		smg.RelativeLayoutParams(tv_null, 0, 0, 4, 0, 0,0);
		
	}
	/**
	 * 设置当前索引的ImageView
	 * @param position
	 */
	private void setCurrentDot (int position){
		// The row is rebuilt from scratch on every call: one dot per view with 5-pixel margins,
		// and only the dot at position is enabled so the dot drawable can show it as selected. For
		// example, 4 views with position 1 give disabled, enabled, disabled, disabled. A position
		// outside the range leaves every dot disabled.
		if(views != null)
		{	dotlist.removeAllViews();
			for(int i=0; i<views.size(); i++)
			{
				ImageView img = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(5, 5, 5, 5);
				img.setBackgroundResource(R.drawable.dot);
				img.setLayoutParams(params);
				if(i == position) //表明当前的ImageView
				{
					img.setEnabled(true);
				}else //非当前的ImageView
				{
					img.setEnabled(false);
				}
				dotlist.addView(img);
				
			}
		}
	}
	
}
