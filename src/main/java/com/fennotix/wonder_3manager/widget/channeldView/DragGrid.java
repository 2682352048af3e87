package com.fennotix.wonder_3manager.widget.channeldView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 已订阅频道的表格：高度撑开显示全部项；长按一项后拖动可换位置
 * （适配器为 DragAdapter 时，经过的格子依次换位，松手结束）。点击照常回调 OnItemClickListener。
 */
public class DragGrid extends GridView {

	private final int mTouchSlop;
	private float downX, downY;
	private int mDownPosition = INVALID_POSITION;
	private int mDragPosition = INVALID_POSITION;	// 拖动中项的当前位置
	private boolean mDragging;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragGrid(Context context) {
		this(context, null);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}

	/** 正在拖动 */
	public boolean isDragging() {
		return mDragging;
	}

	private void startDrag() {
		if (mDownPosition == INVALID_POSITION || !(getAdapter() instanceof DragAdapter)) {
			return;
		}
		mDragging = true;
		mDragPosition = mDownPosition;
		((DragAdapter) getAdapter()).setHoldPosition(mDragPosition);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			mDragging = false;
			mDownPosition = pointToPosition((int) downX, (int) downY);
			removeCallbacks(mLongPress);
			if (mDownPosition != INVALID_POSITION) {
				postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				if (Math.abs(ev.getX() - downX) > mTouchSlop || Math.abs(ev.getY() - downY) > mTouchSlop) {
					removeCallbacks(mLongPress);
				}
				break;
			}
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != mDragPosition) {
				((DragAdapter) getAdapter()).exchange(mDragPosition, position);
				mDragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragging) {
				mDragging = false;
				mDragPosition = INVALID_POSITION;
				((DragAdapter) getAdapter()).setHoldPosition(INVALID_POSITION);
				// 拖动结束不算点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
