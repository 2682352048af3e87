/*
 * Fetches the photo list of one class theme album and turns it into ClassAlbumDetailBean objects.
 * It stores them through PhotoDetailDao and hands them to the caller's Handler. setParamsMessage
 * supplies the query and url the endpoint, while onSucceMessage parses the reply. Status T yields
 * what 200 with the bean list as obj, any other status yields 500 with the tip, and JSON errors or
 * transport failures yield 504. Parsing and the database write both happen inside the success
 * callback, before the Message is sent.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.ClassAlbumDetailBean;
import com.fennotix.wonder_3manager.show_db.dao.PhotoDetailDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级相册 单个相册 照片列表
 */
public class ClassAlbum_DetailControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{

	private Handler handler;
	private String theme_id;
	private String class_id;
	private int pageindex;
	/**
	 * Local store that receives every parsed list before it is handed to the Handler.
	 */
	private PhotoDetailDao dao;

	public ClassAlbum_DetailControl(Context context, Handler handler, String theme_id, String class_id, PhotoDetailDao dao) {
		super(context);
		this.handler = handler;
		this.theme_id = theme_id;
		this.class_id = class_id;
		this.dao = dao;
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
				JSONObject info = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
//				record_count 	总记录数
//				 page_count 	总页数
//				current_page_size 	当前页记录数
//				current_page_index 	当前页码
					info.getInt("record_count");
					// These paging counts are read and discarded; their only effect is that a
					// missing or non-integer field throws and turns the reply into 504.
					info.getInt("page_count");
					info.getInt("current_page_size");
					info.getInt("current_page_index");
					msg.what = 200;
					// parseNewsJSON also writes to the dao, so a successful reply updates local
					// storage whether or not the Handler uses the message.
					msg.obj = parseNewsJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 504;
				// obj is cleared so the receiver gets 504 with no payload.
				msg.obj = null;
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public void onFailureMessage(Throwable throwable, String content) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		// No page parameter is sent; only the class and theme ids select the list.
		params.put("action", "get_theme_photo_list");
		params.put("class_id", class_id);
		params.put("theme_id", theme_id);
		return params;
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/activealbum/getinfo.ashx";
	}

	/**
	 * id:相片ID create_time:创建时间 remark:备注 original_path:原始图片列表 thumb_path:缩略图列表
	 */
	public List<ClassAlbumDetailBean> parseNewsJSON(JSONObject json) throws JSONException {
		List<ClassAlbumDetailBean> list = new ArrayList<ClassAlbumDetailBean>();
		JSONArray listJson = json.getJSONArray("list");
		for (int i = 0; i < listJson.length(); i++) {
			JSONObject itemInfoObject = listJson.getJSONObject(i);
			// isNull is true for both a missing key and a JSON null, and both become empty
			// strings, so these bean fields never receive null from here.
			String id = itemInfoObject.isNull("id") ? "" : itemInfoObject.getString("id");
			String create_time = itemInfoObject.isNull("create_time") ? "" : itemInfoObject.getString("create_time");
			String original_path = itemInfoObject.isNull("original_path") ? "" : itemInfoObject.getString("original_path");
			String thumb_path = itemInfoObject.isNull("thumb_path") ? "" : itemInfoObject.getString("thumb_path");
			String title = itemInfoObject.isNull("title") ? "" : itemInfoObject.getString("title");
			String remark = itemInfoObject.isNull("remark") ? "" : itemInfoObject.getString("remark");
			ClassAlbumDetailBean bean = new ClassAlbumDetailBean(id, create_time, original_path, thumb_path, title, remark);
			// If an equal bean is already in the list, it is removed and the new one appended, so
			// a duplicate keeps the later copy at the end; what counts as equal depends on
			// ClassAlbumDetailBean.equals.
			if(list.contains(bean)){
				list.remove(bean);
			}
			list.add(bean);
		}
		// The whole list is written under the category huodong, keyed by this class and theme; an
		// empty array still reaches the dao as an empty list.
		dao.insert(list, "huodong", class_id, theme_id);
		return list;
	}
}
