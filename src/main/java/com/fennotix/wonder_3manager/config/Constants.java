/*
 * Nests a second Config, reached as Constants.Config, holding a key string and a developer flag.
 */
package com.fennotix.wonder_3manager.config;

public class Constants {
	public static class Config {
		public static final String KEY_PHONE_MD5 = "phone_md5";
		
		//设置开发模式	
		public static final boolean DEVELOPER_MODE = false;
	}
}
