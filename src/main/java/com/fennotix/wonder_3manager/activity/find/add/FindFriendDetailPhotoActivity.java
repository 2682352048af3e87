/*
 * Shows a swipeable gallery of the large images passed in the launching Intent, starting at a
 * given index, with the post text split between a sliding drawer's handle and its body. onCreate
 * binds the views first; setInitView then reads the Intent extras, fills the texts, builds the
 * pager adapter from each image's big URL and jumps to the start page. The title bar shows the
 * 1-based page over the total and is refreshed on every page change.
 */
package com.fennotix.wonder_3manager.activity.find.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.mine.photoview.PhotoInfoDetailPhotoAdapter;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 找朋友详情图片
 *
 */
public class FindFriendDetailPhotoActivity extends TitleActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager viewpager_individualphoto;
	/**
	 * Zero-based index of the image to show first, read from the "current_position" extra, which
	 * arrives as a string.
	 */
	private int current_position;//当前位置信息
	private SlidingDrawer slidingDrawer;
	private RelativeLayout relativebottom;
	private RelativeLayout handle;
	private TextView textHand, textContent;
	private String texthands;
	private String textContents;
	private PhotoInfoDetailPhotoAdapter adapter;
	private List<FindImgBean> img_list = new ArrayList<FindImgBean>();// 图片列表信息
	private String content;// 信息内容
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_detailphoto);
		showBackwardView(true);

		// Binding must come before setInitView, because initData writes straight into textHand and
		// textContent.
		setFindById();
		setInitView();
	}

	/**
	 * 根据资源id 取得控件对象
	 */
	public void setFindById() {
		viewpager_individualphoto = (ViewPager) findViewById(R.id.viewpager_individualphoto);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.sliding_individualphoto);
		relativebottom = (RelativeLayout) findViewById(R.id.relative_bottom);
		relativebottom.setVisibility(View.VISIBLE);
		handle = (RelativeLayout) findViewById(R.id.handle);
		textHand = (TextView) findViewById(R.id.handText_individualphoto);
		textContent = (TextView) findViewById(R.id.text_individualphoto);
		
	}

	/**
	 * 初始化控件值对象
	 */
	public void setInitView() {
		initData();
		initSlidingDrawer();
		viewpager_individualphoto.setOnPageChangeListener(this);
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < img_list.size(); i++) {
			urls.add(img_list.get(i).getImg_big_url());
		}
		adapter = new PhotoInfoDetailPhotoAdapter(this, urls);
		viewpager_individualphoto.setAdapter(adapter);
		// Set after the adapter so the pager has pages to select; for example, index 2 opens the
		// third image.
		viewpager_individualphoto.setCurrentItem(current_position);
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			img_list = (List<FindImgBean>) intent.getSerializableExtra("img_list");
			content =intent.getStringExtra("content");
			// The extra is sent as a string, so Integer.parseInt throws NumberFormatException if
			// it is missing or not a number.
			current_position  = Integer.parseInt(intent.getStringExtra("current_position"));
		}
		
		for (int i = 0; i < img_list.size(); i++) {
			String textTotal = content;

			// Text of 45 characters or more is split at index 20: for 50 characters, the first 20
			// go to the handle and the other 30 to the drawer body, while shorter text goes whole
			// to the handle.
			if (textTotal.length() >= 45) {
				texthands = textTotal.substring(0, 20);
				textContents = textTotal.substring(20);
			} else {
				texthands = textTotal;
			}
			textHand.setText(texthands);
			textContent.setText(textContents);
		}

		//设置当前导航页上标题
		setTitle((current_position + 1) + "/" + img_list.size());

	}

	private void initSlidingDrawer() {

		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					public void onDrawerOpened() {

						// Both listeners play the same fade on the handle and switch its
						// background between one drawable for the open state and another for the
						// closed state.
						handle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
								R.anim.gradually));
						handle.setBackgroundResource(R.drawable.btm_xia_img);
					}
				});
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					public void onDrawerClosed() {

						handle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
								R.anim.gradually));

						handle.setBackgroundResource(R.drawable.btm_shang_img);
					}
				});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		//设置当前导航页上标题
		setTitle((position + 1) + "/" + img_list.size());
	}

}
