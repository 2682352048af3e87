/*
 * Shows text cut to two lines, with a tappable label that expands and collapses it. Two TextViews
 * hold the same text: tv_content, with links, is shown when expanded, and tv_content_l,
 * ellipsized, is shown when collapsed. setContent or a tap clears flag and requests layout.
 * onLayout then checks the line count once and, for more than two lines, posts InnerRunnable.
 * InnerRunnable runs after that layout and switches views and label, keeping the state in nowType
 * of the etv given to setContent.
 */
package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;

public class ExtendableTextView extends LinearLayout implements
		View.OnClickListener {

	private static final String TAG = "ExtendableTextView";

	private static final int MAX_LINES = 2;
	private TextView tv_content;
	private TextView tv_content_l;
	private TextView bt_spread;
	/**
	 * When true, onLayout skips its check. Only setContent and onClick clear it, so each of those
	 * calls gets exactly one evaluation.
	 */
	private boolean flag;
	/**
	 * Counts setContent calls; InnerRunnable treats the first call differently from later ones.
	 */
	private int lookCount = 0;
	private static final int STATE_SHRINKUP = 1;
	private static final int STATE_SPREAD = 2;

	private ExtendableTextView etv; // 自己的变量

	/**
	 * Set by onClick and cleared by InnerRunnable, so the next run flips the state instead of
	 * applying the first-show or later-content rule.
	 */
	private boolean isClick;

	private String spread = "全文";
	private String shrinkup = "收起";

	private int nowType; // 1 收起 ； 2打开

	public ExtendableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = inflate(context, R.layout.extendable_textview, this);

		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content_l = (TextView) view.findViewById(R.id.tv_content_l);

		bt_spread = (TextView) view.findViewById(R.id.bt_spread);

		tv_content.setMaxLines(MAX_LINES);
		tv_content_l.setMaxLines(MAX_LINES);

		bt_spread.setOnClickListener(this);
	}

	/**
	 * 设置内容
	 * 
	 * @param charSequence
	 * @return
	 */
	public ExtendableTextView setContent(CharSequence charSequence,
			ExtendableTextView etv /* 这里自己赋值自己好传值传过去 */,
			TextView.BufferType bufferType) {
		this.etv = etv;
		// On the first call nowType is preset to STATE_SPREAD, so the first InnerRunnable run,
		// which flips it, ends collapsed.
		if(lookCount==0){
			this.etv.setNowType(STATE_SPREAD);
		}

		tv_content.setAutoLinkMask(Linkify.WEB_URLS); // 设置加工的样式为超链接模式
		tv_content.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件
		tv_content.setText(charSequence, bufferType);
		tv_content_l.setText(charSequence, bufferType);

		// Only tv_content_l is ellipsized, which is why it is the view shown while collapsed.
		tv_content_l.setEllipsize(TextUtils.TruncateAt.END);

		
		lookCount++;
		
		flag = false;
		requestLayout();
		return this;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.v(TAG, "onLayout");
		
		super.onLayout(changed, l, t, r, b);

		// The visibility and max-lines changes made by InnerRunnable cause more layout passes.
		// Without this guard, each pass would post another runnable and toggle the state again.
		if (flag) {
			return;
		}
		flag = true;

		Log.v(TAG, "onLayout--->>flag");

		// With two lines or fewer no toggle is needed, so the full text is shown and the label is
		// hidden.
		if (tv_content.getLineCount() <= MAX_LINES) {
			turnToCommonText();
		} else {
			/**
			 * post 方法
			 * 
			 * View post(Runnable action)
			 * Causes the Runnable to be added to the message queue. The runnable
			 * will be run on the user interface thread.
			 * 意思意思是: 将 Runnable 添加到消息队列里面，它将在UI线程运行。
			 * 执行回调方法run(),是在重新onLayout()方法之后执行的
			 */
			post(new InnerRunnable());// 好好看注释！！！！
		}

	}

	/*-------------------------------------- 核心代码区 ---------------------------------*/
	class InnerRunnable implements Runnable {
		@Override
		public void run() {

			// Holds the new state for the first-show branch; if nowType is neither state it stays
			// 0, and 0 is written back.
			int zType = 0; // 重要

			System.out.println("lookCount:" + lookCount);
			
			// First content and no tap: the preset state is flipped, which after setContent's
			// STATE_SPREAD collapses the text.
			if (!isClick && lookCount == 1) {
				Log.v(TAG, "InnerRunnable--->>1");

				if (etv.getNowType() == STATE_SPREAD) { // 以前是全开收起
					turn2Shrinkup();
					zType = STATE_SHRINKUP;
				} else if (etv.getNowType() == STATE_SHRINKUP) { // 以前是全文
					turn2Spread();
					zType = STATE_SPREAD;
				}
				etv.setNowType(zType);
			} else if (isClick) {
				Log.v(TAG, "InnerRunnable--->>2");

				isClick = false;

				if (etv.getNowType() == STATE_SPREAD) {
					turn2Shrinkup();
					etv.setNowType(STATE_SHRINKUP);
				} else if (etv.getNowType() == STATE_SHRINKUP) {
					turn2Spread();
					etv.setNowType(STATE_SPREAD);
				}
			} else if ( (!isClick && lookCount != 1)) {
				// Later setContent calls, for example when the same view gets new text, collapse
				// any text longer than two lines whatever state was stored.
				Log.v(TAG, "InnerRunnable--->>3");
				// 有其他 ，例如 ListView 另一个mItem的情况
				if (tv_content.getLineCount() > MAX_LINES) {
					turn2Shrinkup();
					etv.setNowType(STATE_SHRINKUP);
				}
			}

		}
	}

	/*-------------------------------------- View.OnClickListener ---------------------------------*/
	@Override
	public void onClick(View arg0) {
		/**
		 * 首先申请一个新的OnLayout方法
		 */

		flag = false;
		isClick = true;
		requestLayout();
	}

	/*-------------------------------------- private use methods ---------------------------------*/
	/**
	 * 显示替换用的TextView
	 */
	private void showReplaceText() {
		tv_content.setVisibility(View.GONE);
		tv_content_l.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏替换用的TextView
	 */
	private void goneReplaceText() {
		tv_content_l.setVisibility(View.GONE);
		tv_content.setVisibility(View.VISIBLE);
	}

	private void turnToCommonText() {
		showReplaceText();
		// 处理不超过最大行数的情况
		tv_content.setVisibility(View.VISIBLE);
		tv_content_l.setVisibility(View.GONE);
		bt_spread.setVisibility(View.GONE);
	}

	/**
	 * Expanded state: the full text is shown with no line cap, and the label offers the collapse
	 * text.
	 */
	private void turn2Spread() {
		goneReplaceText();
		tv_content.setMaxLines(Integer.MAX_VALUE);
		bt_spread.setVisibility(View.VISIBLE);
		bt_spread.setText(shrinkup);
	}

	private void turn2Shrinkup() {
		// Collapsed state: the ellipsized copy is shown, tv_content is capped back to two lines,
		// and the label offers the expand text.
		showReplaceText();
		tv_content.setMaxLines(MAX_LINES);
		bt_spread.setVisibility(View.VISIBLE);
		bt_spread.setText(spread);
	}

	/**
	 * 调节内容的颜色
	 * 
	 * @param color
	 *            颜色的十六进制
	 */
	public ExtendableTextView setContentTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		tv_content.setTextColor(Color.parseColor(color));
		tv_content_l.setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * 调节内容的字号
	 * 
	 * @param size
	 *            像素
	 */
	public ExtendableTextView setContentTextSize(int size) {
		// TextView.setTextSize with one argument reads the value in scaled sp units.
		tv_content.setTextSize(size);
		tv_content_l.setTextSize(size);
		return this;
	}

	/**
	 * 设置下面的文字内容
	 * 
	 * @param spread
	 *            默认为"全文"
	 * @param shrinkup
	 *            默认为"收起"
	 */
	public ExtendableTextView setBottomText(String spread, String shrinkup) {
		// The new labels appear only when turn2Spread or turn2Shrinkup next runs.
		this.spread = spread;
		this.shrinkup = shrinkup;
		return this;
	}

	/**
	 * 调节底部文本的颜色
	 * 
	 * @param color
	 *            颜色的十六进制
	 */
	public ExtendableTextView setBottomTextColor(String color) {
		bt_spread.setTextColor(Color.parseColor(color));
		return this;
	}

	/**
	 * 调节底部文本的字号
	 * 
	 * @param size
	 *            像素
	 */
	public ExtendableTextView setBottomTextSize(int size) {
		bt_spread.setTextSize(size);
		return this;
	}

	public int getNowType() {
		return nowType;
	}

	public void setNowType(int nowType) {
		this.nowType = nowType;
	}
}
