/*
 * Fetches the school list for a city and delivers it to the caller's Handler. The parsed,
 * de-duplicated List<Registj5SchoolBean> is sent with what=200 when status is "T". Server tips,
 * parse errors, empty bodies and network failures are all sent as String messages with what=500.
 * Parsing reuses one list held in a field, so results are tied to this instance.
 */
package com.fennotix.wonder_3manager.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.Registj5SchoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registj5SchoolControl  extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	private Handler mHandler;
	private String cityId;
	/**
	 * The same list object is returned by every parse; a later parse empties and refills the list
	 * a receiver already holds.
	 */
	private List<Registj5SchoolBean> mList = new ArrayList<Registj5SchoolBean>();

	public Registj5SchoolControl(Context context, Handler handler,String cityId){
		super(context);
		this.mHandler = handler;
		this.cityId = cityId;
	}

	@Override
	public void onFailureMessage(Throwable error, String content) {
		sendMessage(500,"网络请求超时!");
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject newsObject = new JSONObject(content);

				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				JSONObject infoJson = newsObject.getJSONObject("info");
				if(TextUtils.equals(status,"T")){
					sendMessage(200, parseNewsJSON(infoJson));
				}else{
					sendMessage(500, tip);
				}
			} catch (JSONException e) {
				sendMessage(500,"数据解析异常!");
				e.printStackTrace();
			}
		}else{
			sendMessage(500,"服务器返回异常!");
		}
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action","get_city_school_list");
		params.put("cityId",cityId);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/common/getinfo.ashx";
	}

	/**
	 * Reads info.list; a missing array throws JSONException, which the caller reports as a 500.
	 * Absent or null "id" and "name" become "". Example: entries (1,A), (1,A), (1,B) yield two
	 * beans, because only a full id-and-name match counts as a duplicate.
	 */
	public List<Registj5SchoolBean> parseNewsJSON(JSONObject json) throws JSONException{
		mList.clear();

		JSONArray listJson = json.getJSONArray("list");
		for(int i = 0; i < listJson.length(); i++){
			JSONObject itemInfoObject = listJson.getJSONObject(i);
			String churchId = itemInfoObject.isNull("id")?"" : itemInfoObject.getString("id");
			String churchName = itemInfoObject.isNull("name")?"" : itemInfoObject.getString("name");
			Registj5SchoolBean bean = new Registj5SchoolBean(churchId,churchName);
			// 去重：id 与 name 都相同的学校只保留一个
			if(!contains(mList,bean)){
				mList.add(bean);
			}
		}
		return mList;
	}

	/**
	 * Linear scan, so de-duplicating n schools costs up to n² comparisons. TextUtils.equals also
	 * treats two null values as equal.
	 */
	private boolean contains(List<Registj5SchoolBean> oList,Registj5SchoolBean Bean){
		if(oList == null || oList.isEmpty()) return false;
		for(int i = 0; i < oList.size(); i++){
			Registj5SchoolBean bean = oList.get(i);
			if(TextUtils.equals(bean.getId(),Bean.getId())
					&& TextUtils.equals(bean.getName(),Bean.getName())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts to the caller's Handler; obj is a list on 200 and a String otherwise.
	 */
	private void sendMessage(int where, Object object){
		Message msg = mHandler.obtainMessage();
		msg.what = where;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
}
