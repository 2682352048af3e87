/*
 * Runs an Android service that keeps one TCP connection open and exchanges length-framed packets
 * with a server, keeping the socket, user id, context and run flags in static fields. These fields
 * are shared by the instance Android creates and the singleton returned by getTcpRecInstance.
 * onCreate starts the receive loop (run) on a single-thread executor; that loop connects, sends a
 * registration packet and passes each packet to parse. A system reply with ServiceItemIndex 6
 * starts a heartbeat every 2 seconds. send writes each message on its own thread, with a 10-second
 * timer that reports a timeout to the UDP client. Any I/O failure goes through crashHandler, which
 * clears AllLive and stops the service; onDestroy then stops the executors and closes the socket.
 */
package com.fennotix.wonder_3manager.net;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.fennotix.wonder_3manager.activity.info.Offline_dialog_activity;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.service.userinfo.SocketService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.test.FileLog;
import com.fennotix.wonder_3manager.util.MessageHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * As a Runnable, the service's own run method is the receive loop that startGetDataService hands
 * to getDataService.
 */
public class TCPReceive extends Service implements Runnable{
	private String tag;
	
	private InetAddress address =null;
	private int port;
	/**
	 * Static and replaced on every getTcpRecInstance call, so broadcasts, startService and socket
	 * settings use the most recently passed context.
	 */
	private static Context mContext;
	private String actionName= "TCPChatinfo";
	private static final String TcpServiceAction="com.fennotix.wonder_3manager.TCPReceiveService";
	/**
	 * Gets what-codes 10001 and 9 from sendHandleMsg; while it is null, no handler messages are
	 * sent.
	 */
	private static Handler mHandler=null;
	/**
	 * The single connection that the receive loop, heartbeat, SendDataThread, writeExitNow and
	 * sendExit all use; only closeSocket sets it back to null.
	 */
	private static Socket socket=null;
	private static UDPClient udpClient;
	private ScheduledExecutorService sendHeartService;
	private SendHeartThread sendHeartThread=null;
	private boolean heart_islive=false;
	private ExecutorService getDataService;
	private boolean getdata_islive=true;
	private ExecutorService sendDataService;
	private static boolean IsConnectIM=false;
	/**
	 * Global run flag: connectIM sets it, while crashHandler and onDestroy clear it; the loops and
	 * every writer check it before acting.
	 */
	private static boolean AllLive=true;
	/**
	 * 10 * 1000 = 10000 ms, the delay before a pending send is reported through sendTimeOut.
	 */
	private static long out_time=10*1000;
	private static TCPReceive tcpReceive=null;
	private static String userid=null;
	private boolean has_reg=false;
	private ConnectivityManager cm = null;
	private NetworkInfo info = null;
	private int net_state = 0;
	private static final int  rate = 2;
	/**
	 * The class object, so synchronized(lock) uses the same monitor as the static synchronized
	 * destroyInstance.
	 */
	private static Object lock = TCPReceive.class;
	public int udpresult;
	
	
	
	/**
	 * Android calls this constructor when it starts the service; each instance gets its own three
	 * single-thread executors.
	 */
	public TCPReceive(){
		tag=getClass().getSimpleName();
		sendHeartService=Executors.newSingleThreadScheduledExecutor();
		getDataService=Executors.newSingleThreadExecutor();
		sendDataService=Executors.newSingleThreadExecutor();
	}
	/**
	 * Calls this() first so the executors exist, then overwrites the static context, UDP client
	 * and user id that every instance reads.
	 */
	private TCPReceive(Context context,String input_uid){
		this();
		mContext=context;
		udpClient=new UDPClient();
		userid=input_uid;
	}

