/*
 * A WebView that builds its own view tree: an outer FrameLayout holds a content frame containing
 * the WebView and a black container for fullscreen video. The WebChromeClient's show and hide
 * callbacks swap which of the two frames is visible, and mCustomView records whether a video view
 * is installed. Callers add getLayout() rather than the WebView, which already has a parent.
 */
package com.fennotix.wonder_3manager.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 网页控件：开 JavaScript 与本地存储，链接在本控件内打开，网页里的视频可以全屏。
 * 控件自己装在一个 FrameLayout 里，getLayout() 返回它给 setContentView 用；
 * 全屏视频时网页隐藏，视频画面放进同一个 FrameLayout。
 */
public class HTML5WebView extends WebView {

	private final FrameLayout mLayout;			// 外层，交给页面
	private final FrameLayout mContentView;		// 放本控件
	private final FrameLayout mCustomViewContainer;	// 放全屏视频
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	public HTML5WebView(Context context) {
		super(context);
		mLayout = new FrameLayout(context);
		mContentView = new FrameLayout(context);
		mCustomViewContainer = new FrameLayout(context);
		mCustomViewContainer.setBackgroundColor(Color.BLACK);
		mCustomViewContainer.setVisibility(View.GONE);
		FrameLayout.LayoutParams match = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The video container is added after the content frame, so it draws on top whenever it is
		// visible.
		mLayout.addView(mContentView, match);
		mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mContentView.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		WebSettings s = getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setDatabaseEnabled(true);
		// A wide viewport with overview mode lays pages out at their declared width and scales
		// them to fit the screen.
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setBuiltInZoomControls(false);

		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本控件内打开
				view.loadUrl(url);
				// Returning true after loading tells WebView the navigation is handled, so no
				// other app is asked to open the link.
				return true;
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 标题由页面自己设，这里不改
			}
		});
	}

	/** 外层布局，交给 setContentView */
	public FrameLayout getLayout() {
		return mLayout;
	}

	/** 是否正在全屏播放 */
	public boolean inCustomView() {
		return mCustomView != null;
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one fullscreen view at a time: a second request is ended at once through its own
		// callback.
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		mCustomViewContainer.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mCustomViewContainer.setVisibility(View.VISIBLE);
		mContentView.setVisibility(View.GONE);
	}

	/** 退出全屏视频 */
	public void hideCustomView() {
		if (mCustomView == null) {
			return;
		}
		// Removing the video view and swapping visibility restores the page before the callback
		// runs.
		mCustomViewContainer.removeView(mCustomView);
		mCustomViewContainer.setVisibility(View.GONE);
		mContentView.setVisibility(View.VISIBLE);
		mCustomView = null;
		// The callback tells the page that fullscreen has ended; it is cleared so it runs only
		// once.
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}

	/** 页面销毁时调用：停止加载并释放 */
	public void onDestroy() {
		// Leaves fullscreen first so the page is notified, then detaches the WebView from its
		// frame before destroy().
		hideCustomView();
		stopLoading();
		mContentView.removeView(this);
		removeAllViews();
		destroy();
	}
}
