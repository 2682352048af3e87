/*
 * Feeds a wheel picker the name of each Registj5SchoolBean, one row per element in list order; the
 * row count is read once in the constructor, so later changes to the list are not counted.
 */
package com.fennotix.wonder_3manager.widget.DataTimePick;

import com.fennotix.wonder_3manager.bean.mine.Registj5SchoolBean;

import java.util.List;

public class SchoolWheelAdapter implements WheelAdapter {

	// 按内容添加的数据
	private List<Registj5SchoolBean> mList;

	// 最大值或者数组长度
	private int maxValue;

	// 最小值
	private static final int minValue = 0;

	public SchoolWheelAdapter(List<Registj5SchoolBean> mList) {
		this.mList = mList;
		maxValue = this.mList == null ? 0 : this.mList.size();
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
		// Out-of-range indexes return null, as does any index when the list was null.
		if (index >= 0 && index < getItemsCount()) {
			return mList.get(index).getName();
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
