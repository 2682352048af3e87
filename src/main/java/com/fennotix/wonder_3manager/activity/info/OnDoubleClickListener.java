/*
 * Callbacks DoubleClick invokes: one for a lone click, one for a quick second click.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.view.View;

/**
 * @功能描述 单双击的实现接口
 */
public interface OnDoubleClickListener {
	public void OnSingleClick(View v);

	public void OnDoubleClick(View v);
}
