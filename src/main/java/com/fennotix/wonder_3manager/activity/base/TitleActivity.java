/*
 * Base activity that places every subclass layout under a shared title bar. onCreate registers
 * with Myapplication and inflates R.layout.activity_title via super.setContentView; the overridden
 * setContentView variants then put the subclass content into layout_content, so subclasses must
 * call them after super.onCreate. Clicks on the back, text-forward and image-forward controls go
 * through onClick to the overridable onBackward and onForward hooks, and setTitle reaches the bar
 * through onTitleChanged. It also offers slide-animation navigation helpers, a delayed finish
 * posted on a Handler, and one reusable progress dialog; onDestroy clears pending posts and the
 * dialog.
 */
package com.fennotix.wonder_3manager.activity.base;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.DoubleClick;
import com.fennotix.wonder_3manager.activity.info.OnDoubleClickListener;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

/**
 * 带标题栏的界面基类。
 * 标题栏（R.layout.activity_title）在上，子类 setContentView 的布局放进下面的 layout_content。
 * 左边返回键 -> onBackward(View)，默认带动画关闭；右边前进键（文字或图片）-> onForward(View)，默认不做事；
 * 双击标题 -> onTitleDoubleClick()。另带一个加载框 showDialog()/dismissDialog()。
 * 创建时登记到 Myapplication，销毁时移除，退出程序时统一关闭。
 */
public class TitleActivity extends FragmentActivity implements View.OnClickListener {

	protected String tag = getClass().getSimpleName();

	/**
	 * Cache helpers created for each activity instance, for subclasses to use.
	 */
	protected CacheGet cacheGet = new CacheGet();
	protected CachePut cachePut = new CachePut();

	private RelativeLayout mTitleBar;
	private Button mBackwardButton;
	private TextView mTitleTextView;
	private Button mForwardButton;
	private ImageView mForwardImage;
	private FrameLayout mContentLayout;

	private ProgressDialog mDialog;
	/**
	 * Kept so that a setDialogTitle call made before the dialog exists still applies when
	 * showDialog creates it.
	 */
	private String mDialogTitle;

