/*
 * A small TextView badge with a rounded red background, placed at the top right of a target view.
 * setTargetView wraps the target in a FrameLayout when needed so the badge can overlay it. The
 * gravity and margin setters edit the badge's FrameLayout params, creating new ones if the view
 * holds params of another type.
 */
package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标控件的角上显示数字。
 * setTargetView 把目标包进一个 FrameLayout（目标父控件本身是 FrameLayout 时直接加入）。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setPadding(dip(4), 0, dip(4), 0);
		// The default radius of 9 dip gives a pill or circle shape around one or two digits.
		setBackground(9, Color.RED);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.TOP | Gravity.RIGHT;
		setLayoutParams(lp);
	}

	/** 圆角背景：半径（dip）与颜色 */
	public void setBackground(int dipRadius, int badgeColor) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(badgeColor);
		bg.setCornerRadius(dip(dipRadius));
		setBackgroundDrawable(bg);
	}

	/** 数字；小于等于 0 时隐藏 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		// The text is set even for zero or negative counts, so getBadgeCount still returns that
		// value while the badge is hidden.
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public int getBadgeCount() {
		CharSequence text = getText();
		try {
			// Reads the count back from the shown text; anything that is not a number yields 0.
			return text == null ? 0 : Integer.parseInt(text.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = frameParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	/** 四边相同的外边距（dip） */
	public void setBadgeMargin(int dipMargin) {
		FrameLayout.LayoutParams lp = frameParams();
		int m = dip(dipMargin);
		lp.setMargins(m, m, m, m);
		setLayoutParams(lp);
	}

	/** 挂到目标控件上；同一目标上旧的角标被移除 */
	public void setTargetView(View target) {
		// Detaches from any earlier container first, because a view cannot be added while it still
		// has a parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// A null target, or one whose parent is not a ViewGroup, leaves the badge detached.
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout container;
		if (parent instanceof FrameLayout) {
			container = (FrameLayout) parent;
		} else {
			// 用 FrameLayout 替换目标原来的位置
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			container = new FrameLayout(getContext());
			parent.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Walks backwards so that a removal does not shift the indices still to be checked; this
		// drops every badge in the container, including those of other BadgeView instances.
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			if (container.getChildAt(i) instanceof BadgeView) {
				container.removeViewAt(i);
			}
		}
		container.addView(this, frameParams());
	}

	/**
	 * Reuses existing FrameLayout params so that gravity and margins set earlier survive a later
	 * setTargetView.
	 */
	private FrameLayout.LayoutParams frameParams() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			return (FrameLayout.LayoutParams) lp;
		}
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
	}

	private int dip(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
