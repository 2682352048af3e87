/*
 * Fetches one record by id and fills the caller's Xd_Table so it can be shown as a grid.
 * setParamsMessage and url build the request, and onSucceMessage handles the reply. On status T it
 * copies the header fields into the table and calls parseJSON to build the rows. The handler then
 * gets what 200 with the table, 500 with the server tip, or 504 when the request fails. parseJSON
 * adds rows to the table's existing list, puts a header cell at the front of each row and pads
 * every row to a common width of at least six.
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

/**
 * 校园小度 的详细内容
 */
public class RecordDetailControl extends HttpRestClient implements
		HttpRestClient.BaseControlInterface {
	private String id;
	private Handler handler;
	private Xd_Table table;

	/**
	 * Only this constructor sets id, handler and table, which the request and both callbacks read.
	 */
	public RecordDetailControl(Context context, String id, Handler handler,Xd_Table table) {
		super(context);
		this.id = id;
		this.handler = handler;
		this.table = table;
	}

	public RecordDetailControl(Context context) {
		super(context);
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		Message msg = Message.obtain();
		// Empty content skips parsing, so the handler still gets a message whose what is 0.
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// getString and getJSONObject throw when a key is missing, and info is read before
				// status is checked, so a reply without status, tip or info ends in what 500 with
				// no obj.
				String status = jsonObject.getString("status");
				String tip = jsonObject.getString("tip");
				JSONObject info=	jsonObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					table.setId(info.getString("id"));
					table.setXd_date(info.getString("xd_date"));
					table.setXd_week(info.getString("xd_week"));
					table.setXd_teacher(info.getString("xd_teacher"));
					msg.what=200;
					msg.obj=parseJSON(info);
				} else {
					msg.what = 500;
					msg.obj = tip;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 500;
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
		params.put("action", "get_xd_info");
		params.put("id", id);
		return params;
	}

	@Override
	public String url() {
		return "http://api.example:9700/webapi/wd/schoolxiaodu/getinfo.ashx";
	}


	private Xd_Table parseJSON(JSONObject info) {
		try {
			JSONArray listjson=info.getJSONArray("goods_list");
			for(int i=0;i < listjson.length();i++){
				JSONObject item=listjson.getJSONObject(i);
				String goods_id;
				if(item.isNull("goods_id")){ goods_id = ""; }else{ goods_id = item.getString("goods_id"); };
				String goods_name;
				if(item.isNull("goods_name")){ goods_name = ""; }else{ goods_name = item.getString("goods_name"); };
				String icon_url;
				if(item.isNull("icon_url")){ icon_url = ""; }else{ icon_url = item.getString("icon_url"); };
				String sort_id;
				if(item.isNull("sort_id")){ sort_id = ""; }else{ sort_id = item.getString("sort_id"); };
                JSONArray yj_list=null;
				// isNull is also true for an absent key, so a missing or null yj_list gives a row
				// with no items, which the header and padding below still fill.
				if (item.isNull("yj_list")){
					yj_list=null;
				}else{
				   yj_list=item.getJSONArray("yj_list");
				};

					LinkedList<Item> yj_listt=new LinkedList<Item>();
					for(int j=0;yj_list != null && j<yj_list.length();j++){
						JSONObject yj_item=yj_list.getJSONObject(j);
						String yj_id;
						if(yj_item.isNull("yj_id")){ yj_id = ""; }else{ yj_id = yj_item.getString("yj_id"); }
						String yj_name;
						if(yj_item.isNull("yj_name")){ yj_name = ""; }else{ yj_name = yj_item.getString("yj_name"); }
						String icon_urll;
						if(yj_item.isNull("icon_url")){ icon_urll = ""; }else{ icon_urll = yj_item.getString("icon_url"); }
						String sort_idd;
						if(yj_item.isNull("sort_id")){ sort_idd = ""; }else{ sort_idd = yj_item.getString("sort_id"); }
						String is_used;
						if(yj_item.isNull("is_used")){ is_used = ""; }else{ is_used = yj_item.getString("is_used"); }
						Item itemm=new Item(yj_id,yj_name,icon_urll,sort_idd,is_used);
						// An Item equal to one already in the row is removed and appended again,
						// so a repeated entry appears once, at its latest position.
						if(yj_listt.contains(itemm)){
							yj_listt.remove(itemm);
						}
						yj_listt.add(itemm);
					}
				// 构建一个数据集合
				RecordItem recordItem=new RecordItem(goods_id,goods_name,icon_url,sort_id,yj_listt);
				// Rows follow the same replace-and-append rule, and since the list belongs to the
				// table, rows from earlier calls are matched here too.
				if(table.getList().contains(recordItem)){
				   table.getList().remove(recordItem);
				}
				table.getList().add(recordItem);
			}

		} catch (JSONException e) {
			// A parse error stops at the failing entry; rows added so far are kept and still get
			// the header and padding below.
			e.printStackTrace();
		}
		//添加上表头
		for(int i=0;i<table.getList().size();i++){
			// Each row gets a TAG 0 cell at its front whose theme is the goods name, so the row
			// sizes measured next include it.
			Item item=new Item();
			item.setTAG(0);
			String gname=table.getList().get(i).getGoods_name();
			item.setTheme(gname);
			table.getList().get(i).getYj_list().addFirst(item);
		}

		/***
		 * 取得最大属性的值
		 */
		int max=0;
		// max is the longest row including its header cell; setMax runs only when the list has at
		// least one row.
		for(int i=0;i<table.getList().size();i++){
			if(table.getList().get(i).getYj_list().size()> max){
				max=table.getList().get(i).getYj_list().size();
			}
			table.setMax(max);
		}

		// Example: rows of 2 and 4 items become 3 and 5 with headers, max is 5, so both are padded
		// with TAG 34 cells to 6 and max becomes 6; rows of 7 and 3 become 8 and 4, so the second
		// is padded to 8.
		for(int i=0;i < table.getList().size();i++){ // 当每一行小于min 补全为min属性
			Item item=new Item();
			item.setTAG(34);
			if(table.getMax() <=6){
				while(table.getList().get(i).getYj_list().size() < 6){
					table.getList().get(i).getYj_list().add(item);
				}
				table.setMax(6);
			}else{
				while(table.getList().get(i).getYj_list().size() < table.getMax()){
					table.getList().get(i).getYj_list().add(item);
				}
			}
		}

		return table;
	}
}
