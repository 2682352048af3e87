/*
 * Loads the full detail of one alert, including its completion fields and both image lists, into a
 * CheckAlertBean the caller supplies. setParamsMessage asks for the alert by id with
 * is_show_complate set to "y". On status "T", onSucceMessage passes info to parseJSON and sends
 * the filled bean as msg.obj with code 200. Any other status sends 500 with the tip, and
 * onFailureMessage sends 504.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.CheckAlertBean;
import com.fennotix.wonder_3manager.bean.wonder.ChildAlertImgBean;
import com.fennotix.wonder_3manager.bean.wonder.ChildComplateImgBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看具体诵讯内容
 */
public class CheckAlertControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private String alert_id;
	/**
	 * The caller owns this bean and it is updated in place; its image lists are added to rather
	 * than cleared, so reusing one bean across requests keeps earlier images unless an equal one
	 * replaces them.
	 */
	private CheckAlertBean bean;
	private Handler handler;
	public CheckAlertControl(Context context, Handler mHandler,String alert_id, CheckAlertBean bean) {
		super(context);
		this.handler = mHandler;
		this.alert_id = alert_id;
		this.bean = bean;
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
				// info is read with getJSONObject before the status test, so a response without it
				// goes to the catch whatever its status.
				JSONObject info = JSON.getJSONObject("info");
				if(TextUtils.equals(status, "T")){
					msg.what = 200;
					msg.obj = parseJSON(info);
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
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_alert_info");
		params.put("alert_id", alert_id);
		params.put("is_show_complate", "y");
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/teacheralert/getinfo.ashx";
	}
	
	/**
	 * Throws JSONException instead of catching it, so a missing image array or a bad entry stops
	 * parsing part-way and leaves the bean partly filled; the catch in onSucceMessage receives it.
	 */
	public CheckAlertBean parseJSON(JSONObject info) throws JSONException{
		// Any field that is missing or JSON null is stored as "".
		bean.setId(info.isNull("id")?"":info.getString("id"));
		bean.setParent_id(info.isNull("parent_id")?"":info.getString("parent_id"));
		bean.setParent_name(info.isNull("parent_name")?"":info.getString("parent_name"));
		bean.setParent_avatar(info.isNull("parent_avatar")?"":info.getString("parent_avatar"));
		bean.setAlert_title(info.isNull("alert_title")?"":info.getString("alert_title"));
		bean.setAlert_info(info.isNull("alert_info")?"":info.getString("alert_info"));
		bean.setAlert_time(info.isNull("alert_time")?"":info.getString("alert_time"));
		bean.setStatus(info.isNull("status")?"":info.getString("status"));
		JSONArray listAlertJson = info.getJSONArray("alert_img");
		for(int k=0;k< listAlertJson.length();k++){
			JSONObject itemAlert = listAlertJson.getJSONObject(k);
			// This local alert_id hides the field and holds the image's own id, not the requested
			// alert's.
			String alert_id = itemAlert.isNull("id")?"":itemAlert.getString("id");
			String alert_original_path = itemAlert.isNull("original_path")?"":itemAlert.getString("original_path");
			String alert_thumb_path = itemAlert.isNull("thumb_path")?"":itemAlert.getString("thumb_path");
			String alert_remark = itemAlert.isNull("remark")?"":itemAlert.getString("remark");
			ChildAlertImgBean alertBean = new ChildAlertImgBean(alert_id, alert_original_path, alert_thumb_path, alert_remark);
			// An equal image (by ChildAlertImgBean.equals) is removed before the new one is
			// appended, so the latest copy ends up last.
			if(bean.getAlertBean().contains(alertBean)){
				bean.getAlertBean().remove(alertBean);
			}
			bean.getAlertBean().add(alertBean);
		}
		// These are set only after every alert image has parsed, so an error above leaves them at
		// their earlier values.
		bean.setComplate_time(info.isNull("complate_time")?"":info.getString("complate_time"));
		bean.setComplate_teacher(info.isNull("complate_teacher")?"":info.getString("complate_teacher"));
		bean.setComplate_remark(info.isNull("complate_remark")?"":info.getString("complate_remark"));
		JSONArray listComplateJson = info.getJSONArray("complate_img");
			for(int i=0;i< listComplateJson.length();i++){
				JSONObject itemComplate = listComplateJson.getJSONObject(i);
				String complate_id = itemComplate.isNull("id")?"":itemComplate.getString("id");
				String complate_original_path = itemComplate.isNull("original_path")?"":itemComplate.getString("original_path");
				String complate_thumb_path = itemComplate.isNull("thumb_path")?"":itemComplate.getString("thumb_path");
				String complate_remark = itemComplate.isNull("remark")?"":itemComplate.getString("remark");
				ChildComplateImgBean complateBean = new ChildComplateImgBean(complate_id, complate_original_path, complate_thumb_path, complate_remark);
				// Same replace-then-append rule, using ChildComplateImgBean equality.
				if(bean.getComplateBean().contains(complateBean)){
					bean.getComplateBean().remove(complateBean);
				}
				bean.getComplateBean().add(complateBean);
			}
		return bean;
	}
}
