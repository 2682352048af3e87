package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 可在右边画一条竖线（分隔线）的 RelativeLayout：setHas_bound(true) 显示，false 不显示。
 */
public class RelativeLayoutC extends RelativeLayout {

	private boolean has_bound = true;
	private final Paint paint = new Paint();

	public RelativeLayoutC(Context context) {
		this(context, null);
	}

	public RelativeLayoutC(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.parseColor("#DDDDDD"));
		paint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	public void setHas_bound(boolean has_bound) {
		if (this.has_bound != has_bound) {
			this.has_bound = has_bound;
			invalidate();
		}
	}

	public boolean isHas_bound() {
		return has_bound;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (has_bound) {
			// 右边竖线，上下各留 1/4 高度
			float x = getWidth() - paint.getStrokeWidth() / 2f;
			canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, paint);
		}
	}
}
