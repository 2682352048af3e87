/*
 * Fetches a school's standard theme list with action get_std_xd and lays it out as a grid in the
 * Xd_Table given to the constructor. That table is filled in place and also sent as the obj of the
 * 200 message. parseJSON first turns each goods_list entry into a RecordItem row of Item entries.
 * It then puts a title item at the front of every row, records the longest row, and pads all rows
 * with blank items to a common width. A non-T status gives 500 with the tip, and onFailureMessage
 * gives 504.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.Item;
import com.fennotix.wonder_3manager.bean.wonder.RecordItem;
import com.fennotix.wonder_3manager.bean.wonder.Xd_Table;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XdModelControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	public XdModelControl(Context context) {
		super(context);
	}
	
	private String school_id;		//学校id
	private Handler handler;
	/**
	 * Shared with the caller: parseJSON adds, replaces and clears rows in this object's list.
	 */
	private Xd_Table table;
	
	public XdModelControl(Context context,String school_id,Handler handler,Xd_Table table){
		super(context);
		this.school_id = school_id;
		this.handler = handler;
		this.table = table;
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				String status = jsonObject.getString("status");
				String tip = jsonObject.getString("tip");
				if (TextUtils.equals(status, "T")) {
					// info is read only for status T, so an error reply needs no info object.
					JSONObject info = jsonObject.getJSONObject("info");
					Xd_Table parsed = parseJSON(info);
					// When parsing fails, the message goes out with what 0 and no obj.
					if (parsed != null) {
						msg.what = 200;
						msg.obj = parsed;
					}
				}else {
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
	public void onFailureMessage(Throwable throwable, String message) {
		handler.sendEmptyMessage(504);
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_std_xd");
		params.put("school_id", school_id);
		return params;
	}

	@Override
	public String url() {
		return "http://server.example:9700/webapi/wd/schoolxiaodu/getinfo.ashx";
	}
	
	private Xd_Table parseJSON(JSONObject info){
		try {
			JSONArray listjson = info.getJSONArray("goods_list");
			for (int i = 0; i < listjson.length(); i++) {
				JSONObject item = listjson.getJSONObject(i);
				String goods_id;    //主题产品id
				String goods_name;  //主题名称
				String icon_url;    //主题图标
				String sort_id;     //主题排序
				if (item.isNull("goods_id")) {
					goods_id = "";
				}else {
					goods_id = item.getString("goods_id");
				}
				if (item.isNull("goods_name")) {
					goods_name = "";
				}else {
					goods_name = item.getString("goods_name");
				}
				if (item.isNull("icon_url")) {
					icon_url = "";
				}else {
					icon_url = item.getString("icon_url");
				}
				if (item.isNull("sort_id")) {
					sort_id = "";
				}else {
					sort_id = item.getString("sort_id");
				}
				
				JSONArray yj_list;
				if (item.isNull("yj_list")) {
					// A missing or null yj_list gives a row with no products, not an error.
					yj_list = null;
				}else {
					yj_list = item.getJSONArray("yj_list");
				}
				LinkedList<Item> yj_listt = new LinkedList<>();
				for (int j = 0; yj_list != null && j < yj_list.length(); j++) {
					JSONObject yj_item = yj_list.getJSONObject(j);
					String yj_id;     //产品id
					String yj_name;   //产品名称
					String icon_urll; //产品图标
					String sort_idd;  //产品排序
					String is_used;
					if (yj_item.isNull("yj_id")) {
						yj_id = "";
					}else {
						yj_id = yj_item.getString("yj_id");
					}
					if (yj_item.isNull("yj_name")) {
						yj_name = "";
					}else {
						yj_name = yj_item.getString("yj_name");
					}
					if (yj_item.isNull("icon_url")) {
						icon_urll = "";
					}else {
						icon_urll = yj_item.getString("icon_url");
					}
					if (yj_item.isNull("sort_id")) {
						sort_idd = "";
					}else {
						sort_idd = yj_item.getString("sort_id");
					}
					if (yj_item.isNull("is_used")) {
						is_used = "";
					}else {
						is_used = yj_item.getString("is_used");
					}
					Item itemm = new Item(yj_id, yj_name, icon_urll, sort_idd, is_used);
					// Relies on Item equals: an equal item already in the row is removed and the
					// new one is appended at the end.
					if (yj_listt.contains(itemm)) {
						yj_listt.remove(itemm);
					}
					yj_listt.add(itemm);
				}
				
				RecordItem recordItem = new RecordItem(goods_id, goods_name, icon_url, sort_id, yj_listt);
				// Rows follow the same replace-and-append rule, using RecordItem equals against
				// rows already in the table.
				if (table.getList().contains(recordItem)) {
					table.getList().remove(recordItem);
				}
				table.getList().add(recordItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// 适配器读的就是这张表，解析失败时不留下半填的行
			table.getList().clear();
			return null;
		}
		
		// 每行开头插入主题标题项
		for (int i = 0; i < table.getList().size(); i++) {
			Item item = new Item();
			// TAG 0 marks the title cell, and its theme is the row's goods_name.
			item.setTAG(0);
			String gname = table.getList().get(i).getGoods_name();
			item.setTheme(gname);
			table.getList().get(i).getYj_list().addFirst(item);
		}
		
		int max = 0;
		for (int i = 0; i < table.getList().size(); i++) {
			if (table.getList().get(i).getYj_list().size()>max) {
				max = table.getList().get(i).getYj_list().size();
			}
			// Runs once per row, so after the loop max is the longest row including its title.
			// With no rows, setMax is never called.
			table.setMax(max);
		}
		
		// 用空白项把每行补齐到至少6项或最长行的长度
		for (int i = 0; i < table.getList().size(); i++) {
			// One blank Item instance with TAG 34 fills every padding slot of this row.
			Item item2 = new Item();
			item2.setTAG(34);
			// Example: rows of 3 and 4 items give max 4, so both grow to 6 and max becomes 6. Rows
			// of 3 and 8 give max 8, so the first grows to 8.
			if (table.getMax()<=6) {
				while (table.getList().get(i).getYj_list().size()<6) {
					table.getList().get(i).getYj_list().add(item2);
				}
				table.setMax(6);
			}else {
				while (table.getList().get(i).getYj_list().size()<table.getMax()) {
					table.getList().get(i).getYj_list().add(item2);
				}
			}
		}
		return table;
	}
}
