/*
 * Downloads the list of age groups and writes it to local storage through AgeInfoDao; no result is
 * handed back to the caller. The request sends only the action "get_age". On status "T", parseJSON
 * builds AgeInfoBean rows after a fixed leading entry and inserts them all in one call. Any other
 * status, an exception while parsing, or a network failure leaves the stored data as it was.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.activity.find.add.http.AgeInfoDao;
import com.fennotix.wonder_3manager.bean.find.AgeInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 获取年龄段 **/
public class InformationGetAgeControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {

	private Context context;

	/**
	 * Takes no Handler, so callers only see the result by reading the stored age rows afterwards.
	 */
	public InformationGetAgeControl(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String errorcode) {
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {

		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			JSONObject JSON;
			try {
				JSON = new JSONObject(content);
				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				// info is required even when the status is not "T"; if it is missing, the
				// exception is only printed.
				JSONObject info = JSON.getJSONObject("info");

				if (TextUtils.equals(status, "T")) {
					parseJSON(info);
				} else {
					msg.what = 504;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_age");
		return params;
	}

	@Override
	public String url() {
		String url = "http://api.service.example:9700/webapi/wd/source/getinfo.ashx";
		return url;
	}

	/** 解析获取的数据 **/
	public void parseJSON(JSONObject info) throws JSONException {
		List<AgeInfoBean> age_list = new ArrayList<AgeInfoBean>();
		// A fixed first entry with id "0", sort id "0" and flag "T" always comes before the
		// server's items, which all get "F".
		age_list.add(new AgeInfoBean("0", "全部", "0", "T"));
		JSONArray itemList = info.getJSONArray("list");
		AgeInfoDao ageInfoDao = AgeInfoDao.GetDao(context);
		for (int i = 0; i < itemList.length(); i++) {
			JSONObject object = itemList.getJSONObject(i);
			String id, title, sortId = "";
			if (object.isNull("id")) {
				id = "";
			} else {
				id = object.getString("id");
			}
			if (object.isNull("title")) {
				title = "";
			} else {
				title = object.getString("title");
			}

			if (object.isNull("sort_id")) {
				sortId = "";
			} else {
				sortId = object.getString("sort_id");
			}

			AgeInfoBean bean = new AgeInfoBean(id, title, sortId, "F");
			age_list.add(bean);
		}

		// Inserts once, after the loop, so a JSONException part way through the items means
		// nothing is inserted.
		ageInfoDao.Insert(age_list);
	}
}