	/**
	 * Broadcasts connect=true each time; the null check keeps a second registration reply from
	 * scheduling a second periodic task (0 s initial delay, 2 s period).
	 */
	private void startSendHeartService(){
		has_reg=true;
		heart_islive=true;
		Intent intent = new Intent("imstatu_action");
		intent.putExtra("connect", true);
		sendBroadcast(intent);

		if(sendHeartThread==null){
			sendHeartThread=new SendHeartThread();
			IMUtils.print("startSendHeartService:开始发送心跳");
			sendHeartService.scheduleAtFixedRate(sendHeartThread, 0, 2, TimeUnit.SECONDS);
		}
	}
	/**
	 * shutdownNow cancels the periodic heartbeat, and a shut-down executor accepts no new tasks.
	 */
	private void stopSendHeartService(){
	 	heart_islive=false;
		if(!sendHeartService.isShutdown())
			sendHeartService.shutdownNow();
		sendHeartThread=null;
	}
	/**
	 * The single-thread executor runs at most one receive loop per instance.
	 */
	private void startGetDataService(){
		getdata_islive=true;
		getDataService.execute(this);
	}	
	/**
	 * shutdownNow only interrupts the thread, and a blocked socket read does not respond to
	 * interrupts; closeSocket in disconnectIM is what ends a blocked read.
	 */
	public void stopGetDataService(){
		getdata_islive=false;
		if(!getDataService.isShutdown())
			getDataService.shutdownNow();
	}

