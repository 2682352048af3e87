package com.fennotix.wonder_3manager.widget.DataTimePick;

/**
 * Wheel scrolled listener interface. <br>
 * wheel滚动监听器接口 <br>
 * The onScrollingStarted() method is called when wheel view is scrolled
 * <li>Wheel 滚动开始时调用
 * <li>Wheel滚动结束之后调用
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started. <br>
	 * 当滚动开始时
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended. <br>
	 * 当滚动结束时
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