	/**
	 * Created on the thread that constructs the activity and used only by finishForAnim(int);
	 * onDestroy removes its pending posts.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).addActivity(this);
		}
		setupViews();
	}

	private void setupViews() {
		// Calls the super version on purpose: the override below would try to insert into
		// mContentLayout, which is still null at this point.
		super.setContentView(R.layout.activity_title);
		mTitleBar = (RelativeLayout) findViewById(R.id.layout_titlebar);
		mTitleTextView = (TextView) findViewById(R.id.text_title);
		mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
		mBackwardButton = (Button) findViewById(R.id.button_backward);
		mForwardButton = (Button) findViewById(R.id.button_forward);
		mForwardImage = (ImageView) findViewById(R.id.imv_forward);

		mBackwardButton.setOnClickListener(this);
		mForwardButton.setOnClickListener(this);
		mForwardImage.setOnClickListener(this);

		// 双击标题（如回到列表顶部）
		DoubleClick.registerDoubleClickListener(mTitleTextView, new OnDoubleClickListener() {
			@Override
			public void OnSingleClick(View v) {
			}

			@Override
			public void OnDoubleClick(View v) {
				onTitleDoubleClick();
			}
		});

		// Shows the activity's current title (the manifest label unless setTitle was called);
		// later changes arrive through onTitleChanged.
		CharSequence title = getTitle();
		if (title != null) {
			mTitleTextView.setText(title);
		}
	}

	/** 子类的布局放进标题栏下面的内容区 */
	@Override
	public void setContentView(int layoutResID) {
		// Clearing first makes a repeated setContentView replace the content instead of stacking
		// it, and onContentChanged keeps the usual callback that the platform's setContentView
		// would send.
		mContentLayout.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, mContentLayout, true);
		onContentChanged();
	}

	@Override
	public void setContentView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		onContentChanged();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, params);
		onContentChanged();
	}

	/** setTitle(...) 最终走到这里：标题写进标题栏 */
	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// The null check covers a title change that arrives before setupViews has found the view.
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	/** 标题栏本身（少数界面要改它的高度或颜色） */
	protected RelativeLayout getTitleBar() {
		return mTitleBar;
	}

	/**
	 * 是否显示返回键
	 */
	protected void showBackwardView(boolean show) {
		// INVISIBLE rather than GONE keeps the button's space in the RelativeLayout.
		mBackwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 右边显示文字按钮（如"确定"、"提交"）
	 */
	protected void showForwardViewText(String text, boolean show) {
		// Only one forward control is used at a time; the image is set to GONE while the text
		// button is in use, and the reverse in showForwardViewImg.
		mForwardImage.setVisibility(View.GONE);
		mForwardButton.setText(text);
		mForwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 右边显示图片按钮
	 *
	 * @param resId  图片（或 selector）
	 * @param show   是否显示
	 * @param width  宽，按 720x1280 设计稿的像素，由 SceenMannage 换算
	 * @param height 高，同上
	 */
	protected void showForwardViewImg(int resId, boolean show, int width, int height) {
		mForwardButton.setVisibility(View.GONE);
		mForwardImage.setImageResource(resId);
		// A width or height of 0 or less leaves the image's existing layout params unchanged.
		if (width > 0 && height > 0) {
			SceenMannage smg = new SceenMannage(this);
			smg.RelativeLayoutParams(mForwardImage, width, height, 0, 0, 30, 0);
			mForwardImage.requestLayout();
		}
		mForwardImage.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 点击返回键：默认带动画关闭本界面。子类可覆盖。
	 */
	protected void onBackward(View backwardView) {
		finishForAnim();
	}

	/**
	 * 点击右边的按钮：默认什么都不做，子类覆盖。
	 */
	protected void onForward(View forwardView) {
	}

	/**
	 * 双击标题：默认什么都不做，子类覆盖。
	 */
	protected void onTitleDoubleClick() {
	}

	/**
	 * 子类 setOnClickListener(this) 的点击也会到这里，子类覆盖时先调 super.onClick(v)。
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the title bar ids are handled here; any other id a subclass routes to this method
		// falls through, so the subclass handles it after calling super.onClick.
		if (id == R.id.button_backward) {
			onBackward(v);
		} else if (id == R.id.button_forward || id == R.id.imv_forward) {
			onForward(v);
		}
	}

	/** 打开新界面（从右边滑入） */
	public void startActivityForAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/** 打开新界面（从右边滑入），并关闭当前界面（不留在返回栈里） */
	public void startActivityForFinish(Intent intent) {
		startActivity(intent);
		// overridePendingTransition comes after both startActivity and finish so the slide applies
		// to this switch.
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/** 关闭当前界面，再打开新界面（新界面从左边滑入，如返回上一步） */
	public void finishForstartActivity(Intent intent) {
		startActivity(intent);
		finish();
		// Same steps as startActivityForFinish but with the reverse slide, so the switch looks
		// like going back.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/** 关闭当前界面（向右滑出） */
	public void finishForAnim() {
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	/**
	 * 延时关闭当前界面
	 *
	 * @param delayMillis 毫秒
	 */
	public void finishForAnim(int delayMillis) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped if the activity was already closed during the delay; onDestroy also
				// removes this pending post.
				if (!isFinishing()) {
					finishForAnim();
				}
			}
		}, delayMillis);
	}

	/** 加载框的文字 */
	public void setDialogTitle(String title) {
		mDialogTitle = title;
		if (mDialog != null) {
			mDialog.setMessage(title);
		}
	}

	/** 显示加载框 */
	public void showDialog() {
		if (isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setCanceledOnTouchOutside(false);
		}
		// The message is set again on each show, so an empty or null dialog title falls back to
		// the loading string.
		mDialog.setMessage(TextUtils.isEmpty(mDialogTitle) ? getString(R.string.loading) : mDialogTitle);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/** 关闭加载框 */
	public void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending delayed finish so it does not run on a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		dismissDialog();
		Application app = getApplication();
		if (app instanceof Myapplication) {
			((Myapplication) app).removeActivity(this);
		}
		super.onDestroy();
	}
}
