/*
 * Creates a class theme album on the remote album service by posting a multipart form, then
 * reports the result to the caller's Handler. setMultipartEntityMessage builds the form and url
 * names the endpoint. The two callbacks turn the reply into a Message: what is 200 when the server
 * status is T, 500 for any other status, and 504 for transport or parse errors. For 200 and 500,
 * obj holds the server's tip text.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布相册
 */
public class ClassAlbumSendControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{

	/**
	 * Receives every result Message, and the what codes 200, 500 and 504 are the contract with
	 * whoever owns it.
	 */
	private Handler handler;
	private String user_id;
	private String user_role;
	private String class_id;
	private String theme_title;
	private String theme_remark;
	private String ftp_url;
	private Context context;
	private List<ImageItem> list;

	public ClassAlbumSendControl(Context context, Handler handler, String user_id, String user_role, String class_id,
			String theme_title, String theme_remark, String ftp_url) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.user_id = user_id;
		this.user_role = user_role;
		this.class_id = class_id;
		this.theme_title = theme_title;
		this.theme_remark = theme_remark;
		this.ftp_url = ftp_url;
		
	}

	@Override
	public void onFailureMessage(Throwable throwable, String content) {
		// A transport failure becomes a bare 504 with no obj, so no server tip is available in
		// this case.
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		JSONObject newsObject = null;
		Message msg = Message.obtain();
		// An empty body skips parsing, so the Message is still sent but with what left at 0.
		if (!TextUtils.isEmpty(content)) {
			try {
				newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// The value is read only to require an info object; if it is absent, the
				// JSONException turns even a status of T into 504.
				newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					msg.what = 200;
					msg.obj = tip;
				} else {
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

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		SimpleMultipartEntity simpleMultipartEntity = new SimpleMultipartEntity();
		simpleMultipartEntity.addPart("action", "create_theme_album");
		simpleMultipartEntity.addPart("user_id", user_id);
		simpleMultipartEntity.addPart("user_role", user_role);
		simpleMultipartEntity.addPart("class_id", class_id);
		simpleMultipartEntity.addPart("is_current_up", "y");
		simpleMultipartEntity.addPart("theme_title", theme_title);
		simpleMultipartEntity.addPart("theme_remark", theme_remark);
		simpleMultipartEntity.addPart("ftp_url", "");
		// Image parts are added only when list holds items; otherwise only the text fields are
		// sent.
		if (list != null && !list.isEmpty()) {
			File file = null;
			for (int i = 0; i < list.size(); i++) {
				try {
					file = new File(list.get(i).sourcePath);
					// Each part is named img plus its index plus the source extension, so a second
					// item at photo.jpg becomes img1.jpg; a missing file is logged and skipped,
					// which leaves a gap in the numbering.
					simpleMultipartEntity.addPart("img", ("img" + i) + getFileNextName(file.getName()),
							new FileInputStream(file), false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return simpleMultipartEntity;
	}

	private String getFileNextName(String fileName) {
		String nextName = "";
		if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
			// Keeps the last dot and what follows it, so a.b.png gives .png; a name with no dot
			// gives an empty extension.
			nextName = fileName.substring(fileName.lastIndexOf("."));
		}
		return nextName;
	}

	@Override
	public RequestParams setParamsMessage() {
		// Returns null because this request is sent only as a multipart form.
		return null;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/activealbum/getinfo.ashx";
	}
}
