/*
 * Fetches a list of child entries for a given parent id from the common info endpoint and posts
 * the outcome to a Handler. The overrides give HttpRestClient the URL from url() and the form
 * fields from setParamsMessage(). setMultipartEntityMessage() returns null, so no multipart body
 * is built. onSucceMessage parses the JSON reply; for status "T" it hands parseNewsJSON's
 * ShengShiBean list to the Handler with what 200. Every other outcome, including onFailureMessage,
 * sends what 500 with a String. All messages go through sendMessage, so mHandler must not be null.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.ShengShiBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBaoBaoShiControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {

	private Context context;
	private Handler mHandler;
	private String parent_id;

	public GetBaoBaoShiControl(Context context, Handler mHandler,
			String parent_id) {
		super(context);
		this.context = context;
		this.mHandler = mHandler;
		this.parent_id = parent_id;
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		sendMessage(500, "网络请求超时!");
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		String status = "", tip = "";
		JSONObject newsObject = null;
		// An empty or null body skips parsing and reports 500 with a fixed error text.
		if (!TextUtils.isEmpty(arg1)) {
			try {
				newsObject = new JSONObject(arg1);
				status = newsObject.getString("status");
				tip = newsObject.getString("tip");
				// "info" is read before the status check, so a reply without it fails as a parse
				// error (500) whatever its status.
				JSONObject infoJson = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {

					sendMessage(200, parseNewsJSON(infoJson));

				} else {
					sendMessage(500, tip);
				}
			} catch (JSONException e) {
				sendMessage(500, "数据解析异常!");
				e.printStackTrace();
			}
		} else {
			sendMessage(500, "服务器返回异常!");
		}

	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_city_list");
		params.put("is_get_child", "n");
		params.put("parent_id", parent_id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/common/getinfo.ashx";
	}

	public List<ShengShiBean> parseNewsJSON(JSONObject json)
			throws JSONException {
		List<ShengShiBean> mList = new ArrayList<ShengShiBean>();

		JSONArray listJson = json.getJSONArray("list");
		for (int i = 0; i < listJson.length(); i++) {
			JSONObject itemInfoObject = listJson.getJSONObject(i);
			// org.json's isNull is true for missing keys as well as JSON null, so both become ""
			// instead of throwing. A missing "list" array still throws and ends as 500.
			String id = itemInfoObject.isNull("id") ? "" : itemInfoObject.getString("id");
			String name = itemInfoObject.isNull("name") ? "" : itemInfoObject.getString("name");
			String call_name = itemInfoObject.isNull("call_name") ? "" : itemInfoObject.getString("call_name");
			String sortId = itemInfoObject.isNull("sort_id") ? "" : itemInfoObject.getString("sort_id");
			
			ShengShiBean bean = new ShengShiBean(id, name, call_name, sortId);
			mList.add(bean);
		}
		return mList;
	}

	/**
	 * The Message comes from mHandler so it already targets that Handler; what carries 200 or 500
	 * and obj carries either a List or a String.
	 */
	private void sendMessage(int id, Object obj) {
		Message msg = mHandler.obtainMessage();
		msg.what = id;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

}
