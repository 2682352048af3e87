package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.bean.wonder.ChildAlertImgBean;

import java.util.List;

/**
 * 提醒老师：家长提醒里附带的图片网格。
 * The list is the caller's own; CheckRemindActivity fills it in place and calls notifyDataSetChanged.
 */
public class CheckAlertAdapter extends ThumbGridAdapter<ChildAlertImgBean> {

	public CheckAlertAdapter(Context context, List<ChildAlertImgBean> list) {
		super(context, list);
	}

	@Override
	protected String url(ChildAlertImgBean item) {
		return thumbOr(item.getAlert_thumb_path(), item.getAlert_original_path());
	}

	@Override
	protected void size(ImageView imv) {
		smg.RelativeLayoutParams(imv, 150, 150, 0, 0, 0, 0);
	}
}
