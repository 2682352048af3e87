/*
 * Loads search hot words for the given flag and merges them into the caller's list. get posts
 * "get_search_lable" with flag, and the callback hands the "info" object to parseJSON, which
 * builds one SearchBean per entry. The Handler receives 200 for status "T", 500 for malformed
 * top-level JSON and 504 on a transport error. An empty body or any other status gives 0, and obj
 * is never set.
 */
package com.fennotix.wonder_3manager.control.arbook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.arbook.market.SearchBean;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载搜索的热词
 */
public class GetSearchHotControl {

	private Handler handler;
	private List<SearchBean> gv_list;
	private String flag;
	
	public GetSearchHotControl(Handler handler,List<SearchBean> list,String flag){
		this.handler=handler;
		gv_list=list;
		this.flag=flag;
	}
	
	public void get(Activity activity){
		OkHttpUtils.post("http://203.0.113.10:9700/webapi/wd/bookstore/getinfo.ashx?")
		           .tag(activity)
		           .params("action", "get_search_lable")
		           .params("flag", flag)
		           .execute(new StringCallback() {
			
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
								// There is no else branch, so a status other than "T" leaves what
								// at 0.
								if (TextUtils.equals(status, "T")) {
									msg.what = 200;
									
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
				});
	}
	
	private void parseJSON(JSONObject info){
		
		try {
			JSONArray jlist = info.getJSONArray("list");
			// The list is never cleared, so repeated loads accumulate. An entry equal to an
			// existing one by SearchBean.equals is removed and re-added at the end rather than
			// duplicated.
			for(int i=0;i<jlist.length();i++){
				JSONObject obj = jlist.getJSONObject(i);
				String id = obj.isNull("id") ? "" : obj.getString("id");
				String search_key = obj.isNull("search_key") ? "" : obj.getString("search_key");
				SearchBean bean=new SearchBean();
				bean.setId(id);
				bean.setSearch_key(search_key);
				if(gv_list.contains(bean)){
					gv_list.remove(bean);
				}
				gv_list.add(bean);
			}
		} catch (JSONException e) {
			
			// A missing "list" or a bad entry stops parsing at that point and keeps the beans
			// already added, while the message already says 200.
			e.printStackTrace();
		}
	}
}
