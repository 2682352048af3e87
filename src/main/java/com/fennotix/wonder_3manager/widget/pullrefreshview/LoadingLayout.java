package com.fennotix.wonder_3manager.widget.pullrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表上方（下拉）或下方（上拉）的提示区：一行状态文字，加一行可选的副标题。
 * 高度由 PullToRefreshBase 按拉动距离设置。
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	static final int STATE_RESET = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;

	private final boolean isStart;	// true 为下拉的头部，false 为上拉的尾部
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;
	private int mState = STATE_RESET;

	public LoadingLayout(Context context, boolean isStart) {
		super(context);
		this.isStart = isStart;
		setOrientation(VERTICAL);
		// 文字贴着列表一侧，拉开时先露出来
		setGravity(Gravity.CENTER_HORIZONTAL | (isStart ? Gravity.BOTTOM : Gravity.TOP));
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(0, pad, 0, pad);

		mLabel = new TextView(context);
		mLabel.setTextColor(Color.parseColor("#666666"));
		mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mLabel.setGravity(Gravity.CENTER);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mSubLabel = new TextView(context);
		mSubLabel.setTextColor(Color.parseColor("#999999"));
		mSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubLabel.setGravity(Gravity.CENTER);
		mSubLabel.setVisibility(View.GONE);
		addView(mSubLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mPullLabel = isStart ? "下拉刷新" : "上拉加载更多";
		mReleaseLabel = isStart ? "松开刷新" : "松开加载";
		mRefreshingLabel = isStart ? "正在刷新..." : "正在加载...";
		showState();
	}

	public boolean isStart() {
		return isStart;
	}

	/** 当前显示的状态文字 */
	public CharSequence getLabel() {
		return mLabel.getText();
	}

	public CharSequence getLastUpdatedLabel() {
		return mSubLabel.getText();
	}

	void setState(int state) {
		mState = state;
		showState();
	}

	int getState() {
		return mState;
	}

	private void showState() {
		switch (mState) {
		case STATE_RELEASE:
			mLabel.setText(mReleaseLabel);
			break;
		case STATE_REFRESHING:
			mLabel.setText(mRefreshingLabel);
			break;
		default:
			mLabel.setText(mPullLabel);
			break;
		}
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		showState();
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		showState();
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		showState();
	}
}
