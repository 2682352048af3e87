/*
 * Places a content view between a header tip and a footer tip and moves all three by pullDownY +
 * pullUpY, which dispatchTouchEvent updates from finger movement. A state machine picks the tip
 * text and decides what happens on release. refreshFinish and loadmoreFinish switch to DONE and
 * then return to INIT after a delay. At most one of the two offsets is non-zero at a time, and no
 * new pull begins while refreshing, loading or done.
 */
package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局：里面放一个内容控件（实现 Pullable 时由它决定能否拉，
 * 否则按它能否继续滚动判断）。下拉过 refreshDist 松手 → onRefresh，上拉过后松手 → onLoadMore；
 * 处理完调用 refreshFinish / loadmoreFinish（SUCCEED 或 FAIL），提示片刻后收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** 结果：成功 */
	public static final int SUCCEED = 0;
	/** 结果：失败 */
	public static final int FAIL = 1;

	// 状态
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * With a ratio of 2, a 120 px finger move pulls the content 60 px.
	 */
	private static final float RATIO = 2f;		// 手指移动与拉开距离之比
	private static final long SHOW_RESULT_MS = 800;	// 结果文字停留时间

	private OnRefreshListener mListener;
	private int state = INIT;
	private float pullDownY = 0;		// 下拉距离（≥0）
	private float pullUpY = 0;		// 上拉距离（≤0）
	private float lastY;
	/**
	 * Records whether the content already received a CANCEL during this gesture, so it is sent
	 * only once.
	 */
	private boolean childCanceled;
	private final float refreshDist;	// 松手即刷新的距离
	private final float loadmoreDist;

	private final TextView refreshView;	// 头部提示
	private final TextView loadmoreView;	// 尾部提示

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// 60 dp converted to pixels; at density 3 that is 180 px.
		refreshDist = 60 * density;
		loadmoreDist = 60 * density;
		// Each tip is as tall as its threshold distance, so the tip is fully visible exactly when
		// release would trigger.
		refreshView = makeTip(context, (int) refreshDist);
		loadmoreView = makeTip(context, (int) loadmoreDist);
		// getPullableView skips the tips by identity, so their child order does not matter.
		addView(refreshView);
		addView(loadmoreView);
		showState();
	}

	private static TextView makeTip(Context context, int height) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public int getState() {
		return state;
	}

	/** 内容控件：第一个不是提示区的子控件 */
	public View getPullableView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != refreshView && child != loadmoreView) {
				return child;
			}
		}
		return null;
	}

	private boolean canPullDown() {
		View content = getPullableView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		// canScrollVertically(-1) is false when the content is at its top, and only then can a
		// pull down start.
		return !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View content = getPullableView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return !content.canScrollVertically(1);
	}

	/** 刷新结束：显示结果后收起 */
	public void refreshFinish(int refreshResult) {
		// Calls are ignored unless a refresh is running, so a late or repeated call does nothing.
		if (state != REFRESHING) {
			return;
		}
		refreshView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finishLater();
	}

	/** 加载结束：显示结果后收起 */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING) {
			return;
		}
		loadmoreView.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finishLater();
	}

	private void finishLater() {
		// DONE stops new pulls from starting, and a release changes nothing while the result text
		// is showing.
		state = DONE;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The offsets are reset before requestLayout so the content moves back to its
				// resting position.
				pullDownY = 0;
				pullUpY = 0;
				changeState(INIT);
				requestLayout();
			}
		}, SHOW_RESULT_MS);
	}

	private void changeState(int to) {
		state = to;
		showState();
	}

	/**
	 * DONE has no case, so the result text set by the finish methods stays until INIT.
	 */
	private void showState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			refreshView.setText("释放立即刷新");
			break;
		case REFRESHING:
			refreshView.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			loadmoreView.setText("释放立即加载");
			break;
		case LOADING:
			loadmoreView.setText("正在加载...");
			break;
		case INIT:
			refreshView.setText("下拉刷新");
			loadmoreView.setText("上拉加载更多");
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			childCanceled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// This is the movement since the previous event divided by RATIO; a 40 px move adds 20
			// px.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			boolean busy = state == REFRESHING || state == LOADING || state == DONE;
			// An existing pull down continues; a new one starts only when idle, with no pull up in
			// progress, the finger moving down and the content at its top.
			if (pullDownY > 0 || (!busy && pullUpY == 0 && dy > 0 && canPullDown())) {
				// The offset is clamped at 0, so pushing back up stops at rest instead of turning
				// into a pull up.
				pullDownY = Math.max(0, pullDownY + dy);
				if (!busy) {
					// At density 3, a pull of 190 px is at least 180 and shows release to refresh;
					// dropping back under 180 returns to INIT.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (!busy && pullDownY == 0 && dy < 0 && canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				if (!busy) {
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
			} else {
				// With no pull in progress, the event goes to the children as usual.
				break;
			}
			requestLayout();
			if (!childCanceled) {
				// 拉动开始后内容不再收到事件
				childCanceled = true;
				// The first pulling move sends the content a CANCEL copy, so a pressed item lets
				// go of the touch.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			// Pulling moves are consumed here and never reach the content.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				// The offset snaps to the threshold so the header stays visible while the listener
				// refreshes.
				changeState(REFRESHING);
				pullDownY = refreshDist;
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				pullUpY = -loadmoreDist;
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == REFRESHING) {
				// During a refresh, an extra pull shrinks back to the header height; a smaller
				// offset is left as it is.
				pullDownY = Math.min(pullDownY, refreshDist);
			} else if (state == LOADING) {
				pullUpY = Math.max(pullUpY, -loadmoreDist);
			} else if (state == INIT) {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
			// If this gesture became a pull, the release is swallowed so the content does not
			// treat it as a click.
			if (childCanceled) {
				childCanceled = false;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = getPullableView();
		// A negative sum shifts the content up; for example pullUpY of -180 moves it 180 px up to
		// expose the footer.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		if (content != null) {
			content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
		}
		int contentBottom = offset + (content == null ? 0 : content.getMeasuredHeight());
		// The header sits directly above the content and stays off-screen when the offset is 0.
		refreshView.layout(0, offset - refreshView.getMeasuredHeight(), width, offset);
		loadmoreView.layout(0, contentBottom, width, contentBottom + loadmoreView.getMeasuredHeight());
	}
}
