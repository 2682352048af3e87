/*
 * Loads the school gate attendance summary for one school and date and fills it into the
 * DoorAllBean supplied by the caller. It then sends that same bean to a Handler. Status T gives
 * what 200 with the bean as obj, any other status gives 500 with the tip, and a transport failure
 * gives 504. The flg and is_get_all_parent values are forwarded to the server unchanged.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.AllSchoolDoorBean;
import com.fennotix.wonder_3manager.bean.wonder.DoorAllBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *　我的校门
 */
public class DoorAllControl extends HttpRestClient implements HttpRestClient.BaseControlInterface{

	private Handler handler;
	/**
	 * Shared with the caller and filled in place, so the caller's reference already holds the
	 * parsed data when the message is sent.
	 */
	private DoorAllBean allBean;
	private String school_id;
	private String date;
	private String flg;
	private String is_get_all_parent;

	public DoorAllControl(Context context, Handler handler, DoorAllBean allBean, String school_id, String date,
			String flg, String is_get_all_parent) {
		super(context);
		this.handler = handler;
		this.allBean = allBean;
		this.school_id = school_id;
		this.date = date;
		this.flg = flg;
		this.is_get_all_parent = is_get_all_parent;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String content) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		JSONObject JSON = null;
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				// Read before the status check, so a reply without info throws even when status is
				// not T.
				JSONObject info = JSON.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					msg.what = 200;
					msg.obj = parseJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				// After this is logged, the Message is still sent, with what 0 and no obj.
				e.printStackTrace();
			}
		}
		handler.sendMessage(msg);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_slot_by_school");
		params.put("school_id", school_id);
		params.put("date", date);
		params.put("flg", flg);
		params.put("is_get_all_parent", is_get_all_parent);
		return params;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/schoolmj/getinfo.ashx";
	}

	private DoorAllBean parseJSON(JSONObject info) throws JSONException{
		// Here list is an object, not an array; it holds the school-wide values and a class array.
		JSONObject job = info.getJSONObject("list");
		
		// A missing or null field becomes an empty string, both here and for each class entry
		// below.
		String all = job.isNull("all") ? "" : job.getString("all");
		allBean.setAll(all);
		String sd = job.isNull("sd") ? "" : job.getString("sd");
		allBean.setSd(sd);
		String wd = job.isNull("wd") ? "" : job.getString("wd");
		allBean.setWd(wd);
		
		JSONArray jsonArray = job.getJSONArray("class");
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jclass = jsonArray.getJSONObject(i);
			
			String class_id = jclass.isNull("class_id") ? "" : jclass.getString("class_id");
			String class_name = jclass.isNull("class_name") ? "" : jclass.getString("class_name");
			String c_all = jclass.isNull("all") ? "" : jclass.getString("all");
			String yd = jclass.isNull("yd") ? "" : jclass.getString("yd");
			String c_wd = jclass.isNull("wd") ? "" : jclass.getString("wd");
			
			AllSchoolDoorBean bean = new AllSchoolDoorBean(class_id, class_name, c_all, yd, c_wd);
			// An equal bean is replaced and new ones appended. Because the class list is never
			// cleared, a repeated request keeps entries from earlier replies. Equality comes from
			// AllSchoolDoorBean.equals.
			if(allBean.getList_class().contains(bean)){
				allBean.getList_class().remove(bean);
			}
			allBean.getList_class().add(bean);
		}
		// Returns the same object held in allBean, not a copy.
		return allBean;
	}
}
