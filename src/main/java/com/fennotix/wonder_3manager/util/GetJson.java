package com.fennotix.wonder_3manager.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 消息体（语音、转发、自动回复等）的 JSON。接收方（UDPClient、GetOfflineMessage）按
 * name / time / classid / icon / nicall 读取。
 */
public class GetJson {

	/**
	 * @param name    文字内容或文件名
	 * @param time    语音时长（秒），其它为 ""
	 * @param classid 班级id或好友id，可为 ""
	 * @param icon    发送者头像
	 * @param nicall  发送者昵称
	 */
	public static JSONObject setbodyInfo(String name, String time, String classid, String icon, String nicall) {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name == null ? "" : name);
			json.put("time", time == null ? "" : time);
			json.put("classid", classid == null ? "" : classid);
			json.put("icon", icon == null ? "" : icon);
			json.put("nicall", nicall == null ? "" : nicall);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
