/*
 * Shows the images of one photo album in a list; the album arrives in the starting Intent as a
 * serialized PhotoAlbumBean under "photoinfo", and its image list is handed to an adapter together
 * with shared image display options.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.DisplayImageOptions;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.display.RoundedBitmapDisplayer;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.PhotoDetailAdapter;
import com.fennotix.wonder_3manager.bean.wonder.AlbumImageBean;
import com.fennotix.wonder_3manager.bean.wonder.PhotoAlbumBean;
import com.fennotix.wonder_3manager.config.SceenMannage;

import java.util.ArrayList;

public class PhotoDetail extends TitleActivity {
	
	private ListView lv;
	private Activity activity;
	private DisplayImageOptions options;
	private PhotoDetailAdapter adapter;
	private PhotoAlbumBean photoAlbum;
	private SceenMannage smg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		showForwardViewText("确定", true);
		showBackwardView(true);
		setContentView(R.layout.photo_particulars);
		smg = new SceenMannage(activity);
		lv = (ListView) findViewById(R.id.photo_particulars_list);
		// Sizes the list through the same SceenMannage instance that is later passed to the
		// adapter.
		smg.LinearLayoutParams(lv, 0f, 0F, 12f, 0f, 0f, 0f);
		initData();
	}
	
	private void initData(){
		// Images show a cover stub while loading and separate drawables for an empty URI or a
		// failed load, are cached in memory and on disk, and use a rounded displayer with radius
		// 0.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.defaultcovers)// 加载开始默认的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // url爲空會显示该图片，自己放在drawable里面的
		.showImageOnFail(R.drawable.ic_error)// 加载图片出现问题，会显示该图片
		.cacheInMemory(true) // 缓存用
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0))// 是否设置为圆角，弧度为多少
		.build();// 构建完成
		// The extra must be present and hold a PhotoAlbumBean; without it photoAlbum is null and
		// the next line throws.
		photoAlbum = (PhotoAlbumBean) getIntent().getSerializableExtra("photoinfo");
		// Raw cast: the result of getImage() is used as an ArrayList of AlbumImageBean.
		ArrayList<AlbumImageBean> list = (ArrayList) photoAlbum.getImage();
		
		adapter = new PhotoDetailAdapter(list, activity, smg, options);
		lv.setAdapter(adapter);
		
	}
}
