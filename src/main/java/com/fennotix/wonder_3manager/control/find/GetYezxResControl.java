/*
 * Loads one page at a time of a filtered resource list and merges each page into a list owned by
 * the caller. Post builds the form request with the action "get_source_list", the filter ids, the
 * page index and a fixed page size of 10, and sends it asynchronously to the shared response
 * handler. That handler parses the items into FindResourceBen objects, appends them to the
 * caller's list, and posts either 200 with the whole list or 504 with a text message. Post can be
 * called repeatedly on the same instance; it accumulates all the pages in the same list.
 */
package com.fennotix.wonder_3manager.control.find;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpResponseHandler;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.fennotix.wonder_3manager.bean.find.FindResourceBen;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：分页获取资源列表
 */
public class GetYezxResControl {

	/**
	 * The caller's list, changed in place and sent back as msg.obj, so the caller and this object
	 * share one instance across pages.
	 */
	private List<FindResourceBen> mList;
	private Handler mHandler;
	private String typeId,category_id;
	/**
	 * typeId is sent to the server as age_id, not under its own name.
	 */
	public GetYezxResControl(Handler mHandler,String typeId,String category_id,List<FindResourceBen> mList){
		this.mHandler=mHandler;
		this.typeId=typeId;
		this.category_id=category_id;
		this.mList=mList;
	}
	
	/**
	 * Each call uses a new AsyncHttpClient but the same response handler field, so the responses
	 * of several pages all merge into mList.
	 */
	public void Post(int page_index) {
		String url="http://api.service.example:9700/webapi/wd/source/getinfo.ashx";
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("action", "get_source_list");
		params.put("age_id", typeId);
		params.put("category_id", category_id);
		params.put("page_index", page_index+"");
		params.put("page_size", String.valueOf(10));
	
		client.post(url, params, handler);
	}
	
	AsyncHttpResponseHandler handler=new AsyncHttpResponseHandler(){
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			sendRequstMsg(504,"访问服务器失败，稍后重试！");
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
		
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject object=new JSONObject(content);
					String status=object.getString("status");
					String tip=object.getString("tip");
					// A reply without tip throws before status is looked at, which gives the
					// JSON-error message rather than the server's tip.
					if (TextUtils.equals(status, "T")) {
						JSONObject infoObject=object.getJSONObject("info");
						JSONArray listArray=infoObject.getJSONArray("list");
						for (int i = 0; i < listArray.length(); i++) {
							JSONObject object2=listArray.getJSONObject(i);
							String id,title,imgUrl;
							if (object2.isNull("id")) {
								id="";
							}else {
								id=object2.getString("id");
							}
							if (object2.isNull("title")) {
								title="";
							}else {
								title=object2.getString("title");
							}
							if (object2.isNull("img_url")) {
								imgUrl="";
							}else {
								imgUrl=object2.getString("img_url");
							}
							FindResourceBen ben=new FindResourceBen(id, title, imgUrl, "");
							// 已存在的条目先移除，再追加到末尾
							if (mList.contains(ben)) {
								mList.remove(ben);
							}
							mList.add(ben);
						}
						// Sends the whole accumulated list, not just this page: after pages 1 and
						// 2 of 10 distinct items each, obj holds 20 entries.
						sendRequstMsg(200,mList);
					}else {
						sendRequstMsg(504, tip);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendRequstMsg(504, "JSON解析异常");
				}
			}else {
				sendRequstMsg(504, "服务器返回异常");
			}
		}
	};
	/** 发送消息的方法 **/
	private void sendRequstMsg(int responseTag, Object obtainMessage) {
		Message msg = mHandler.obtainMessage();
		msg.what = responseTag;
		msg.obj = obtainMessage;
		mHandler.sendMessage(msg);
	}
}
