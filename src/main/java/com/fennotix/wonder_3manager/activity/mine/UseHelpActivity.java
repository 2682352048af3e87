/*
 * Shows a swipeable help guide with one HelpFragment per picture-and-caption pair. The pages sit
 * in a ViewPager with a zoom-out transition, and a row of dots tracks the current page. A boolean
 * intent extra keyed by state picks the set: true gives the three res_you pages, while false or
 * absent gives the five res_meiyou pages. The order in onCreate matters: initView hands the
 * still-empty list to the adapter, initFragment fills it and notifies the adapter, and initDots
 * then sizes the dots from the filled list.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.adapter.mine.HelpVpAdapter;
import com.fennotix.wonder_3manager.bean.mine.Help;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.widget.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助界面
 */
public class UseHelpActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private List<Fragment> list=new ArrayList<Fragment>();
	private ViewPager vp;
	private HelpVpAdapter adapter;
	private LinearLayout ll_help_dot;
	private ImageView[] dotViews; //圆点数组
	private RelativeLayout rl_market_title;
	private Button btn_market_backward;
	/**
	 * Images for the default set. Entry i pairs with string_meiyou[i], so both arrays must keep
	 * the same length.
	 */
	private int[] res_meiyou={
			R.drawable.img_1_2x,R.drawable.img_2_2x,
			R.drawable.img_3_2x,R.drawable.img_4_2x,
			R.drawable.img_5_2x
	};
	private String[] string_meiyou={
		"\"发现\"——\"书架\",进入书架",
		"进入\"商城\",购买图书",
		"\"发现\"——\"扫一扫\",扫描书签上的资源",
		"进入\"书架\",点击购买的书籍",
		"扫描书本上的内容,开始体验AR读书吧"
	};
	/**
	 * Images for the set chosen by a true extra, paired by index with string_you.
	 */
	private int [] res_you={
			R.drawable.img_1you2x,R.drawable.img_2you2x,
			R.drawable.img_3you2x
	};
	private String [] string_you={
			"\"发现\"——\"扫一扫\",扫描书签上的资源",
			"进入\"书架\",点击扫描过的书籍",
			"扫描书本上的内容,开始体验AR读书吧"
	};
	/**
	 * Intent extra key read in initFragment. Callers pass true to get the three-page guide.
	 */
	public static final String state="UseHelpActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usehelp);
		initView();
		initFragment();
		initDots();
		fitScreen();
	}

	private void initView() {
		rl_market_title=(RelativeLayout)findViewById(R.id.rl_market_title);
		btn_market_backward=(Button)findViewById(R.id.btn_market_backward);
		btn_market_backward.setOnClickListener(this);
		vp=(ViewPager)findViewById(R.id.vp_help);
		ll_help_dot=(LinearLayout)findViewById(R.id.ll_help_dot);
		adapter=new HelpVpAdapter(getSupportFragmentManager(), list);
		
		vp.setPageTransformer(true, new ZoomOutPageTransformer());
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
		
		
	}
	/**
	 * fragment赋值 
	 */
	private void initFragment() {
		boolean s=getIntent().getBooleanExtra(state, false);
		if(s){
			// The loop runs over the image array and indexes the caption array with the same i, so
			// a shorter caption array would throw.
			for(int i=0;i<res_you.length;i++){
				Help bean=new Help(res_you[i], string_you[i]);
				HelpFragment helpFragment=HelpFragment.getInstance(bean);
				list.add(helpFragment);
			}
		}else{
			for(int i=0;i<res_meiyou.length;i++){
				Help bean=new Help(res_meiyou[i], string_meiyou[i]);
				HelpFragment helpFragment=HelpFragment.getInstance(bean);
				list.add(helpFragment);
			}
		}
		// Needed because the adapter was built over this list while it was still empty in
		// initView.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 设置小圆点
	 */
	private void initDots() {
		LinearLayout layout=(LinearLayout)findViewById(R.id.ll_help_dot);
		LinearLayout.LayoutParams mParams=new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 8 on each side of every dot.
		mParams.setMargins(8, 0, 8, 0);
		// One dot per page, so this must run after initFragment has filled the list.
		dotViews=new ImageView[list.size()];
		for(int i=0;i<list.size();i++){
			ImageView imageView=new ImageView(this);
			imageView.setLayoutParams(mParams);
			imageView.setBackgroundResource(R.drawable.icon_weixuanzhong_2x_selector);
			if(i==0){ //初始默认选中第一个点
				imageView.setSelected(true);
			}else{
				imageView.setSelected(false);
			}
			dotViews[i]=imageView;
			layout.addView(dotViews[i]);
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Exactly one dot is selected at a time. For example, with five pages and position 2, only
		// dotViews[2] is selected.
		for(int i=0;i<dotViews.length;i++){
			if(position==i){
				dotViews[i].setSelected(true);
			}else{
				dotViews[i].setSelected(false);
			}
		}
		
	}

	/**
	 * 适配
	 */
	private void fitScreen() {
		SceenMannage smg=new SceenMannage(UseHelpActivity.this);
		smg.RelativeLayoutParams(rl_market_title, 0, 100, 0, 0, 0, 0);
		smg.RelativeLayoutParams(btn_market_backward, 53, 53, 0, 30, 0, 0);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_market_backward:
			finish();
			break;
		}
	}
}
