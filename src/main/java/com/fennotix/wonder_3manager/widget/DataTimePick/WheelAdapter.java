package com.fennotix.wonder_3manager.widget.DataTimePick;

/**
 * 适配器的接口类
 * 
 */
public interface WheelAdapter {
	/**
	 * 获取条目的总个数
	 * 
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 获取某个索引对应的字符串 Gets a wheel item by index.<br>
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * 获取最大的长度 (包括要求) Gets maximum item length.<br>
	 * 
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
