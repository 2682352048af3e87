/*
 * Holds one app-wide font setting pair, a default asset font path and a layout attribute id, in a
 * static instance built with the nested Builder. initDefault replaces whatever is stored. If get
 * is called before initDefault, it builds and keeps an empty config (path null, id 0), so callers
 * never receive null, and a later initDefault still replaces that fallback.
 */
package com.fennotix.wonder_3manager.Fonts;

/**
 * 全局字体设置（默认字体文件在 assets 里的路径，以及布局里指定字体的属性 id）。
 * Myapplication 里用 Builder 建好后 initDefault 保存，用的地方通过 get() 取。
 */
public class CalligraphyConfig {

	private static CalligraphyConfig instance;

	private final String fontPath;
	private final int attrId;

	private CalligraphyConfig(Builder builder) {
		this.fontPath = builder.fontPath;
		this.attrId = builder.attrId;
	}

	/** 设置全局默认配置 */
	public static void initDefault(CalligraphyConfig config) {
		instance = config;
	}

	/** 当前配置；没设过时返回空配置 */
	public static CalligraphyConfig get() {
		if (instance == null)
			instance = new Builder().build();
		return instance;
	}

	/** 默认字体在 assets 中的路径，没设时为 null */
	public String getFontPath() {
		return fontPath;
	}

	/** 布局中指定字体路径的属性 id，没设时为 0 */
	public int getAttrId() {
		return attrId;
	}

	public static class Builder {
		private String fontPath;
		private int attrId;

		public Builder setDefaultFontPath(String defaultFontAssetPath) {
			this.fontPath = defaultFontAssetPath;
			return this;
		}

		public Builder setFontAttrId(int fontAssetAttrId) {
			this.attrId = fontAssetAttrId;
			return this;
		}

		public CalligraphyConfig build() {
			return new CalligraphyConfig(this);
		}
	}
}
