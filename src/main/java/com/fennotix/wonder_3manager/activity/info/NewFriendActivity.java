/*
 * Shows people the user can add, sends a friend request when a row is chosen, then greets the new
 * friend over TCP and rebuilds the local friend data. The network services are given the handler
 * field, which acts on codes 1, 11117 and 0. The chosen person's id is kept in a field because the
 * handler and the offline message call need it later, after the request answers. A "TCPChatinfo"
 * broadcast receiver stays registered from onCreate to onDestroy.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.NewFriendAdapter;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.net.NetOperate;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.service.AddFriendService;
import com.fennotix.wonder_3manager.service.GetFriendList2;
import com.fennotix.wonder_3manager.service.GetFriendList_schooler;
import com.fennotix.wonder_3manager.service.InsertOfflineMessage;
import com.fennotix.wonder_3manager.service.NewFriendListService;
import com.fennotix.wonder_3manager.service.userinfo.SocketService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.GetJson;
import com.fennotix.wonder_3manager.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends TitleActivity {

	private ListView newfriend_list;
	private Activity activity;
	/**
	 * Passed both to NewFriendListService and to the adapter; case 1 of the handler rebinds this
	 * same list before redrawing.
	 */
	private List<FriendGroup.ChatEntity> friends = new ArrayList<FriendGroup.ChatEntity>();
	private NewFriendAdapter adapter;
	// 个人信息
	private String UserID;
	/**
	 * Set when a row is chosen and read by the handler's greeting and by insertOfflineMessage as
	 * the message target; it stays null until a row is chosen.
	 */
	private String friendID;
	private String headimg;
	private String petName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("新朋友");

		setContentView(R.layout.newfriend_activity);
		activity = this;
		UserID = UserInfoService.getUserid(activity);
		initView();

		showBackwardView(true);// 显示返回按钮
		// The request starts before initData creates the adapter; this works because messages to
		// the handler run on the main thread only after onCreate returns.
		getNewfriend_list();
		initData();
		registerBoradcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		adapter = new NewFriendAdapter(friends, activity);
		newfriend_list.setAdapter(adapter);

		adapter.OnReceiveFriendClickListener(new NewFriendAdapter.OnReceiveFriendClickListener() {

			@Override
			public void OnItemClickListener(View v, int position) {

				FriendGroup.ChatEntity chatEntity = (FriendGroup.ChatEntity) friends.get(position);
				String User_id = String.valueOf(chatEntity.getUserid());
				headimg = chatEntity.getHeadimg();
				petName = chatEntity.getPetName();
				// The raw user id goes to the add request, while the form from Util.getStringID is
				// kept as friendID for later TCP messages.
				friendID = Util.getStringID(User_id);
				addfriend(User_id, "");// 添加好友

			}
		});

	}

	// 初始化视图
	private void initView() {
		newfriend_list = (ListView) findViewById(R.id.newfriend_list);

		SceenMannage sm = new SceenMannage(activity);
		sm.LinearLayoutParams(newfriend_list, 0, 0, 20, 0, 0, 0);

	}

	// 获取可以添加的朋友list
	public void getNewfriend_list() {
		NetOperate no = new NetOperate(activity);
		no.setiRequest(new NewFriendListService(activity, handler, friends));
		no.getnewfriends();
	}

	// 添加好友
	public void addfriend(String obj_id, String remark) {
		NetOperate no = new NetOperate(activity);
		no.setiRequest(new AddFriendService(handler, activity));
		no.addFriend(obj_id, remark, "y");
	}

	// 获取好友列表----------
	public void getfriendList() {
		FriendListService db = new FriendListService(activity);// 清空本地好友数据后重新获取
		GroupInfoService GroupInfoservice = new GroupInfoService(activity);
		GroupListService groupListService = new GroupListService(activity);
		ClassMemberListService classMemberListService = new ClassMemberListService(
				activity);
		// All four local tables are emptied before any request is sent, so until the responses
		// arrive the local friend, group, group info and class member data is empty.
		db.deleteAll();
		groupListService.deleteAll();
		GroupInfoservice.deleteAll();
		classMemberListService.deleteAll();
		NetOperate no = new NetOperate(activity);
		UserInfoService uis = new UserInfoService(activity);
		// 判断是不是学生
		if(TextUtils.equals(uis.getUserRole(activity), "schooler")==true){
			no.setiRequest(new GetFriendList_schooler(activity));
			no.friendList("0");
		}else{
			String[] classids= uis.getAllClassids();
			for(int i=0;i<classids.length;i++){
				GetFriendList2 gfl = new GetFriendList2(activity, handler,classids[i]);
				gfl.post(classids[i]);
			}
		}
	}

	// 处理数据
	private Handler handler = new Handler() {
		// Runs on the main thread; case 11117 relies on friendID having been set by a row click.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// 更新list数据
				adapter.setList(friends);
				adapter.notifyDataSetChanged();
				break;
			case 11117:
				UserInfoService userInfoService=new UserInfoService(activity);
				// Overwrites the name and avatar taken from the clicked row with the current
				// user's own, so the greeting is signed by the user, not by the friend.
				petName = userInfoService.getUserName();
				headimg = UserInfoService.getUserPavatar(activity);
				TCPReceive tcpservice = TCPReceive.getTcpRecInstance(activity,
						null, UserID);
				String body = "我是" + petName + ",现在我们是好友了。";

				String json = GetJson.setbodyInfo(body, "", friendID, headimg,
						petName).toString();
				tcpservice
						.send(json,
								new MsgConfig(
										json.getBytes().length,
										SocketService
												.getSocketTypeKeyInfo(activity),
										1, 22, Config.getRandomNum(activity),
										1, friendID, UserID, false, false, 0,
										0));

				// 重新获取好友列表
				getfriendList();
				break;
			case 0:
				// msg.obj must be non-null here, since its text becomes the toast.
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		activity.finish();
	}

	/************************ 离线消息 ******************************/
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("TCPChatinfo");
		myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
		// since unregistering a receiver that was never registered throws.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("TCPChatinfo")) {
				String[] result = intent.getStringArrayExtra("isOnline");
				// Broadcasts without an "isOnline" string array are ignored.
				if (result != null) {
					insertOfflineMessage(result);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	public void insertOfflineMessage(String[] objs) {
		int TypeKey = SocketService.getSocketTypeKeyInfo(activity);
		NetOperate netOperate = new NetOperate(activity);
		netOperate.setiRequest(new InsertOfflineMessage(activity));
		// Sends an empty body with length 0, addressed to friendID from UserID, with the socket
		// type key read fresh on each call.
		netOperate.insert_online(
				"",
				new MsgConfig(0, TypeKey, 1, 22,
						Config.getRandomNum(activity), 1, friendID, UserID,
						true, false, 0, 0));
	}
}
