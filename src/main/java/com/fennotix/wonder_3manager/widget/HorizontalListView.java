/*
 * An AdapterView that creates a child for every adapter item and lays them out in one row, shifted
 * left by mScrollX. Data changes only set mDataChanged; the next measure or layout rebuilds the
 * children, then onLayout totals their widths and clamps the scroll. Drags move the row directly
 * through scrollToX, flings run a Scroller that computeScroll reads each frame, and taps are
 * matched to a child's hit rectangle and reported through performItemClick.
 */
package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：适配器的每一项从左到右排开，左右拖动/甩动滚动，点击项时回调 OnItemClickListener。
 * 项数不多（书架一行几本书），所以一次建好全部子控件。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels the row is shifted left, kept between 0 and maxScroll() by scrollToX and onLayout.
	 */
	private int mScrollX;		// 当前滚动量
	/**
	 * Total measured width of all children, summed in each onLayout and used by maxScroll.
	 */
	private int mContentWidth;	// 全部子项总宽
	/**
	 * Starts true so that the first measure builds the children.
	 */
	private boolean mDataChanged = true;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			// Invalidated data also returns to the start of the row, while a plain change keeps
			// the scroll position.
			mScrollX = 0;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// 竖向为主的拖动留给外层列表
				if (e1 != null && Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					// Compares total motion since the down event; a mostly vertical drag returns
					// false, so this view neither scrolls nor intercepts.
					return false;
				}
				if (getParent() != null) {
					// Once a horizontal drag is taken, the parent is told not to intercept the
					// rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// dx is the finger's movement reversed, so dragging left increases mScrollX and
				// shows later items.
				scrollToX(mScrollX + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated for the same reason, and the Scroller's X limits keep
				// the fling between 0 and maxScroll.
				mScroller.fling(mScrollX, 0, (int) -vx, 0, 0, maxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect r = new Rect();
				// Hit rects are in this view's coordinates and already include the scroll shift,
				// so event coordinates compare directly; child index equals adapter position
				// because every item has a child, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(r);
					if (r.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter stops its changes from rebuilding this view's
			// children.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 无选中态
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mDataChanged) {
			// Rebuilding during measure lets the new children be measured in the same pass.
			rebuildChildren();
		}
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// A height that is not exact wraps to the tallest child plus padding; the width from
		// super.onMeasure is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxChildHeight + getPaddingTop() + getPaddingBottom());
		}
	}

	/** 按适配器重新生成全部子项（旧子项作为 convertView 复用） */
	private void rebuildChildren() {
		// Cleared first, so the measure called from onLayout does not rebuild a second time.
		mDataChanged = false;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// Old children are saved before removal and handed back by position as convertView, so an
		// adapter that reuses views can rebind them rather than create new ones.
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View convert = i < old.length ? old[i] : null;
			View child = mAdapter.getView(i, convert, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Views without params get their natural width and the full height.
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			// preventRequestLayout set to true adds the child without asking for another layout
			// pass while measure or layout is running.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			rebuildChildren();
			// Children built here have never been measured, so the whole view is measured again at
			// its assigned size before widths are summed.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			mContentWidth += getChildAt(i).getMeasuredWidth();
		}
		// Clamped once the total width is known, so fewer items or a wider view cannot leave the
		// row scrolled past its end.
		mScrollX = Math.max(0, Math.min(mScrollX, maxScroll()));
		positionChildren();
	}

	private void positionChildren() {
		// Children sit back to back from the left padding, shifted by the scroll: with 100 px
		// items and mScrollX 150, the second child starts 50 px left of the padding edge.
		int x = getPaddingLeft() - mScrollX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, top, x + w, top + child.getMeasuredHeight());
			x += w;
		}
	}

	private int maxScroll() {
		// Content width minus visible width: 600 px of items in a 400 px view without padding can
		// scroll 200, and content that fits gives 0.
		return Math.max(0, mContentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private void scrollToX(int x) {
		int clamped = Math.max(0, Math.min(x, maxScroll()));
		// Repositions children and redraws only when the clamped position actually changes.
		if (clamped != mScrollX) {
			mScrollX = clamped;
			positionChildren();
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Runs during drawing; while the fling lasts, each frame moves to the Scroller's current X
		// and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向拖动时由本控件处理，点击仍交给子项
		boolean handled = mGesture.onTouchEvent(ev);
		// Takes over only on a move the detector accepted as a horizontal scroll, so downs and
		// taps still reach the children.
		return handled && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that land here directly, such as on empty space or after interception, also
		// drive the detector.
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
