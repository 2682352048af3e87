/*
 * Fetches one class's per-day entry records for a given date and merges them into a DoorList owned
 * by the caller, then reports the outcome to a Handler. The five-argument constructor fixes the
 * request fields. HttpRestClient sends setParamsMessage to url and answers through onSucceMessage
 * or onFailureMessage. A successful reply goes through parseJSON, which writes the all/yd/wd
 * totals and refills the child list inside the same DoorList object, so every holder of that
 * object sees the update. The Handler gets 200 with the DoorList, 500 with the server's tip, or
 * 504 on failure.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.DParent;
import com.fennotix.wonder_3manager.bean.wonder.DoorList;
import com.fennotix.wonder_3manager.bean.wonder.ToSchoolDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorDetailControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private Handler handler = null;
	private DoorList doorListBean;
	/**
	 * Once the five-argument constructor runs, flg is "wd" and is_get_all_parent is "y"; class_id
	 * and date come from the caller.
	 */
	private String class_id,date,flg,is_get_all_parent;
	/**
	 * Hold the last parsed totals, which parseJSON also copies into doorListBean.
	 */
	private String all,yd,wd;

	public DoorDetailControl(Context context) {
		// Sets no fields, so handler, doorListBean and the request values stay null.
		super(context);
	}

	public DoorDetailControl(Context context,DoorList doorList, Handler handler, String class_id,String date) {
		super(context);
		this.doorListBean = doorList;
		this.handler = handler;
		this.date = date;
		this.flg = "wd";
		this.is_get_all_parent = "y";
		this.class_id = class_id;
	}

	@Override
	public void onFailureMessage(Throwable arg0, String arg1) {
		// Sends 504 with no obj.
		handler.sendEmptyMessage(504);
	}

	@Override
	public void onSucceMessage(int arg0, String arg1) {
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(arg1)) {
			JSONObject JSON;
			try {
				JSON = new JSONObject(arg1);

				String status = JSON.getString("status");
				String tip = JSON.getString("tip");
				// Only status "T" reads info; any other status sends 500 with the tip as obj.
				if (TextUtils.equals(status, "T")) {
					JSONObject info = JSON.getJSONObject("info");
					DoorList result = parseJSON(info);
					// When parseJSON returns null, the message keeps what 0 and has no obj.
					if (result != null) {
						msg.what = 200;
						msg.obj = result;
					}
				} else {
					msg.what = 500;
					msg.obj = tip;
				}
			} catch (JSONException e) {
				// A body that is not JSON, or that lacks status or tip, also leaves what at 0; the
				// message is still sent below, as it is for an empty body.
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
		RequestParams pa = new RequestParams();
		pa.put("action", "get_class_days_by_day");
		pa.put("class_id", class_id);
		pa.put("date", date);
		pa.put("flg", flg);
		pa.put("is_get_all_parent", is_get_all_parent);
		return pa;
	}

	@Override
	public String url() {
		return "http://api.school.example:9700/webapi/wd/schoolmj/getinfo.ashx";
	}

	public DoorList parseJSON(JSONObject info) {
		// 先解析到副本，整个回复解析成功后才换进适配器所用的列表
		List<ToSchoolDetailBean> child = new ArrayList<ToSchoolDetailBean>(doorListBean.getChild());
		try {
			// isNull is true for both a missing key and JSON null, so either becomes "".
			all = info.isNull("all")?"":info.getString("all");
			yd = info.isNull("yd")?"":info.getString("yd");
			wd = info.isNull("wd")?"":info.getString("wd");
			// These totals are written before the child array is read, so a later JSONException
			// leaves the new totals in place while the child list stays as it was.
			doorListBean.setAll(all);
			doorListBean.setYd(yd);
			doorListBean.setWd(wd);
			
			JSONArray array = info.getJSONArray("child");
			for (int i = 0; i < array.length(); i++) {
				String cid;
				String cname;
				String cavatar;
				String status;
				JSONObject object = array.getJSONObject(i);
				cid = object.isNull("cid")?"":object.getString("cid");
				cname = object.isNull("cname")?"":object.getString("cname");
				cavatar = object.isNull("cavatar")?"":object.getString("cavatar");
				status = object.isNull("status")?"":object.getString("status");
				
				JSONArray parr = object.getJSONArray("parent");
				List<DParent> parents = new ArrayList<DParent>();
				for (int j = 0; j < parr.length(); j++) {
					String pid;
					String pname;
					String pavatar;
					String ptel;
					JSONObject pobj = parr.getJSONObject(j);
					pid = pobj.isNull("pid")?"":pobj.getString("pid");
					pname = pobj.isNull("pname")?"":pobj.getString("pname");
					pavatar = pobj.isNull("pavatar")?"":pobj.getString("pavatar");
					ptel = pobj.isNull("ptel")?"":pobj.getString("ptel");
					DParent dParent = new DParent(pid, pname, pavatar, ptel);
					// Within one child, a parent equal to one already read by DParent.equals is
					// moved to the end with the newest values; the parent list is fresh for each
					// child.
					if(parents.contains(dParent)){
						parents.remove(dParent);
					}
					parents.add(dParent);
				}
				ToSchoolDetailBean bean = new ToSchoolDetailBean(cid, cname, cavatar, status, parents);
				// An entry already in the copy that equals the new one is dropped and the new one
				// appended; e.g. [A, B] plus a reply holding B' equal to B becomes [A, B'].
				if (child.contains(bean)) {
					child.remove(bean);
				}
				child.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// Clears and refills the existing list rather than setting a new one, so the list object
		// stays shared with its holders.
		doorListBean.getChild().clear();
		doorListBean.getChild().addAll(child);
		return doorListBean;
	}

}
