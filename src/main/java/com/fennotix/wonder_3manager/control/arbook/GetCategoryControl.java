/*
 * Reloads the subject categories. get posts "wd_get_category", and MyStringCallBack parses the
 * reply, replaces the contents of the caller's list and passes the new list to
 * ChannelDao.saveList. The Handler receives 200 for status "T", 500 for malformed JSON and 504 on
 * a transport error. An empty body or any other status gives 0, and obj is never set.
 */
package com.fennotix.wonder_3manager.control.arbook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.arbook.market.ChannelBean;
import com.fennotix.wonder_3manager.show_db.arbook.dao.ChannelDao;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载学科分类
 */
public class GetCategoryControl {

	private String tag=GetCategoryControl.class.getSimpleName();
	private Handler handler;
	private List<ChannelBean> list;
	private ChannelDao dao;
	
	public GetCategoryControl(Handler handler,List<ChannelBean> list,ChannelDao dao){
		this.handler=handler;
		this.list=list;
		this.dao=dao;
	}
	
	public void get(Activity activity){
		OkHttpUtils.post("http://203.0.113.10:9700/webapi/wd/bookstore/getinfo.ashx?")
		           .tag(activity)
		           .params("action","wd_get_category")
		           .execute(new MyStringCallBack());
	}

	private class MyStringCallBack extends StringCallback{

		@Override
		public void onResponse(boolean isFromCache, String content,
				Request request, @Nullable Response response) {
			Message msg = Message.obtain();
			if (!TextUtils.isEmpty(content)) {

				try {
					JSONObject JSON = new JSONObject(content);
					String status = JSON.getString("status");
					String tip = JSON.getString("tip");
					JSONObject info = JSON.getJSONObject("info");
					// There is no else branch, so a status other than "T" sends what 0, the same
					// as an empty body.
					if (TextUtils.equals(status, "T")) {
						msg.what = 200;
						// A JSONException inside parseJSON is swallowed there, so the Handler
						// still receives 200 even if the list was only partly read.
						parseJSON(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					msg.what = 500;
				}
			}
			handler.sendMessage(msg);
		}

		@Override
		public void onError(boolean isFromCache, Call call,
				@Nullable Response response, @Nullable Exception e) {
			super.onError(isFromCache, call, response, e);
			handler.sendEmptyMessage(504);
		}
		
	}
	
	private void parseJSON(JSONObject info){
		
		try {
			JSONArray jlist = info.getJSONArray("list");
			// Cleared only after "list" is found, so a reply without the array keeps the old
			// entries. An empty array empties the list and saves it empty.
			list.clear();
			for(int i=0;i<jlist.length();i++){
				JSONObject obj = jlist.getJSONObject(i);
				String id = obj.isNull("id") ? "" : obj.getString("id");
				String name = obj.isNull("name") ? "" : obj.getString("name");
				String call_name = obj.isNull("call_name") ? "" : obj.getString("call_name");
				String sort_id = obj.isNull("sort_id") ? "" : obj.getString("sort_id");
				ChannelBean bean=new ChannelBean(id, name, call_name, sort_id);
				list.add(bean);
			}
			dao.saveList(list);
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
}