	/**
	 * Each tick writes one heartbeat carrying the static userid; a failed write goes to
	 * crashHandler, which stops the whole service.
	 */
	private class SendHeartThread implements Runnable{
		@Override
		public void run() {
			// scheduleAtFixedRate keeps calling until the executor is shut down, so a stopped
			// connection must return here.
			if(!heart_islive||!AllLive)
					return;
			if(socket!=null){
				try {
						OutputStream output=socket.getOutputStream();
						IMUtils.print("----发送心跳----"+userid);
						output.write(MessageHeader.info("",
								new MsgConfig(2, SocketService.getSocketTypeKeyInfo(mContext), 0, 2, Config.getRandomNum(mContext),
										1,"1000060000", userid, false,false,0,1)));

				} catch (IOException e) {
					e.printStackTrace();
					crashHandler("----发送心跳失败----"+e.getMessage());
				}
			}
		}
	}
	@Override
	public void run() {
		// Because socket is static, a second loop finds the existing connection and goes straight
		// to reading.
		if(socket==null){
			try {
				address=InetAddress.getByName(SocketService.getSocketTcpAdressInfo(mContext));
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
			try {
				port=SocketService.getSocketTcpPortInfo(mContext);
				socket=new Socket(address, port);
				IMUtils.print("socket链接已建立");
				// send writes registration asynchronously, so success is not known here; it
				// arrives later as a system message whose ServiceItemIndex 6 starts the heartbeat.
				MsgConfig rg=new MsgConfig(0,SocketService.getSocketTypeKeyInfo(mContext),0,0,Config.getRandomNum(mContext),1,
						"1000060000",UserInfoService.getUserid(mContext), true,false,0,0);
				send("", rg);
				IMUtils.print("向服务器注册已发送");
			} catch (Exception e1) {
				e1.printStackTrace();
				crashHandler("socket链接已建立失败："+e1.getMessage());
			}
		}
		// Both inner-loop exits call crashHandler, which clears AllLive, so the outer loop ends
		// after one pass.
		while(getdata_islive&&AllLive){
			if(socket!=null){
				InputStream input=null;
				try {
					input = socket.getInputStream();
					byte[] b;
					// 按包头里的长度一个包一个包地读，一次读到的两个包不会丢掉第二个
					while ((b = MessageHeader.readPacket(input)) != null) {
						MsgConfig msgConfig=MessageHeader.getInfo(b);
						String msg=MessageHeader.getInfo_body(b);
						parse(msg, msgConfig);
					}
					// readPacket returning null marks end of stream, which is treated like a read
					// failure.
					crashHandler("socket closed by server");
				} catch (IOException e) {
					e.printStackTrace();
					crashHandler(e.getMessage());
				}
			}
		}
	}

	/**
	 * socket is set to null only after close succeeds; if close throws, the reference stays.
	 */
	private void closeSocket(){
		try {
			if(socket!=null){
				socket.close();
				socket=null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new thread, so two sends made close together may reach the socket in
	 * either order.
	 */
	public void send(String msg,MsgConfig msgConfig) {
		new Thread(new SendDataThread(msg,msgConfig)).start();
	}
	class SendDataThread implements Runnable{
		private Timer timer;
		private OutputStream output =null;
		private String msg;
		private MsgConfig msgConfig;
		public SendDataThread(String msg,MsgConfig msgConfig){
			this.msg=msg;
			this.msgConfig=msgConfig;
		}
		@Override
		public void run() {
			// A new Timer per send: if the write has not finished within out_time, the timer
			// reports the timeout; a finished write cancels it.
			timer=new Timer();
			timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(udpClient!=null){
							udpClient.sendTimeOut(msgConfig);
							IMUtils.print("发送消息超时："+msg);
						}
					}
			}, out_time);
			
			// A local copy keeps a concurrent closeSocket from nulling the reference mid-use; a
			// closed socket then throws IOException instead.
			Socket s=socket;
			if(s!=null&&AllLive){
				try {
					output=s.getOutputStream();
					IMUtils.print("发送消息："+msg);
					output.write(MessageHeader.info(msg,msgConfig));
					timer.cancel();
				} catch (IOException e) {
					e.printStackTrace();
					// Failures are reported at once and the timer is cancelled so they are not
					// reported twice; with udpClient null the timer stays and rechecks udpClient
					// after 10 s.
					if(udpClient!=null){
						udpClient.sendTimeOut(msgConfig);
						timer.cancel();
					}
				}
			}else{
				if(udpClient!=null){
					udpClient.sendTimeOut(msgConfig);
					timer.cancel();
				}
			}
		}
		
	}

	/**
	 * userid is static, so this changes the id used by every instance, including the heartbeat.
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * uid is used only when the singleton is first created, but handler and context are replaced
	 * on every call; the service is started when it is not listed as running.
	 */
	public static TCPReceive getTcpRecInstance(Context context,Handler handler,String uid) {
		synchronized (lock) {  
            if (tcpReceive == null) {
            	tcpReceive = new TCPReceive(mContext,uid);
            }
        }
		mHandler=handler;
		mContext=context;
		if(!isIMServiceActivite(mContext)){
			startService();
		}
		return tcpReceive;
	}
	/**
	 * Drops only the singleton reference; the service, socket and executors keep running.
	 */
	public static synchronized void destroyInstance(){
		tcpReceive=null;
	}
////////////////////////////////////////////////////////////
//Service main code
	public static void startService(){
		if(mContext!=null){
			Intent connectintent = new Intent(TcpServiceAction).setPackage(mContext.getPackageName());
			mContext.startService(connectintent);
		}
	}
	public static void stopService(){
		if(mContext!=null){
			Intent connectintent = new Intent(TcpServiceAction).setPackage(mContext.getPackageName());
			mContext.stopService(connectintent);
		}
	}
	/**
	 * Matches TCPReceive's class name against getRunningServices; an empty or null list gives
	 * false.
	 */
	public static boolean isIMServiceActivite(Context context){
		boolean isRunning=false;
	     ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	     java.util.List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
	     if (serviceList == null || serviceList.isEmpty() ) return false;  
         for (int i = 0; i < serviceList.size(); i++) {  
             if (serviceList.get(i).service.getClassName().equals(TCPReceive.class.getName())) {  
                 isRunning = true;  
                 break;  
             }  
         }  
		return isRunning;
	}
	
//////////////////////////////////////////////////////////	
//Declare necessary method	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IMUtils.print("-----------------onCreate----------------");
		registeBroadcast();
		connectIM("onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	/**
	 * AllLive is cleared before disconnectIM so loops woken by the socket close see the stopped
	 * state and exit; the receiver registered in onCreate is removed here.
	 */
	@Override
	public void onDestroy() {
		Intent imexit = new Intent("imstatu_action");
		imexit.putExtra("connect",false);
		sendBroadcast(imexit);
		AllLive=false;
		disconnectIM();
		unregisterReceiver(mReceiver);
		IMUtils.print("-------------------onDestroy-----------------------");
		super.onDestroy();
	}
	private void startWakeup(){
		//启动唤醒
	}

	/**
	 * AllLive is static and may still be false from an earlier crashHandler, so it is reset before
	 * the loop starts.
	 */
	private void connectIM(String byFrom){
		AllLive=true;
		sendHandleMsg(10001, "连接..");
		startGetDataService();
	}
	/**
	 * Flags are cleared before the socket closes, so the read it unblocks fails into a loop that
	 * is already told to stop.
	 */
	private void disconnectIM(){
		stopSendHeartService();
		stopGetDataService();
		closeSocket();
	}
	private void sendHandleMsg(int what,Object object){
		if(mHandler!=null){
			Message msg=mHandler.obtainMessage();
			msg.what=what;
			msg.obj=object;
			mHandler.sendMessage(msg);
		}
	}
	/**
	 * A string array wins over an int array; if both are null, an empty bundle is broadcast.
	 */
	private void sendBroadCast(String[] object,int[]res,String actionName,String key){
		Intent mIntent=new Intent(actionName);
		Bundle bundle=new Bundle();
		if(object!=null)
			bundle.putStringArray(key, object);
		else if(res!=null)
			bundle.putIntArray(key, res);
		mIntent.putExtras(bundle);
		mContext.sendBroadcast(mIntent);
	}
	
	//添加一个udp客户端监听服务器响应
		public UDPClient getUdpClient() {
			return udpClient;
		}
		/**
		 * udpClient is static, so this affects every instance; null turns off timeout reports and
		 * message forwarding.
		 */
		public void setUdpClient(UDPClient udpClient) {
			this.udpClient = udpClient;
		}
		
	//解析tcp数据
	public void parse(String body,MsgConfig msgConfig){
		// Dispatch on result: 51 sends handler 10001; 31 broadcasts isSuccess and isOnline; 1 with
		// servicekey 0 goes to handleSysMsg; servicekey > 0 forwards to udpClient. For example,
		// result 1, servicekey 0 and ServiceItemIndex 6 starts the heartbeat.
		int MESSAGE_LENGTH=msgConfig.getMESSAGE_LENGTH();
		int result=msgConfig.getRESULT();
		int sendNum=msgConfig.getSENDTIME();
		int ServiceIndex=msgConfig.getServiceItemIndex();
		int servicekey=msgConfig.getServiceKey();
		int typeKey=msgConfig.getTypeKey();
		switch (result) {
		case 51:
			try {
                FileLog.writeTxtFile("TCP---result=51");
            } catch (IOException e) {
                e.printStackTrace();
            }
			sendHandleMsg(10001, "未连接");
			break;
		default:
			if(result==31){
				IsSUCCESS(result, sendNum);
				IsOnLine(body, result, ServiceIndex, servicekey);
			}else if(result==1&&servicekey==0){//如果是系统消息
				if(!TextUtils.equals(body, "")){
					IMUtils.print("收到系统消息");
					IMUtils.print(body,msgConfig);
				}
				// Runs even for an empty body; only the printing is skipped.
				handleSysMsg(body,msgConfig);
			}else if(servicekey>0){//普通消息
				if(result==0){
					IMUtils.print("收到普通消息:"+body);
					if(udpClient!=null)
						udpClient.parse(msgConfig,body,msgConfig.MESSAGE_LENGTH);
				}else if(result==1){
					IMUtils.print("消息发送成功");
					if(udpClient!=null)
						udpClient.parse(msgConfig,body,msgConfig.MESSAGE_LENGTH);
					IsSUCCESS(result, sendNum);
					// result is 1 here, so IsOnLine broadcasts nothing and only the isSuccess
					// broadcast goes out.
					IsOnLine(body, result, ServiceIndex, servicekey);
				}
			}
			break;
		}
		
	}
	/**
	 * Only parse calls this, and always with result 1, so in each case below IsSUCCESS sends
	 * isSuccess and IsOnLine sends nothing.
	 */
	private void handleSysMsg(String body,MsgConfig msgConfig){
		
		int MESSAGE_LENGTH=msgConfig.getMESSAGE_LENGTH();
		int result=msgConfig.getRESULT();
		int sendNum=msgConfig.getSENDTIME();
		int ServiceIndex=msgConfig.getServiceItemIndex();
		int servicekey=msgConfig.getServiceKey();
		int typeKey=msgConfig.getTypeKey();
		switch (ServiceIndex) {
		case 6://注册
			IMUtils.print("客户端在服务器注册成功，IM连接成功");
			startSendHeartService();
			sendHandleMsg(9, "IM连接成功");
			break;
		case 2:// 被迫线下
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
			// crashHandler then stops the service.
			Intent intent=new Intent(mContext,Offline_dialog_activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			crashHandler("ServiceItemIndexServer.DELECT:被迫线下");
			break;
		case 5:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 21:
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 22:
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 11:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 12:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 13:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 14:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 15:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		case 16:
			IsSUCCESS(result, sendNum);
			IsOnLine(body, result, ServiceIndex, servicekey);
			break;
		default:
			break;
		}
	
	
	
	}
	//发送广播，类型，是否在线
	private void IsOnLine(String body,int result,int ServiceIndex,int ServiceKey){
		// Only result 31 broadcasts: servicekey 3, index 21 and body "x" give {"3","21","x"} under
		// "isOnline".
		switch (result) {

		case 31:
			String[] service={String.valueOf(ServiceKey),String.valueOf(ServiceIndex),body};
			sendBroadCast(service, null, actionName, "isOnline");
			break;
		default:
			break;
		}
	}	
	/**
	 * The payload is always {sendnum, 1}, for example {42, 1}; only the key changes: isSuccess for
	 * 1 or 31, isErr otherwise.
	 */
	private void IsSUCCESS(int result,int sendnum){
		int res[]={sendnum,1};
		switch (result) {
		case 1:
			sendBroadCast(null, res, actionName, "isSuccess");
			break;
		case 31:
			sendBroadCast(null, res, actionName, "isSuccess");
			break;
		default:
			sendBroadCast(null, res, actionName, "isErr");
			break;
		}
	}
	private void registeBroadcast() {
		// This action string equals ConnectivityManager.CONNECTIVITY_ACTION, which onReceive
		// compares against.
		IntentFilter netFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");  
		netFilter.addCategory("android.intent.category.DEFAULT");
		this.registerReceiver(mReceiver, netFilter);  
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){  
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {  
				cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
				info = cm.getActiveNetworkInfo();     
				//判断当前网络状态  
				int now_state=((info != null && info.isAvailable() && info.isConnected()) ? 1  : 0); 

				if (net_state!=now_state && info != null && info.isAvailable()) {
					info.isConnected();
				}
				// The receiver only records the state in net_state; nothing in it reconnects the
				// socket.
				net_state=now_state;
			}
		}     
	};

	/**
	 * Synchronized because heartbeat, receive and send threads can fail at the same moment;
	 * stopSelf leads to onDestroy, which closes the socket.
	 */
	private synchronized void crashHandler(String e ){
		Intent imexit = new Intent("imstatu_action");
		imexit.putExtra("connect",false);
		sendBroadcast(imexit);
		AllLive=false;
		stopSelf();
		IMUtils.print(e);
	}
	public static void settingExit(Context context){
		backExit(context);
		// Runs right away on the caller's thread, while backExit's write is still pending on its
		// own thread.
		new CachePut().putCacheStringG(context, "login_type", "type", "");
		Config.clearUserinfo(context);
	}
	
	public static void backExit(Context context){
		if(isIMServiceActivite(context)){
			// The exit message is sent only while the service is listed as running. stopService
			// follows once the exit message has been written.
			final MsgConfig exitConfig=new MsgConfig(0,SocketService.getSocketTypeKeyInfo(context),0,5,Config.getRandomNum(context),1,
					"1000060000",UserInfoService.getUserid(context), true,false,0,0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// stopService uses the static mContext, not the context passed to backExit; if
					// mContext is null the service keeps running.
					writeExitNow("",exitConfig);
					stopService();
				}
			}).start();
		}
	}
	/**
	 * Writes on the current thread with no timeout timer; failures are only logged, and nothing is
	 * written without a socket or with AllLive cleared.
	 */
	private static void writeExitNow(String msg,MsgConfig msgConfig){
		Socket s=socket;
		if(s!=null&&AllLive){
			try {
				IMUtils.print("发送消息："+msg);
				s.getOutputStream().write(MessageHeader.info(msg,msgConfig));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Same write as writeExitNow but on a new thread, so the caller cannot wait for it to finish.
	 */
	public static void sendExit(String msg,MsgConfig msgConfig) {
		new Thread(new Runnable() {
			private OutputStream output =null;
			@Override
			public void run() {
				Socket s=socket;
				if(s!=null&&AllLive){
					try {
						if(output==null)
							output=s.getOutputStream();
						IMUtils.print("发送消息："+msg);
						output.write(MessageHeader.info(msg,msgConfig));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();;
	}
}
