/*
 * Uploads a parent's avatar image as a multipart form and, on success, stores the returned avatar
 * value through UserInfoService. setMultipartEntityMessage builds the body from action, pid and
 * the image, while setParamsMessage returns null, so the form travels only in the multipart
 * entity. onSucceMessage posts 200 with the new avatar, 500 with the tip, or 504 with a fixed text
 * on parse errors. An empty body sends what 0 and a failed request sends a bare 504.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.image.PictureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长上传头像
 */
public class ParentPhotoUpDataControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Context context;
	private Handler mHandler;
	private String user_id;
	/**
	 * A local file path whose last segment becomes the uploaded file name, e.g. "/sdcard/a/p.jpg"
	 * is sent as "p.jpg".
	 */
	private String avatar;

	public ParentPhotoUpDataControl(Context context, Handler mHandler,
			String user_id, String avatar) {
		super(context);
		this.context = context;
		this.mHandler = mHandler;
		this.user_id = user_id;
		this.avatar = avatar;

	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		// 请求失败
		mHandler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		// 成功
		Message msg = Message.obtain();
		String status = "", tip = "";
		if (!TextUtils.isEmpty(arg1)) {
			try {
				JSONObject newsObject = new JSONObject(arg1);
				status = newsObject.getString("status");
				tip = newsObject.getString("tip");
				JSONObject infoObject = newsObject.getJSONObject("info");
				// Parsed before the status check; a missing or null avatar becomes "", and a
				// missing "info" object ends as 504.
				String avatar = infoObject.isNull("avatar")?"":infoObject.getString("avatar");
				
				if (TextUtils.equals(status, "T")) {
					// The avatar is persisted only for status "T", so a 500 reply leaves the
					// stored value unchanged.
					UserInfoService u = new UserInfoService(context);
					u.putUserAvatar(avatar);
					
					msg.what = 200;
					msg.obj = avatar;

				} else {

					msg.what = 500;
					msg.obj = tip;

				}
			} catch (JSONException e) {

				msg.what = 504;
				msg.obj = "服务器请求失败,请稍后再试";
				e.printStackTrace();
			}
		}
		mHandler.sendMessage(msg);

	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		SimpleMultipartEntity simpleMultipartEntity = new SimpleMultipartEntity();

		new CacheGet();

		simpleMultipartEntity.addPart("action", "wd_parent_upload_avatar");
		simpleMultipartEntity.addPart("pid", user_id);

		File file = null;
		try {
			// The stream sent is whatever PictureUtil.yasuo yields for the path and file name, not
			// the file at the path read directly.
			file = new File(avatar);
			String fileName = file.getName();
			simpleMultipartEntity.addPart("avatar", fileName,
					new FileInputStream(PictureUtil.yasuo(context, avatar,
							fileName)), false);
		} catch (FileNotFoundException e) {
			// If the stream cannot be opened the error is only printed, and the entity is returned
			// with just action and pid.
			e.printStackTrace();
		}
		return simpleMultipartEntity;
	}

	@Override
	public RequestParams setParamsMessage() {
		return null;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}

}
