/*
 * Fetches the teacher applications for a school from the user-center endpoint with action
 * get_apply_teacher and reports them to a Handler as a GetPeopleMessageBean list that includes the
 * class name. onSucceMessage builds one Message and sends it at the end. It uses 200 with the
 * list, 500 with the server's tip, and 504 on parse errors or an empty body; onFailureMessage
 * sends a bare 504. listDate belongs to the instance and is returned by reference, so repeated
 * successful replies on one object keep adding to it.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.GetPeopleMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchoolerMessageControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	/**
	 * Never cleared, so it accumulates across calls; the receiver holds the same list object.
	 */
	private List<GetPeopleMessageBean> listDate = new ArrayList<GetPeopleMessageBean>();
	private Context mContext;
	private String school_id;
	private Handler mHandler;

	public GetSchoolerMessageControl(Context mContext, Handler mHandler,
			String school_id) {
		super(mContext);
		this.mContext = mContext;
		this.school_id = school_id;
		this.mHandler = mHandler;
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		mHandler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		Message msg = Message.obtain();
		String status = "", tip = "";
		if (!TextUtils.isEmpty(arg1)) {
			try {
				JSONObject newsObject = new JSONObject(arg1);
				status = newsObject.getString("status");
				tip = newsObject.getString("tip");
				// A reply without "info" throws here and becomes 504, regardless of status.
				JSONObject infoObject = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {

					msg.what = 200;
					msg.obj = parseNewsJSON(infoObject);

				} else {

					msg.what = 500;
					msg.obj = tip;

				}
			} catch (JSONException e) {

				msg.what = 504;
				msg.obj = "数据解析异常!";
				e.printStackTrace();
			}
		} else {
			// Unlike the parse-error branch, an empty body leaves obj null, so a 504 receiver may
			// get a String or nothing.
			msg.what = 504;
		}
		mHandler.sendMessage(msg);
	}

	private List<GetPeopleMessageBean> parseNewsJSON(JSONObject infoJson)
			throws JSONException {
		JSONArray listJson = infoJson.getJSONArray("list");
		for (int i = 0; i < listJson.length(); i++) {
			JSONObject itemInfoObject = listJson.getJSONObject(i);

			String id = itemInfoObject.isNull("id") ? "" : itemInfoObject.getString("id");
			String nick_name = itemInfoObject.isNull("nick_name") ? "" : itemInfoObject.getString("nick_name");
			String avatar = itemInfoObject.isNull("avatar")?"":itemInfoObject.getString("avatar");
			// class_name is read in addition to the fields the class-level request reads, and is
			// passed to the five-argument bean constructor.
			String className = itemInfoObject.isNull("class_name") ? "" : itemInfoObject.getString("class_name");
			
			String isAccept = itemInfoObject.isNull("is_accept") ? "":itemInfoObject.getString("is_accept");

			GetPeopleMessageBean bean = new GetPeopleMessageBean(id, nick_name, avatar, className, isAccept);
			// Equality comes from GetPeopleMessageBean.equals; a duplicate is moved to the end
			// rather than added twice, e.g. [A, B] plus A gives [B, A].
			if (this.listDate.contains(bean)) {
				listDate.remove(bean);
			}
			this.listDate.add(bean);

		}
		return listDate;

	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_apply_teacher");
		params.put("school_id", school_id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
	}

}
