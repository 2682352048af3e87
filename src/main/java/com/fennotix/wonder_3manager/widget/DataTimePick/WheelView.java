/*
 * A vertical picker drawn entirely in onDraw: currentItem is the row between the center lines and
 * scrollOffset is how far the content sits from it. Drags feed doScroll directly, while flings and
 * animated jumps drive a Scroller whose per-frame deltas reach the same doScroll through
 * animationStep. doScroll moves currentItem each time the offset passes a whole row. When motion
 * ends, justify animates the leftover offset to a row boundary, and scroll listeners hear once at
 * the start and once at the end.
 */
package com.fennotix.wonder_3manager.widget.DataTimePick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列 WheelAdapter 的各项，中间一行为当前项。
 * 上下拖动或甩动切换，松手后对齐到最近一项。当前项变化时回调 OnWheelChangedListener
 * （旧值、新值），开始/结束滚动时回调 OnWheelScrollListener；getCurrentItem() 取当前项下标。
 * setCyclic(true) 时首尾相接。
 */
public class WheelView extends View {

	/** 默认可见行数 */
	public static final int DEF_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;	// 对齐动画时长（毫秒）

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;
	private String label;

	private float textSize;		// px
	/**
	 * After each doScroll its magnitude stays below one row height; whole rows are folded into
	 * currentItem.
	 */
	private int scrollOffset = 0;	// 内容相对当前项的偏移（px，向下为正）
	private boolean isScrollingPerformed;	// 正在拖动或动画中

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * The Scroller's previous Y; every animation starts at 0 so animationStep can pass just the
	 * per-frame difference to doScroll.
	 */
	private int lastScrollerY;
	/**
	 * True while the running animation is a snap or an animated setCurrentItem, so its end does
	 * not start another justify and edge clamping does not cut it short.
	 */
	private boolean justifying;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics());
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or snap stops the animation so the finger takes over from
				// the current offset.
				if (isScrollingPerformed) {
					removeCallbacks(animationStep);
					scroller.forceFinished(true);
					justifying = false;
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so it is negated to make
				// downward finger motion a positive offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollerY = 0;
				justifying = false;
				// Large symmetric bounds leave the fling unlimited; stopping at the ends is done
				// in doScroll.
				int bound = 0x7FFFFFF;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -bound, bound);
				postOnAnimation(animationStep);
				return true;
			}
		});
	}

	// ---------------- 数据与状态 ----------------

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		// Clamps the selection into the new adapter's range; an empty or null adapter gives 0.
		if (currentItem >= itemsCount()) {
			currentItem = Math.max(0, itemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidate();
	}

	public String getLabel() {
		return label;
	}

	/** 当前项右边的单位文字，如“年” */
	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	/** 文字大小（px） */
	public void setTextSize(float px) {
		textSize = px;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 当前项的文字 */
	public String getCurrentItemText() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** 设当前项；animated 时滚过去 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps the index for cyclic wheels, negatives included: with 12 items, -1 becomes
			// ((-1 % 12) + 12) % 12 = 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		// The animated path leaves currentItem as it is here; doScroll changes it and notifies
		// listeners as each row is crossed.
		if (animated && getItemHeight() > 0) {
			startScrolling();
			justifying = true;
			lastScrollerY = 0;
			// A positive distance moves content down toward earlier items: from item 5 to item 3
			// with 40 px rows and no offset it scrolls 80 px, which doScroll turns into two steps
			// back. Subtracting scrollOffset cancels any partial row so the jump ends on a
			// boundary.
			int distance = (currentItem - index) * getItemHeight() - scrollOffset;
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
			postOnAnimation(animationStep);
		} else {
			scrollOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy so a listener may add or remove listeners during its callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// A row is 2.2 times the text size, so 36 px text gives 79 px rows.
		return (int) (textSize * 2.2f);
	}

	// ---------------- 滚动 ----------------

	private void startScrolling() {
		// The flag makes each gesture or animation send one started call, paired with one finished
		// call from finishScrolling.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** 内容移动 delta 像素（向下为正），跨过整行时换当前项 */
	private void doScroll(int delta) {
		int count = itemsCount();
		int itemHeight = getItemHeight();
		if (count == 0 || itemHeight <= 0) {
			return;
		}
		scrollOffset += delta;
		// Integer division truncates toward zero, so only whole rows count: with 40 px rows an
		// offset of 95 gives 2 steps, the current item moves back by two, and 15 px remain.
		int steps = scrollOffset / itemHeight;	// 向下移过几行，当前项就往前几项
		int pos = currentItem - steps;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Past the start of a non-cyclic wheel only currentItem steps are taken, landing on
			// item 0 with the rest left in the offset.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// At the far end, steps becomes the negative count of rows that reach the last item.
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollOffset -= steps * itemHeight;
		if (!cyclic) {
			// 到头后不再往外拉
			if ((pos == 0 && scrollOffset > 0) || (pos == count - 1 && scrollOffset < 0)) {
				scrollOffset = 0;
				// A fling that hits an end is stopped, but a snap or animated jump is left to
				// finish.
				if (!justifying && !scroller.isFinished()) {
					scroller.forceFinished(true);
				}
			}
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/** 对齐到最近一项 */
	private void justify() {
		int itemHeight = getItemHeight();
		if (scrollOffset == 0 || itemHeight <= 0) {
			finishScrolling();
			return;
		}
		int distance;
		// Snaps to the nearer boundary: with 40 px rows an offset of 25 moves 15 further to the
		// next row, while an offset of 15 moves back by 15.
		if (Math.abs(scrollOffset) > itemHeight / 2) {
			distance = scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset;
		} else {
			distance = -scrollOffset;
		}
		justifying = true;
		lastScrollerY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postOnAnimation(animationStep);
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			// Only the change in the Scroller's Y since the last frame goes into doScroll, so the
			// offset already present is kept.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Either keeps animating, snaps after a fling that stopped between rows, or finishes
			// once a snap or jump is done, clearing any leftover offset.
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (!justifying && scrollOffset != 0) {
				justify();
			} else {
				justifying = false;
				scrollOffset = 0;
				finishScrolling();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (getParent() != null) {
			// Stops a parent list or scroll view from taking vertical drags meant for the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// The detector runs first, so a fling found on this same ACTION_UP has already started the
		// Scroller and skips this branch; that fling reaches justify through animationStep
		// instead.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			// 没有甩动：直接对齐
			if (isScrollingPerformed) {
				justify();
			}
		}
		return handled || super.onTouchEvent(event);
	}

	// ---------------- 尺寸与绘制 ----------------

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set here because measureText depends on the paint's size, which setTextSize may have
		// changed.
		itemPaint.setTextSize(textSize);
		float maxText = 0;
		for (int i = 0; i < itemsCount(); i++) {
			String s = adapter.getItem(i);
			if (s != null) {
				maxText = Math.max(maxText, itemPaint.measureText(s));
			}
		}
		if (label != null) {
			// The item text is centered, so the label's width is counted on both sides, plus one
			// text size of spacing.
			maxText += itemPaint.measureText(label) * 2 + textSize;
		}
		int wantW = (int) (maxText + textSize * 2) + getPaddingLeft() + getPaddingRight();
		// The height is exactly visibleItems rows: 5 rows of 79 px give 395 px plus padding.
		int wantH = visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(wantW, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		int itemHeight = getItemHeight();
		if (count == 0 || itemHeight <= 0) {
			return;
		}
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		itemPaint.setTextSize(textSize);
		// Ascent is negative, so half of descent plus ascent shifts the baseline to center the
		// text vertically on y.
		float baselineShift = -(itemPaint.descent() + itemPaint.ascent()) / 2f;

		// Draws one extra row beyond each edge so that rows sliding in during a scroll are already
		// painted.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i sits i row heights from the center, moved by the current offset.
			float y = centerY + i * itemHeight + scrollOffset;
			float distance = Math.abs(y - centerY) / itemHeight;	// 离中间几行
			boolean center = distance < 0.5f;
			itemPaint.setColor(center ? Color.parseColor("#222222") : Color.parseColor("#999999"));
			// Fades with distance from the center but never below a quarter of full opacity: with
			// 5 visible rows half is 3, so a row 2 rows away gets 255 * (1 - 2/3.5), about 109.
			int alpha = (int) (255 * Math.max(0.25f, 1f - distance / (half + 0.5f)));
			itemPaint.setAlpha(alpha);
			canvas.drawText(text, centerX, y + baselineShift, itemPaint);
		}
		// 中间一行上下的线与单位
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
		if (label != null && label.length() > 0) {
			String current = adapter.getItem(currentItem);
			float textW = current == null ? 0 : itemPaint.measureText(current);
			itemPaint.setColor(Color.parseColor("#222222"));
			itemPaint.setAlpha(255);
			itemPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts a third of a text size right of the current item's right edge; the
			// alignment is restored afterwards because item drawing shares this paint.
			canvas.drawText(label, centerX + textW / 2f + textSize / 3f, centerY + baselineShift, itemPaint);
			itemPaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
