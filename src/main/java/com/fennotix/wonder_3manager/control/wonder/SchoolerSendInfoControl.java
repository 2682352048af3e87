/*
 * Sends a notice with optional images as a multipart form under action create_tz. The server reply
 * becomes a Handler message: 200 or 500 carrying the server tip, or 504 on network or JSON
 * failure. The constructor builds the photo_url JSON from the image list once.
 * setMultipartEntityMessage reads the list again to attach the files, so the list must be
 * non-null, and later changes to it affect the files but not photo_url.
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

public class SchoolerSendInfoControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	
	private Handler handler;
	private List<ImageItem> list;
	private String user_id, user_role, school_id, flag, is_replay, title, info, json, class_id;
	private Context context;
	
	public SchoolerSendInfoControl(Context context, Handler handler, List<ImageItem> list, String user_id, String user_role, String school_id, String flag, 
			String is_replay, String title, String info, String class_id) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.list = list;
		this.user_id = user_id;
		this.user_role = user_role;
		this.school_id = school_id;
		this.flag = flag;
		this.is_replay = is_replay;
		this.title = title;
		this.info = info;
		this.class_id = class_id;
		createJson();
	}

	@Override
	public void onFailureMessage(Throwable throwable, String message) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		// Empty content skips parsing and sends a message whose what is 0.
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				newsObject.optJSONObject("info");
				if(TextUtils.equals(status, "T")) {
					msg.what = 200;
					msg.obj = tip;
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch(JSONException e1) {
				e1.printStackTrace();
				msg.what = 504;
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public String url() {
		return "http://service.example:9700/webapi/wd/notifier/getinfo.ashx";
	}

	@Override
	public RequestParams setParamsMessage() {
		return null;
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		SimpleMultipartEntity simpleMultipartEntity = new SimpleMultipartEntity();
		simpleMultipartEntity.addPart("action", "create_tz");
		simpleMultipartEntity.addPart("user_id", user_id);
		simpleMultipartEntity.addPart("user_role", user_role);
		simpleMultipartEntity.addPart("school_id", school_id);
		simpleMultipartEntity.addPart("flag", flag);
		// class_id is added only when flag is exactly T; any other flag omits it.
		if(TextUtils.equals(flag, "T")){
			simpleMultipartEntity.addPart("class_id", class_id);
		}
		simpleMultipartEntity.addPart("is_replay", is_replay);
		simpleMultipartEntity.addPart("is_current_up", "y");
		simpleMultipartEntity.addPart("title", title);
		simpleMultipartEntity.addPart("info", info);
		simpleMultipartEntity.addPart("photo_url", json);
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				try {
					String path = list.get(i).sourcePath;
					File file = new File(path);
					// Index plus source extension: a/photo.jpg at position 0 becomes img0.jpg, and
					// the index matches num in photo_url.
					String newName = "img" + i + getFileNextName(file.getName());
					// Streams the file PictureUtil.yasuo returns for this path and name; if it
					// cannot be opened, that image is left out while its photo_url entry stays.
					simpleMultipartEntity.addPart("img", newName, new FileInputStream(PictureUtil.yasuo(context, path, newName)), false);
				} catch(FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return simpleMultipartEntity;
	}

	/**
	 * Returns the suffix from the last dot, dot included: photo.final.png gives .png, and a name
	 * without a dot gives an empty string.
	 */
	private String getFileNextName(String fileName) {
		String nextName = "";
		if (!TextUtils.isEmpty(fileName)) {
			if (fileName.contains(".")) {
				nextName = fileName.substring(fileName.lastIndexOf("."));
			}
		}
		return nextName;
	}

	private void createJson() {
		if (!list.isEmpty()) {
			json = "[";
			for(int i = 0; i < list.size(); i++) {
				ImageItem item = list.get(i);
				// JSONObject.quote escapes the remark, and each entry ends in a comma that the
				// substring below cuts off. Remarks a and b give
				// [{"num":"0","type":"img","remark":"a"},{"num":"1","type":"img","remark":"b"}].
				json += "{\"num\":\"" + i + "\"" + ",\"type\":\"" + "img" + "\"" + "," + "\"remark\":" + JSONObject.quote(String.valueOf(item.getRemark())) + "}" + ",";
			}
			json = json.substring(0, json.length() - 1) + "]";
		} else {
			// With no images, photo_url is sent as an empty string rather than [].
			json = "";
		}
	}
	
}
