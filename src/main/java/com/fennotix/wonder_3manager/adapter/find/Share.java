package com.fennotix.wonder_3manager.adapter.find;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

// 分享
public class Share {
	/**
	 * 分享方法，空参数按空字符串处理
	 * @param context
	 * @param title 标题
	 * @param titleUrl 标题的网络链接
	 * @param text 分享文本
	 * @param imageUrl 网络图片的url地址
	 * @param url 分享的网址
	 * @param qqName 分享此内容的网站名称
	 * @param qqUrl 分享此内容的网站地址
	 */
	public void findShowShare(Context context 	, String title,String titleUrl,
							  String text ,String imageUrl,String url,String qqName,String qqUrl) {
		// Runs on every share and initialises ShareSDK with this context before OnekeyShare is
		// used.
		ShareSDK.initSDK(context);
		
		// A new OnekeyShare is built per call, so no settings carry over from an earlier share.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		// title标题
		if(TextUtils.isEmpty(title)){
			// The same rule holds for every field below: null and "" both become "", so no setter
			// ever receives null.
			oks.setTitle("");
		}else{
			oks.setTitle(title);
		}
		// titleUrl 是标题的网络链接
		if(!TextUtils.isEmpty(titleUrl)){
			oks.setTitleUrl(titleUrl); 
		}else{
			oks.setTitleUrl("");
		}
		
		//text 是分享文本
		if(!TextUtils.isEmpty(text)){
			oks.setText(text);
		}else{
			oks.setText("");
		}
		// url 分享的网址
		
		if(!TextUtils.isEmpty(url)){
			oks.setUrl(url);
		}else{
			oks.setUrl("");
		}
		
		// site 是分享此内容的网站名称
		if(!TextUtils.isEmpty(qqName)){
			oks.setSite(qqName);
		}else{
			oks.setSite("");
		}
		//siteUrl 是分享此内容的网站地址
		if(!TextUtils.isEmpty(qqUrl)){
			oks.setSiteUrl(qqUrl);
		}else{
			oks.setSiteUrl("");
		}
	
		if(!TextUtils.isEmpty(imageUrl)){
			oks.setImageUrl(imageUrl);
		}else{
			oks.setImageUrl("");
		}
	
		// 启动分享GUI
		oks.show(context);
	}
}
