package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.bean.wonder.ChildComplateImgBean;

import java.util.List;

/**
 * 提醒老师：老师完成提醒时附带的图片网格。
 * The list is the caller's own; CheckRemindActivity fills it in place and calls notifyDataSetChanged.
 */
public class CheckComplateAdapter extends ThumbGridAdapter<ChildComplateImgBean> {

	public CheckComplateAdapter(Context context, List<ChildComplateImgBean> list) {
		super(context, list);
	}

	@Override
	protected String url(ChildComplateImgBean item) {
		return thumbOr(item.getComplate_thumb_path(), item.getComplate_original_path());
	}

	@Override
	protected void size(ImageView imv) {
		smg.RelativeLayoutParams(imv, 150, 150, 0, 0, 0, 0);
	}
}
