/*
 * Full-screen viewer that pages through the album images received from ClassAlbumDetailActivity.
 * initData reads the list, the caption and the start index from the intent. setInitView then maps
 * each bean's original path into a URL list for PhotoInfoDetailPhotoAdapter and jumps to the start
 * index. The caption is split between the drawer's handle and its body, and the title shows the
 * page as "n/total", kept current through onPageSelected.
 */
package com.fennotix.wonder_3manager.activity.wonder;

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
import com.fennotix.wonder_3manager.bean.wonder.ClassAlbumDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器。放大、缩小的依旧是特色相簿的大图，只不过这个页面有ViewPager
 */
public class ClassDatailPhotoActivity extends TitleActivity implements ViewPager.OnPageChangeListener {

	private SlidingDrawer slidingDrawer;                    //滑动抽屉
	private RelativeLayout handle;                          //滑动抽屉的把手
	private TextView textHand;                              //抽屉上部显示
	private TextView textContent;                           //抽屉内容
	private ViewPager viewpager_individualphoto;            //可以左右滑动的图片容器

	private PhotoInfoDetailPhotoAdapter adapter;

	private List<ClassAlbumDetailBean> img_list = new ArrayList<ClassAlbumDetailBean>();    //传递过来的整个页面的图片链接集合
	/**
	 * Arrives as a string extra and is parsed in initData; it indexes both img_list and the pager.
	 */
	private int current_position;     //传递过来的点击的图片
	private String content ; //获取内容。

	private String texthands;                               //抽屉手柄上的文字
	private String textContents;	                        //抽屉内容上面的文字        
	private RelativeLayout relativebottom;                  //下拉设置的layout
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_detailphoto);
		showBackwardView(true);     //点击后退按钮就直接finish。
		setFindById();
		// setFindById must come first, because initData writes into the text views that it looks
		// up.
		setInitView();
	}

	public void setFindById(){
		//获取点击的图片
		viewpager_individualphoto = (ViewPager)findViewById(R.id.viewpager_individualphoto);

		//下拉
		slidingDrawer = (SlidingDrawer)findViewById(R.id.sliding_individualphoto);

		//下拉的设置
		relativebottom = (RelativeLayout)findViewById(R.id.relative_bottom);
		// Made visible in code so that the caption drawer area shows.
		relativebottom.setVisibility(View.VISIBLE);

		handle = (RelativeLayout)findViewById(R.id.handle);
		textHand = (TextView)findViewById(R.id.handText_individualphoto);
		textContent = (TextView)findViewById(R.id.text_individualphoto);

	}
	public void setInitView(){
		initData();
			//下拉动图片
		initSlidingDrawer();                    //设置图片动画
		viewpager_individualphoto.setOnPageChangeListener(this);
			//自定义图片格式转换适配器 引用图片管理器
		List<String> urls = new ArrayList<String>();
		// Page order follows img_list order, so the index tapped on the list screen lands on the
		// same picture.
		for (int i = 0; i < img_list.size(); i++) {
			urls.add(img_list.get(i).getOriginal_path());
		}
		adapter = new PhotoInfoDetailPhotoAdapter(this, urls);
		viewpager_individualphoto.setAdapter(adapter);
		//使图片显示为点击的图片   
		viewpager_individualphoto.setCurrentItem(current_position);
	}
	public void initData(){
		//接收数据
		Intent intent = getIntent();
		if(intent!=null){
			img_list = (List<ClassAlbumDetailBean>) intent.getSerializableExtra("img_list");
			content = intent.getStringExtra("content");
			// The caller puts position+"", so a plain decimal string is expected here.
			current_position = Integer.parseInt(intent.getStringExtra("current_position"));
		}
		for (int i = 0; i < img_list.size(); i++) {
			String textTotal = content;
			// Captions under 45 characters go wholly on the handle, and longer ones are cut after
			// 20 characters: a 50-character caption puts 20 on the handle and the other 30 in the
			// drawer body.
			if(textTotal.length()<45){
				texthands = textTotal;
			}else{
				texthands = textTotal.substring(0,20);
				textContents = textTotal.substring(20);
			}
			textHand.setText(texthands);
			textContent.setText(textContents);
		}
		// The count is one-based, so start index 2 in a list of 5 gives "3/5".
		setTitle(new StringBuilder(String.valueOf(current_position + 1)).append("/")
				.append(img_list.size()).toString());
	}

	private void initSlidingDrawer() {
		// Both listeners play the same fade animation; only the handle image differs, marking
		// whether the drawer is open or closed.
		slidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){  
			@Override  
			public void onDrawerOpened() {  
				handle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.gradually));
				handle.setBackgroundResource(R.drawable.btm_xia_img);
			}  
		}); 
//判断当SlidingDrawer关闭的时候被触发的监听事件  
		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){  
			@Override  
			public void onDrawerClosed() {  
				handle.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                        R.anim.gradually));
				handle.setBackgroundResource(R.drawable.btm_shang_img);
			}  
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		//设置是第几张界面
		setTitle(new StringBuilder(String.valueOf(position + 1)).append("/").append(img_list.size()).toString());
	}
}
