/*
 * Requests the grade and class list for one school and delivers it to the caller's Handler. On
 * status "T", onSucceMessage passes the "info" object to parseNewsJSON and sends the resulting
 * List<Registj5ClassBean> with what=200. Every failure uses what=500 and a String: the server tip,
 * a parse-error text or an empty-body text, so the receiver must check what before casting obj.
 * The request asks for child entries ("is_get_child"=y), and that is the nesting parseNewsJSON
 * expects.
 */
package com.fennotix.wonder_3manager.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.Registj5ChildClassBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5ClassBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registj5ClassControl  extends HttpRestClient implements HttpRestClient.BaseControlInterface {
	private Handler mHandler;
	private String school_id;
	public Registj5ClassControl(Context context, Handler mHandler,
			String school_id) {
		super(context);
		this.mHandler = mHandler;
		this.school_id = school_id;
	}

	@Override
	public void onFailureMessage(Throwable error, String content) {
		// Network failures share code 500 with server and parse errors; only the message text
		// tells them apart.
		sendMessage(500,"网络请求超时!");
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// A missing "info" object throws even when status is "T", so such a reply ends up
				// as the parse-error 500.
				JSONObject infoJson = newsObject.getJSONObject("info");
				if(TextUtils.equals(status, "T")){
					sendMessage(200,parseNewsJSON(infoJson));
				}else{
					sendMessage(500,tip);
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
		RequestParams params=new RequestParams();
		params.put("action", "get_grade_class_list");
		params.put("is_get_child", "y");
		params.put("school_id", school_id);
		params.put("is_get_my", "n");
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/common/getinfo.ashx";
	}
	
	/**
	 * Builds a two-level tree from info.child: each entry becomes a grade bean, and its own
	 * "child" array becomes that grade's class beans. Fields that are absent or JSON null become
	 * "", but a missing "child" array at either level throws JSONException, which onSucceMessage
	 * turns into a 500. For example
	 * {"child":[{"id":"1","name":"G1","child":[{"id":"11","name":"C1"}]}]} yields one grade "G1"
	 * holding one class "C1" whose parent name is "G1". Each call returns a new list.
	 */
	public List<Registj5ClassBean> parseNewsJSON(JSONObject json) throws JSONException {
		List<Registj5ClassBean> mList = new ArrayList<Registj5ClassBean>();
		JSONArray listJson = json.getJSONArray("child");

		for(int i = 0; i < listJson.length(); i++){
			JSONObject itemInfoObject = listJson.getJSONObject(i);
			String id = itemInfoObject.isNull("id")?"" : itemInfoObject.getString("id");
			String name = itemInfoObject.isNull("name")?"" : itemInfoObject.getString("name");
			String sort_id = itemInfoObject.isNull("sort_id")?"" : itemInfoObject.getString("sort_id");
			String grade_flag = itemInfoObject.isNull("grade_flag")?"" : itemInfoObject.getString("grade_flag");
			Registj5ClassBean grade = new Registj5ClassBean();
			grade.setGrade_id( id);
			grade.setGrade_name( name);
			grade.setGrade_sort_id( sort_id);
			grade.setGrade_grade_flag(grade_flag);
			// child
			JSONArray childListJson = itemInfoObject.getJSONArray("child");

			List<Registj5ChildClassBean> classList = new ArrayList<Registj5ChildClassBean>();
			for(int j = 0; j < childListJson.length(); j++){
				JSONObject itemChildObject = childListJson.getJSONObject(j);

				String child_id = itemChildObject.isNull("id")?"" : itemChildObject.getString("id");
				String child_name = itemChildObject.isNull("name")?"" : itemChildObject.getString("name");
				String child_sort_id = itemChildObject.isNull("sort_id")?"" : itemChildObject.getString("sort_id");
				String child_grade_flag = itemChildObject.isNull("grade_flag")?"" : itemChildObject.getString("grade_flag");
				Registj5ChildClassBean classbean = new Registj5ChildClassBean();

				classbean.setClass_id(child_id);
				classbean.setClass_name(child_name);
				classbean.setClass_sort_id(child_sort_id);
				classbean.setClass_grade_flag(child_grade_flag);
				// Each class also stores its grade's name, so it can be shown on its own without
				// walking back to the grade.
				classbean.setParentName(name);
				classList.add(classbean);
			}
			
			grade.setList(classList);
			mList.add(grade);
		}
		return mList;
	}

	/**
	 * Message is taken from the Handler's pool and handled on the Handler's thread, not the one
	 * that parsed the reply.
	 */
	private void sendMessage(int where,Object object){
		Message msg=mHandler.obtainMessage();
		msg.what=where;
		msg.obj=object;
		mHandler.sendMessage(msg);
	}
}
