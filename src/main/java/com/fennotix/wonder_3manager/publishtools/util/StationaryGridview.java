/*
 * Gives util.NoScrollGridView the three standard View constructors, so this grid can be created in
 * code or inflated from XML, with or without a default style.
 */
package com.fennotix.wonder_3manager.publishtools.util;

import android.content.Context;
import android.util.AttributeSet;

import com.fennotix.wonder_3manager.util.NoScrollGridView;

/**
 * 不滚动的 GridView（发布界面的图片格子）：就是 util.NoScrollGridView，高度撑开显示全部格子。
 */
public class StationaryGridview extends NoScrollGridView {

	public StationaryGridview(Context context) {
		super(context);
	}

	public StationaryGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StationaryGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
