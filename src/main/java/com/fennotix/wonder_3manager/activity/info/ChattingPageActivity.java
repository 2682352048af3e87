/*
 * Runs one chat screen for a single conversation. initData picks the peer, the title and the
 * record store from whichever intent extra is present, and the static flag then steers inserts,
 * updates, queries and sends. Text goes straight out through the TCPReceive instance. Voice and
 * pictures are first queued on single-thread executors for FTP upload; the result comes back to
 * mHandler on the main thread, which then announces the file over TCP. Delivery status, incoming
 * messages and download results arrive as broadcasts on actionName and are folded into list, the
 * ChattingAdapter and the database, each matched by a sendNum drawn from num.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.ChattingAdapter;
import com.fennotix.wonder_3manager.apUpdate.APPUtil;
import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.InformationListDemo;
import com.fennotix.wonder_3manager.bean.info.Result;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.db.ClassChatRecordService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupChatRecordService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.InformationListService;
import com.fennotix.wonder_3manager.db.NotReadRecordService;
import com.fennotix.wonder_3manager.net.FTP;
import com.fennotix.wonder_3manager.net.NetOperate;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.net.UDPClient;
import com.fennotix.wonder_3manager.publishtools.activity.ImageBucketChooseActivity;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.service.GetOfflineMessage;
import com.fennotix.wonder_3manager.service.InsertOfflineMessage;
import com.fennotix.wonder_3manager.service.userinfo.SocketService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.GetJson;
import com.fennotix.wonder_3manager.util.Media;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.util.image.PictureUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so that onResume can hand the activity itself to a new Thread, whose run
 * opens the static ftp connection.
 */
public class ChattingPageActivity extends TitleActivity implements Runnable{
	/**
	 * Message codes handled by mHandler. The touch listener posts SHOWPOP, IsSuccess posts
	 * UPDATEPOP, and the upload workers post the ISUPLOAD_ and ERR codes.
	 */
	private final int SHOWTIME = 0x00;
	private final int SHOWPOP = 0x01;
	private final int UPDATEPOP = 0x02;
	private final int ISUPLOAD_pic = 0x123;
	private final int ISUPLOAD_void = 0x456;
	private final int ISUPLOAD_void_fail = 0x567;
	private final int ISUPLOAD_pic_fail = 0x678;
	private final int ERR = 0x234;
	private static final boolean YUYINING=true;//是否正在语音 
	private static final boolean NOYUYIN=false;//没有说话
	/**
	 * The recording state and touch coordinates are static, so every instance of this activity
	 * shares them rather than getting fresh values per screen.
	 */
	private static boolean YUYIN_STATE = NOYUYIN;//语音状态
	/**
	 * Multiplier on the touch slop. On release, an upward drag longer than rate times MIN_DISTANCE
	 * drops the voice message; a slop of 8 px gives 32 px.
	 */
	private static final int rate = 4; //操作距离
	/**
	 * y holds the Y of ACTION_DOWN and yy the latest ACTION_MOVE Y, so y - yy is positive when the
	 * finger has moved up.
	 */
	private static float y = 0;
	private static float yy = 0;
	private static boolean TOUCH = false;// 是否点击按住说话按钮
	private Media media;
	/**
	 * count and shortTime record too-short recordings; once count is non-zero, start refuses a new
	 * recording within 1500 ms of the last short one.
	 */
	private int count;
	private long shortTime;
	private RelativeLayout rl_anzhushuo;
	private ImageView imv_anzhushuo;
	private TextView tv_anzhushuo;
	private ImageView imv_jianpan;
	private ImageView imv_yuyin;
	private ImageView imv_send_other;
	private ImageView imv_tishi;
	private TextView tv_yuyinpop;
	private TextView tv_tishipop;
	private RelativeLayout rl_popyuyin;
	private String sourcePath; 	//拍照图片的文件名
	private String state; 	//录音开始时间
	private String end; 	//录音结束时间
	private NotificationManager notificationManager;
	private RelativeLayout rl_leftbtn;
	private RelativeLayout rl_rightbtn;
	private ImageView imv_yuying;
	private ImageView tackpic;	//拍照
	private ImageView sendpic;	//选择图片
	private Button btn_send;
	private EditText etc_content;
	private ListView lv;
	private RelativeLayout rl_chattingpage_center;
	private RelativeLayout rl_chattingpage_bottom;
	private RelativeLayout rl_addmedia;
	private ChattingAdapter adapter;
	private ChatDamo chatDamo;
	/**
	 * Backing list for the adapter. referce and the SendFlunk branch replace it with a fresh query
	 * result, so code must reach it through this field rather than keep an old reference.
	 */
	private List<ChatDamo> list = new ArrayList<ChatDamo>();
	private List<ChatDamo> oldlist = new ArrayList<ChatDamo>();
	/**
	 * Pictures read back from shared preferences in onResume; each is sent, then the list is
	 * cleared.
	 */
	public  List<ImageItem> list_pic = new ArrayList<ImageItem>();
	private boolean IsGroup = false;
	private boolean FLAGE = true;
	/**
	 * Set once anything is sent or received on this screen; finish rewrites the conversation
	 * summary only when it is true.
	 */
	private boolean frist = false;
	private LinearLayout tupian;
	private LinearLayout tupian01;

	private SceenMannage smg;
	/**
	 * Next sendNum. initListData seeds it with the stored record count for C and D, and each send
	 * takes num++.
	 */
	private int num;
	private FriendGroup.ChatEntity staff = null;
	private FriendGroup.ChatEntity staff_class = null;
	private String user_name;
	private String paths;
	private Activity activity;
	private PopupWindow popupWindow;
	private View contentView;
	private int contentType = 0;
	private String time;
	private AnimationDrawable animationDrawable;
	/**
	 * Created lazily by upload and download. Each is single-threaded, so its tasks run one at a
	 * time in submission order.
	 */
	private ExecutorService exec_upload = null;
	private ExecutorService exec_download = null;
	/**
	 * Result of the most recent FTP upload, written from the upload worker thread.
	 */
	public Result upload = null;
	private String infomationType;
	/**
	 * pageNow counts the pages loaded by pull-to-refresh, and pageNum is the page total that
	 * initListData derives from num and pageSize.
	 */
	private int pageNow = 1;
	private int pageNum;
	private final int pageSize = 15;
	private String pic_path;
	ChatRecordService db;
	NotReadRecordService notReadRecordService;
	ClassChatRecordService classService;
	GroupChatRecordService groupdb;
	GroupInfoService groupInfoService;
	FriendListService  frienddb;
	InformationListService  service;
	private TCPReceive tcpservice;
	private UDPClient client;
	private Handler mHandler;
	/**
	 * Count of messages added during this session, passed to the paged queries along with pageNow
	 * and pageSize.
	 */
	private int sendMsgNum = 0;
	private static final String TAG = "ChattingPageActivity";
	/**
	 * This action is both received by mBroadcastReceiver and sent by downloading through
	 * SendBroadCast, so download results loop back into this activity.
	 */
	private String actionName ="TCPChatinfo";
	private String petName;
	private String RemarkName;
	private String headimg_friend;
	private String headimg;
	private String friendID;
	private String UserID;
	private String Msg;
	private int TypeKey;
	/**
	 * True while the extra media panel is collapsed; imv_send_other toggles it and onResume resets
	 * it.
	 */
	private boolean flas = true;
	/**
	 * Conversation kind, one of C, D, R or G as set in initData. Being static, it keeps the last
	 * screen's value until initData overwrites it.
	 */
	private static String flag;
	/**
	 * Polls the recorder level. updateMicUI reposts this every 100 ms, forming a loop that only
	 * the removeCallbacks in stop ends.
	 */
	Runnable r = new Runnable() 
	{
		@Override
		public void run() 
		{
			int am = media.getMaxAmplitude();
			// Scales the amplitude into a level for updateMicUI. For example 16384 * 6 / 32768 =
			// 3, and integer division keeps 32767 at 5.
			int amplitude = am * 6 / 32768;
			updateMicUI(amplitude);
		}
	};


