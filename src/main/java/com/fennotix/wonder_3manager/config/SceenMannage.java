package com.fennotix.wonder_3manager.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * 设置屏幕
 */
public class SceenMannage {

	private static int STANDARD_WIDTH = 720;	//原始分辨率
	private static int STANDARD_HEIGHT = 1280;

	private float WIDTH_RATE ; //设备宽度比例
	private float HEIGHT_RATE;	//设备高度比例
	private float ZOOM_RATE ; //宽高比例较小比例值(宽默认较小使用宽比例值，比高小使用高比例值)
	private float CHANGE_RATE;

	private float fontScale;
	public float DENSITY;
	public int DENSITYDPI;
	public int height;

	public SceenMannage(Context c) {
		init(c);
	}

	/**
	 * 初始化Sceen数据
	 */
	private void init(Context c) {

		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		int screenWidthPx, screenHeightPx;
		// screenWidthPx 取较长边，screenHeightPx 取较短边
		screenWidthPx = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		screenHeightPx = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;

		fontScale = dm.scaledDensity;
		//屏幕密度（dpi）
	    DENSITYDPI = dm.densityDpi;

		DENSITY = dm.density;

		WIDTH_RATE = screenHeightPx * 1.0f / STANDARD_WIDTH;
		HEIGHT_RATE = screenWidthPx * 1.0f / STANDARD_HEIGHT;
		ZOOM_RATE = WIDTH_RATE < HEIGHT_RATE ? WIDTH_RATE : HEIGHT_RATE;
		CHANGE_RATE = DENSITYDPI * 1.0f / 160;
	}

	/**
	 * 设置widget参数
	 * 
	 * @param wi
	 *            宽度
	 * @param hi
	 *            高度
	 * @param mt
	 *            TopMargin
	 * @param lft
	 *            LeftMargin
	 * @param rg
	 *            RightMargin
	 * @param mb
	 *            ButtomMargin
	 */
	public void LinearLayoutParams(View v, float wi, float hi, float mt, float lft, float rg, float mb) {

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (wi != 0) {
			lp.width = (int) (wi * ZOOM_RATE);
		}

		if (hi != 0) {
			lp.height = (int) (hi * ZOOM_RATE);
		}

		if (mt != 0) {
			lp.topMargin = (int) (mt * HEIGHT_RATE);
		}

		if (mb != 0) {
			lp.bottomMargin = (int) (mb * HEIGHT_RATE);
		}

		if (lft != 0) {
			lp.leftMargin = (int) (lft * WIDTH_RATE);
		}

		if (rg != 0) {
			lp.rightMargin = (int) (rg * WIDTH_RATE);
		}
	}

	/**
	 * 设置widget参数
	 * 
	 * @param wi
	 *            宽度
	 * @param hi
	 *            高度
	 * @param mt
	 *            TopMargin
	 * @param lft
	 *            LeftMargin
	 * @param rg
	 *            RightMargin
	 * @param mb
	 *            ButtomMargin
	 */
	public void RelativeLayoutParams(View v, float wi, float hi, float mt, float lft, float rg, float mb) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		if (wi != 0) {
			lp.width = (int) (wi * ZOOM_RATE);
		}

		if (hi != 0) {
			lp.height = (int) (hi * ZOOM_RATE);
		}

		if (mt != 0) {
			lp.topMargin = (int) (mt * HEIGHT_RATE);
		}

		if (mb != 0) {
			lp.bottomMargin = (int) (mb * HEIGHT_RATE);
		}

		if (lft != 0) {
			lp.leftMargin = (int) (lft * WIDTH_RATE);
		}

		if (rg != 0) {
			lp.rightMargin = (int) (rg * WIDTH_RATE);
		}
	}

	/**
	 * 设置widget参数
	 * 
	 * @param wi
	 *            宽度
	 * @param hi
	 *            高度
	 * @param mt
	 *            TopMargin
	 * @param lft
	 *            LeftMargin
	 * @param rg
	 *            RightMargin
	 * @param mb
	 *            ButtomMargin
	 */
	public void FragmentLayoutParams(View v, float wi, float hi, float mt, float lft, float rg, float mb) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		if (wi != 0) {
			lp.width = (int) (wi * ZOOM_RATE);
		}

		if (hi != 0) {
			lp.height = (int) (hi * ZOOM_RATE);
		}

		if (mt != 0) {
			lp.topMargin = (int) (mt * HEIGHT_RATE);
		}

		if (mb != 0) {
			lp.bottomMargin = (int) (mb * HEIGHT_RATE);
		}

		if (lft != 0) {
			lp.leftMargin = (int) (lft * WIDTH_RATE);
		}

		if (rg != 0) {
			lp.rightMargin = (int) (rg * WIDTH_RATE);
		}
	}

	/**
	 * 设置widget参数
	 * 
	 * @param wi
	 *            宽度
	 * @param hi
	 *            高度
	 * @param mt
	 *            TopMargin
	 * @param lft
	 *            LeftMargin
	 * @param rg
	 *            RightMargin
	 * @param mb
	 *            ButtomMargin
	 */
	public void RadioGroupLayoutParams(View v, float wi, float hi, float mt, float lft, float rg, float mb) {
		RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) v.getLayoutParams();
		if (wi != 0) {
			lp.width = (int) (wi * ZOOM_RATE);
		}

		if (hi != 0) {
			lp.height = (int) (hi * ZOOM_RATE);
		}

		if (mt != 0) {
			lp.topMargin = (int) (mt * HEIGHT_RATE);
		}

		if (mb != 0) {
			lp.bottomMargin = (int) (mb * HEIGHT_RATE);
		}

		if (lft != 0) {
			lp.leftMargin = (int) (lft * WIDTH_RATE);
		}

		if (rg != 0) {
			lp.rightMargin = (int) (rg * WIDTH_RATE);
		}
	}

	/**
	 * 获取缩放比例
	 * 
	 * @return
	 */
	public float getRate() {
		return ZOOM_RATE;
	}

	/**
	 * 获取相应缩放的Size
	 * 
	 * @param size
	 * @return
	 */
	public int changeView(int size) {
		return (int) (size * ZOOM_RATE);
	}

	/**
	 * 获取水平方向缩放后Size
	 * 
	 * @param size
	 * @return
	 */
	public int changeHorizontal(int size) {
		return (int) ((float) size * WIDTH_RATE);
	}

	/**
	 * 获取垂直方向缩放后Size
	 * 
	 * @param size
	 * @return
	 */
	public int changeVertical(int size) {
		return (int) ((float) size * HEIGHT_RATE);
	}

	/**
	 * dp to px
	 * @param dp
	 * @return
	 */
	public int dip2px(float dp){
		return (int) (dp * CHANGE_RATE + 0.5f);
	}

	public int dip2px_other(float dp){
		return (int) (dp * DENSITY + 0.5f);
	}

	/**
	 * px to dp
	 * @param px
	 * @return
	 */
	public int px2dip(float px){
		return (int) (px / CHANGE_RATE + 0.5f);
	}

	/**
	 * px to sp
	 * @param px
	 * @return
	 */
	public int px2sp(float px){
		return (int) (px / fontScale + 0.5f);
	}

	/**
	 * sp to px
	 * @param sp
	 * @return
	 */
	public int sp2px(float sp){
		return (int) (sp * fontScale + 0.5f);
	}

	/**
	 * sp to px
	 * @param Px
	 * @return
	 */
	public int setTextSize(float Px) {
		return (int) (Px * fontScale + 0.5f);
	}

	public int getHeight(Context c){
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		height = dm.heightPixels;
		return height;
	}
}
