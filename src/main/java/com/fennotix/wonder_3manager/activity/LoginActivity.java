/*
 * Runs the login screen, with two ways in: a typed phone number and password, or a WeChat, QQ or
 * Weibo sign-in through LoginAutho. The platform path goes from platformActionListener to
 * mmHandler to requestIsSF. Its answer arrives on mSQHandler, which either opens registration or
 * calls SharkLogin. Both login paths post through LoginService, and their results come back on
 * mmHandler. The username and password fields are shared by both paths and must be set before a
 * result arrives, because the success cases cache them. Result codes 3 and 1001 clear and reload
 * the local friend and group tables, start the TCP receiver and move to TabActivity.
 */
package com.fennotix.wonder_3manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.mine.ISSFTrueLoginControl;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.net.NetOperate;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.net.UDPClient;
import com.fennotix.wonder_3manager.service.GetFriendList2;
import com.fennotix.wonder_3manager.service.GetFriendList_schooler;
import com.fennotix.wonder_3manager.service.LoginService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NetUtil;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LoginActivity extends TitleActivity{
	/**
	 * Last platform key passed to shouQuan, one of the LoginAutho constants.
	 */
	private String type = null;
	private Activity activity;
	private EditText et_userphone, et_password;
	private LinearLayout ll_WXBQ;
	private ImageView login_weixin, login_QQ, login_WeiBo,img_shuXian, img_or;
	private TextView tv_ToZhuCe;
	private TextView tv_NoDate;
	/**
	 * Set by login from the text fields, or by the platform callback from the platform user id;
	 * read later when a success result caches them.
	 */
	private String username, password;
	/**
	 * Private message codes for the three platform callbacks. They must stay distinct from the
	 * other codes mmHandler handles (3, 9, 400, 504, 1000 to 1002), or a callback would run the
	 * wrong case.
	 */
	private final int onComplete = 274;
	private final int onError = 275;
	private final int onCancel = 276;
	private AlertDialog mDialog;
	private TCPReceive tcpReceive;
	/**
	 * Receives the result of LoginAutho's showUser request and only forwards it to mmHandler. The
	 * dialog, toasts and follow-up requests then run on the thread that created the activity's
	 * handler.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			mmHandler.sendEmptyMessage(onError);
			// String.valueOf turns a missing throwable message into text, so the log call still
			// gets a non-null string.
			Log.e(tag, String.valueOf(arg2.getMessage()));
			Log.e("Test", "6|||" + arg2.getMessage() + "||||"
					+ arg2.toString());
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// The platform's stored user id becomes username, which requestIsSF and later
			// SharkLogin send as the open id.
			PlatformDb platDB = arg0.getDb(); 
			username = platDB.getUserId(); 
			// Clears any typed password so SharkLogin does not post the open id with a password
			// left from an earlier form login.
			password = "";
			mmHandler.sendEmptyMessage(onComplete);

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			mmHandler.sendEmptyMessage(onCancel);
		}
	};
	private Handler mmHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every case dismisses the progress dialog if it is showing. Codes other than the
			// three callback codes come from the helpers this handler is passed to: LoginService,
			// TCPReceive and GetFriendList2.
			switch (msg.what) {
			case onComplete:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				requestIsSF(username);
				break;
			case onError:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Re-enables the platform icons that shouQuan disabled, so the user can try again
				// after an error.
				activeButton();
				Toast.makeText(activity, "请检查是否安装最新客户端", Toast.LENGTH_SHORT)
				.show();
				break;
			case onCancel:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
				break;
			// Codes 400, 504 and 1000 only close the dialog and show the text in msg.obj, so their
			// senders must put a non-null object there.
			case 400:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
				.show();
				break;
			case 9:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Code 9 records the login type and goes straight to the main screen, without
				// caching credentials or reloading the friend list.
				cachePut.putCacheStringG(getApplicationContext(), "login_type","type", "login");
				toMain();
				break;
			case 504:
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			// Codes 3 and 1001 run the same steps in order: cache the credentials, rebuild local
			// friend data, start the IM connection, record the login type, then leave for the main
			// screen.
			case 3:
				cachePut.putCacheStringG(getApplicationContext(),"UserInfo", "uname", username);
				cachePut.putCacheStringG(getApplicationContext(),"UserInfo", "password", password);
				getfriendList();
				Log.e(tag, "Http登陆成功，开始登陆IM");
				// The IM connection is keyed by an id that Util.getStringID extracts from the
				// response text in msg.obj. The receiver also gets mmHandler, so its messages land
				// in this same switch.
				String pid=Util.getStringID(msg.obj.toString());
				tcpReceive=TCPReceive.getTcpRecInstance(activity, mmHandler,pid);
				UDPClient client=new UDPClient(null, activity, null);
				tcpReceive.setUdpClient(client);
				cachePut.putCacheStringG(getApplicationContext(), "login_type","type", "login");
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				toMain();
				break;
			case 1000:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 1001:
				cachePut.putCacheStringG(getApplicationContext(),"UserInfo", "uname", username);
				cachePut.putCacheStringG(getApplicationContext(),"UserInfo", "password", password);
				getfriendList();
				Log.e(tag, "Http登陆成功，开始登陆IM");
				String pid1=Util.getStringID(msg.obj.toString());
				tcpReceive=TCPReceive.getTcpRecInstance(activity, mmHandler,pid1);
				UDPClient client1=new UDPClient(null, activity, null);
				tcpReceive.setUdpClient(client1);
				cachePut.putCacheStringG(getApplicationContext(), "login_type","type", "login");
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				toMain();
				break;
			// Code 1002 sends the user to the first registration page instead of the main screen.
			case 1002:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// 跳转注册页面
				Intent intentSF = new Intent(activity,
						Registj1Activity.class);
				startActivityForFinish(intentSF);
				break;
			}
		}
	};
	/**
	 * Undoes the setEnabled(false) from shouQuan for all three platform icons.
	 */
	private void activeButton() {
		login_QQ.setEnabled(true);
		login_WeiBo.setEnabled(true);
		login_weixin.setEnabled(true);
	}
	
	/**
	 * Handles the answer from ISSFTrueLoginControl about the platform open id held in username.
	 */
	private Handler mSQHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 300 opens the first registration page.
			case 300:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Intent intentSF = new Intent(activity,
						Registj1Activity.class);
				startActivityForFinish(intentSF);
				break;
			case 303:
				showToast(msg.obj.toString().trim());
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			// Code 404 continues with SharkLogin for the same open id. Codes 303 and 500 only show
			// the trimmed server text.
			case 404:

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				SharkLogin(activity,username);
				break;
			case 500:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				showToast(msg.obj.toString().trim());
				break;
			}
		}};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle("用户登录");
		showBackwardView(true);
		activity = this;
		initView();
	}

	/**
	 * Looks up the views and routes clicks from the register link, the forgot-password button and
	 * the three platform icons to onClick. It then sets sizes and margins in code through
	 * SceenMannage.
	 */
	public void initView() {
		LinearLayout login_linearlayout = (LinearLayout) findViewById(R.id.login_linearlayout);
		Button tv_wangjimima = (Button) findViewById(R.id.tv_wangjimima);
		Button btn_login = (Button) findViewById(R.id.btn_login);
		et_userphone = (EditText) findViewById(R.id.et_userphone);
		et_password = (EditText) findViewById(R.id.et_password);
		img_shuXian = (ImageView) findViewById(R.id.img_shuXian);
		tv_ToZhuCe = (TextView) findViewById(R.id.tv_ToZhuCe);
		tv_NoDate = (TextView) findViewById(R.id.tv_NoDate);
		img_or = (ImageView) findViewById(R.id.img_or);
		ll_WXBQ = (LinearLayout) findViewById(R.id.ll_WXBQ);
		login_weixin = (ImageView) findViewById(R.id.login_weixin);
		login_QQ = (ImageView) findViewById(R.id.login_QQ);
		login_WeiBo = (ImageView) findViewById(R.id.login_WeiBo);

		tv_ToZhuCe.setOnClickListener(this);
		login_weixin.setOnClickListener(this);
		login_QQ.setOnClickListener(this);
		login_WeiBo.setOnClickListener(this);
		tv_wangjimima.setOnClickListener(this);

		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(login_linearlayout, 0, 190, 33, 0, 0, 0);
		smg.LinearLayoutParams(et_userphone, 0, 94, 0, 0, 0, 0);
		smg.LinearLayoutParams(btn_login, 648, 77, 102, 0, 0, 0);
		smg.RelativeLayoutParams(img_shuXian, 0, 0, 15, 0, 0, 15);// 分割线
		smg.RelativeLayoutParams(tv_ToZhuCe, 0, 0, 40, 0, 20, 0);// 新用户
		smg.RelativeLayoutParams(tv_NoDate, 0, 0, 40, 0, 0, 0);
		smg.RelativeLayoutParams(img_or, 0, 0, 286, 88, 88, 0);// OR图片
		smg.RelativeLayoutParams(ll_WXBQ, 0, 0, 45, 0, 0, 0);
		smg.LinearLayoutParams(login_weixin, 87, 87, 0, 0, 0, 0);
		smg.LinearLayoutParams(login_QQ, 87, 87, 0, 0, 0, 0);
		smg.LinearLayoutParams(login_WeiBo, 87, 87, 0, 0, 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activeButton();
		// Prefills the phone field with the cached user name only after a form login. After a
		// platform login the cached uname is the open id, and the is_other_login flag keeps it out
		// of the field.
		String userName = cacheGet.getCacheStringG(activity, "UserInfo", "uname");
		boolean sfOther = cacheGet.getCacheBooleanG(activity, "UserInfo", "is_other_login");
		if(!TextUtils.isEmpty(userName)&&sfOther==false) {
			et_userphone.setText(userName);
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_wangjimima:
			Intent intent = new Intent();
			intent.setClass(this, Regist_zhaohuimima.class);
			finishForstartActivity(intent);
			break;
		case R.id.tv_ToZhuCe:
			Intent intentZhuce = new Intent();
			intentZhuce.setClass(this, Registj1Activity.class);
			startActivityForFinish(intentZhuce);
			break;

		// 微信授权登录
		case R.id.login_weixin:
			Log.e("Test", "1");
			shouQuan(v, LoginAutho.weixin);
			break;
		case R.id.login_QQ:
			shouQuan(v, LoginAutho.qq);
			break;
		case R.id.login_WeiBo:
			// 新浪微博授权登录
			shouQuan(v, LoginAutho.weibo);
			break;

		default:
			break;
		}
	}

	/**
	 * Disables the tapped icon until an error or onResume re-enables it. It then stores the
	 * platform key and starts the sign-in; the answer arrives later on platformActionListener.
	 */
	private void shouQuan(View view,String type) {
		view.setEnabled(false);
		this.type = type;
		Log.e("Test", "2");
		mDialog = new AlertDialog(activity, "请稍候...");
		LoginAutho loginAutho = new LoginAutho(activity, platformActionListener);
		loginAutho.getAutho(this.type);
	}

	/**
	 * The View parameter is not used. Marks the login as a form login, then posts the typed
	 * credentials only when the network is available and both fields are non-empty; the result
	 * returns on mmHandler.
	 */
	public void login(View view) {
		Config.hideKeybroad(activity);
		cachePut.putCacheBooleanG(getApplicationContext(),"UserInfo", "is_other_login", false);
		if(NetUtil.isNetworkAvailable(this)){
			username = et_userphone.getText().toString();
			password = et_password.getText().toString();
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				mDialog = new AlertDialog(activity, "正在登陆中...");
				LoginService login = new LoginService(activity, mmHandler);
				// The final false selects the form-login request; SharkLogin passes true.
				login.post(username, password, false);
			} else {
				Toast.makeText(activity, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(activity, "您的网络不可用！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Logs in with a platform open id. The context argument is not used; the activity itself
	 * serves for the network check and the request.
	 */
	public void SharkLogin(Context context, String openID) {
		// Set before posting so that onResume, after this login, will not put the open id into the
		// phone field.
		cachePut.putCacheBooleanG(getApplicationContext(),"UserInfo", "is_other_login", true);
		if(NetUtil.isNetworkAvailable(this)){
			mDialog = new AlertDialog(activity, "正在登陆中...");
			LoginService login = new LoginService(activity, mmHandler);
			login.post(openID, password, true);
		}else{
			Toast.makeText(activity, "您的网络不可用！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Asks the server about the open id through ISSFTrueLoginControl. The control is set as its
	 * own callback interface before posting, and its replies arrive on mSQHandler.
	 */
	public void requestIsSF(String open_id) {
		if(NetUtil.isNetworkAvailable(this)){
			//向服务器查询该第三方账号是否已注册
			ISSFTrueLoginControl control = new ISSFTrueLoginControl(activity,mSQHandler,open_id);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		}else{
			Toast.makeText(activity, "您的网络不可用！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 进入主界面
	 */
	public void toMain() {
		Intent intent = new Intent();
		intent.setClass(this, TabActivity.class);
		finishForstartActivity(intent);
	}
	
	/**
	 * Empties the four local tables first so entries from an earlier session are not mixed in,
	 * then refills them. A schooler role makes one combined request. Any other role makes one
	 * GetFriendList2 request per class id, and none when there are no class ids.
	 */
	public void getfriendList(){
		FriendListService db = new FriendListService(activity);
		GroupInfoService GroupInfoservice=new GroupInfoService(activity);
		GroupListService groupListService =new GroupListService(activity);
		ClassMemberListService classMemberListService=new ClassMemberListService(activity);
		db.deleteAll();
		groupListService.deleteAll();
		GroupInfoservice.deleteAll();
		classMemberListService.deleteAll();
		NetOperate netOperate=new NetOperate(activity);
		UserInfoService service=new UserInfoService(activity);
		//如果用户身份为 schooler
		if(TextUtils.equals(service.getUserRole(activity), "schooler")){
			//组合查询所有好友
			netOperate.setiRequest(new GetFriendList_schooler(activity));
			netOperate.friendList("0");
		}else{
			String[] classids =service.getAllClassids();
			for(int i = 0;i<classids.length;i++){
				GetFriendList2 getFriendList=new GetFriendList2(activity,mmHandler,classids[i]);
				getFriendList.post(classids[i]);
			}
		}
	}
	/**
	 * 获取当前日期，格式为 yyyy-MM-dd
	 * @return
	 */
	public String CurrentTime() {
		
		// Formats the current moment in the default time zone as a four-digit year, month and day
		// joined by dashes; each call makes a new formatter.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
		Date curDate =new Date(System.currentTimeMillis());//获取当前时间   
		String formattedTime = formatter.format(curDate);
		return formattedTime;
	}
	
	private void showToast(String info) {
		Toast.makeText(activity,info,Toast.LENGTH_SHORT).show();
	}
}
