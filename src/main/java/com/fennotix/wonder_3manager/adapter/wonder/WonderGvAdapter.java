package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.bean.find.FindImgBean;

import java.util.List;

/**
 * 旺豆圈一条动态里的图片九宫格：每格显示一张缩略图。
 * A post still uploading carries local file paths here; GetRelPhotoUrl leaves them as they are.
 */
public class WonderGvAdapter extends ThumbGridAdapter<FindImgBean> {

	public WonderGvAdapter(Context context, List<FindImgBean> list) {
		super(context, list);
	}

	@Override
	protected String url(FindImgBean item) {
		return item.getImg_small_url();
	}

	@Override
	protected void size(ImageView imv) {
		// 三列，每格 200 见方
		smg.RelativeLayoutParams(imv, 200, 200, 0, 0, 0, 0);
	}
}
