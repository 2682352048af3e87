package com.fennotix.wonder_3manager.adapter.wonder;

import android.content.Context;
import android.widget.ImageView;

import com.fennotix.wonder_3manager.bean.wonder.Schinfo_Image;

import java.util.List;

/**
 * 校园通知里的多图网格（两张或以上时用）。SchInfoAdapter sets 2 or 3 columns with a spacing of 10 in an
 * area 647 wide, so a cell is as wide as one column; its height is that of a three-column cell.
 */
public class SchInfoGvAdapter extends ThumbGridAdapter<Schinfo_Image> {

	private static final int AREA_WIDTH = 647;
	private static final int SPACING = 10;

	public SchInfoGvAdapter(Context context, List<Schinfo_Image> list) {
		super(context, list);
	}

	@Override
	protected String url(Schinfo_Image item) {
		// 网格里显示缩略图，没有缩略图时用原图
		return thumbOr(item.getThumb_path(), item.getOriginal_path());
	}

	@Override
	protected void size(ImageView imv) {
		int columns = getCount() < 3 ? Math.max(getCount(), 1) : 3;
		float width = (AREA_WIDTH - SPACING * (columns - 1)) / (float) columns;
		float height = (AREA_WIDTH - SPACING * 2) / 3f;
		smg.RelativeLayoutParams(imv, width, height, 0, 0, 0, 0);
	}
}
