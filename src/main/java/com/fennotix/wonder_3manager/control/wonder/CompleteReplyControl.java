/*
 * Submits a teacher's reply to an alert as a multipart form. The form holds text fields, a JSON
 * description of the attached images and a compressed copy of each image, and the result goes to a
 * Handler. The full constructor stores its inputs and builds the image description at once, so the
 * list must be non-null and final before construction; setMultipartEntityMessage then reads both.
 * Replies map to what 200 or 500 with the server tip, and transport failures or unparsable replies
 * map to 504.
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

/**
 * 老师回复--发布
 */
public class CompleteReplyControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{
	private Handler handler;
	private String user_id;
	private String alert_id;
	private String info;
	private List<ImageItem> list;
	private Context context;
	private String json;

	/**
	 * Sets no fields, so handler, list and json stay null with this constructor.
	 */
	public CompleteReplyControl(Context mContext) {
		super(mContext);
	}

	public CompleteReplyControl(Context context, Handler handler, List<ImageItem> list, String user_id, String alert_id, 
			String info) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.list = list;
		this.user_id = user_id;
		this.alert_id = alert_id;
		this.info = info;
		// Must run after list is assigned, since createJson reads it.
		createJson();
	}

	@Override
	public void onFailureMessage(Throwable throwable, String content) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		JSONObject newsObject = null;
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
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
		simpleMultipartEntity.addPart("action", "complate_the_alert");
		simpleMultipartEntity.addPart("user_id", user_id);
		simpleMultipartEntity.addPart("alert_id", alert_id);
		simpleMultipartEntity.addPart("info", info);
		simpleMultipartEntity.addPart("is_current_up", "y");
		
		// Sends the description built in the constructor; an empty image list sends an empty
		// string.
		simpleMultipartEntity.addPart("photo_url", json);
		if(!list.isEmpty()){
			File file = null;
			String imgPath = "";
			String fileName = "";
			for(int i = 0; i < list.size(); i++){
				try {
					imgPath = list.get(i).sourcePath;
					file = new File(imgPath);
					// For a third item at x.jpeg this gives img2.jpeg, and the same name is passed
					// to PictureUtil.yasuo and used as the part name.
					fileName = ("img" + i) + getFileNextName(file.getName());
					// upload a compressed copy of the picture
					simpleMultipartEntity.addPart("img", fileName,
							new FileInputStream(PictureUtil.yasuo(context, imgPath, fileName)), false);
				} catch (FileNotFoundException e) {
					// A missing file is logged and that image skipped, while its entry stays in
					// the photo_url description built earlier.
					e.printStackTrace();
				}
			}
		}
		return simpleMultipartEntity;
	}

	@Override
	public RequestParams setParamsMessage() {
		return null;
	}

	private String getFileNextName(String fileName) {
		String nextName = "";
		if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
			nextName = fileName.substring(fileName.lastIndexOf("."));
		}
		return nextName;
	}
	
	/**
	 * Builds a JSON array by string concatenation, with one object per image: num is the quoted
	 * index, type is img, and remark is escaped by JSONObject.quote. Two items with remarks a and
	 * b give [{"num":"0","type":"img","remark":"a"},{"num":"1","type":"img","remark":"b"}].
	 */
	private void createJson(){
		if(!list.isEmpty()){
			json = "[";
			for(int i = 0; i < list.size(); i ++){
				ImageItem item = list.get(i);
				json = json + "{" + "\"num\":" + "\"" + i + "\"" + "," + "\"type\":" + "\"" + "img" + "\"" + ","
						+ "\"remark\":" + JSONObject.quote(String.valueOf(item.getRemark())) + "}" + ",";
			}
			// Drops the trailing comma left by the loop, then closes the array.
			json = json.substring(0, json.length() - 1) + "]";
		}else{
			json = "";
		}
	}
	
	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/teacheralert/getinfo.ashx";
	}

}
