/*
 * Part of the stub server standing in for the app's backends: the instant-messaging TCP server
 * (packets of util.MessageHeader, as net.TCPReceive reads them) and its HTTP actions on
 * /webapi/wdim/getwdiminfo.ashx (search/add friend, new friends, offline messages).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.util.MessageHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.Api.json;

class Im {
	/** typeKey given in the login reply */
	static final int TYPE_KEY = 1;
	static final String SYS = "1000060000";
	private final Api api;
	private final ServerSocket ss;
	/** 在线用户 -> 连接 */
	final Map<String, Conn> online = new ConcurrentHashMap<>();

	Im(Api api) throws IOException {
		this.api = api;
		api.im = this;
		ss = new ServerSocket(0, 50, InetAddress.getByName(StubServer.HOST));
		Thread t = new Thread(this::accept, "stub-im");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return ss.getLocalPort();
	}

	/** One client connection. Writes one packet per write(). */
	class Conn {
		final Socket s;
		String uid;

		Conn(Socket s) {
			this.s = s;
		}

		synchronized void send(String body, MsgConfig m) {
			try {
				OutputStream out = s.getOutputStream();
				out.write(MessageHeader.info(body, m));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void accept() {
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				s.setTcpNoDelay(true);
				Thread t = new Thread(() -> serve(new Conn(s)), "stub-im-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Conn c) {
		try {
			InputStream in = c.s.getInputStream();
			for (byte[] p; (p = MessageHeader.readPacket(in)) != null;)
				if (!handle(c, MessageHeader.getInfo(p), MessageHeader.getInfo_body(p)))
					break;
		} catch (Exception ignored) {
		} finally {
			if (c.uid != null)
				online.remove(c.uid, c);
			c.close();
		}
	}

	/** Util.getStringID's rule: trimmed, numeric ids without leading zeros. */
	static String norm(String id) {
		String s = id == null ? "" : id.trim();
		return s.matches("0+\\d") || s.matches("0+[1-9]\\d*") ? s.replaceFirst("^0+(?=\\d)", "") : s;
	}

	private static MsgConfig reply(MsgConfig m, int result, int key, int index) {
		return new MsgConfig(0, m.TypeKey, key, index, 0, result, m.DestUserID, m.UserID, m.SERVICE_P2P_MESSAGE, m.DENSITY, 0, m.SENDTIME);
	}

	/** Handles one packet; false closes the connection. */
	private boolean handle(Conn c, MsgConfig m, String body) {
		String from = norm(m.UserID);
		if (m.ServiceKey == 0) {
			if (m.ServiceItemIndex == 0) {	// 注册; 同一用户的旧连接被挤下线
				c.uid = from;
				Conn old = online.put(from, c);
				if (old != null && old != c) {
					old.send("", new MsgConfig(0, m.TypeKey, 0, 2, 0, 1, from, SYS, false, false, 0, 0));
					old.close();
				}
				c.send("", new MsgConfig(0, m.TypeKey, 0, 6, 0, 1, from, SYS, false, false, 0, 0));
			}
			return m.ServiceItemIndex != 5;	// 心跳 (2) 不回复; 5 = 退出
		}
		if (c.uid == null) {
			c.send("", reply(m, 51, m.ServiceKey, m.ServiceItemIndex));
			return true;
		}
		MsgConfig fwd = reply(m, 0, m.ServiceKey, m.ServiceItemIndex);
		fwd.RandomNum = m.RandomNum;
		String to = norm(m.DestUserID);
		if (m.ServiceKey == 1) {
			synchronized (api) {	// 11-13 只在好友之间转发 (非好友的接收方会崩溃)
				if (m.ServiceItemIndex >= 11 && m.ServiceItemIndex <= 13 && !api.friends(from).contains(to))
					return true;
			}
			Conn t = online.get(to);
			if (t != null) {
				t.send(body, fwd);
				if (m.ServiceItemIndex != 21)
					c.send("", reply(m, 1, m.ServiceKey, m.ServiceItemIndex));
			} else {
				keep(m, body, to);
				c.send("", reply(m, 31, m.ServiceKey, m.ServiceItemIndex));
			}
		} else if (m.ServiceKey == 2) {
			Set<String> members;
			synchronized (api) {
				members = api.members(to);
			}
			for (String u : members)
				if (!u.equals(from)) {
					Conn t = online.get(u);
					if (t != null)
						t.send(body, fwd);
					else
						keep(m, body, u);
				}
			c.send("", reply(m, 1, m.ServiceKey, m.ServiceItemIndex));
		}
		return true;
	}

	/** Keeps a message for get_offline_msg, unless the same one is kept already. */
	private void keep(MsgConfig m, String body, String to) {
		synchronized (api) {
			for (JSONObject x : api.rows("offline"))
				if (x.getString("to").equals(to) && x.getString("UserID").equals(norm(m.UserID)) && x.getString("DestUserID").equals(norm(m.DestUserID))
						&& x.getIntValue("ServiceKey") == m.ServiceKey && x.getIntValue("ServiceItemIndex") == m.ServiceItemIndex && x.getString("Body").equals(body))
					return;
			api.rows("offline").add(json("id", api.id(), "to", to, "MessageBodyLength", body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length,
					"TypeKey", m.TypeKey, "ServiceKey", m.ServiceKey, "ServiceItemIndex", m.ServiceItemIndex, "RandomNum", m.RandomNum, "Result", 0,
					"DestUserID", norm(m.DestUserID), "UserID", norm(m.UserID), "P2PAck", m.SERVICE_P2P_MESSAGE ? "y" : "n", "ZipMe", m.DENSITY ? "y" : "n",
					"Time", Api.now(), "Body", body));
		}
	}

	// ---------------------------------------------------------------- HTTP (called under the Api lock)

	JSONObject act(String a, StubServer.Req r) {
		String uid = r.param("user_id");
		switch (a) {
		case "search_friend": {
			String k = r.param("key");
			Set<String> fr = api.friends(uid);
			JSONArray l = new JSONArray();
			for (JSONObject u : api.rows("users"))
				if (!k.isEmpty() && (u.getString("pname").contains(k) || u.getString("pmobile").equals(k)))
					l.add(json("id", u.getString("pid"), "name", u.getString("pname"), "mobile", u.getString("pmobile"), "avatar", u.getString("pavatar"),
							"is_my_friends", fr.contains(u.getString("pid")) ? "y" : "n"));
			return Api.ok(json("list", l));
		}
		case "add_friend": {
			String obj = norm(r.param("obj_id"));
			if (api.user(obj) == null || api.user(uid) == null || obj.equals(uid))
				return Api.no("用户不存在");
			if ("y".equals(r.param("is_agree"))) {	// 同意 obj 发来的申请
				JSONObject q = null;
				for (JSONObject x : api.where("friend_req", "from", obj))
					if (x.getString("to").equals(uid))
						q = x;
				if (q == null)
					return Api.no("没有该好友申请");
				q.put("status", "ok");
				if (!api.friends(uid).contains(obj))
					api.db.getJSONArray("friends").add(new JSONArray(Arrays.<Object>asList(uid, obj)));
				return Api.res("T", "已添加为好友", json());
			}
			if (api.friends(uid).contains(obj))
				return Api.res("A", "你们已经是好友了", json());
			for (JSONObject x : api.where("friend_req", "from", uid))
				if (x.getString("to").equals(obj))
					return Api.res("T", "好友申请已发送", json());
			api.rows("friend_req").add(json("id", api.id(), "from", uid, "to", obj, "remark", r.param("remark"), "status", ""));
			return Api.res("T", "好友申请已发送", json());
		}
		case "get_new_friends": {
			JSONArray l = new JSONArray();
			for (JSONObject x : api.where("friend_req", "to", uid)) {
				JSONObject e = api.entry(x.getString("from"));
				e.put("status", x.getString("status"));
				l.add(e);
			}
			return Api.ok(json("friend", l));
		}
		case "insert_offline_msg": {
			MsgConfig m = new MsgConfig(0, r.intParam("TypeKey", TYPE_KEY), r.intParam("ServiceKey", 1), r.intParam("ServiceItemIndex", 11), r.intParam("RandomNum", 0), 0,
					r.param("DestUserID"), r.param("UserID").isEmpty() ? uid : r.param("UserID"), "y".equals(r.param("P2PAck")), "y".equals(r.param("ZipMe")), 0, r.intParam("SendTime", 0));
			if (norm(m.DestUserID).isEmpty())
				return Api.res("n", "缺少接收方", json());
			keep(m, r.param("Body"), norm(m.DestUserID));
			return Api.res("y", "已保存", json());
		}
		case "get_offline_msg": {
			JSONArray l = new JSONArray();
			for (Iterator<JSONObject> i = api.rows("offline").iterator(); i.hasNext();) {
				JSONObject x = i.next();
				if (x.getString("to").equals(uid)) {
					JSONObject j = (JSONObject) x.clone();
					j.remove("to");
					l.add(j);
					i.remove();	// 取走即删除
				}
			}
			return json("status", "y", "tip", "", "info", "", "data", l);
		}
		}
		return Api.no("未知的 action: " + a);
	}
}
