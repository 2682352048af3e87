/*
 * Presents a list of photo addresses as zoomable PhotoView pages in a ViewPager, each decoded
 * synchronously by FinalBitmapUtil.getLoacalBitmap from the address Config.GetRelPhotoUrl builds.
 * A long press on a page shows a bottom popup. Its save row decodes that address again, falls back
 * to the AWonderBitmap cache, writes a JPEG into the DCIM folder from Config, registers it with
 * PictureUtil and shows a Toast. Each row closes the popup held in mPopBottom, which is set in
 * showPopwindow before the popup appears.
 */
package com.fennotix.wonder_3manager.activity.mine.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.util.image.FinalBitmapUtil;
import com.fennotix.wonder_3manager.util.image.PictureUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoInfoDetailPhotoAdapter2 extends PagerAdapter{
	private AWonderBitmap aWonderBitmap; 
	private List<String> urls=null;
	private Context context;
	private PopupWindow mPopBottom;
	private String url;

	/**
	 * The photo list is stored as given, not copied; AWonderBitmap here serves only as the
	 * fallback source when saving.
	 */
	public PhotoInfoDetailPhotoAdapter2(Context context, List<String> photos) {
		super();
		this.aWonderBitmap = AWonderBitmap.create(context);
		this.urls= photos;
		this.context=context;
	}

	@Override
	public int getCount() {
		// With a null list the pager sees zero pages and never calls instantiateItem, which reads
		// the list without a check.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so reference equality matches
		// page to key.
		return arg0==arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {		
		PhotoView photoView=new PhotoView(container.getContext());
		String url=Config.GetRelPhotoUrl(urls.get(position));
		// Decoding happens on the calling thread when the pager builds the page; whatever bitmap
		// comes back is handed straight to the view.
		Bitmap bitmap = FinalBitmapUtil.getLoacalBitmap(url);
		photoView.setImageBitmap(bitmap);
		// The listener keeps the same resolved address used for decoding, so the save path sees
		// what the page loaded.
		photoView.setOnLongClickListener(new ViewLongClike(url));
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}
	/**
	 * Passes one page's address to the popup; returning false means the long click is not marked
	 * as consumed.
	 */
	class ViewLongClike implements View.OnLongClickListener{
		String url;
		public ViewLongClike(String url){
			this.url=url;
		}
		@Override
		public boolean onLongClick(View v) {
			showPopwindow(v, url);
			return false;
		}
	
	}
	
	/**
	 * Each call inflates a fresh popup and replaces mPopBottom, which the row listeners read when
	 * clicked.
	 */
	private void showPopwindow(View forword,final String url) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_andimg_dialog, null);
		LinearLayout ll_xingbie = (LinearLayout) view.findViewById(R.id.ll_xingbie);
		RelativeLayout layout_CunChu = (RelativeLayout) view.findViewById(R.id.layout_CunChu);
		RelativeLayout layout_cancel = (RelativeLayout) view.findViewById(R.id.layout_cancle);
		
		SceenMannage smg = new SceenMannage(context);
		smg.RelativeLayoutParams(ll_xingbie, 0,0,0,0,0,25);
		smg.LinearLayoutParams(layout_CunChu, 0, 0, 3, 20, 20, 0);
		smg.LinearLayoutParams(layout_cancel, 0, 0, 5, 20, 20, 10);
		layout_CunChu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The saved name is the last slash-separated piece; "p/q/c.png" gives "c.png",
				// while "p/q/" gives "q" because split drops trailing empty pieces.
				String[] temp = url.split("/");
				final String mFileName = temp[temp.length - 1];
				// A local file decode is tried first, then the AWonderBitmap cache under the same
				// address.
				Bitmap mBitmap = BitmapFactory.decodeFile(url);
				if (mBitmap == null) {
					mBitmap = aWonderBitmap.getBitmapFromCache(url);
				}
				if (mBitmap != null) {
					// 图片不为空，保存图片
					try {
						saveFile(mBitmap, mFileName);
						PictureUtil.galleryAddPic(context, Config.getDCIMImgSDPath(context));
						Toast.makeText(context, "图片已保存至" + Config.getDCIMImgSDPath(context) + mFileName, Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						Toast.makeText(context, "图片保存失败！" + Config.getDCIMImgSDPath(context) + mFileName, Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				} else {
					// No bitmap from either source, so no file is written and the failure Toast is
					// shown.
					Toast.makeText(context, "图片保存失败！" + Config.getDCIMImgSDPath(context) + mFileName, Toast.LENGTH_SHORT).show();
				}
				// Reached on every outcome, so the popup closes whether saving succeeded or
				// failed.
				mPopBottom.dismiss();
			}
		});
		layout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopBottom.dismiss();
			}
		});

		mPopBottom = new PopupWindow(view);
		// 设置宽
		mPopBottom.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置高
		mPopBottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Setting a background with focusable and outside-touchable lets touches outside the popup
		// dismiss it.
		mPopBottom.setBackgroundDrawable(new BitmapDrawable());
		mPopBottom.setTouchable(true);
		mPopBottom.setFocusable(true);
		mPopBottom.setOutsideTouchable(true);
		mPopBottom.showAtLocation(forword, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Creates the target folder with a single-level mkdir when absent, then joins the Config path
	 * and name directly, so that path must end in a separator; an existing file is replaced.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(Config.getDCIMImgSDPath(context));
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(Config.getDCIMImgSDPath(context) + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		try {
			// JPEG at quality 100; the stream is closed in finally even when writing throws, and
			// the IOException still reaches the caller.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
	
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);

	}
	
	
}
