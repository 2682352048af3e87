/*
 * Shows two embedded activities, RecommendActivity and CloseToMeActivity, as the two pages of a
 * ViewPager. They are started through a LocalActivityManager, and onCreate, onPause, onResume and
 * onDestroy pass this activity's lifecycle on to it. A two-tab RadioGroup and the pager keep each
 * other in step: selecting a page checks its tab, and checking a tab moves the pager. The title
 * bar's forward button opens SearchActivity.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.find.SchoolRecPagerAdapter;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.ArrayList;
import java.util.List;

public class SchoolRecommendActivity extends TitleActivity {
	
	private SceenMannage smg;
	private ViewPager vp;
	private RadioGroup rg;
	private LocalActivityManager lam;
	/**
	 * These values serve both as pager indexes for setCurrentItem and as case labels in
	 * onPageSelected.
	 */
	private static final int CLOSETOME = 1;
	protected static final int RECPAGE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolrecommend);
		showBackwardView(true);
		setTitle("校园推荐");
		showForwardViewImg(R.drawable.chazhao_xytj_btn_2x_selector, true, 47, 47);
		// The second argument turns on single mode. dispatchCreate must run before initView,
		// because initView starts the embedded activities through lam.
		lam = new LocalActivityManager(this, true);
		lam.dispatchCreate(savedInstanceState);
		initView();
		setSceenMannage();
	}

	private void initView() {
		List<View> list = new ArrayList<View>();
		vp = (ViewPager) findViewById(R.id.vp_schoolrecom);
		rg = (RadioGroup) findViewById(R.id.rg_schoolrec_title);
		Intent it_schoolrec = new Intent(SchoolRecommendActivity.this,RecommendActivity.class);
		// startActivity returns the embedded activity's Window. Its decor view becomes the page,
		// keyed by the id string "recommend" or "closetome".
		View v_schoolrec = lam.startActivity("recommend", it_schoolrec).getDecorView();
		
		Intent it_closetome = new Intent(SchoolRecommendActivity.this,CloseToMeActivity.class);
		View v_closetome = lam.startActivity("closetome", it_closetome).getDecorView();
		
		// The order added here fixes the page indexes: 0 is RECPAGE and 1 is CLOSETOME.
		list.add(v_schoolrec);
		list.add(v_closetome);
		
		SchoolRecPagerAdapter adapter = new SchoolRecPagerAdapter(list);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int id) {
				
				switch (id) {
				case RECPAGE:
					// Checking a tab also fires the RadioGroup listener below, which asks the
					// pager for the page it is already showing.
					rg.check(R.id.rb_tab_rec);
					break;
				case CLOSETOME:
					rg.check(R.id.rb_tab_closetome);
					break;

				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.rb_tab_rec:
					vp.setCurrentItem(RECPAGE);
					break;
				case R.id.rb_tab_closetome:
					vp.setCurrentItem(CLOSETOME);
					break;
				default:
					break;
				}
			}
		});
	}
	@Override
	protected void onForward(View forwardView) {//进入搜索界面
		Intent it_search = new Intent(SchoolRecommendActivity.this,SearchActivity.class);
		startActivity(it_search);
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing() tells the embedded activities whether this pause is part of finishing.
		lam.dispatchPause(isFinishing());
	}
	@Override
	protected void onResume() {
		super.onResume();
		lam.dispatchResume();
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The finishing flag is passed on so the embedded activities are destroyed along with this
		// one.
		lam.dispatchDestroy(isFinishing());
	}
	private void setSceenMannage() {
		smg = new SceenMannage(this);
		// The radio tab bar is the only view sized here.
		smg.LinearLayoutParams(rg, 0, 85, 0, 0, 0, 0);
	}
}
