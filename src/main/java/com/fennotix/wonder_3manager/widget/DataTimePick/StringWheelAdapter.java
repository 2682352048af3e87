/*
 * Shows each string of the given array as one wheel row, in array order; a null array gives an
 * empty wheel.
 */
package com.fennotix.wonder_3manager.widget.DataTimePick;

public class StringWheelAdapter implements WheelAdapter {

	// 按内容添加的数据
	private String[] mList;

	// 最大值或者数组长度
	private int maxValue;

	// 最小值
	private static final int minValue = 0;

	public StringWheelAdapter(String[] mList) {
		this.mList = mList;
		maxValue = this.mList == null ? 0 : this.mList.length;
	}

	/*
	 * 长度 (non-Javadoc)
	 */
	@Override
	public int getItemsCount() {
		return maxValue - minValue;
	}

	/*
	 * 选项文字 (non-Javadoc)
	 */
	@Override
	public String getItem(int index) {
		// Indexes outside 0 to length minus 1 return null instead of throwing.
		if (index >= 0 && index < getItemsCount()) {
			return mList[index];
		}
		return null;
	}

	/*
	 * 最大长度 (non-Javadoc)
	 */
	@Override
	public int getMaximumLength() {
		return maxValue;
	}
}
