/*
 * A ViewPager that, for each gesture, stops its parent from intercepting while the movement is
 * mostly horizontal, and hands control back once it turns mostly vertical or ends.
 */
package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表头部的 ViewPager：横向滑动时不让外层列表抢走触摸事件。
 */
public class MyViewPager extends ViewPager {

	/**
	 * The gesture's start point; each move is measured from here, not from the previous event.
	 */
	private float downX, downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The pager claims the gesture on touch down, before its direction is known, so the
			// parent cannot take it early.
			requestParentDisallow(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向为主时自己处理，竖向为主时交还外层
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// A tie goes to the pager; for example dx 10 and dy 30 lets the outer list intercept
			// and scroll.
			requestParentDisallow(dx >= dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			requestParentDisallow(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void requestParentDisallow(boolean disallow) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
