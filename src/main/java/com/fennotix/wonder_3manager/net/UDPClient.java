/*
 * Handles received chat protocol messages and send timeouts for one-to-one and group chats. parse
 * takes a decoded MsgConfig header plus its body text, drops duplicates by querying the record
 * databases, builds a ChatDamo and hands it to sendmsg. sendmsg either broadcasts the message
 * straight to the open chat screen, or stores it, queues it in receiveMsgQueue, broadcasts to the
 * information list and posts a notification. Voice and image messages also queue an FTP download
 * on one background thread, whose outcome is broadcast and written back through UpdateDB. Context,
 * handler, current chat room id and the run flag are static, so every instance shares whatever the
 * last constructor or setter wrote.
 */
package com.fennotix.wonder_3manager.net;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.Result;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.db.ClassChatRecordService;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Media;
import com.fennotix.wonder_3manager.util.Util;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收发消息
 */
public class UDPClient implements Runnable {

    private static final int BUFFERLENGTH = 1024;
    private byte[] resBuffer = new byte[BUFFERLENGTH];
    /**
     * Shared run flag read by isLife; startThread sets it to true and stopThread sets it to false.
     */
    private static boolean life = true;
    /**
     * Created on first use by download; having a single thread means queued downloads run one
     * after another in the order they were submitted.
     */
    private ExecutorService exec_download = null;
    /**
     * Public and static, and replaced by a new FTP object in every download task, so it refers to
     * the connection of the most recent download.
     */
    public static FTP ftp;
    private Socket dSocket = null;
    /**
     * Static: every constructor that takes a Context overwrites it for all instances, and all
     * services, broadcasts and notifications use it; the no-argument constructor keeps whatever an
     * earlier instance set.
     */
    private static Context mContext;
    /**
     * Passed to each FTP object that the download tasks create; static like mContext.
     */
    private static Handler mHandler;
    /**
     * These services are replaced by new instances on every parse call, while sendTimeOut creates
     * chatRecordService and classService only if they are still null.
     */
    private FriendListService service;
    private ClassMemberListService classMemberListService;
    private ClassChatRecordService classService;
    private ChatRecordService chatRecordService;
    private ClassListService classListService;
    DatagramPacket dPacketsend = null;
    DatagramPacket dPacketrec = null;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    private Thread udpThread;
    private String udp;
    private int port;
    InetAddress local = null;
    /**
     * Set to true when an empty-body status message with service key 1 and item index 21 arrives;
     * nothing in this class resets it.
     */
    public static boolean isHave = false;
    /**
     * Id of the friend or group whose chat screen is open, compared in sendmsg; it starts as "",
     * so it matches no real room until the three-argument constructor sets it.
     */
    private static String chatroomID = "";
    /**
     * Static concurrent queue: sendReceiveMSG adds to it from whichever thread calls parse, while
     * the UI side reads the same queue through getReceiveMsgQueue.
     */
    public static Queue<ChatDamo> receiveMsgQueue = new ConcurrentLinkedQueue<ChatDamo>();
    /**
     * parse declares a local actionName "chat" that hides this field inside parse, but sendmsg,
     * sendTimeOut and the download task read this field, so their broadcasts go out under the
     * action "TCPChatinfo".
     */
    String actionName = "TCPChatinfo";//单聊发送到本地广播名称;

    public UDPClient() {

    }

    /**
     * Sets only the context; mHandler stays as an earlier instance left it.
     */
    public UDPClient(Context c) {
        mContext = c;
    }

    public UDPClient(Handler h, Context c) {
        mHandler = h;
        mContext = c;
    }

    /**
     * Also sets the static chatroomID, which sendmsg uses to decide whether a message belongs to
     * the chat screen that is open.
     */
    public UDPClient(Handler h, Context c, String cht) {
        mHandler = h;
        mContext = c;
        chatroomID = cht;
    }

    public boolean isLife() {
        return life;
    }