	/**
	 * Order matters here. The services and user identity load before initView and initData,
	 * because initData queries the record services with UserID. The click listeners then need the
	 * adapter that initData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chattingpage);
		activity = this;
		showBackwardView(true);
		media = new Media();
		TypeKey = SocketService.getSocketTypeKeyInfo(activity);
		UserID = UserInfoService.getUserid(activity);
		headimg = UserInfoService.getUserPavatar(activity);
		user_name = UserInfoService.getUserName(activity);
		smg = new SceenMannage(activity);
		frienddb = new FriendListService(activity);
		groupInfoService = new GroupInfoService(activity);
		db = new ChatRecordService(activity);
		classService = new ClassChatRecordService(activity);
		groupdb = new GroupChatRecordService(activity);
		notReadRecordService = new NotReadRecordService(activity);
		service =new InformationListService(activity);
		
		initView();
		initData();
		setSceemManage();
		setLeftOnClickListener();
		setRightOnClickListener();
		etc_content.setFocusable(true);
		etc_content.setFocusableInTouchMode(true);
		etc_content.requestFocus();
		// 注册广播
		registerBoradcastReceiver();
	}

	/**
	 * Each extra is checked in turn, and a later match overwrites the peer fields set by an
	 * earlier one, so chatdemo, checked last, wins. The group branch sets flag G but loads no
	 * history.
	 */
	private void initData(){
		Intent intent = activity.getIntent();
		staff = (FriendGroup.ChatEntity) intent.getSerializableExtra("friend");
		ChatDamo chatDamo = (ChatDamo)intent.getSerializableExtra("chatdemo");
		SchoolBean chatSchooldemo  = (SchoolBean)intent.getSerializableExtra("school");
		Replay replay = (Replay)intent.getSerializableExtra("replay");
		ClassDemo classDemo = (ClassDemo)intent.getSerializableExtra("class");
		FriendGroup group = (FriendGroup)intent.getSerializableExtra("group");
		int menjin =intent.getIntExtra("menjin", 0);
		if (staff!=null) {
			flag = "D";
			setTitle(staff.getPetName());
			friendID = staff.getUserid();
			petName = staff.getPetName();
			infomationType = "D";
			RemarkName =staff.getRemarkName();
			headimg_friend = staff.getHeadimg();
			// History loads only after flag, friendID and UserID are set, because initListData
			// picks its store by flag and filters by both ids.
			initListData();
		}
		if (chatSchooldemo != null) {
			flag = "D";
			setTitle(chatSchooldemo.getZx_user_name());
			friendID = chatSchooldemo.getZx_user_id();
			petName = chatSchooldemo.getZx_user_name();
			infomationType = "D";
			if (!TextUtils.isEmpty(chatSchooldemo.getZx_user_name())) {
				RemarkName =chatSchooldemo.getZx_user_name();
			}else {
				RemarkName = chatSchooldemo.getZx_user_name();
			}
			headimg_friend = chatSchooldemo.getZx_user_avatar();
			initListData();
		}
		if (replay!=null) {
			flag = "R";
			setTitle(replay.getCreater_name());
			friendID = replay.getCreater_id();
			petName = replay.getCreater_name();
			infomationType = "R";
			if (!TextUtils.isEmpty(replay.getCreater_id())) {
				RemarkName =replay.getCreater_name();
			}else {
				RemarkName = replay.getCreater_name();
			}
			headimg_friend = replay.getCreater_avatar();
			initListData();
		}
		if (group != null) {
			flag = "G";
			setTitle(group.getRemarkName());
			friendID = group.getUserid();
			petName = group.getRemarkName();
			RemarkName = group.getRemarkName();
			headimg_friend = group.getHeadimg();
			infomationType = "G";
		}
		if (classDemo != null) {
			flag = "C";
			setTitle(classDemo.getName());
			friendID = classDemo.getId();
			headimg_friend ="";
			infomationType = "C";
			petName = classDemo.getName();
			if (!TextUtils.isEmpty(classDemo.getName())) {
				RemarkName =classDemo.getName();
			}else {
				RemarkName = classDemo.getName();
			}
			initListData();
		}

		
		if (chatDamo != null) {
			setTitle(chatDamo.getDestUserName());
			petName = chatDamo.getDestUserName();
			if (!TextUtils.isEmpty(chatDamo.getDestUserName())) {
				RemarkName =chatDamo.getDestUserName();
			}else {
				RemarkName = chatDamo.getDestUserName();
			}
			// Switches on the record's own chat type; a type other than C, D or R leaves flag and
			// friendID as an earlier branch or screen left them.
			switch (chatDamo.getChatType()) {
			case "C":
				flag = "C";
				infomationType = "C";
				friendID = chatDamo.getDestUserid();
				headimg_friend = "";
				initListData();
				break;
			case "D":
				flag = "D";
				infomationType = "D";
				petName = chatDamo.getDestUserName();
				friendID = chatDamo.getDestUserid();
				headimg_friend = chatDamo.getHeadimg();
				initListData();
				break;
			case "R":
				flag = "R";
				infomationType = "R";
				friendID = chatDamo.getDestUserid();
				headimg_friend = chatDamo.getHeadimg();
				initListData();
				break;
			}

		}
		// A new adapter replaces the one made in initView, now bound to list after history was
		// added to it.
		adapter = new ChattingAdapter(this, list);
		lv.setAdapter(adapter);
		sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh waits 500 ms, stops the spinner and loads the next page. With pageNum 3,
				// two further pulls load pages 2 and 3, and the next pull only shows the no-more
				// toast.
				new Handler().postDelayed(new Runnable() {
					public void run() {

						sw.setRefreshing(false);
						if (pageNow < pageNum) {
							pageNow++;
							referce();
						}else {
							Toast.makeText(activity, "没有消息了", Toast.LENGTH_SHORT).show();
						}
					}
				}, 500);
			}
		});
	}

	private SwipeRefreshLayout sw;
	
	/**
	 * Restores pictures saved as a JSON array under news_temp_images into list_pic, replacing its
	 * contents; an absent or empty value leaves list_pic untouched.
	 */
	private void getTempFromPref() {
		String PREF_KEY = "wonder_news_teacher";
		SharedPreferences sp = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		String prefStr = sp.getString("news_temp_images", null);
		if (!TextUtils.isEmpty(prefStr)) {
			List<ImageItem> tempImages = JSON.parseArray(prefStr, ImageItem.class);
			list_pic.clear();
			list_pic.addAll(tempImages);
		}
	}
	
	/**
	 * Removes the saved picture list with commit, which writes synchronously before returning.
	 */
	private void removeTempFromPref() {
    	String PREF_KEY = "wonder_news_teacher";
		SharedPreferences sp = getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		sp.edit().remove("news_temp_images").commit();
    }

	/**
	 * Runs on every return to the screen. It clears notification 100, resets this conversation's
	 * entry in the information list, opens FTP on a new thread, and rebinds TCP and UDP to
	 * mHandler. It then sends the pictures saved in preferences and fetches this peer's unread
	 * records.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE); notificationManager.cancel(100);
		service.updateinfomationlist(friendID,0);
		getTempFromPref();
		new Thread(this).start();
		// Obtained on each resume with this activity's mHandler and user, and the UDP client is
		// rebuilt for the current friendID.
		tcpservice   = TCPReceive.getTcpRecInstance(activity, mHandler,UserID);
		tcpservice.setUserid(UserID);
		client = new UDPClient(mHandler, activity,friendID);
		tcpservice.setUdpClient(client);
		
		// Each saved picture gets its own sendNum, a pending bubble with isSuccess 0, a stored
		// record and a queued upload, the same steps as a camera photo.
		for (int i = 0; i < list_pic.size(); i++) {
			frist = true;
			String  sendNum = String.valueOf(num++);
			ImageItem imageItem = list_pic.get(i);
			String sourcePath = imageItem.sourcePath;
			pic_path = imageItem.sourcePath;
			String thumbnailPath = imageItem.thumbnailPath;
			ChatDamo  demo = setChatDamo(sourcePath, 2, 1, "", 0, sendNum);
			list.add(demo);
			adapter.notifyDataSetChanged();
			lv.setSelection(list.size() - 1);
			insertDB(demo);
			upload(sourcePath, "/", 2,sendNum);
			sendMsgNum++;
		}
		
		// Unread records are matched by group id for C and by destination user for D and R; any
		// other type leaves friendid empty.
		List<ChatDamo> cDemo = notReadRecordService.query(friendID, UserID);
		for (ChatDamo chatMsg : cDemo) {
			String type = chatMsg.getChatType();
			String friendid ="";
			switch (type) {
			case "C":
				friendid = chatMsg.getGroupID();
				break;
			case "D":
				friendid = chatMsg.getDestUserid();
				break;
			case "R":
				friendid = chatMsg.getDestUserid();
				break;
			}
			
			if (friendid.equals(friendID)) {
				// Content type 1 (voice) is fetched into Media.receivepath and type 2 (picture)
				// into the image folder; each result comes back later as a broadcast.
				if (chatMsg.getContentType() == 1) {
					File file = new File(chatMsg.getContent());
					download("/", file.getName(), Media.receivepath, false, chatMsg);
				} else if (chatMsg.getContentType() == 2) {
					File file = new File(chatMsg.getContent());
					download("/", file.getName(), Config.getImgSDPath(activity), true, chatMsg);
				}
				// The unread record and its copy in GetOfflineMessage.offlineMsg are dropped
				// straight away, before the download finishes.
				notReadRecordService.delete(UserID,chatMsg.getSendNum());
				if (GetOfflineMessage.offlineMsg.contains(chatMsg)) {
					GetOfflineMessage.offlineMsg.remove(chatMsg);
				}
			}
		}
		// Clearing list_pic and the preference after the loop keeps the same pictures from being
		// sent again on the next resume.
		list_pic.clear();
		removeTempFromPref();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		lv.setSelection(list.size()-1);
        // Collapses the bottom bar to the 120 height used in setSceemManage and hides the media
        // panel, in line with flas = true.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_chattingpage_bottom.getLayoutParams();
        smg.LinearLayoutParams(rl_chattingpage_bottom, 0,
                120, 0, 0, 0, 0);
        rl_addmedia.setVisibility(View.GONE);
        flas = true;
	}

	/**
	 * Starts in text mode: the keyboard toggle and hold-to-talk bar are hidden, the text box and
	 * voice toggle shown, and the media panel collapsed.
	 */
	private void initView(){
		sw = (SwipeRefreshLayout)findViewById(R.id.swp_chatpage);
		rl_leftbtn = (RelativeLayout)findViewById(R.id.rl_leftbtn);
		rl_rightbtn = (RelativeLayout)findViewById(R.id.rl_rightbtn);
		imv_yuying = (ImageView)findViewById(R.id.imv_yuyin);
		tackpic = (ImageView)findViewById(R.id.imv_takepic);
		sendpic = (ImageView)findViewById(R.id.imv_sendpic);
		imv_jianpan = (ImageView)findViewById(R.id.imv_jianpan);
		rl_anzhushuo = (RelativeLayout)findViewById(R.id.rl_anzhushuo);
		imv_anzhushuo = (ImageView)findViewById(R.id.imv_anzhushuo);
		imv_send_other = (ImageView)findViewById(R.id.imv_sendother);
		btn_send = (Button)findViewById(R.id.btn_send_text);
		etc_content = (EditText)findViewById(R.id.wfy_chatcontent);
		etc_content.addTextChangedListener(mTextWatcher);
		lv = (ListView)findViewById(R.id.wfy_chattingpagelist);
		tv_anzhushuo = (TextView)findViewById(R.id.tv_anzhushuo);	
		rl_chattingpage_center = (RelativeLayout)findViewById(R.id.rl_chattingpage_center);
		rl_chattingpage_bottom = (RelativeLayout)findViewById(R.id.rl_chattingpage_bottom);
		rl_addmedia = (RelativeLayout)findViewById(R.id.rl_addmedia);
		tupian = (LinearLayout)findViewById(R.id.tupian);
		tupian01 = (LinearLayout)findViewById(R.id.tupian01);
		
		imv_jianpan.setVisibility(View.GONE);
		rl_anzhushuo.setVisibility(View.GONE);
		etc_content.setVisibility(View.VISIBLE);
		imv_yuying.setVisibility(View.VISIBLE);
		rl_addmedia.setVisibility(View.GONE);
		adapter= new ChattingAdapter(this, list);
		lv.setAdapter(adapter);

	}


	/**
	 * Switches between text input and hold-to-talk, and installs the touch handler that records
	 * and sends voice.
	 */
	private void setLeftOnClickListener(){
		imv_yuying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				imv_yuying.setVisibility(View.GONE);
				imv_jianpan.setVisibility(View.VISIBLE);
				rl_anzhushuo.setVisibility(View.VISIBLE);
				etc_content.setVisibility(View.GONE);
				btn_send.setVisibility(View.GONE);
				imv_send_other.setVisibility(View.VISIBLE);
				tv_anzhushuo.setText("按住说话");
			}
		});
		imv_jianpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imv_jianpan.setVisibility(View.GONE);
				rl_anzhushuo.setVisibility(View.GONE);
				etc_content.setVisibility(View.VISIBLE);
				imv_yuying.setVisibility(View.VISIBLE);
			}
		});

		// 按住说话按钮的触摸监听，负责录音与发送
		rl_anzhushuo.setOnTouchListener(new View.OnTouchListener() {
			// The initializer runs when the listener is built in onCreate, after activity is set,
			// so the device touch slop is used rather than 50.
			int MIN_DISTANCE; 
			{
				MIN_DISTANCE = activity==null?50:ViewConfiguration.get(activity).getTouchSlop();
			}

			public boolean onTouch(View v, MotionEvent event) 
			{
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:// 手指放到view上开始录音
					 boolean issend;
					TOUCH = true;
					y = event.getY();
					yy = event.getY();
					// y and yy were just set equal, so the distance test inside always passes
					// here; only YUYIN_STATE guards against a second start.
					if (!YUYIN_STATE && TOUCH) 
					{
						// 解决滑动事件与长按事件冲突
						if (Math.abs(y - yy) < MIN_DISTANCE) 
						{
							// 避免2次点击
							if (!YUYIN_STATE) 
							{
								tv_anzhushuo.setText("松开 结束");
								YUYIN_STATE = YUYINING;
								// The popup is requested through mHandler and the start time is
								// stamped into state just before start, so stop can measure the
								// length.
								mHandler.sendEmptyMessage(SHOWPOP); 
								state = Util.getNowTime(); // 开始录音时间
								start();
							}
						}
					}
					break;

				case MotionEvent.ACTION_UP:// 手指离开view时根据滑动情况决定是否取消发送录音
					// Short-circuit evaluation means stop runs only while recording; it returns
					// false for a recording shorter than 1, which suppresses the send.
					issend = YUYIN_STATE && stop();
					TOUCH = false;
					tv_anzhushuo.setText("按住说话");
					if (YUYIN_STATE) 
					{
						// 手指放开时判断是否上滑取消发送语音
						if (y - yy > (rate * MIN_DISTANCE)) 
						{
							// Reached when the release point is more than rate * MIN_DISTANCE
							// above the press, such as 32 px for a slop of 8; the recording is not
							// sent.
							Log.e(TAG, "上划取消发送");
						} 
						else
						{
							Log.e(TAG, "发送语音");
							 if(issend){
								 sendVoid(paths);
							 }
						}
						
					}
					// Reset on every release, including when start refused the recording and had
					// already cleared the state.
					YUYIN_STATE = NOYUYIN;
					break;

				case MotionEvent.ACTION_MOVE:// 手指在view上滑动时记录当前y坐标
					yy = event.getY();
					break;

				default:
					break;
				}

				return true;
			}
		});
	}
	/**
	 * Adds the voice bubble with the duration from stop, stores it, and queues a type 1 upload
	 * whose body is the JSON from GetJson.setbodyInfo. uploading reads that body's name and time
	 * keys, so it must carry them.
	 */
	public void sendVoid(String path){
		frist = true;
		String sendNum = String.valueOf(num++);
		File file = new File(path);
		ChatDamo chatdemoyuyin = setChatDamo(path, 1, 1, time,0,sendNum);
		list.add(chatdemoyuyin);
		adapter.notifyDataSetChanged();
		etc_content.setText("");
		lv.setSelection(list.size() - 1);
		String data = GetJson.setbodyInfo(path,	time, "",headimg,petName).toString();
		insertDB(chatdemoyuyin);
		upload(data, "/", 1, sendNum);
		sendMsgNum++;
	}
	
	
	/**
	 * Builds the recording popup once and reuses it while popupWindow is non-null. showPopupWindow
	 * also assigns this field and nulls it on close, so the recording layout is inflated again
	 * afterwards. The final settings leave it touchable but neither focusable nor
	 * outside-touchable.
	 */
	private void showPopWindow(View forwardView) {
 		if (popupWindow == null) {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.pop_yuyin, null);	
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setTouchable(false);
		    popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			imv_yuyin = (ImageView)contentView.findViewById(R.id.imv_yuyin);
			tv_yuyinpop = (TextView)contentView.findViewById(R.id.tv_yuyinpop);
			tv_tishipop = (TextView)contentView.findViewById(R.id.tv_tishipop);
			imv_tishi = (ImageView)contentView.findViewById(R.id.imv_tishi);
			rl_popyuyin = (RelativeLayout)contentView.findViewById(R.id.rl_popyuyin);
			SceenMannage sm = new SceenMannage(this);
			sm.RelativeLayoutParams(rl_popyuyin, 291, 291, 0, 0, 0, 0);
			sm.RelativeLayoutParams(imv_tishi, 31, 191, 0, 0, 0, 0);
			sm.RelativeLayoutParams(imv_yuyin, 89, 151, 0, 0, 0, 0);
			sm.RelativeLayoutParams(tv_tishipop, 0, 0, 7, 0, 0, 0);
			sm.RelativeLayoutParams(tv_yuyinpop, 0, 0, 27, 0, 0, 0);
			popupWindow.setOutsideTouchable(false);   
			popupWindow.setFocusable(false);  		

		}
		// Each show starts from the microphone view, undoing the warning that alertPopWindow sets
		// for a too-short recording.
		resetPopWindow();
		if (!popupWindow.isShowing()) { 
			popupWindow.showAtLocation(forwardView, Gravity.CENTER, 0,0);
		}
	}


	/**
	 * Swaps the microphone view for the warning icon and text; forwardView is not read.
	 */
	private void alertPopWindow(View forwardView) {

		imv_tishi.setVisibility(View.VISIBLE);
		tv_tishipop.setVisibility(View.VISIBLE);
		tv_yuyinpop.setVisibility(View.GONE);
		imv_yuyin.setVisibility(View.GONE);
	}
	private void resetPopWindow(){
		imv_tishi.setVisibility(View.GONE);
		tv_tishipop.setVisibility(View.GONE);
		tv_yuyinpop.setVisibility(View.VISIBLE);
		imv_yuyin.setVisibility(View.VISIBLE);
	}
	/**
	 * Anchors a two-choice menu under a failed bubble. With flage true it offers resend, otherwise
	 * download, and cancel just closes it. Resend reuses the record's sendNum, so later status
	 * updates reach the same bubble.
	 */
	private void showPopupWindow(View viewparent,ChatDamo chatDamo,boolean flage){
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(activity.LAYOUT_INFLATER_SERVICE); // 加载popupwindow的布局文件
		final View view = layoutInflater.inflate(R.layout.pop_chatitem, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        RelativeLayout rl_next = (RelativeLayout)view.findViewById(R.id.rl_next);
        RelativeLayout rl_all = (RelativeLayout)view.findViewById(R.id.rl_addpopall);
        RelativeLayout rl_cancel = (RelativeLayout)view.findViewById(R.id.rl_cancel);
        ImageView imv_sanjiao =(ImageView)view.findViewById(R.id.imv_addsanjiao);
        LinearLayout ll_btn = (LinearLayout)view.findViewById(R.id.rl_textall);
        TextView tv_next = (TextView)view.findViewById(R.id.tv_next);
        TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
        View tv_div =view.findViewById(R.id.tv_popdiv);
        if (flage) {
        	tv_next.setText("重发");
		}else {
			tv_next.setText("下载");
		}
        SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(rl_all, 200, 100, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_sanjiao, 40, 35, 0, 0, 0, 20);
		smg.LinearLayoutParams(tv_div, 0, 1, 0, 10, 10, 0);
		smg.RelativeLayoutParams(ll_btn, 0, 60, 0, 0, 0, 0);
		int isSuccess = chatDamo.getIsSuccess();
		final String msg = chatDamo.getContent();
		final String len = chatDamo.getYuyinlen();
		final int contentType = chatDamo.getContentType();
		 rl_next.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 if (flage) {
					 // sendNum is stored as a string and parsed back here; a non-numeric value
					 // throws NumberFormatException.
					 int sendNum = Integer.parseInt(chatDamo.getSendNum());
					 switch(contentType){
					 // Text is resent over TCP with the same action key and index that sendText
					 // uses for each flag; G sends nothing.
					 case 0:
						 switch (flag) {
							case "R":
								 String data =  GetJson.setbodyInfo(msg, "", "", headimg, user_name).toString();
								 sendMsgInfo(data, 1, 14,sendNum);
								break;
							case "D":
								 sendMsgInfo(msg, 1, 11,sendNum); 	
								break;
							case "C":
								 sendMsgInfo(msg, 2, 11,sendNum); 
								break;
							case "G":
								break;
						}
						break;
					 case 1 :
						 // A voice resend rebuilds the JSON body from the stored path and length,
						 // marks the bubble pending (0) in the adapter and the store, then queues
						 // the upload.
						 String data = GetJson.setbodyInfo(msg,	len, "",headimg,user_name).toString();
						 chatDamo.setIsSuccess(0);
						 upload(data, "/", 1, String.valueOf(sendNum));
						 adapter.updatelist(chatDamo);
						 adapter.notifyDataSetChanged();
						 UpdateDB(0, chatDamo);
						break;
					 case 2 :
						 // pic_path is refreshed because insertOfflineMessage case 13 reads it if
						 // the peer turns out to be offline.
						 pic_path = msg;
						 File file = new File(msg);
						 chatDamo.setIsSuccess(0);
						 upload(msg, "/", 2, String.valueOf(sendNum));
						 adapter.updatelist(chatDamo);
						 adapter.notifyDataSetChanged();
						 UpdateDB(0, chatDamo);
						break;
					 }
					
				} else {
                	// Passes the stored content as the remote file name, with the image folder as
                	// target, and sets the bubble to 0 until the broadcast result arrives.
                	download("/", chatDamo.getContent(),Config.getImgSDPath(activity) , true, chatDamo);
                	adapter.updateInfolist(0, chatDamo);
        			adapter.notifyDataSetChanged();
        			UpdateDB(0, chatDamo);
                }
				// The field is nulled so that showPopWindow inflates its own layout next time.
				popupWindow.dismiss();
				popupWindow = null;
			}
		}); 
		
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		 
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		int[] locations = new int[2];
		viewparent.getLocationOnScreen(locations);
		// Offsets are design values scaled by smg.getRate(), placing the menu 80 units left of and
		// 11 units below the anchor.
		int xoff = (int) (-80 * smg.getRate());
		int yoff = (int) (11 * smg.getRate());
		popupWindow.showAsDropDown(viewparent, xoff, yoff);	

	}
	private void setRightOnClickListener(){
		
		adapter.OnRestartSendClickListener(new ChattingAdapter.OnRestartSendClickListener() {
			
			@Override
			public void OnItemClickListener(View v, int position) {
				ChatDamo chatDamo = list.get(position);
				int isSuccess = chatDamo.getIsSuccess();
				// Only a bubble marked 1 opens the menu. The code sets 0 when a message is queued,
				// 1 on each failure path and 2 on success.
				if (isSuccess == 1) {
					
						showPopupWindow(v,chatDamo, true);
				}
			}
		});
		adapter.OnRestartReceiveClickListener(new ChattingAdapter.OnRestartReceiveClickListener() {
			
			@Override
			public void OnItemClickListener(View v, int position) {
				ChatDamo chatDamo = list.get(position);
				int isSuccess = chatDamo.getIsSuccess();
				if (isSuccess == 1) {
					showPopupWindow(v, chatDamo, false);
				}
				
			}
			
		});
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Msg keeps the last typed text; sendText for R and insertOfflineMessage read this
				// field rather than a parameter.
				Msg = etc_content.getText().toString();
				// Only the exact empty string is refused with a toast, so whitespace-only text is
				// still sent.
				if (!Msg.equals("")) {
					contentType = 1;
					sendText(Msg);
					frist  = true;
					btn_send.setVisibility(View.GONE);
					imv_send_other.setVisibility(View.VISIBLE);

				} else {
					Toast.makeText(ChattingPageActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imv_send_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // With flas true the panel is collapsed, so the bottom bar grows from 120 to 300
                // and the panel shows; otherwise it shrinks back.
                if (flas) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_chattingpage_bottom
                            .getLayoutParams();
                    smg.LinearLayoutParams(rl_chattingpage_bottom, 0,
                            300, 0, 0, 0, 0);
                    rl_addmedia.setVisibility(View.VISIBLE);
                    flas = false;
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_chattingpage_bottom
                            .getLayoutParams();
                    smg.LinearLayoutParams(rl_chattingpage_bottom, 0,
                            120, 0, 0, 0, 0);
                    rl_addmedia.setVisibility(View.GONE);
                    flas = true;
                }
			}
		});

		tackpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		sendpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel collapses as the picker opens; onResume, which runs on return, sends
				// whatever pictures were saved in preferences.
				Intent intent = new Intent(activity, ImageBucketChooseActivity.class);
				startActivity(intent);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_chattingpage_bottom
						.getLayoutParams();
				smg.LinearLayoutParams(rl_chattingpage_bottom, 0,
						120, 0, 0, 0, 0);
				rl_addmedia.setVisibility(View.GONE);
			}
		});
	}
	// 设置屏幕自适应
	private void setSceemManage(){
		// Sizes are design units converted by smg. The bottom bar's 120 is the collapsed height
		// that onResume and the media toggle return to, and 300 is the expanded one.
		smg.LinearLayoutParams(rl_chattingpage_bottom, 0, 120, 0, 0, 0, 0);
		smg.RelativeLayoutParams(rl_leftbtn, 67, 66, 20, 24,
				0, 0);
		smg.RelativeLayoutParams(rl_rightbtn, 82, 80, 20, 0,
				24, 0);
		smg.RelativeLayoutParams(imv_send_other, 67, 66, 0, 0,
				0, 0);
		smg.RelativeLayoutParams(rl_chattingpage_center, 475,
				70, 20, 0, 0, 0);
		smg.RelativeLayoutParams(rl_anzhushuo, 475, 70, 0, 0,
				0, 0);
		smg.RelativeLayoutParams(imv_anzhushuo, 475, 70, 0, 0,
				0, 0);

		smg.RelativeLayoutParams(etc_content, 475, 70, 0, 0,
				0, 0);
		smg.RelativeLayoutParams(imv_anzhushuo, 475, 70, 0, 0,
				0, 0);
		smg.RelativeLayoutParams(btn_send, 82, 66, 0, 0, 0, 0);
		smg.RelativeLayoutParams(rl_addmedia, 0, 0, 10, 0, 0,
				0);
		smg.RelativeLayoutParams(tupian, 0, 0, 0, 30, 0, 0);
		smg.LinearLayoutParams(sendpic, 100, 100, 0, 0, 0, 0);

		smg.RelativeLayoutParams(tupian01, 0, 0, 0, 40, 0, 0);
		smg.LinearLayoutParams(tackpic, 100, 100, 0, 0, 0, 0);
	}
	/**
	 * Adds a pending text bubble, stores it and sends it over TCP under one sendNum. The store and
	 * keys follow flag: C goes to classService with action key 2, while D and R go to db with key
	 * 1. R also wraps the text in a JSON body and uses index 14 instead of 11.
	 */
	private void sendText(String msg){

		frist = true;
		int sendNum = num++;
		byte[] bytes = msg.getBytes();
		ChatDamo chatdemo = setChatDamo(msg, 0, 1,"",0, String.valueOf(sendNum));
		list.add(chatdemo);
		adapter.notifyDataSetChanged();
		etc_content.setText("");
		lv.setSelection(list.size() - 1);
		sendMsgNum++;
		switch (flag) {
		case "C":
			 classService.insert(chatdemo);
			 sendMsgInfo(msg, 2, 11,sendNum);
			break;
		case "D":
			 db.insert(chatdemo);
			 sendMsgInfo(msg, 1, 11,sendNum);
			break;
		case "R":
			 // Uses the field Msg, which the send button set to this same text just before
			 // calling.
			 String data =  GetJson.setbodyInfo(Msg, "", "", headimg, user_name).toString();
			 db.insert(chatdemo);
			 sendMsgInfo(data, 1, 14,sendNum);
			break;
		// For G the bubble is shown but neither stored nor sent.
		case "G":
			
			break;
		}
	}
	/**
	 * Called when the broadcast carries isOnline. objs[0] selects variant 1 or 2 (the action keys
	 * sendMsgInfo uses), objs[1] the action index, and for variant 2 objs[2] the target id. The
	 * message is rebuilt from the last text, voice path or picture path held in fields and stored
	 * through NetOperate with InsertOfflineMessage.
	 */
	public void insertOfflineMessage(String[] objs){
		NetOperate netOperate = new NetOperate(activity);
		netOperate.setiRequest(new InsertOfflineMessage(activity));
		int FROM = Integer.parseInt(objs[0]);
		int actionIndex = Integer.parseInt(objs[1]);
		// num is advanced first, so the stored copy carries a number different from the original
		// bubble's sendNum.
		num++;
		switch (actionIndex) {
		case 11:
			if (FROM == 1) {
				// Text entries use the field Msg and store nothing when it is empty; variant 2
				// wraps the text in a JSON body with friendID.
				if (!TextUtils.isEmpty(Msg)) {

					// This MsgConfig matches the one in sendMsgInfo except for 1 in the sixth
					// argument, where sendMsgInfo passes 0, and num as the last one.
					netOperate
							.insert_online(
									Msg,
									new MsgConfig(
											Msg.getBytes().length, TypeKey, 1,
											11, Config.getRandomNum(activity), 1,
											friendID, UserID, true,
											false, 0,
											num));
				}
			} else if (FROM == 2) {
				if (!TextUtils.isEmpty(Msg)) {
					String data =  GetJson.setbodyInfo(Msg,"",friendID,"","").toString();
					netOperate
							.insert_online(
									data,
									new MsgConfig(
											data.getBytes().length, TypeKey, 2,
											11, Config.getRandomNum(activity), 1,
											objs[2],UserID, true,
											false, 0,
											num));
				}
			}
			break;
		case 12:
			// Voice entries are stored by file name and duration, taken from paths and time, the
			// last recording made on this screen.
			File file = new File(paths);
			if (FROM == 1) {
				if (!TextUtils.isEmpty(paths)) {
					String data = GetJson.setbodyInfo(file.getName(),	time, "",	"", "").toString();
					netOperate
							.insert_online(
									data,
									new MsgConfig(
											data.getBytes().length, 
											TypeKey, 1,
											12, Config.getRandomNum(activity), 1,
											friendID, UserID, true,
											false,0,
											num));
				}
			} else if (FROM == 2) {
				if (!TextUtils.isEmpty(paths)) {
					String data = GetJson.setbodyInfo(file.getName(),	time, "",	"", "").toString();
					netOperate
							.insert_online(
									data,
									new MsgConfig(data.getBytes().length, TypeKey, 2,
											12, Config.getRandomNum(activity), 1,
											objs[2], UserID,true,
											false,0,
											num));
				}
			}
			break;
		case 13:
			// Picture entries use pic_path's file name and fall back to sourcePath, which
			// onActivityResult sets to the last photo's name.
			File file_pic = new File(pic_path);
			if (FROM == 1) {
				if (!TextUtils.isEmpty(pic_path)) {
					netOperate
					.insert_online(
							file_pic.getName(),
							new MsgConfig(
									file_pic.getName().getBytes().length, TypeKey, 1,
									13, Config.getRandomNum(activity), 1,
									friendID, UserID, true,
									false,0,
									num));
				} else {
					if (!TextUtils.isEmpty(sourcePath)) {
						netOperate
								.insert_online(
										sourcePath,
										new MsgConfig(
												sourcePath.getBytes().length, 
												TypeKey, 1, 13, Config.getRandomNum(activity), 1,
												friendID, UserID, true,
												false,0,
												num));
					}
				}
			} else if (FROM == 2) {
				if (!TextUtils.isEmpty(pic_path)) {
					String data = GetJson.setbodyInfo(file_pic.getName(), "", friendID, "", "").toString();
					netOperate
					.insert_online(
							data,
							new MsgConfig(
									data.getBytes().length,
									TypeKey, 2, 13, Config.getRandomNum(activity), 1, 
									objs[2], UserID, true, false,0,
									num));
				} else {
					if (!TextUtils.isEmpty(sourcePath)) {
						String data = GetJson.setbodyInfo(sourcePath, "", friendID, "", "").toString();
						netOperate
								.insert_online(
										data,
										new MsgConfig(
												data.getBytes().length, 
												TypeKey, 2, 13, 0, 0, 
												objs[2], UserID, true,
												false,0,
												num));
					}
				}
			}
			break;
		// Case 14 stores its JSON body under action index 11, and case 15 stores under 12, the
		// indices of the plain text and voice forms.
		case 14:
			if (FROM == 1) {
				if (!TextUtils.isEmpty(Msg)) {
					String data = GetJson.setbodyInfo(Msg, "",  "", headimg, user_name).toString();
					netOperate
							.insert_online(
									data,
									new MsgConfig(
											data.getBytes().length, TypeKey, 1,
											11, Config.getRandomNum(activity), 1,
											friendID, UserID,
											true, false,0,num));
				}
			} 
			break;
		case 15:
			File Audio_file = new File(paths);
			if (FROM == 1) {
				if (!TextUtils.isEmpty(paths)) {
					String data = GetJson.setbodyInfo(Audio_file.getName(),time, "",headimg,user_name).toString();
					netOperate
							.insert_online(
									data,
									new MsgConfig(
											data.getBytes().length, TypeKey, 1,
											12,
											Config.getRandomNum(activity), 1,friendID, UserID,
											true,false,  0,
											num));
				}
			} 
			break;
			// Case 16 stores the picture name with the user's avatar and name, and only for
			// variant 1.
			case 16:
				File file_pic_r = new File(pic_path);
				if (FROM == 1) {
					if (!TextUtils.isEmpty(pic_path)) {
						String data = GetJson.setbodyInfo(file_pic_r.getName(), "", "", headimg, user_name).toString();
						netOperate
						.insert_online(
								data,
								new MsgConfig(data.getBytes().length, TypeKey, 1, 
										16, Config.getRandomNum(activity), 1, friendID, UserID, true,
										false,0,
										num));
					} 
				} 
				break;
		}
	}

	/**
	 * When frist is set, replaces this peer's information-list row with one built from the last
	 * bubble in list and the current time. Voice is summarised as 语音消息 and pictures as 图片.
	 */
	@Override
	public void finish() {
		if (frist) {
			if (service.queryByID(friendID,UserID)) {
				service.delete(UserID,friendID);
			}
			String lastcontent = list.get(list.size() - 1).getContent();
			int TYPE = list.get(list.size() - 1).getContentType();
			if (TYPE == 1) {
				lastcontent = "语音消息";
			}
			if (TYPE == 2) {
				lastcontent = "图片";
			}
			service.insert(new InformationListDemo(friendID, UserID, petName, RemarkName,
					headimg_friend, Util.getNowTime(),lastcontent, infomationType, 0));
		}
		super.finish();
	}
	/**
	 * Static, so every instance shares the connection opened by run; the upload and download
	 * workers each open their own FTP instead.
	 */
	public static FTP ftp;
	@Override
	public void run() {
		// Runs on the thread started in onResume; an IOException from openConnect is only printed.
		ftp = new FTP( activity,mHandler);
		try {
			ftp.openConnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private long after ;
	private long before ;

	private void stopAnimation() {
		if(animationDrawable != null && animationDrawable.isRunning()){
			animationDrawable.stop();
		}

	}
	/**
	 * Maps levels 0 to 5 onto rising microphone images and anything else onto the top image, then
	 * reposts r so the level is polled every 100 ms.
	 */
	private void updateMicUI(int am){
		switch (am) {
		case 0:
			imv_yuyin.setImageResource(R.drawable.yy1_2x);
			break;

		case 1:
			imv_yuyin.setImageResource(R.drawable.yy3_2x);
			break;
		case 2:
			imv_yuyin.setImageResource(R.drawable.yy5_2x);
			break;
		case 3:
			imv_yuyin.setImageResource(R.drawable.yy7_2x);
			break;
		case 4:
			imv_yuyin.setImageResource(R.drawable.yy9_2x);
			break;
		case 5:
			imv_yuyin.setImageResource(R.drawable.yy11_2x);
			break;
		default:
			imv_yuyin.setImageResource(R.drawable.yy13_2x);
			break;
		}
		mHandler.postDelayed(r, 100);
	}
	
	/**
	 * Records unless a too-short clip happened within the last 1500 ms. With count 0 it always
	 * records. Otherwise, a press 900 ms after the last short clip clears YUYIN_STATE and closes
	 * the popup through message 0x00003.
	 */
	private void start() {
		long start  = System.currentTimeMillis();
		if (count == 0 || start - shortTime >1500) {
			// paths keeps the file returned by Media.startRecord for sendVoid and the upload
			// handlers.
			paths = media.startRecord();
			mHandler.postDelayed(r, 100);
		} else {
			YUYIN_STATE = NOYUYIN;
			mHandler.sendEmptyMessage(0x00003);
		}
	}

	/**
	 * Stamps the end time, stops the recorder, stores the Util.time duration in time, and ends the
	 * amplitude loop before judging the length.
	 */
	private boolean stop() {
		end = Util.getNowTime(); // 语音结束时间
		media.stopRecord();
		time = String.valueOf(Util.time(state, end)); // 记录语音时长
		mHandler.removeCallbacks(r);
		boolean issuccess =  IsSuccess();
		return issuccess;
		
	}
	
	/**
	 * A duration below 1 counts as too short. It bumps count, notes the time for start's 1500 ms
	 * guard, shows the warning, schedules the popup to close after 1000 ms and deletes the
	 * recorded file.
	 */
	private boolean IsSuccess() {
		boolean isSuccess = true;
		int Time = Util.time(state, end);
		if (Time < 1) {
			count++;
			shortTime = System.currentTimeMillis();
			mHandler.sendEmptyMessage(UPDATEPOP);
			mHandler.sendEmptyMessageDelayed(0x00003, 1000);
			if (media.getsaveFilePath().exists()) {
				media.getsaveFilePath().delete();
			} else {
				mHandler.sendEmptyMessage(0x00003);
			}
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Request code 0 links takePhoto to its result in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Names the photo after the current time inside the image folder, creating the folder if
	 * needed or deleting a same-named file. The path is kept in pic_path for onActivityResult to
	 * read.
	 */
	public void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File vFile = new File(Config.getImgSDPath(activity), System.currentTimeMillis() + ".jpg");
		if(!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			if (!vDirPath.exists()) {
				vDirPath.mkdirs();
			}
		} else {
			vFile.delete();
		}
		pic_path = vFile.getPath();
		// The URI comes from APPUtil.fileUri and carries read and write grants, so the camera app
		// may write the file.
		Uri cameraUri = APPUtil.fileUri(activity, vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/**
	 * On a successful capture, sends the photo the same way onResume sends a saved picture, and
	 * sets sourcePath to its file name for insertOfflineMessage.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == Activity.RESULT_OK) {
				if (!TextUtils.isEmpty(pic_path)) {
					frist = true;
					String sendNum = String.valueOf(num++);
					File file_pic = new File(pic_path);
					sourcePath = file_pic.getName();
					ChatDamo  demo = setChatDamo(pic_path, 2, 1, "", 0, sendNum);
					list.add(demo);
					adapter.notifyDataSetChanged();
					lv.setSelection(list.size() - 1);
					insertDB(demo);
					upload(pic_path, "/", 2,sendNum);
					sendMsgNum++;
				}
			}
			break;
		}
	}
	
	/**
	 * Queues an uploading task; localFile is a path for type 2 but a JSON body for type 1.
	 */
	private void upload(String localFile, String remotePath,int fileType,String sendNum) {
		if (exec_upload == null)
			exec_upload = Executors.newSingleThreadExecutor();
		Runnable runnable = new uploading(localFile, remotePath,fileType,sendNum);
		exec_upload.execute(runnable);
	}

	/**
	 * Queues a downloading task on its own single thread, separate from uploads, so a slow
	 * download never holds up a send.
	 */
	private void download(String remotePath,String fileName,String localPath,boolean isImage,ChatDamo chatDamo) {
		if (exec_download == null)
			exec_download = Executors.newSingleThreadExecutor();
		Runnable runnable = new downloading(remotePath,fileName,localPath,isImage,chatDamo);
		exec_download.execute(runnable);
	}

	/**
	 * Worker for one upload. It opens its own FTP connection and reports through sendMsg with the
	 * sendNum, so the main thread can update the matching bubble and announce the file over TCP.
	 */
	class uploading implements Runnable {
		String localFile;
		String remotePath;
		int fileType;
		String sendNum;

		public uploading(String localFile, String remotePath,int fileType,String sendNum) {
			this.localFile = localFile;
			this.remotePath = remotePath;
			this.fileType = fileType;
			this.sendNum = sendNum;
		}

		@Override
		public void run() {
			FTP ftp = new FTP( activity,mHandler);
			try {
				ftp.openConnect();
				if (fileType == 1) {
					JSONObject jsonObject;
					try {
						// A JSONException is only printed, so no result message is posted for this
						// upload.
						jsonObject = new JSONObject(localFile);
						String content =jsonObject.getString("name");
						String time =jsonObject.getString("time");
						File file = new File(content);
						upload = ftp.uploading1(file, remotePath);
						// info holds path, duration and sendNum in that order, which is how the
						// ISUPLOAD_void handlers index it.
						String [] info ={content,time,String.valueOf(sendNum)};
						if (upload.isSucceed()) {
							sendMsg(ISUPLOAD_void, info);
						} else {
							sendMsg(ISUPLOAD_void_fail, info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (fileType == 2) {
					// Pictures are re-encoded as JPEG at quality 100 over the original file before
					// upload. Files above 600000 bytes go through PictureUtil.getSmallBitmap, and
					// smaller ones are decoded as they are.
					File FILE = new File(localFile);
					long filesize = 0;
					if (FILE.exists()) {
						filesize= FILE.length();
					}
					File file = null;
					if (filesize > 600000) {
						Bitmap bmBitmap = PictureUtil.getSmallBitmap(localFile);
						// A decode failure reports ISUPLOAD_pic_fail and skips the upload
						// entirely.
						if (bmBitmap == null) {
							String [] info ={localFile,String.valueOf(sendNum)};
							sendMsg(ISUPLOAD_pic_fail, info);
							return;
						}
						FileOutputStream fos;
						try {
							file = new File(localFile);
							if (file.exists()) {
								// The original is deleted before the re-encoded bitmap is written
								// back to the same path.
								file.delete();
							} 
							fos = new FileOutputStream(file);
							bmBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						Bitmap bmBitmap = BitmapFactory.decodeFile(localFile);
						if (bmBitmap == null) {
							String [] info ={localFile,String.valueOf(sendNum)};
							sendMsg(ISUPLOAD_pic_fail, info);
							return;
						}
						FileOutputStream fos;
						try {
							file = new File(localFile);
							if (file.exists()) {
								file.delete();
							} 
							fos = new FileOutputStream(file);
							bmBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					upload = ftp.uploading1(file, remotePath);
					// info holds path then sendNum, matching what ISUPLOAD_pic and
					// ISUPLOAD_pic_fail read.
					String [] info ={localFile,String.valueOf(sendNum)};
					if (upload.isSucceed()) {
						sendMsg(ISUPLOAD_pic, info);
					} else {
						sendMsg(ISUPLOAD_pic_fail, info);
					}
				}
			} catch (IOException e) {
				// Any IOException from connecting or transferring posts ERR with only the sendNum,
				// which marks that bubble failed.
				e.printStackTrace();
				sendMsg(ERR, sendNum);
			}
		}
	}

	/**
	 * Worker for one download. It fetches fileName from remotePath into localPath and broadcasts
	 * the outcome on actionName under UpdateStatueSuccess or UpdateStatueErr, treating a null
	 * result as failure.
	 */
	class downloading implements Runnable {
        String remotePath;
        String fileName;
        String localPath;
        ChatDamo chatDamo;
        boolean isImage;

        public downloading(String remotePath, String fileName, String localPath, boolean isImagess,ChatDamo chatDamo) {
            this.remotePath = remotePath;
            this.fileName = fileName;
            this.localPath = localPath;
            this.chatDamo = chatDamo;
            this.isImage = isImagess;
        }

        @Override
        public void run() {
            FTP ftp = new FTP(activity, mHandler);
            try {
                ftp.openConnect();
                Result result = ftp.download1(remotePath, fileName, localPath, isImage);
                if (result == null) {
                	SendBroadCast(chatDamo,actionName,"UpdateStatueErr");
                } else if (result.isSucceed()) {
                	 SendBroadCast(chatDamo,actionName,"UpdateStatueSuccess");
                } else {
                	 SendBroadCast(chatDamo,actionName,"UpdateStatueErr");
                }

            } catch (IOException e) {
                e.printStackTrace();
                SendBroadCast(chatDamo,actionName,"UpdateStatueErr");
                // On IOException the record is also marked failed directly from this worker
                // thread, besides the broadcast.
                UpdateDB(1, chatDamo);
            }
        }
    }

	/**
	 * Posts what and obj to mHandler, so worker results are handled on the thread that owns the
	 * handler.
	 */
	private void sendMsg(int what,Object object){
		Message msg = mHandler.obtainMessage();
		msg.what=what;
		msg.obj = object;
		mHandler.sendMessage(msg);
	}
	/**
	 * Stores a record in the service for the current flag: C uses classService, D and R share db,
	 * and G uses groupdb.
	 */
	private void insertDB(ChatDamo chatDamo){
		switch (flag) {
		case "C":
			classService.insert(chatDamo);
			break;
		case "D":
			db.insert(chatDamo);
			break;
		case "G":
			groupdb.insert(chatDamo);
			break;
		case "R":
			db.insert(chatDamo);
			break;
		}	
	}
	/**
	 * Writes status 0, 1 or 2 for a record. For C, own messages and others go through different
	 * update methods; G updates nothing.
	 */
	private void UpdateDB(int isSuccess,ChatDamo chatDamo){
		switch (flag) {
		case "C":
			if (chatDamo.getIsMyself() == 1) {
				classService.updateChatRecord(isSuccess, chatDamo);
			}else {
				classService.updateChatPICRecord(isSuccess, chatDamo);
			}
			break;
		case "D":
			db.updateChatRecord(isSuccess, chatDamo);
			break;
		case "G":
			break;
		case "R":
			db.updateChatRecord(isSuccess, chatDamo);
			break;
		}
	}
	/**
	 * Builds a bubble record for this conversation. The chat type is always C and friendID fills
	 * both the destination and group id, whatever flag is.
	 */
	public ChatDamo setChatDamo(String msg,int contentType,int isMy,String yuyinL,int isSuccess,String sendNum){
		ChatDamo demo = new ChatDamo();
		demo.setContent(msg);
		demo.setChatType("C");
		demo.setContentType(contentType);
		demo.setIsMyself(isMy);
		demo.setYuyinlen(yuyinL);
		demo.setPublishTime(Util.getNowTime());
		demo.setDestUserid(friendID);
		demo.setUserid(UserID);
		demo.setGroupID(friendID);
		demo.setHeadimg(headimg);
		demo.setDestUserName(petName);
		demo.setIsSuccess(isSuccess);
		demo.setSendNum(String.valueOf(sendNum));
		return demo;
	}
	/**
	 * Sends through the TCPReceive set in onResume, so it cannot run before the first onResume.
	 * The header carries the body's byte length in the default charset, the action key and index,
	 * a random number from Config, and the sendNum.
	 */
	public void sendMsgInfo(String msg,int actionKey,int actionIndex,int sendNum){	
		tcpservice.send(msg,  
				new MsgConfig(msg.getBytes().length, TypeKey, actionKey, 
						actionIndex, Config.getRandomNum(activity), 0, friendID,UserID,
						true, false,0,sendNum));
	
	}
	/**
	 * Listens for actionName with the default category; paired with the unregister in onDestroy.
	 */
	public void registerBoradcastReceiver() { 
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(actionName);
		myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(mBroadcastReceiver, myIntentFilter); 
	} 

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Puts chatDamo under key as the only extra, which is how mBroadcastReceiver tells the kinds
	 * of update apart.
	 */
	private void SendBroadCast(ChatDamo chatDamo,String actionName,String key){
		Intent mIntent   = new Intent(actionName);
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, chatDamo);
		mIntent.putExtras(bundle);
		sendBroadcast(mIntent);
	}

	/**
	 * Shows the send button while the captured text is non-empty and the media button when it is
	 * empty; the text is captured in beforeTextChanged.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;   //监听前的文本
		private int editStart;   // 光标开始位置
		private int editEnd;   //光标结束位置
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			temp=s;
		}
		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart=etc_content.getSelectionStart();
			editEnd=etc_content.getSelectionEnd();
			if (temp.length() > 0) {
				btn_send.setVisibility(View.VISIBLE);
				imv_send_other.setVisibility(View.GONE);
			} 
			if (temp.length() == 0||etc_content==null) {
				btn_send.setVisibility(View.GONE);
				imv_send_other.setVisibility(View.VISIBLE);
			}			
		}
	};
    /**
     * Loads stored history into list by flag. For C and D, num takes the record count and pageNum
     * the page count: 31 records with pageSize 15 give 31/15 + 1 = 3 pages, and 30 give exactly 2.
     * C loads through a query without paging arguments, while D and R load one page. R takes no
     * count, so num and pageNum are not set here.
     */
    public void initListData(){
    	switch (flag) {
		case "C":
			num = classService.selectCount(UserID, friendID);
			pageNum = (num%pageSize)==0?num/pageSize:num/pageSize+1;
			oldlist =  classService.query(friendID,UserID); 
			if (oldlist.size()!=0) {
				list.addAll(oldlist);
			}
			break;
		case "D":
			num = db.selectCount(UserID, friendID);
			pageNum = (num%pageSize)==0?num/pageSize:num/pageSize+1;
			oldlist = db.query(pageNow,pageSize,sendMsgNum, friendID,UserID);
			if (oldlist.size()!=0) {
				list.addAll(oldlist);
			}
			break;
		case "R":
			oldlist= db.query(pageNow,pageSize,sendMsgNum,friendID,UserID);
			if (oldlist.size()!=0) {
				list.addAll(oldlist);
			}
			break;
		}
    }
    /**
     * Reloads list for the current page settings and selects row size - 1 - (pageNow - 1) *
     * pageSize. With 30 rows and pageNow 2 that is 30 - 1 - 15 = 14. For G the list is left as it
     * was.
     */
    public void referce(){
    	switch (flag) {
		case "C":
			list = classService.query(pageNow,pageSize,sendMsgNum,friendID,UserID);
			break;
		case "D":
			list = db.query(pageNow,pageSize,sendMsgNum, friendID,UserID);
			break;
		case "R":
			list = db.query(pageNow,pageSize,sendMsgNum,friendID,UserID);
			break;
		}
    	adapter.setList(list);
		adapter.notifyDataSetChanged();
		lv.setSelection(list.size()-1-(pageNow-1)*pageSize);
    }
	/**
	 * Sorts broadcasts on actionName by the extra they carry, acting only on the first one
	 * present. chat appends and stores a new message, and UpdateStatueErr and UpdateStatueSuccess
	 * set a record to 1 or 2. outTime marks an own message failed, SendFlunk reloads the whole
	 * history, and otherwise the isOnline, isErr or isSuccess arrays are handled.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { 
		@Override
		public void onReceive(Context context, Intent intent) { 
			String action = intent.getAction();
			if(action.equals(actionName)){  
				ChatDamo  chatDamo = (ChatDamo) intent.getSerializableExtra("chat");
				ChatDamo  chatDamo_err = (ChatDamo) intent.getSerializableExtra("UpdateStatueErr");
				ChatDamo  chatDamo_Success = (ChatDamo) intent.getSerializableExtra("UpdateStatueSuccess");
				ChatDamo  chatDamo_outTime = (ChatDamo) intent.getSerializableExtra("outTime");
				ChatDamo  chatDamo_sendFlunk = (ChatDamo) intent.getSerializableExtra("SendFlunk");
				

				if (chatDamo != null) {
					frist = true;
					insertDB(chatDamo);
					list.add(chatDamo);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					lv.setSelection(list.size() - 1);
					// Both counters move exactly as they do for a message sent from this screen.
					sendMsgNum++;
					num++;
				}else if (chatDamo_err != null) {
					adapter.updateInfolist(1, chatDamo_err);
					UpdateDB(1, chatDamo_err);
					adapter.notifyDataSetChanged();
				}else if (chatDamo_Success != null) {
					adapter.updateInfolist(2, chatDamo_Success);
					adapter.notifyDataSetChanged();
					UpdateDB(2, chatDamo_Success);
				}else if (chatDamo_outTime != null) {
					
					// The timed-out record is forced to be an own message of this user before
					// adapter.updatelist and UpdateDB receive it.
					chatDamo_outTime.setIsSuccess(1);
					chatDamo_outTime.setIsMyself(1);
					chatDamo_outTime.setUserid(UserID);
					adapter.updatelist(chatDamo_outTime);
					adapter.notifyDataSetChanged();
					UpdateDB(1, chatDamo_outTime);
					
					
				}else if (chatDamo_sendFlunk != null) {
					// The full, unpaged history replaces list; for G the list stays as it was.
					switch (flag) {
					case "C":
						list = classService.query(friendID,UserID);
						break;
					case "D":
						list = db.query(friendID,UserID);
						break;
					case "R":
						list = db.query(friendID,UserID);
						break;
					}
				    adapter.setList(list);
				    adapter.notifyDataSetChanged();
				} else {
					String[] result = intent.getStringArrayExtra("isOnline");
					int[] errs = intent.getIntArrayExtra("isErr");
					int[] Success = intent.getIntArrayExtra("isSuccess");
					if (result != null) {
						insertOfflineMessage(result);
						
					} else if (errs != null) {
						// The isErr and isSuccess arrays hold the sendNum at index 0 and the
						// isMyself value at index 1. A bare ChatDamo carrying those, UserID and
						// the new status goes to updatelist and UpdateDB.
						String err = String.valueOf(errs[0]);
						int isMy = errs[1];
						ChatDamo demo =  new ChatDamo();
						demo.setIsSuccess(1);
						demo.setSendNum(err);
						demo.setUserid(UserID);
						demo.setIsMyself(isMy);
						adapter.updatelist(demo);
						UpdateDB(1, demo);
						adapter.notifyDataSetChanged();
					} else if (Success != null) {
						int success = Success[0];
						int ismy = Success[1];
						ChatDamo demo =  new ChatDamo();
						demo.setIsSuccess(2);
						demo.setIsMyself(ismy);
						demo.setSendNum(String.valueOf(success));
						demo.setUserid(UserID);
						adapter.updatelist(demo);
						UpdateDB(2, demo);
						adapter.notifyDataSetChanged();
					}
								
			     }

			}
		} 
	};
	

	/**
	 * Creating mHandler in the constructor means it exists before onCreate and is bound to the
	 * Looper of the thread constructing the activity. Its messages drive the recording popup and
	 * apply upload results.
	 */
	public ChattingPageActivity() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOWTIME:
					break;
				case SHOWPOP:
					showPopWindow(rl_anzhushuo);
					break;

				case UPDATEPOP:
					alertPopWindow(rl_anzhushuo);
					break;
				// Dismisses whatever popup the shared field holds; start and IsSuccess post it
				// after a too-short recording.
				case 0x00003:
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					break;
				
				// After a picture upload, announces the file name over TCP with index 13, or with
				// a JSON body and index 16 for R. It then stores status 2 and updates the bubble
				// by sendNum.
				case ISUPLOAD_pic:
					frist = true;
					String [] info_pic = (String[]) msg.obj;
					File file = new File(info_pic[0]) ;
					// pic_path becomes the bare file name, which insertOfflineMessage case 13 uses
					// if the peer is offline.
					pic_path = file.getName();
					ChatDamo  demo = setChatDamo(info_pic[0], 2, 1, "", 2,String.valueOf(info_pic[1]));
					switch (flag) {
					case "C":
						sendMsgInfo(file.getName(), 2, 13,Integer.parseInt(info_pic[1]));
						classService.updateChatRecord(2, demo);
						break;
					case "D":
						sendMsgInfo(file.getName(), 1, 13, Integer.parseInt(info_pic[1]));	
						db.updateChatRecord(2, demo);
						break;
					case "R":
						String data =  GetJson.setbodyInfo(file.getName(), "", "", headimg, user_name).toString();
						 sendMsgInfo(data, 1, 16,Integer.parseInt(info_pic[1]));
						db.updateChatRecord(2, demo);
						break;
					case "G":
						
						break;
					}
					adapter.updatelist(demo);
					adapter.notifyDataSetChanged();
					break;
				// After a voice upload, the JSON body carries the file name and duration and is
				// sent with index 12, or 15 for R. The stored voice row is updated by sendNum with
				// the duration parsed from info[1].
				case ISUPLOAD_void:
					frist = true;
					String [] info = (String[]) msg.obj;
					String data = GetJson.setbodyInfo(new File(info[0]).getName(),	info[1], "",headimg,user_name).toString();
					// The bubble's content is taken from the field paths, not from info[0].
					ChatDamo  chatdemoyuyin = setChatDamo(paths, 1, 1, info[1], 2,String.valueOf(info[2]));
					switch (flag) {
					case "C":
						sendMsgInfo(data, 2, 12,Integer.parseInt(info[2]));
						classService.updateChatYuyinRecord(2, info[2],Integer.parseInt(info[1]),1,UserID);
						break;
					case "D":
						sendMsgInfo(data, 1, 12,Integer.parseInt(info[2]));
						db.updateChatYuyinRecord(2, info[2],Integer.parseInt(info[1]),1,UserID);
						break;
					case "R":
						sendMsgInfo(data, 1, 15,Integer.parseInt(info[2]));
						db.updateChatYuyinRecord(2, info[2],Integer.parseInt(info[1]),1,UserID);
						break;
					case "G":
						
						break;
					}
					adapter.updatelist(chatdemoyuyin);
					adapter.notifyDataSetChanged();
					break;
				// For a failed voice upload, the row with this sendNum is set to 1 in both the
				// store and the adapter.
				case ISUPLOAD_void_fail:
					String [] info_fail = (String[]) msg.obj;
					File Audio_file = new File(info_fail[0]);
					ChatDamo  yuyin_fail = setChatDamo(paths, 1, 1, info_fail[1], 1,String.valueOf(info_fail[2]));
					UpdateDB(1, yuyin_fail);
					adapter.updatelist(yuyin_fail);
					adapter.notifyDataSetChanged();
					break;
				case ISUPLOAD_pic_fail:
					String [] info_pic_fail = (String[]) msg.obj;
					File file_pic = new File(info_pic_fail[0]);
					ChatDamo  pic_demo = setChatDamo(info_pic_fail[0], 2, 1, "", 1,String.valueOf(info_pic_fail[1]));
					adapter.updatelist(pic_demo);
					adapter.notifyDataSetChanged();
					UpdateDB(1, pic_demo);
					break;
				// ERR carries only the sendNum string, so a minimal own-message ChatDamo with
				// status 1 is built for the update.
				case ERR:
					String  sendNum = (String) msg.obj;
					ChatDamo  chatDamo = new ChatDamo();
					chatDamo.setIsMyself(1);
					chatDamo.setIsSuccess(1);
					chatDamo.setSendNum(sendNum);
					chatDamo.setUserid(UserID);
					UpdateDB(1, chatDamo);
					adapter.updatelist(chatDamo);
					adapter.notifyDataSetChanged();
					break;
				}

			}
		};

	}


}
