package com.fennotix.wonder_3manager.widget.pullrefreshview;

/**
 * 下拉/上拉提示区的文字设置。
 */
public interface ILoadingLayout {

	/** 上次更新时间等副标题；空串则不显示 */
	void setLastUpdatedLabel(CharSequence label);

	/** 刚开始拉时的提示 */
	void setPullLabel(CharSequence pullLabel);

	/** 刷新中的提示 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** 拉够距离、松手即刷新时的提示 */
	void setReleaseLabel(CharSequence releaseLabel);
}