    /**
     * Writes the static flag, so the change affects every instance.
     */
    public void setLife(boolean life) {
        UDPClient.life = life;
    }

    /**
     * 向界面线程传递消息的队列
     */
    public static Queue<ChatDamo> getReceiveMsgQueue() {
        return receiveMsgQueue;
    }

    /**
     * Marks a message as failed when its send times out. It looks up the record by the message's
     * SENDTIME and user id, passing flag 1 to queryMsg. Only a record found with isSuccess 0 gets
     * status 1 and a broadcast. The broadcast goes out on "TCPChatinfo" under key "SendFlunk" and
     * carries a bare ChatDamo with just the send number, so the chat screen can match it by that
     * number. Records in another state and unknown service keys are left alone.
     */
    public void sendTimeOut(MsgConfig msg) {
        ChatDamo chatDamo;
        switch (msg.getServiceKey()) {
            case 1:// 聊天服务
                {
                    // Created only when missing; parse may already have put a fresh instance here.
                    if (chatRecordService == null)
                        chatRecordService = new ChatRecordService(mContext);
                    //查询数据库判断是否存在
                    chatDamo = chatRecordService.queryMsg(String.valueOf(msg.SENDTIME), msg.getUserID(), 1);
                    //存在且尚未发送成功
                    if (chatDamo != null && chatDamo.getIsSuccess() == 0) {
                        //修改发送状态为失败
                        chatRecordService.updateChatRecord(1, chatDamo);
                        // A new object is sent instead of the looked-up record, so the broadcast
                        // carries nothing but the send number.
                        chatDamo = new ChatDamo();
                        chatDamo.setSendNum(String.valueOf(msg.SENDTIME));
                        SendBroadCast(chatDamo, actionName, "SendFlunk");
                    }
                    break;
                }
            case 2://群聊服务
                {
                    // Group records use their own service, with the same status codes and the same
                    // broadcast as the one-to-one case.
                    if (classService == null)
                        classService = new ClassChatRecordService(mContext);
                    //查询数据库判断是否存在
                    chatDamo = classService.queryMsg(String.valueOf(msg.SENDTIME), msg.getUserID(), 1);
                    //存在且尚未发送成功
                    if (chatDamo != null && chatDamo.getIsSuccess() == 0) {
                        //修改发送状态为失败
                        classService.updateChatRecord(1, chatDamo);
                        chatDamo = new ChatDamo();
                        chatDamo.setSendNum(String.valueOf(msg.SENDTIME));
                        SendBroadCast(chatDamo, actionName, "SendFlunk");
                    }
                    break;
                }
            default:
                // 默认服务
                break;
        }
    }

    /**
     * The flag is cleared before the interrupt, so code that checks life sees false once woken;
     * dropping the reference makes startThread create a new thread next time.
     */
    private void stopThread() {
        life = false;
        if (udpThread != null) {
            udpThread.interrupt();
            udpThread = null;
        }
    }

    /**
     * When the previous thread is still alive only the flag is set back to true; otherwise a new
     * thread is started that runs this object's run method.
     */
    private void startThread() {
        if (udpThread != null && udpThread.isAlive()) {
            // 线程正在运行
            life = true;
        } else {
            // 新建一个线程
            udpThread = new Thread(this);
            life = true;
            udpThread.start();
        }
    }

    @Override
    public void run() {

    }

