/*
 * Uploads one post's text and images in the background and reports the result by broadcast. Each
 * start command copies its extras into a MyRunable on a new thread. That thread spins until a
 * LOAD_OK broadcast clears the shared volatile stop flag, then, if the network is up, hands the
 * data and a Handler on its own looper to SendFindControl. The Message code it gets back decides
 * which refresh broadcast goes out, after the upload record is deleted through UpLoadDao and the
 * compressed files are removed once none remain. The service then stops itself, and the thread's
 * looper quits.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.find.SendFindControl;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;

import java.util.ArrayList;
import java.util.List;

public class UpLoadService extends Service {
    private int start_id;
    /**
     * Log tag, filled from the runtime class name.
     */
    private String tag = getClass().getSimpleName();
    private Context context;
    /**
     * Shared by the receiver and every worker thread. It starts true so workers wait, and a
     * LOAD_OK broadcast sets it to false; nothing here sets it back, so later uploads on the same
     * service instance skip the wait.
     */
    private volatile boolean stop = true;
    /**
     * Broadcast action that releases the waiting workers; senders must use this exact string.
     */
    public static final String LOAD_OK = "load_ok";
    /**
     * Created in onCreate and used only from the worker handlers, to delete finished records and
     * check what remains.
     */
    private UpLoadDao dao;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(tag, "onCreate");
        context = this;
        dao = new UpLoadDao(context);
        // Registering here, before any onStartCommand, ensures the receiver exists before a worker
        // begins waiting on the stop flag; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(tag, "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(tag, "onStartCommand----初始化上传参数");
        // The system may pass a null intent when it restarts the service; there is nothing to
        // upload then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Missing extras stay as empty strings, and a missing list stays an empty list, so the
        // worker never receives null from a missing key.
        String user_id = "";
        String user_role = "";
        String type = "";
        String school_id = "";
        String info = "";
        String ftp_url = "";
        String fid = "";// 标示哪一个fragment需要刷新
        List<ImageItem> list = new ArrayList<>();
        if (intent.hasExtra("user_id")) {
            user_id = intent.getStringExtra("user_id");
        }
        if (intent.hasExtra("user_role")) {
            user_role = intent.getStringExtra("user_role");
        }
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("school_id")) {
            school_id = intent.getStringExtra("school_id");
        }
        if (intent.hasExtra("info")) {
            info = intent.getStringExtra("info");
        }
        if (intent.hasExtra("ftp_url")) {
            ftp_url = intent.getStringExtra("ftp_url");
        }
        if (intent.hasExtra("fid")) {
            fid = intent.getStringExtra("fid");
        }
        if (intent.hasExtra("list")) {
            // Unchecked cast: the extra must be a serialized List of ImageItem, such as an
            // ArrayList, or a ClassCastException follows.
            list = (List<ImageItem>) intent.getSerializableExtra("list");
        }
        // Each start command gets its own thread and its own copy of the parameters, so several
        // uploads can be in flight at once.
        new Thread(new MyRunable(user_id, user_role, type, school_id, info, ftp_url, fid, list)).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Carries one upload's parameters and runs it on a thread with its own Looper, so
     * SendFindControl can report back through a Handler bound to that thread.
     */
    private class MyRunable implements Runnable {
        private String user_id;
        private String user_role;
        private String type;
        private String school_id;
        private String info;
        private String ftp_url;
        private String fid;// 标示哪一个fragment需要刷新
        private List<ImageItem> list;
        /**
         * Bound to this worker's looper in run(); it receives the upload result Message.
         */
        private Handler handler;

        public MyRunable(String user_id, String user_role, String type, String school_id, String info, String ftp_url,
                         String fid, List<ImageItem> list) {
            super();
            this.user_id = user_id;
            this.user_role = user_role;
            this.type = type;
            this.school_id = school_id;
            this.info = info;
            this.ftp_url = ftp_url;
            this.fid = fid;
            this.list = list;
        }

        @Override
        public void run() {
            // A Handler created with no arguments needs a Looper on the current thread; without
            // prepare() the next statement would throw.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Intent intent = new Intent();
                    intent.putExtra("fid", fid);
                    String action_success = "";
                    String action_fail = "";
                    // The task type selects the pair of broadcast actions. Any other type sends
                    // nothing and skips stopSelf, but the looper below still quits.
                    switch (type) {// 当前任务类型
                        case "wonder_group":
                            action_success = "refersh_teacher_wdgroup_list";
                            action_fail = "refersh_teacher_wdgroup_list_fail";
                            // 200 is success, with the server id in msg.obj; 500 and 504 send the
                            // failure action. Any other code sends no broadcast, but stopSelf
                            // still runs.
                            switch (msg.what) {// 请求结果
                                case 200:// 上传成功
                                    // The record is deleted on success and on failure alike, so a
                                    // failed upload is not retried from the database.
                                    dao.delete(user_id, type, fid, school_id);
                                    if (dao.isEmpty(user_id, school_id, type)) {
                                        // 某角色某用户某类型的图片全部上传完毕 删除压缩包
                                        Config.deleteYasuo(context);
                                    }
                                    // On 200, msg.obj must be non-null; its toString() becomes the
                                    // server_id extra.
                                    String server_id = msg.obj.toString();
                                    intent.setAction(action_success);
                                    intent.putExtra("server_id",server_id);
                                    context.sendBroadcast(intent);
                                    break;
                                case 500:
                                    dao.delete(user_id, type, fid, school_id);
                                    if (dao.isEmpty(user_id, school_id, type)) {
                                        // 某角色某用户某类型的图片全部上传完毕 删除压缩包
                                        Config.deleteYasuo(context);
                                    }
                                    intent.setAction(action_fail);
                                    context.sendBroadcast(intent);
                                    break;
                                case 504:
                                    dao.delete(user_id, type, fid, school_id);
                                    if (dao.isEmpty(user_id, school_id, type)) {
                                        // 某角色某用户某类型的图片全部上传完毕 删除压缩包
                                        Config.deleteYasuo(context);
                                    }
                                    intent.setAction(action_fail);
                                    context.sendBroadcast(intent);
                                    break;
                                default:
                                    break;
                            }
                            // stopSelf() without a start id asks the system to stop the whole
                            // service, not only this request, and onDestroy then unregisters the
                            // receiver.
                            stopSelf();
                            break;
                        // Same handling as wonder_group, differing only in the broadcast action
                        // names.
                        case "friend_group":
                            action_success = "refersh_teacher_friend_list";
                            action_fail =   "refersh_teacher_friend_list_fail";
                            switch (msg.what) {// 请求结果
                                case 200:// 上传成功
                                    dao.delete(user_id, type, fid, school_id);
                                    if (dao.isEmpty(user_id, school_id, type)) {
                                        // 某角色某用户某类型的图片全部上传完毕 删除压缩包
                                        Config.deleteYasuo(context);
                                    }
                                    String server_id = msg.obj.toString();
                                    intent.setAction(action_success);
                                    intent.putExtra("server_id",server_id);
                                    context.sendBroadcast(intent);
                                    break;
                                case 500:
                                    dao.delete(user_id, type, fid, school_id);
                                    if (dao.isEmpty(user_id, school_id, type)) {
                                        // 某角色某用户某类型的图片全部上传完毕 删除压缩包
                                        Config.deleteYasuo(context);
                                    }
                                    intent.setAction(action_fail);
                                    context.sendBroadcast(intent);
                                    break;
                                case 504:
                                    dao.delete(user_id, type, fid, school_id);
                                    if (dao.isEmpty(user_id, school_id, type)) {
                                        // 某角色某用户某类型的图片全部上传完毕 删除压缩包
                                        Config.deleteYasuo(context);
                                    }
                                    intent.setAction(action_fail);
                                    context.sendBroadcast(intent);
                                    break;
                                default:
                                    break;
                            }
                            stopSelf();
                            break;
                        // Unknown types delete nothing and send nothing.
                        default:
                            break;
                    }
                    // The one result of this upload has been handled, so the worker thread ends.
                    getLooper().quit();
                }
            };
            // A busy wait that uses CPU until the receiver clears the flag; the volatile field
            // makes the main thread's write visible here.
            while (stop) {// 待UI线程操作完成再向服务器发送请求
            }
            Log.e(tag, "UI线程操作完毕");
            // The handler passed here is the only route by which the result returns to this
            // thread.
            send(context, handler, user_id, user_role, type, school_id, info, ftp_url, list);//发送请求
            // Keeps this thread alive until the handler has received the upload result (offline,
            // for good: the toast in send may show through this looper).
            Looper.loop();
        }

        private void send(Context context, Handler handler, String user_id, String user_role, String type,
                          String school_id, String info, String ftp_url, List<ImageItem> list) {
            // With no network, the offline branch answers at once with the failure broadcast and
            // never posts a Message to the handler.
            if (CheckNet.checkNet(context)) {
                switch (type) {
                    case "wonder_group":
                        SendFindControl control_wdgroup = new SendFindControl(context, handler, user_id, user_role,
                                type, school_id, info, ftp_url, list);
                        // The control gets itself as its base interface before the multipart post
                        // starts.
                        control_wdgroup.setBaseControlInterface(control_wdgroup);
                        control_wdgroup.postMultipartEntityContext();
                        break;
                    case "friend_group":
                        SendFindControl control_friend = new SendFindControl(context, handler, user_id, user_role,
                                type, school_id, info, ftp_url, list);
                        control_friend.setBaseControlInterface(control_friend);
                        control_friend.postMultipartEntityContext();
                        break;
                    default:
                        break;
                }
            } else {
                // For an unknown type the intent carries no action or fid, yet it is still
                // broadcast.
                Intent intent = new Intent();
                switch (type) {
                    case "friend_group":
                        intent.setAction("refersh_teacher_friend_list_fail");
                        intent.putExtra("fid", fid);
                        break;
                    case "wonder_group":
                        intent.setAction("refersh_teacher_wdgroup_list_fail");
                        intent.putExtra("fid", fid);
                        break;
                    default:
                        break;
                }
                context.sendBroadcast(intent);
                // A Toast shown from a worker thread needs a Looper on that thread, which
                // Looper.prepare in run() supplied.
                Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
                stopSelf();
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.e(tag, "onDestroy");
        // Paired with the registration in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only LOAD_OK has an effect; connectivity broadcasts also match the filter but fall
            // through with no action.
            if (TextUtils.equals(intent.getAction(), LOAD_OK)) {// 所有页面已经添加完毕、停止等待
                stop = false;
            }
        }
    };

    /**
     * 广播注册
     */
    public void registerBoradcastReceiver() {
        // Matches LOAD_OK and connectivity-change broadcasts in the default category.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(LOAD_OK);
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    /**
     * Scans the running services for this class's fully qualified name. It returns false when the
     * list is null or empty, or when no entry matches.
     */
    public static boolean hasRun(Context c) { // 用来判断服务是否运行.
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> list = manager
                .getRunningServices(Integer.MAX_VALUE);
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).service.getClassName().toString()
                    .equals("com.fennotix.wonder_3manager.publishtools.activity.UpLoadService")) {
                return true;
            }
        }
        return false;
    }
}
