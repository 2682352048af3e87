/*
 * A modal loading box built in code: a spinner and a message in a row on a rounded dark
 * background. The constructor shows it at once, setMessage changes the text later, and dismiss
 * tolerates a window that is already gone.
 */
package com.fennotix.wonder_3manager.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框：构造时即显示（转圈 + 文字），调用方只需 dismiss()/isShowing()。
 * Not android.app.AlertDialog: files that need the platform builder name it in full.
 */
public class AlertDialog extends Dialog {

	private TextView tv_message;

	public AlertDialog(Context context, String message) {
		super(context);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);

		int pad = dip(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE333333);
		bg.setCornerRadius(dip(context, 8));
		// The rounded drawable is the only visible frame, because the window's own background is
		// cleared below.
		layout.setBackgroundDrawable(bg);

		ProgressBar bar = new ProgressBar(context);
		layout.addView(bar, new LinearLayout.LayoutParams(dip(context, 32), dip(context, 32)));

		tv_message = new TextView(context);
		tv_message.setTextColor(Color.WHITE);
		tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tv_message.setPadding(pad / 2, 0, 0, 0);
		tv_message.setText(message);
		layout.addView(tv_message);
		setContentView(layout);
		if (getWindow() != null) {
			// A transparent window background leaves just the rounded box visible, without the
			// dialog's default frame.
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}

		// 构造即显示；页面已结束时不显示
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			try {
				show();
			} catch (RuntimeException e) {
				// 窗口已失效（如页面已销毁）时忽略
			}
		}
	}

	/** 修改提示文字 */
	public void setMessage(String message) {
		tv_message.setText(message);
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (RuntimeException e) {
			// 页面已销毁时窗口可能已脱离
		}
	}

	private static int dip(Context context, float dp) {
		// Rounds dp times density to the nearest pixel, so 16 dp at density 2.0 gives 32 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
