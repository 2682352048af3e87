/*
 * A GridView that measures itself tall enough to show every row, so the scroll container around it
 * does the scrolling instead.
 */
package com.fennotix.wonder_3manager.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度撑开到显示全部项，用于嵌在 ListView/ScrollView 里。
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，让所有行都量出来
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size within the bits MeasureSpec uses for size, since
		// its top two bits hold the mode; AT_MOST with this bound lets GridView take its full
		// content height.
		super.onMeasure(widthMeasureSpec, expand);
	}
}