    /**
     * Dispatches one received message. m carries the service key, item index, sender, destination,
     * SENDTIME and body length, and data is the body text. A result of 64 with a non-empty body
     * leads to no action. An empty body is acted on only for the status notice with key 1 and
     * index 21. A non-empty body goes to the one-to-one handling (key 1) or the group handling
     * (key 2); unknown keys and indexes are ignored.
     */
    public void parse(MsgConfig m, String data, int result) {
        // sendmsg compares this with the class name of the top activity, so it must stay equal to
        // the fully qualified name of ChattingPageActivity.
        String chatActivity = "com.fennotix.wonder_3manager.activity.info.ChattingPageActivity";
        // Used as the extra key of message broadcasts; inside this method it hides the field of
        // the same name.
        String actionName = "chat";
        String InfoFragmentActionName = "refershInformationFragment";
        //查询好友列表service
        service = new FriendListService(mContext);
        classMemberListService = new ClassMemberListService(mContext);
        classService = new ClassChatRecordService(mContext);
        chatRecordService = new ChatRecordService(mContext);
        classListService = new ClassListService(mContext);
        //发送唯一标识
        int ServiceIndex = m.getServiceItemIndex();
        int ServiceKey = m.getServiceKey();
        // SENDTIME as text is the message's send number; together with the content and the user
        // ids it forms the duplicate-detection key.
        String sendNum = String.valueOf(m.getSENDTIME());
        ChatDamo chatdemo;
        if (result == 64 && m.getMESSAGE_LENGTH() > 0) {

        } else if (m.getMESSAGE_LENGTH() == 0) {
            if (ServiceKey == 1 && ServiceIndex == 21)
            {
                // 在线状态数据
                // 首页显示标示
                isHave = true;
                // With a null ChatDamo the bundle stays empty, so the key "RequestService" is
                // never sent and receivers see only the action.
                SendBroadCast(null, InfoFragmentActionName, "RequestService");
            }
        } else if (m.getMESSAGE_LENGTH() > 0) {
            switch (ServiceKey) {
                case 1:// 聊天服务
                    {
                        String descJson = "";
                        // In an incoming one-to-one message the header's user id is the sender and
                        // the destination id is this user; the ChatDamo stores the two the other
                        // way round to match the display sides.
                        String userid = m.getUserID().toString();
                        String DestUserID = m.getDestUserID().toString();
                        chatdemo = new ChatDamo();
                        chatdemo.setUserid(DestUserID); //设置界面左面
                        chatdemo.setDestUserid(userid); //设置界面右面
                        chatdemo.setPublishTime(Util.getNowTime());
                        chatdemo.setIsMyself(0);
                        // Looks for an already stored received record (flag 0) with the same send
                        // number, body and destination, so a resent packet is not stored twice.
                        ChatDamo chatDamo = chatRecordService.queryMsg(sendNum, data, DestUserID, 0);
                        FriendGroup.ChatEntity chatEntity;
                        //不存在
                        if (chatDamo == null && DestUserID.equals(UserInfoService.getUserid(mContext))) {
                            switch (ServiceIndex)
                            {
                                //单聊文字发送
                                case 11:
                                    //取出聊天好友信息
                                    chatEntity = service.select(userid);
                                    //设置头像
                                    chatdemo.setHeadimg(chatEntity.getHeadimg());
                                    //设置昵称
                                    chatdemo.setDestUserName(chatEntity.getPetName());
                                    chatdemo.setContentType(0);
                                    chatdemo.setContent(data);
                                    chatdemo.setYuyinlen("");
                                    //已读未读;
                                    chatdemo.setIsSuccess(2);
                                    chatdemo.setChatType("D");
                                    chatdemo.setSendNum(sendNum);
                                    // isExist returns true when no matching record is found, so
                                    // the message is delivered only when it is new.
                                    if (isExist(sendNum, data, DestUserID)) {
                                        sendmsg(1, chatActivity, chatdemo, userid, actionName, InfoFragmentActionName);
                                    }
                                    break;
                                //单聊语音发送
                                case 12:
                                    //取出聊天好友信息
                                    chatEntity = service.select(userid);
                                    //设置头像
                                    chatdemo.setHeadimg(chatEntity.getHeadimg());
                                    //设置昵称
                                    chatdemo.setDestUserName(chatEntity.getPetName());
                                    chatdemo.setContentType(1);
                                    chatdemo.setIsSuccess(2);
                                    chatdemo.setChatType("D");
                                    chatdemo.setSendNum(sendNum);
                                    // A voice body is JSON with "name" (the file name or path) and
                                    // "time" (the clip length). If parsing fails, the error is
                                    // only printed and descJson stays "", and that value then
                                    // takes part in the duplicate check.
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        descJson = jsonObject.getString("name");
                                        String time = jsonObject.getString("time");
                                        chatdemo.setContent(descJson);
                                        chatdemo.setYuyinlen(time);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This duplicate check uses the parsed file name, while the
                                    // query above used the raw JSON body.
                                    if (isExist(sendNum, descJson, DestUserID)) {
                                        // Only the last path element is fetched, from the FTP root
                                        // "/" into the local voice folder. The download is merely
                                        // queued, so sendmsg stores or shows the message before
                                        // the file arrives, and UpdateDB records the outcome
                                        // later.
                                        File f = new File(chatdemo.getContent());
                                        download("/", f.getName(), Media.receivepath, false, chatdemo);
                                        sendmsg(1, chatActivity, chatdemo, userid, actionName, InfoFragmentActionName);
                                    }
                                    break;
                                //单聊图片发送
                                case 13:
                                    //取出聊天好友信息
                                    chatEntity = service.select(userid);
                                    //设置头像
                                    chatdemo.setHeadimg(chatEntity.getHeadimg());
                                    chatdemo.setDestUserName(chatEntity.getPetName());
                                    chatdemo.setContentType(2);
                                    // For an image the raw body itself is the file path.
                                    chatdemo.setContent(data);
                                    chatdemo.setYuyinlen("");
                                    // Status 0 lasts until the download task writes 2 on success
                                    // or 1 on failure.
                                    chatdemo.setIsSuccess(0);
                                    chatdemo.setChatType("D");
                                    chatdemo.setSendNum(sendNum);
                                    if (isExist(sendNum, data, DestUserID)) {
                                        File f = new File(chatdemo.getContent());
                                        // true marks an image download into the image folder given
                                        // by Config.
                                        download("/", f.getName(), Config.getImgSDPath(mContext), true, chatdemo);
                                        sendmsg(1, chatActivity, chatdemo, userid, actionName, InfoFragmentActionName);
                                    }
                                    break;
                                // Forwarded messages carry their own display data: the JSON fields
                                // "name", "time", "icon" and "nicall" become content, length,
                                // avatar and display name, and chatType "R" marks the message as
                                // forwarded.
                                case 14:// 单聊文字转发
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(data);
                                        descJson = jsonObject.getString("name");
                                        String time = jsonObject.getString("time");
                                        String icon = jsonObject.getString("icon");
                                        String nicall = jsonObject.getString("nicall");
                                        chatdemo.setDestUserName(nicall);
                                        chatdemo.setContent(descJson);
                                        chatdemo.setYuyinlen(time);
                                        chatdemo.setHeadimg(icon);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    chatdemo.setContentType(0);
                                    chatdemo.setIsSuccess(2);
                                    chatdemo.setChatType("R");
                                    chatdemo.setSendNum(sendNum);
                                    if (isExist(sendNum, descJson, DestUserID)) {
                                        sendmsg(1, chatActivity, chatdemo, userid, actionName, InfoFragmentActionName);
                                    }
                                    break;
                                // Same JSON layout as case 14; the file named by "name" is queued
                                // for download into the voice folder before delivery.
                                case 15:// 单聊语音转发
                                    try {
                                        jsonObject = new JSONObject(data);
                                        descJson = jsonObject.getString("name");
                                        String time = jsonObject.getString("time");
                                        String icon = jsonObject.getString("icon");
                                        String nicall = jsonObject.getString("nicall");
                                        chatdemo.setDestUserName(nicall);
                                        chatdemo.setContent(descJson);
                                        chatdemo.setYuyinlen(time);
                                        chatdemo.setHeadimg(icon);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    chatdemo.setContentType(1);
                                    chatdemo.setIsSuccess(2);
                                    chatdemo.setChatType("R");
                                    chatdemo.setSendNum(sendNum);
                                    if (isExist(sendNum, descJson, DestUserID)) {
                                        File f = new File(chatdemo.getContent());
                                        download("/", f.getName(), Media.receivepath, false, chatdemo);
                                        sendmsg(1, chatActivity, chatdemo, userid, actionName, InfoFragmentActionName);
                                    }
                                    break;
                                // Same layout again; the image is downloaded into the image folder
                                // and the status starts at 0.
                                case 16:// 单聊图片转发
                                    try {
                                        jsonObject = new JSONObject(data);
                                        descJson = jsonObject.getString("name");
                                        String time = jsonObject.getString("time");
                                        String icon = jsonObject.getString("icon");
                                        String nicall = jsonObject.getString("nicall");
                                        chatdemo.setDestUserName(nicall);
                                        chatdemo.setContent(descJson);
                                        chatdemo.setYuyinlen(time);
                                        chatdemo.setHeadimg(icon);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    chatdemo.setContentType(2);
                                    chatdemo.setIsSuccess(0);
                                    chatdemo.setChatType("R");
                                    chatdemo.setSendNum(sendNum);
                                    if (isExist(sendNum, descJson, DestUserID)) {
                                        File f = new File(chatdemo.getContent());
                                        download("/", f.getName(), Config.getImgSDPath(mContext), true, chatdemo);
                                        sendmsg(1, chatActivity, chatdemo, userid, actionName, InfoFragmentActionName);
                                    }
                                    break;
                                // Auto replies bypass sendmsg. Once past the duplicate check they
                                // are inserted and passed to sendReceiveMSG whatever screen is
                                // open, so they are queued, broadcast and notified even while the
                                // chat page is showing.
                                case 22:// 自动回复
                                    try {
                                        jsonObject = new JSONObject(data);
                                        descJson = jsonObject.getString("name");
                                        String time = jsonObject.getString("time");
                                        String icon = jsonObject.getString("icon");
                                        String nicall = jsonObject.getString("nicall");
                                        chatdemo.setDestUserName(nicall);
                                        chatdemo.setContent(descJson);
                                        chatdemo.setYuyinlen(time);
                                        chatdemo.setHeadimg(icon);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    chatdemo.setPublishTime(Util.getNowTime());
                                    chatdemo.setContentType(0);
                                    chatdemo.setIsSuccess(2);
                                    chatdemo.setChatType("Q");
                                    // The "Q" suffix keeps the reply's send number apart from the
                                    // message it answers: for SENDTIME 12345 the reply is stored
                                    // as "12345Q", so lookups on "12345" do not find it.
                                    chatdemo.setSendNum(sendNum + "Q");
                                    if (isExist(sendNum + "Q", descJson, DestUserID)) {
                                        chatRecordService.insert(chatdemo);
                                        sendReceiveMSG(chatdemo, InfoFragmentActionName, actionName);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }

                case 2:// 聊天室服务
                    {
                        String descJson = "";
                        // In a group message the header's user id is the sending member and the
                        // destination id is the group.
                        String destUserID = m.getUserID().toString();
                        String GroupID = m.getDestUserID().toString();
                        String uid = UserInfoService.getUserid(mContext);
                        chatdemo = new ChatDamo();
                        chatdemo.setDestUserid(destUserID);
                        chatdemo.setGroupID(GroupID);
                        chatdemo.setUserid(uid);
                        chatdemo.setIsMyself(0);
                        chatdemo.setPublishTime(Util.getNowTime());
                        // Duplicate check against received group records (flag 0), scoped to the
                        // logged-in user.
                        ChatDamo classDamo = classService.queryMsg(sendNum, data, destUserID, uid, 0);
                        if (classDamo == null) {
                            // Only groups in this user's local group list are handled; messages
                            // for other groups are dropped without being stored.
                            ClassDemo demo = classListService.select(GroupID, uid);
                            if (demo != null) {
                                FriendGroup.ChatEntity ChatEntity = classMemberListService.select(destUserID, GroupID);
                                // The avatar falls back to "" when the sender is not in the local
                                // member list; the display name is the group's name, not the
                                // member's.
                                chatdemo.setHeadimg(ChatEntity == null ? "" : ChatEntity.getHeadimg());
                                chatdemo.setDestUserName(demo.getName());
                                switch (ServiceIndex)
                                {
                                    case 11:
                                        chatdemo.setContentType(0);
                                        chatdemo.setContent(data);
                                        chatdemo.setYuyinlen("");
                                        chatdemo.setIsSuccess(2);
                                        chatdemo.setChatType("C");
                                        chatdemo.setSendNum(sendNum);
                                        // 对数据库进行查询
                                        if (isExistClass(sendNum, data, destUserID, uid)) {
                                            // roomid is the group id here, compared with
                                            // chatroomID to tell whether this group's chat screen
                                            // is open.
                                            sendmsg(2, chatActivity, chatdemo, GroupID, actionName, InfoFragmentActionName);
                                        }
                                        break;
                                    case 12:
                                        chatdemo.setContentType(1);
                                        chatdemo.setIsSuccess(2);
                                        chatdemo.setChatType("C");
                                        chatdemo.setSendNum(sendNum);
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);
                                            descJson = jsonObject.getString("name");
                                            String time = jsonObject.getString("time");
                                            chatdemo.setContent(descJson);
                                            chatdemo.setYuyinlen(time);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // 对数据库进行查询
                                        if (isExistClass(sendNum, descJson, destUserID, uid)) {
                                            File f = new File(chatdemo.getContent());
                                            // Group voice follows the one-to-one voice path: the
                                            // file is queued for download into the voice folder,
                                            // then the message is delivered.
                                            download("/", f.getName(), Media.receivepath, false, chatdemo);
                                            sendmsg(2, chatActivity, chatdemo, GroupID, actionName, InfoFragmentActionName);
                                        }
                                        break;
                                    case 13:
                                        chatdemo.setContentType(2);
                                        chatdemo.setContent(data);
                                        chatdemo.setYuyinlen("");
                                        chatdemo.setIsSuccess(0);
                                        chatdemo.setChatType("C");
                                        chatdemo.setSendNum(sendNum);
                                        // 对数据库进行查询
                                        if (isExistClass(sendNum, data, destUserID, uid)) {

                                            File f = new File(chatdemo.getContent());
                                            download("/", f.getName(), Config.getImgSDPath(mContext), true, chatdemo);
                                            sendmsg(2, chatActivity, chatdemo, GroupID, actionName, InfoFragmentActionName);
                                        }
                                        break;
                                    default:
                                        break;
                                }

                            }

                        }
                        break;
                    }
                default:
                    // 默认服务
                    break;
            }
        }
    }

    /**
     * 发送广播
     */
    private void SendBroadCast(ChatDamo mChatDemo, String actionName, String key) {
        // The explicit package limits delivery to receivers inside this application.
        Intent mIntent = new Intent(actionName);
        mIntent.setPackage(mContext.getPackageName());
        Bundle mBundle = new Bundle();
        if (mChatDemo != null)
            mBundle.putSerializable(key, mChatDemo);
        mIntent.putExtras(mBundle);
        mContext.sendBroadcast(mIntent);
    }

    /**
     * 获取当前界面的activity
     */

    private String getRunningActivityName() {
        // Takes the class name of the top activity of the most recent task; sendmsg compares it
        // with the chat page's class name.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
        return runningActivity;
    }

    /**
     * 发送通知到任务栏
     */
    public void sendNotification(ChatDamo mChatdemo) {
        // The notification text is a fixed label for voice (type 1) or image (type 2) and the
        // message text otherwise; the title is the ChatDamo's display name, which for group
        // messages is the group's name.
        String ticker = "";
        if (mChatdemo.getContentType() == 1) {
            ticker = "语音消息";
        } else if (mChatdemo.getContentType() == 2) {
            ticker = "图片";
        } else {
            ticker = mChatdemo.getContent();
        }

        Intent intent = new Intent(mContext, ChattingPageActivity.class);
        // Tapping the notification opens the chat page with this ChatDamo as the extra "chatdemo".
        intent.putExtra("chatdemo", mChatdemo);
        // A random request code from 0 to 9999 keeps PendingIntents from being merged. Two
        // messages can still draw the same code; FLAG_UPDATE_CURRENT then replaces the old
        // extras with the new ones.
        int requestCode = (new Random()).nextInt(10000);
        PendingIntent pintent = PendingIntent.getActivity(mContext, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 获得NotificationManager类的引用
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 构建通知
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setSmallIcon(R.drawable.logo_denglu_img_2x)
                .setContentTitle(mChatdemo.getDestUserName())
                .setContentText(ticker)
                .setTicker("新旺豆")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pintent);
        // Every notification uses id 100, so each new message replaces the previous notification
        // instead of adding another one.
        mNotification = mBuilder.build();
        // 用NotificationManager的notify方法通知用户生成标题栏消息通知
        mNotificationManager.notify(100, mNotification);
    }

    //发送到首页用户界面消息
    private void sendReceiveMSG(ChatDamo mChatdemo, String InfoFragmentActionName, String actionName) {
        // The message is queued before the broadcast, so it is already in the queue when receivers
        // react; the broadcast goes to the information list with the message under the key passed
        // in as actionName.
        receiveMsgQueue.add(mChatdemo);
        // 界面时刷新数据
        SendBroadCast(mChatdemo, InfoFragmentActionName, actionName);
        // 任务栏通知
        sendNotification(mChatdemo); 
       
    }

    /**
     * 下载语音或图片
     *
     * @param remotePath ftp路径
     * @param fileName   下载文件名
     */
    private void download(String remotePath, String fileName, String localPath, boolean isImage,
                          ChatDamo chatDamo) {
        // The executor is created on first use and kept; each call adds one task, and the tasks
        // run in order on that single thread.
        if (exec_download == null)
            exec_download = Executors.newSingleThreadExecutor();
        Runnable thread = new downloading(remotePath, fileName, localPath, isImage, chatDamo);
        exec_download.execute(thread);
    }

    /**
     * 根据下载结果修改数据库
     *
     * @param success 成功标志
     * @param demo    消息对象
     */
    private void UpdateDB(int success, ChatDamo demo) {
        // Writes the download outcome to the right table by chatType. Group "C" records use
        // updateChatRecord when this user sent them (isMyself 1) and updateChatPICRecord when
        // received. "D" and "R" use the one-to-one records. "G", "Q" and any other type change
        // nothing.
        switch (demo.getChatType()) {
            case "C":
                if (demo.getIsMyself() == 1)
                    classService.updateChatRecord(success, demo);
                else
                    classService.updateChatPICRecord(success, demo);
                break;
            case "D":
                chatRecordService.updateChatRecord(success, demo);
                break;
            case "R":
                chatRecordService.updateChatRecord(success, demo);
                break;
            case "G":
                break;
        }
    }

    /**
     * 判断单聊是否已存在
     */
    public boolean isExist(String sendNum, String data, String DestUserID) {
        //查询数据库判断是否存在
        ChatDamo chatDamo = chatRecordService.queryMsg(sendNum, data, DestUserID, 0);
        //为空则不存在
        if (chatDamo == null) {
            // True means no matching record exists, so callers read true as "new, deliver it".
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断群聊是否已存在
     */
    public boolean isExistClass(String sendNum, String data, String destUserID, String uid) {
        //查询数据库判断是否存在
        ChatDamo classDamo = classService.queryMsg(sendNum, data, destUserID, uid, 0);
        //不存在
        if (classDamo == null) {
            // As in isExist, true means the group message is not stored yet.
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param state              1单聊消息，2群聊消息
     * @param activityName       界面activity名称
     * @param chatdemo           接收到的消息对象
     * @param roomid             空间或单聊对象的id
     * @param ActivityActionName 广播中消息对象的键名
     */
    public void sendmsg(int state, String activityName, ChatDamo chatdemo, String roomid, String ActivityActionName,
                        String InfoFragmentActionName) {
        // A message for the chat screen on top is only broadcast, so that screen can show it, and
        // is not inserted here. It counts as such when the chat page is the top activity and
        // chatroomID equals roomid. Any other message is inserted and passed to sendReceiveMSG.
        // Example: with chatroomID "42", a message for group 42 while the chat page is on top is
        // only broadcast, while one for group 7 is stored and notified.
        switch (state) {
            case 1:// 单聊
                // The broadcast action is the field actionName, "TCPChatinfo", and
                // ActivityActionName becomes the extra key.
                if (activityName.equals(getRunningActivityName())) {
                    if (chatroomID.equals(roomid)) {
                        // 界面时刷新数据,在聊天界面，不发送通知
                        SendBroadCast(chatdemo, actionName, ActivityActionName);
                    } else {
                        //存入数据库
                        chatRecordService.insert(chatdemo);
                        // 界面时刷新数据
                        sendReceiveMSG(chatdemo, InfoFragmentActionName, ActivityActionName);
                    }
                } else {
                    //存入数据库
                    chatRecordService.insert(chatdemo);
                    // 界面时刷新数据
                    sendReceiveMSG(chatdemo, InfoFragmentActionName, ActivityActionName);
                }
                break;
            // Same decision for group messages, with storage through the group record service.
            case 2:// 群聊
                if (activityName.equals(getRunningActivityName())) {
                    if (chatroomID.equals(roomid)) {
                        // 与当前界面匹配显示，在聊天界面，不发送通知
                        SendBroadCast(chatdemo, actionName, ActivityActionName);
                    } else {//不是开启房间，存入数据库
                        //存入数据库
                        classService.insert(chatdemo);
                        // 界面时刷新数据
                        sendReceiveMSG(chatdemo, InfoFragmentActionName, ActivityActionName);
                    }
                } else {//不是激活状态，存入数据库
                    //存入数据库
                    classService.insert(chatdemo);
                    // 界面时刷新数据
                    sendReceiveMSG(chatdemo, InfoFragmentActionName, ActivityActionName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One queued download: it holds what is needed to fetch a single file and to report the result
     * for its ChatDamo.
     */
    class downloading implements Runnable {

        String remotePath, fileName, localPath;
        boolean isImage;
        ChatDamo chatDamo;

        public downloading(String remotePath, String fileName, String localPath, boolean isImage,
                           ChatDamo chatDamo) {
            this.remotePath = remotePath;
            this.fileName = fileName;
            this.localPath = localPath;
            this.isImage = isImage;
            this.chatDamo = chatDamo;
        }

        @Override
        public void run() {

            // Each task opens its own FTP connection and stores that object in the static field.
            ftp = new FTP(mContext, mHandler);
            try {
                ftp.openConnect();
                Result result = ftp.download1(remotePath, fileName, localPath,
                        isImage);
                // A null result and an unsuccessful result are both treated as failure, with
                // status 1 and "UpdateStatueErr"; success writes status 2 and broadcasts
                // "UpdateStatueSuccess".
                if (result == null) {
                    SendBroadCast(chatDamo, actionName, "UpdateStatueErr");
                    UpdateDB(1, chatDamo);
                } else if (result.isSucceed()) {
                    SendBroadCast(chatDamo, actionName, "UpdateStatueSuccess");
                    UpdateDB(2, chatDamo);
                } else {
                    SendBroadCast(chatDamo, actionName, "UpdateStatueErr");
                    UpdateDB(1, chatDamo);
                }
            } catch (IOException e) {
                // An I/O error while connecting or downloading is reported the same way as a
                // failed download.
                e.printStackTrace();
                SendBroadCast(chatDamo, actionName, "UpdateStatueErr");
                UpdateDB(1, chatDamo);
            }

        }

    }

}
