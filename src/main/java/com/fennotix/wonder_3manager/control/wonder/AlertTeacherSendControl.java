/*
 * Sends a new alert written by a teacher as a multipart request: setMultipartEntityMessage packs
 * the text fields and one file part per selected image, while setParamsMessage returns null.
 * onSucceMessage turns the status envelope into code 200 or 500, with the server tip in msg.obj in
 * both cases. onFailureMessage sends 504. The field values are fixed at construction and are read
 * only when the entity is built.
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
 * 老师编辑通告发送
 */
public class AlertTeacherSendControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	private String user_id, child_name, alert_time, title, remark, alert_teacher, photo_url;
	private Handler handler;
	private List<ImageItem> list;
	public AlertTeacherSendControl(Context context, Handler mHandler,
			String user_id, String child_name,
			String alert_time, String title, String remark,
			String alert_teacher, String photo_url, List<ImageItem> list) {
		super(context);
		this.handler = mHandler;
		this.user_id = user_id;
		this.child_name = child_name;
		this.alert_time = alert_time;
		this.title = title;
		this.remark = remark;
		this.alert_teacher = alert_teacher;
		this.photo_url = photo_url;
		this.list = list;
	}
	@Override
	public void onFailureMessage(Throwable error, String content) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				JSONObject info = JSON.optJSONObject("info");
				// Only the exact status "T" counts as success.
				if(TextUtils.equals(status, "T")){
					msg.what = 200;
					msg.obj = tip;
				}else{
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		SimpleMultipartEntity entity = new SimpleMultipartEntity();
		entity.addPart("action", "create_alert");
		entity.addPart("user_id", user_id);
		entity.addPart("child_name", child_name);
		entity.addPart("alert_time", alert_time);
		entity.addPart("title", title);
		entity.addPart("remark", remark);
		entity.addPart("alert_teacher", alert_teacher);
		entity.addPart("is_current_up", "y");//y上传
		entity.addPart("photo_url", "");//本地图片
		// Each ImageItem's sourcePath is opened as a stream and added under the part name "img".
		// Its file name is "img", the index and the original extension, so index 0 of
		// "/x/photo.jpg" gives "img0.jpg". A path that cannot be opened is skipped after printing
		// the trace, and the remaining images are still added, leaving a gap in the names (img0,
		// img2).
		if(!list.isEmpty()){
			for (int i = 0; i < list.size(); i++) {
				FileInputStream fis;
				File file;
				try {
					file = new File(list.get(i).sourcePath);
					fis = new FileInputStream(file);
					entity.addPart("img", "img"+i+getFileNextName(file.getName()), fis, false);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return entity;
	}
	/**
	 * 由文件名获取文件后缀名，比如 ".ppt"
	 * @param fileName
	 * @return
	 */
	private String getFileNextName(String fileName){
		// Takes the text from the last dot onward: "a.b.png" gives ".png", a name ending in a dot
		// gives ".", and an empty name or one without a dot gives "".
		String fileNextName = "";
		if(!TextUtils.isEmpty(fileName)){
			if(fileName.contains(".")){
				fileNextName = fileName.substring(fileName.lastIndexOf("."));
			}
		}
		return fileNextName;
	}

	@Override
	public RequestParams setParamsMessage() {
		return null;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/teacheralert/getinfo.ashx";
	}
}
