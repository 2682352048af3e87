/*
 * Sends IM requests as UTF-8 form POSTs to one fixed endpoint and hands the reply text back to an
 * INetRequest. Each action method builds an ordered parameter map that starts with action and the
 * current user id, then post() runs execute() on a shared thread pool. The result is delivered
 * through a Handler bound to the calling thread's Looper, or to the main Looper when the caller
 * has none, and a null reply becomes OnRequestError. The callback is read when the action is
 * called, so setiRequest has to come first.
 */
package com.fennotix.wonder_3manager.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * IM 的 HTTP 请求（好友列表、搜索/添加好友、新朋友、离线消息）。
 *
 * <p>用法：new NetOperate(context)，setiRequest(回调)，再调一个动作方法。每个动作向
 * {@link #URL} POST 一个 application/x-www-form-urlencoded（UTF-8）表单，参数 action 区分动作，
 * user_id 是当前用户的 IM id。请求在后台线程执行，回复正文交给 INetRequest.request，失败调
 * OnRequestError；回调在发起请求的线程（有 Looper 时）或主线程上执行。
 *
 * <p>动作与参数（回复格式见各 INetRequest 实现）：
 * <ul>
 * <li>friendList(class_id): action=get_friends, user_id, class_id（园长传 "0"：所有班级）</li>
 * <li>searchFriend(key): action=search_friend, user_id, key</li>
 * <li>addFriend(obj_id, remark, is_agree): action=add_friend, user_id, obj_id, remark,
 * is_agree（"" 发出好友申请，"y" 同意对方的申请）</li>
 * <li>getnewfriends(): action=get_new_friends, user_id</li>
 * <li>insert_online(body, header): action=insert_offline_msg, user_id, 加上包头各字段
 * MessageBodyLength, TypeKey, ServiceKey, ServiceItemIndex, RandomNum, Result, DestUserID,
 * UserID, P2PAck, ZipMe, Reserved, SendTime（y/n 表示布尔）和 Body</li>
 * <li>offlineMessage(): action=get_offline_msg, user_id</li>
 * </ul>
 */
public class NetOperate {

	private static final String TAG = "NetOperate";
	/** IM HTTP 接口 */
	public static final String URL = "http://im-server.example:9700/webapi/wdim/getwdiminfo.ashx";
	/**
	 * Timeouts are in milliseconds: 15 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * One cached pool is shared by every instance, so concurrent requests run in parallel and
	 * their replies can arrive in any order.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private Context context;
	private INetRequest iRequest;

	public NetOperate(Context context) {
		this.context = context;
	}

	public void setiRequest(INetRequest iRequest) {
		this.iRequest = iRequest;
	}

	/** 好友列表（园长 class_id 为 "0"） */
	public void friendList(String class_id) {
		Map<String, String> params = base("get_friends");
		params.put("class_id", class_id);
		post(params);
	}

	/** 按手机号或名字搜索用户 */
	public void searchFriend(Object search) {
		Map<String, String> params = base("search_friend");
		// A null search term is sent as an empty key rather than the text "null".
		params.put("key", search == null ? "" : String.valueOf(search));
		post(params);
	}

	/**
	 * 添加好友
	 *
	 * @param obj_id   对方id
	 * @param remark   备注名
	 * @param is_agree "" 发申请，"y" 同意申请
	 */
	public void addFriend(String obj_id, String remark, String is_agree) {
		Map<String, String> params = base("add_friend");
		params.put("obj_id", obj_id);
		params.put("remark", remark);
		params.put("is_agree", is_agree);
		post(params);
	}

	/** 新朋友（向我发了好友申请的人） */
	public void getnewfriends() {
		post(base("get_new_friends"));
	}

	/** 对方不在线时把消息存为离线消息 */
	public void insert_online(String body, MsgConfig m) {
		Map<String, String> params = base("insert_offline_msg");
		// The length is sent exactly as stored in the MsgConfig; it is not recomputed from body
		// here.
		params.put("MessageBodyLength", String.valueOf(m.MESSAGE_LENGTH));
		params.put("TypeKey", String.valueOf(m.TypeKey));
		params.put("ServiceKey", String.valueOf(m.ServiceKey));
		params.put("ServiceItemIndex", String.valueOf(m.ServiceItemIndex));
		params.put("RandomNum", String.valueOf(m.RandomNum));
		params.put("Result", String.valueOf(m.RESULT));
		params.put("DestUserID", m.DestUserID);
		params.put("UserID", m.UserID);
		// Booleans go out as "y" or "n", not true/false.
		params.put("P2PAck", m.SERVICE_P2P_MESSAGE ? "y" : "n");
		params.put("ZipMe", m.DENSITY ? "y" : "n");
		params.put("Reserved", String.valueOf(m.RESERVED_MSG));
		params.put("SendTime", String.valueOf(m.SENDTIME));
		params.put("Body", body);
		post(params);
	}

	/** 取离线消息 */
	public void offlineMessage() {
		post(base("get_offline_msg"));
	}

	private Map<String, String> base(String action) {
		// LinkedHashMap keeps insertion order, so every form begins with action and then user_id.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("action", action);
		// The user id is read from UserInfoService on every call, so each request uses whichever
		// account is current at that moment.
		params.put("user_id", UserInfoService.getUserid(context));
		return params;
	}

	private void post(final Map<String, String> params) {
		// The listener is captured now, so a later setiRequest does not change where this
		// request's reply goes.
		final INetRequest callback = iRequest;
		Looper looper = Looper.myLooper();
		// The Handler is created on the calling thread, which is why the callback comes back on
		// that thread's Looper.
		final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String reply = null;
				try {
					// Only IOException is caught here; it is logged with the action name and
					// leaves reply null, which becomes the error callback.
					reply = execute(params);
				} catch (IOException e) {
					Log.e(TAG, "request failed: " + params.get("action"), e);
				}
				final String data = reply;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// With no listener set, the reply is dropped.
						if (callback == null)
							return;
						// An empty body counts as success and reaches request(""); only a failed
						// request gives null.
						if (data == null)
							callback.OnRequestError();
						else
							callback.request(data);
					}
				});
			}
		});
	}

	/** 同步执行一次 POST，返回正文；非 200 时抛 IOException */
	static String execute(Map<String, String> params) throws IOException {
		// The form is encoded before connecting so its byte count is known for fixed-length
		// streaming.
		byte[] form = encode(params).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sends a Content-Length header and lets the body be written
			// without buffering it first.
			conn.setFixedLengthStreamingMode(form.length);
			OutputStream out = conn.getOutputStream();
			out.write(form);
			out.close();
			int code = conn.getResponseCode();
			// Any code other than 200, including other 2xx codes, throws; post() turns that into
			// OnRequestError.
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// The whole reply is collected in memory in 4 KB chunks until the stream ends, then
			// decoded as UTF-8.
			while ((n = in.read(b)) != -1)
				bytes.write(b, 0, n);
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// The connection is released in every case, including when an exception is thrown.
			conn.disconnect();
		}
	}

	/**
	 * Joins the pairs as key=value with '&', for example {action=get_friends, user_id=u1,
	 * class_id=0} becomes action=get_friends&user_id=u1&class_id=0; URLEncoder turns spaces into
	 * '+'.
	 */
	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// A separator is added only before the second and later pairs.
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
			// A null value is sent as an empty value, such as remark=.
			sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
