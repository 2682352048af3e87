/*
 * Hides the soft keyboard for a given input field, or for whichever view currently has focus.
 */
package com.fennotix.wonder_3manager.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class InputTools {

	/**
	 * 收起软键盘（用于点输入框弹出选择框、不需要键盘的时候）
	 *
	 * @param activity 当前界面
	 * @param editText 获得焦点的输入框，为空时用当前焦点
	 */
	public static void HideKeyboard2(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// When no field is given and nothing has focus, the method does nothing.
		View v = editText != null ? editText : activity.getCurrentFocus();
		if (v != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly opened it.
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
