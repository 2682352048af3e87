package com.fennotix.wonder_3manager.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：离开中间的页面缩小并变淡，中间的页面保持原样。
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float SMALLEST = 0.85f;	// 最小缩放
	private static final float FAINTEST = 0.5f;	// 最淡透明度

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1f || position >= 1f) {
			// 完全在屏幕外
			page.setAlpha(0f);
			return;
		}
		float away = Math.abs(position);
		float scale = 1f - (1f - SMALLEST) * away;
		page.setScaleX(scale);
		page.setScaleY(scale);
		// 缩小后两页之间会留缝，往中间挪回一些
		float gap = page.getWidth() * (1f - scale) / 2f;
		page.setTranslationX(position < 0 ? gap : -gap);
		page.setAlpha(1f - (1f - FAINTEST) * away);
	}
}
