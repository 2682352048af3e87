/*
 * Converts sizes laid out for a 1080 by 1920 reference screen into pixels for the current display.
 * The constructor fixes two scale factors once from the display metrics. getPxWight, getPxHeight
 * and the two layout-params methods then multiply by them: horizontal values by WIDTH_RATE and
 * vertical values by HEIGHT_RATE.
 */
package com.fennotix.wonder_3manager.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SceenMannage {
	private int STANDARD_WITH = 1080;// 标准分辨率
	private int STANDARD_HEIGTH = 1920;// 标准分辨率
	/**
	 * Extra multiplier used by both layout-params methods; it stays 1.0 because nothing in this
	 * class changes it.
	 */
	private float CHANGE_RATE = 1.0f;
	private float WIDTH_RATE, HEIGHT_RATE;// 宽高的变化率

	public SceenMannage(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 设置的相对的长宽
		int widthPixels, heightPixels;
		// The larger display side is taken as the width and the smaller as the height, so both
		// orientations give the same two factors.
		if (dm.widthPixels > dm.heightPixels) {
			widthPixels = dm.widthPixels;
		} else {
			widthPixels = dm.heightPixels;
		}

		if (dm.widthPixels < dm.heightPixels) {
			heightPixels = dm.widthPixels;
		} else {
			heightPixels = dm.heightPixels;
		}
		// The larger side is divided by STANDARD_WITH and the smaller by STANDARD_HEIGTH.
		WIDTH_RATE = (widthPixels * 1.0f) / STANDARD_WITH;
		HEIGHT_RATE = (heightPixels * 1.0f) / STANDARD_HEIGTH;
	}

	public int getPxHeight(int height) {
		// The cast truncates toward zero, so with HEIGHT_RATE 0.5 an input of 101 gives 50.
		return (int) (height * HEIGHT_RATE);
	}

	public int getPxWight(int wight) {
		return (int) (wight * WIDTH_RATE);
	}

	public void LinearLayoutParams(View v, float W, float H, float TopMargin,
			float LeftMargin, float RightMargin, float ButtomMargin) {
		// The cast requires the view to already be a child of a LinearLayout. Fields are changed
		// in place, and an argument of 0 leaves its field as it was, so 0 cannot set a size or
		// margin to zero.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (W != 0)
			params.width = (int) (CHANGE_RATE * W * WIDTH_RATE);
		if (H != 0)
			params.height = (int) (CHANGE_RATE * H * HEIGHT_RATE);// 对应手机，默认取压缩率
		if (TopMargin != 0)
			params.topMargin = (int) (CHANGE_RATE * TopMargin * HEIGHT_RATE);
		if (ButtomMargin != 0)
			params.bottomMargin = (int) (CHANGE_RATE * ButtomMargin * HEIGHT_RATE);
		if (LeftMargin != 0)
			params.leftMargin = (int) (CHANGE_RATE * LeftMargin * WIDTH_RATE);
		if (RightMargin != 0)
			params.rightMargin = (int) (CHANGE_RATE * RightMargin * WIDTH_RATE);
	}

	public void RelativeLayoutParams(View v, float W, float H, float TopMargin,
			float LeftMargin, float RightMargin, float ButtomMargin) {
		// Same rules as LinearLayoutParams, except that the view must be a child of a
		// RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (W != 0)
			params.width = (int) (CHANGE_RATE * W * WIDTH_RATE);
		if (H != 0)
			params.height = (int) (CHANGE_RATE * H * HEIGHT_RATE);// 对应手机，默认取压缩率
		if (TopMargin != 0)
			params.topMargin = (int) (CHANGE_RATE * TopMargin * HEIGHT_RATE);
		if (ButtomMargin != 0)
			params.bottomMargin = (int) (CHANGE_RATE * ButtomMargin * HEIGHT_RATE);
		if (LeftMargin != 0)
			params.leftMargin = (int) (CHANGE_RATE * LeftMargin * WIDTH_RATE);
		if (RightMargin != 0)
			params.rightMargin = (int) (CHANGE_RATE * RightMargin * WIDTH_RATE);
	}


}
