/*
 * Fetches the category tree from the server and stores it locally, posting the outcome to the
 * caller's Handler. The request sends only the action "get_category". onSucceMessage checks the
 * reply's status, tip and info fields; on status "T" it calls parseNewsJSON, which turns each
 * parent category's children into one flat row each and replaces the rows stored through
 * InfoChannelDao. If ChannelInfoDao has no channels saved for uid, it also saves up to the first
 * four rows as that user's channels. What 503 then carries is that seeded list; every failure
 * posts 504 with a text message.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelBean;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoBean;
import com.fennotix.wonder_3manager.activity.find.add.http.ChannelInfoDao;
import com.fennotix.wonder_3manager.activity.find.add.http.InfoChannelDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：获取信息分类信息
 */
public class FindInformationControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

	/**
	 * Receives every result as a Message: 503 carries an ArrayList<ChannelInfoBean> and 504
	 * carries a String.
	 */
	private Handler mHandler;
	private Context context;
	/**
	 * Key used both to check for and to insert the per-user channel rows in ChannelInfoDao.
	 */
	private String uid="";

	public FindInformationControl(Context context, Handler handler,
			String uid) {
		super(context);
		this.context = context;
		this.mHandler = handler;
		this.uid=uid;
	}

	@Override
	public void onFailureMessage(Throwable throwable, String errorcode) {
		sendRequstMsg(504, "网络请求失败！");
	}

	@Override
	public void onSucceMessage(int statusCode, String content) {
		// A null or empty body is reported with the parse-error text and nothing is parsed.
		if (!TextUtils.isEmpty(content)) {
			JSONObject newsObject;
			try {
				newsObject = new JSONObject(content);
				String status = newsObject.getString("status");
				String tip = newsObject.getString("tip");
				// info is read before status is compared, so a reply without an info object lands
				// in the JSONException branch whatever its status.
				JSONObject infoJson = newsObject.getJSONObject("info");
				if (TextUtils.equals(status, "T")) {
					sendRequstMsg(503, parseNewsJSON(infoJson));
				} else {
					sendRequstMsg(504, tip);
				}
			} catch (JSONException e) {
				sendRequstMsg(504, "数据解析异常!");
				e.printStackTrace();
			}
		} else {
			sendRequstMsg(504, "数据解析异常!");
		}
	}

	@Override
	public SimpleMultipartEntity setMultipartEntityMessage() {
		return null;
	}

	@Override
	public RequestParams setParamsMessage() {
		RequestParams params = new RequestParams();
		params.put("action", "get_category");
		return params;
	}

	@Override
	public String url() {
		String url = "http://api.service.example:9700/webapi/wd/source/getinfo.ashx";
		return url;
	}

	/**
	 * A JSONException thrown anywhere in here propagates to onSucceMessage, which reports it as
	 * 504.
	 */
	public ArrayList<ChannelInfoBean> parseNewsJSON(JSONObject json)
			throws JSONException {
		ArrayList<ChannelBean> news = new ArrayList<ChannelBean>();
		ArrayList<ChannelInfoBean> infolist = new ArrayList<ChannelInfoBean>();
		InfoChannelDao dao = InfoChannelDao.GetDao(context);
		JSONArray listJson = json.getJSONArray("list");
		for (int i = 0; i < listJson.length(); i++) {

			JSONObject itemInfoObject = listJson.getJSONObject(i);

			String id, title, sort_id;

			if (itemInfoObject.isNull("id")) {
				id = "";
			} else {
				id = itemInfoObject.getString("id");
			}

			if (itemInfoObject.isNull("title")) {
				title = "";
			} else {
				title = itemInfoObject.getString("title");
			}

			if (itemInfoObject.isNull("sort_id")) {
				sort_id = "";
			} else {
				sort_id = itemInfoObject.getString("sort_id");
			}

			// Every parent must carry a child array; if one is missing the exception ends the
			// whole parse before any database write.
			JSONArray jsonArray = itemInfoObject.getJSONArray("child");

			for (int j = 0; j < jsonArray.length(); j++) {

				ChannelBean mNews = new ChannelBean();
				JSONObject json_child_list = jsonArray.getJSONObject(j);
				String child_id, child_title, child_sort_id;

				if (json_child_list.isNull("id")) {
					child_id = "";
				} else {
					child_id = json_child_list.getString("id");
				}

				if (json_child_list.isNull("title")) {
					child_title = "";
				} else {
					child_title = json_child_list.getString("title");
				}

				if (json_child_list.isNull("sort_id")) {
					child_sort_id = "";
				} else {
					child_sort_id = json_child_list.getString("sort_id");
				}

				mNews.setChild_id(child_id);
				mNews.setChild_name(child_title);
				mNews.setChild_sort_id(child_sort_id);

				// Each child row repeats its parent's id, title and sort id, so a parent with an
				// empty child array contributes no row at all.
				mNews.setParent_id(id);
				mNews.setParent_name(title);
				mNews.setParent_sort_id(sort_id);

				news.add(mNews);
			}
		}
		// Delete and Insert run only after the whole reply has parsed, so a malformed reply leaves
		// the stored categories untouched.
		dao.Delete();// 每次请求清除数据
		dao.Insert(news);
		ChannelInfoDao infoDao=ChannelInfoDao.GetDao(context);
		// Seeding happens only for a user with no saved channels, so those channels are never
		// overwritten here.
		if (!infoDao.findChannelInfo(uid)) {
			// Caps the seed at four rows: with 10 flattened rows the first 4 are saved, with 3
			// rows all 3 are saved.
			int size=4;
			if (size>news.size()) {
				size=news.size();
			}
			for (int i = 0; i <size; i++) {
				ChannelBean bean=news.get(i);
				ChannelInfoBean mBean=new ChannelInfoBean();
				mBean.setUid(uid);
				mBean.setParent_id(bean.getParent_id());
				mBean.setChild_id(bean.getChild_id());
				mBean.setChild_name(bean.getChild_name());
				infoDao.Insert(mBean);
				infolist.add(mBean);
			}
			return infolist;
		}
		// When the user already has channels this list is empty, so the 503 message carries an
		// empty list.
		return infolist;

	}

	/** 发送消息的方法 **/
	private void sendRequstMsg(int responseTag, Object obtainMessage) {
		Message msg = mHandler.obtainMessage();
		msg.what = responseTag;
		msg.obj = obtainMessage;
		mHandler.sendMessage(msg);
	}

}
