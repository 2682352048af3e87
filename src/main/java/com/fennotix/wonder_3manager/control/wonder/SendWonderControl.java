/*
 * Uploads a themed photo album as one multipart request and reports the reply to a Handler. The
 * constructor stores the form values and the image list, and builds the photo_url description
 * once. setMultipartEntityMessage then adds one image part per list entry, named with the same
 * index as that entry's description. onSucceMessage sends 200 or 500 with the server tip, and a
 * failure or an unparsable reply gives 504.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.util.image.PictureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendWonderControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	private Context context;
	private Handler handler;
	private String user_id;
	private String user_role;
	private String class_id;
	private String theme_title;
	private String theme_remark;
	/**
	 * Must be non-null, because the constructor calls createJson, which calls isEmpty on it.
	 */
	private List<ImageItem> list;
	
	
	public SendWonderControl(Context context,Handler handler,String user_id,String user_role,String class_id,String theme_title,String theme_remark,List<ImageItem> list) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.user_id = user_id;
		this.user_role = user_role;
		this.class_id = class_id;
		this.theme_title = theme_title;
		this.theme_remark = theme_remark;
		this.list = list;
		// Runs after the fields are set because createJson reads list. json is fixed here, so
		// later changes to list reach the image parts but not photo_url.
		createJson();
	}

	@Override
	public void onFailureMessage(Throwable throwable, String message) {
		handler.sendEmptyMessage(504);
	}
	
	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// info is never used, but getJSONObject throws when it is missing or not an
				// object, so such a reply ends as 504.
				JSONObject info = newsObject.getJSONObject("info");
				if (status.equals("T")) {
					msg.what = 200;
					msg.obj = tip;
				}else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 504;
			}
		}
		handler.sendMessage(msg);
	}
	
	private String json;
	
	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		SimpleMultipartEntity multipartEntity = new SimpleMultipartEntity();
		multipartEntity.addPart("action", "create_theme_album");
		multipartEntity.addPart("user_id", user_id);
		multipartEntity.addPart("user_role", user_role);
		multipartEntity.addPart("class_id", class_id);
		multipartEntity.addPart("is_current_up", "y");
		multipartEntity.addPart("theme_title", theme_title);
		multipartEntity.addPart("theme_remark", theme_remark);
		multipartEntity.addPart("photo_url", json);
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				try {
					String path = list.get(i).sourcePath;
					File file = new File(path);
					// Example: entry 1 at /x/photo.jpg is sent as img1.jpg, which matches num 1 in
					// photo_url.
					String fileName = "img" + i + getFileNextName(file.getName());
					multipartEntity.addPart("img", fileName, new FileInputStream(PictureUtil.yasuo(context, path, fileName)), false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			return multipartEntity;
		}else {
			return multipartEntity;
		}
	}
	
	private String getFileNextName(String path){
		String fileName = "";
		if (!TextUtils.isEmpty(path)) {
			if (path.contains(".")) {
				// Keeps the dot: "photo.jpg" gives ".jpg" and "a.b.png" gives ".png". A name with
				// no dot, or an empty one, gives "".
				fileName = path.substring(path.lastIndexOf("."));
			}
		}
		return fileName;
	}

	@Override
	public RequestParams setParamsMessage() {
		return null;
	}


	/**
	 * 构建本地上传图片description
	 */
	private void createJson(){
		if (!list.isEmpty()) {
			json = "[";
			for (int i = 0; i < list.size(); i++) {
				ImageItem item = list.get(i);
				// Each item adds an object plus a trailing comma. Two items with remarks a and b
				// end as
				// [{"num":"0","type":"img","remark":"a"},{"num":"1","type":"img","remark":"b"}]
				// once the last comma is cut below.
				json += "{\"num\":\"" + i + "\"" + "," + "\"type\":\"" + "img" + "\"" + "," + "\"remark\":\"" + item.getRemark() + "\"" + "}" + ",";
			}
			json = json.substring(0,json.length()-1) + "]";
		}else {
			json = "";
		}
	}
	
	@Override
	public String url() {
		return "http://server.example:9700/webapi/wd/activealbum/getinfo.ashx";
	}
	
}
