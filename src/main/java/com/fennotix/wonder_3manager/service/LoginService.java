/*
 * Logs a user in over HTTP, stores the user details, socket and FTP settings and class list from
 * the reply, then reports the outcome to the caller's Handler. post builds the form and sends it
 * with handler as the callback; onSuccess parses the JSON and branches first on status, then on
 * role. The Handler receives what 1001 with the user id after a teacher or schooler reply is
 * stored, 1000 with error text, 1002 for an unregistered account and 504 on a network failure.
 */
package com.fennotix.wonder_3manager.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpResponseHandler;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfo;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.FtpHeaderInfo;
import com.fennotix.wonder_3manager.service.userinfo.FtpHeaderService;
import com.fennotix.wonder_3manager.service.userinfo.School;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.SocketInfo;
import com.fennotix.wonder_3manager.service.userinfo.SocketService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfo;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
	/**
	 * Records the date of the last successful login under UserInfo, key currenttime.
	 */
	protected CachePut cachePut = new CachePut();
	private Handler mHandler;
	private Activity activity;
	/**
	 * Created in onSuccess, not the constructor, so it stays null until the first reply arrives.
	 */
	private ClassListService classdb;

	public LoginService(Activity activity, Handler mHandler) {
		this.activity = activity;
		this.mHandler = mHandler;
	}

	AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error) {
			sendMsg(504, "网络请求异常！");
		}

		@Override
		public void onSuccess(String content) {
			classdb = new ClassListService(activity);
			// An empty body is reported as 1000 before any parsing.
			if (TextUtils.isEmpty(content)) {
				sendMsg(1000, "服务器返回异常！");
			} else {
				// Values are stored step by step, so a JSONException partway leaves earlier writes
				// in place; for example, user and socket info are already saved when a missing
				// child key ends parsing and 1000 is sent.
				try {
					JSONObject jsonObject = new JSONObject(content);
					String tip = jsonObject.getString("tip");
					String status = jsonObject.getString("status");
					if ("F".equals(status)) {
						sendMsg(1000, tip);
					} else if ("T".equals(status)) {
						JSONObject info = jsonObject.getJSONObject("info");
						String pid = info.getString("pid");
						String role = info.getString("role");
						String pname = info.getString("pname");
						String pavatar = info.getString("pavatar");
						String psex = info.getString("psex");
						String pmobile = info.getString("pmobile");
						String email = info.getString("email");
						// User, socket and FTP info are all written before the role check, so they
						// are saved even when the role is unknown and 1000 is reported.
						UserInfoService service = new UserInfoService(activity);
						service.putUserInfo(new UserInfo(pid, pname, role,
								pavatar, psex, pmobile, email));

						JSONObject dataObject = info
								.getJSONObject("socket_server");
						String tcpip = dataObject.getString("tcp");
						String udpip = dataObject.getString("udp");
						String httpip = dataObject.getString("http");
						int TypeKey = dataObject.getInt("typeKey");
						String ftp_img = dataObject.getString("img");
						String ftp_audio = dataObject.getString("audio");
						String ftp_video = dataObject.getString("video");
						String ftp_file = dataObject.getString("file");
						SocketService service2 = new SocketService(activity);
						service2.putSocketInfo(new SocketInfo(tcpip, udpip,
								httpip, TypeKey, ftp_img, ftp_audio, ftp_video,
								ftp_file));
						service2.PutSocketFtpIMG(activity);

						// ftp_header
						FtpHeaderService service3 = new FtpHeaderService(
								activity);
						JSONObject ftphead = info
								.getJSONObject("ftp_header");
						String show_header = ftphead.getString("show_header");
						String ip = ftphead.getString("up_ip");
						String pwd = ftphead.getString("up_pwd");
						String user = ftphead.getString("up_user");
						int port = ftphead.getInt("up_port");
						service3.putFtpHeaderInfo(new FtpHeaderInfo(user, pwd,
								ip, port, show_header));

						ClassInfoService infoService = new ClassInfoService(
								activity);
						JSONArray childArray = info.getJSONArray("child");
						// For a teacher, the child list holds classes: the local class table is
						// cleared, and each class is saved through ClassInfoService and as a
						// ClassDemo named school.grade.class, so school A, grade 3, class 2 gives
						// A.3.2.
						if (TextUtils.equals(role, "teacher")) {
							classdb.deleteAll();
							String[] ids = new String[childArray.length()];
							for (int i = 0; i < childArray.length(); i++) {
								JSONObject childObject = childArray
										.getJSONObject(i);
								String cid = childObject.getString("cid");
								String school_id = childObject
										.getString("school_id");
								String school_name = childObject
										.getString("school_name");
								String grade_id = childObject
										.getString("grade_id");
								String grade_name = childObject
										.getString("grade_name");
								String class_id = childObject
										.getString("class_id");
								String class_name = childObject
										.getString("class_name");
								String isMajor = childObject
										.getString("is_major");
								infoService.putTeacherClassInfo(new ClassInfo(
										cid, school_id, school_name, grade_id,
										grade_name, class_id, class_name,
										isMajor));
								ids[i] = class_id;
								ClassDemo classDemo = new ClassDemo();
								classDemo.setId(Util.getStringID(class_id));
								classDemo.setName(school_name + "."
										+ grade_name + "." + class_name);
								classDemo.setUserid(Util.getStringID(pid));
								classdb.insert(classDemo);
							}
							// The first class id in the reply becomes the login class; an empty
							// child array stores an empty id list and sets no login class.
							service.allClassids(ids);
							if (ids.length > 0) {
								service.loginClassid(ids[0]);
							}
							cachePut.putCacheStringG(activity, "UserInfo",
									"currenttime", CurrentTime());
							sendMsg(1001, pid);
						} else if (TextUtils.equals(role, "schooler")) {
							classdb.deleteAll();
							String[] ids = new String[childArray.length()];
							ClassInfoService classService = new ClassInfoService(
									activity);
							for (int i = 0; i < childArray.length(); i++) {
								JSONObject classObject = childArray
										.getJSONObject(i);
								String school_id = classObject
										.getString("school_id");
								String school_name = classObject
										.getString("school_name");
								ids[i] = school_id;
								classService.putSchoolerSchool(new School(
										school_id, school_name));
								JSONArray classArray = classObject
										.getJSONArray("class");
								List<SchoolClass> mList = new ArrayList<SchoolClass>();
								for (int j = 0; j < classArray.length(); j++) {
									JSONObject object = classArray
											.getJSONObject(j);
									String class_id = object
											.getString("class_id");
									String class_name = object
											.getString("class_name");
									ClassDemo classDemo = new ClassDemo();
									classDemo.setId(Util.getStringID(class_id));
									String className = school_name + "."
											+ class_name;
									classDemo.setName(className);
									classDemo.setUserid(Util.getStringID(pid));
									classdb.insert(classDemo);
									mList.add(new SchoolClass(class_id,
											className));
								}
								// The classes of one school are saved under its school_id before
								// the loop moves to the next school.
								classService.putSchoolerAllClass(school_id,
										mList);
							}
							classService.putSchoolerAllSchool(ids);
							if (ids.length > 0) {
								classService.putSchoolerLoginSchool(ids[0]);
							}
							// Saved only after a teacher or schooler login, just before 1001 is
							// sent.
							cachePut.putCacheStringG(activity, "UserInfo",
									"currenttime", CurrentTime());
							sendMsg(1001, pid);
						} else {
							// This role leaves the class table as it was, since deleteAll runs
							// only in the two branches above.
							sendMsg(1000, "用户身份异常！");
						}
					} else if ("N".equals(status)) {
						sendMsg(1002, "未注册，请先用第三方进行注册");
					} else {
						sendMsg(1000, "服务器返回类型异常！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendMsg(1000, "解析数据异常！");
				}
			}
		}
	};

	/**
	 * When other is true, the request sends reg_type 3 and no password, so password is ignored;
	 * otherwise the password goes as upwd. The reply arrives asynchronously through handler.
	 */
	public void post(String userid, String password, Boolean other) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://login.example:9700/webapi/wd/usercenter/getinfo.ashx";
		RequestParams params = new RequestParams();
		params.put("action", "wd_mutile_login");
		params.put("app_type", "teacher");
		params.put("uname", userid);
		if (other) {
			params.put("reg_type", "3");
		} else {
			params.put("upwd", password);
		}
		client.post(url, params, handler);
	}

	private void sendMsg(int what, Object object) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}

	/**
	 * Formats the current time as year-month-day with a four-digit year, in the device's default
	 * time zone.
	 */
	public String CurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}

}
