/*
 * Shows a pull-to-refresh feed of FindBean posts of type "friend_group" and merges three sources
 * into one shared list that the adapter renders: server pages, locally queued uploads and
 * broadcast updates. Page requests go through FindControl, which receives the shared list and dao,
 * and its replies arrive on handler, which redraws the adapter and ends the pull animation. Like
 * and delete clicks go through their own controls and handlers, which edit the list at a
 * remembered position. A receiver registered in onCreate and unregistered in onDestroy swaps in
 * server ids or drops entries. onResume appends pending upload entries, sends the upload broadcast
 * and sorts the list newest first.
 */
package com.fennotix.wonder_3manager.activity.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.find.Find_List_BaseAdapter;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.find.FindControl;
import com.fennotix.wonder_3manager.control.find.FindDeleteControl;
import com.fennotix.wonder_3manager.control.wonder.FindLikeControl;
import com.fennotix.wonder_3manager.publishtools.activity.PublishFindActivity;
import com.fennotix.wonder_3manager.publishtools.activity.UpLoadService;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.dao.WonderGroupDao;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Friend_newsActivity extends TitleActivity {
    private PullToRefreshListView lv;
    private Find_List_BaseAdapter adapter;
    private int i = 0;
    /**
     * First visible row, updated on every scroll callback; GoTopTask starts its upward walk from
     * this row.
     */
    private int firstposition = 0;
    public static int to_record_count = 0;
    /**
     * Step counter for GoTopTask, reset in its onPreExecute and incremented on the background
     * thread.
     */
    private int time = 0;


    /**
     * Shared by the adapter, FindControl, the dao call in onCreate and every handler. The field is
     * never reassigned, so edits made anywhere show up after notifyDataSetChanged.
     */
    private List<FindBean> list = new ArrayList<FindBean>();
    /**
     * Last page requested. A pull-down resets it to 1, and an online pull-up advances it before
     * the request is sent.
     */
    private int page_index = 1;
    private String user_id;
    private String user_role;
    private String type;
    private WonderGroupDao dao;
    private String school_id;
    private Activity activity;
    private UpLoadDao upload_dao;
    private AlertDialog alert_pro;
    /**
     * Ensures the empty view is installed at most once, the first time handler finds the list
     * empty.
     */
    private boolean empty_flag;

    /**
     * Actions handled by broadcastReceiver: the success action carries "fid" and "server_id", the
     * failure action only "fid".
     */
    public static final String REFERSH_TEACHER_FRIEND_LIST = "refersh_teacher_friend_list";
    public static final String REFERSH_TEACHER_FRIEND_LIST_FAIL = "refersh_teacher_friend_list_fail";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_news);
        // initData must run first, because it sets activity, the ids, the dao and the receiver,
        // all of which initView, the dialog and the requests below use.
        initData();
        showBackwardView(true);
        setTitle("好友动态");
        showForwardViewImg(R.drawable.forfind_fabiao_hydt_btn_2x_selector, true, 47, 47);
        initView();
        alert_pro = new AlertDialog(activity,
                activity.getString(R.string.loading));
        // Hands the shared list to the dao before the first network request; whatever the dao puts
        // there is visible through the adapter while page 1 loads.
        dao.getList(list, 1, 8, type, school_id);
        // is_first set to true marks a fresh load of page 1, the same flag a pull-down sends.
        requestData(1, true);
    }

    private void initData() {
        activity = Friend_newsActivity.this;
        empty_flag = false;
        UserInfoService service = new UserInfoService(activity);
        ClassInfoService classinfoService = new ClassInfoService(activity);
        user_id = UserInfoService.getUserid(activity);
        user_role = service.getUserRole(activity);
        // The school id is looked up from the class the user logged in with, and it scopes the
        // dao, the upload queue and every request.
        school_id = classinfoService.getCurrentSchoolId(service.getLoginClassid());
        type = "friend_group";
        dao = new WonderGroupDao(activity, user_id);
        upload_dao = new UpLoadDao(activity);
        // Registered here during onCreate and paired with unregisterReceiver in onDestroy.
        registerBoradcastReceiver();
    }

    @Override
    protected void onBackward(View backwardView) {
        super.onBackward(backwardView);
        finish();
    }

    @Override
    protected void onForward(View forwardView) {
        super.onForward(forwardView);
        // Passes the same user, role, school and type that scope this feed, so a new post belongs
        // to the same group.
        Intent intent = new Intent(this, PublishFindActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_role", user_role);
        intent.putExtra("school_id", school_id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    // 双击标题列表到顶部
    @Override
    protected void onTitleDoubleClick() {
        // A new task is created on each double tap, because an AsyncTask instance can be executed
        // only once.
        GoTopTask task = new GoTopTask();
        task.execute(firstposition);
    }

    private void initView() {
        lv = (PullToRefreshListView) findViewById(R.id.news_list);
        adapter = new Find_List_BaseAdapter(Friend_newsActivity.this, list);
        lv.setAdapter(adapter);
        lv.setPullToRefreshEnabled(true);
        // Mode.BOTH enables both pull-down refresh and pull-up loading, which are routed to the
        // two callbacks of OnRefreshListener2 below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setScrollingWhileRefreshingEnabled(true);
        lv.getRefreshableView();

        lv.setScrollbarFadingEnabled(true);
        // 下拉刷新和上拉加载的监听
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // On each pull-down the header's last-updated label is set to the current date and
                // time in abbreviated form.
                String label = DateUtils.formatDateTime(
                        Friend_newsActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true,
                        false);
                startLabels.setPullLabel("下拉刷新...");
                startLabels.setRefreshingLabel("下拉刷新...");
                startLabels.setReleaseLabel("正在刷新...");
                // Pull-down always restarts paging at page 1, so the next pull-up asks for page 2.
                page_index = 1;
                requestData(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false,
                        true);
                endLabels.setPullLabel("加载数据...");
                endLabels.setRefreshingLabel("正在加载...");
                endLabels.setReleaseLabel("正在加载数据...");
                // page_index is advanced before the request is sent, so each pull-up asks for the
                // page after the last one requested; offline nothing loads, so it stays.
                if (CheckNet.checkNet(Friend_newsActivity.this)) {
                    requestData(++page_index, false);
                } else {
                    requestData(page_index + 1, false);
                }
            }
        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                firstposition = firstVisibleItem;
            }
        });
        // 赞的点击处理
        adapter.setOnItemGreatClickListener(new Find_List_BaseAdapter.OnItemGreatClickListener() {

            @Override
            public void onItemClickListener(View v, int position) {
                // Entries whose isIs_yibu() is true ignore the click; broadcastReceiver clears
                // that flag once the entry receives its server id. A post already marked "y" only
                // shows a toast, so no second like request is sent.
                if (!list.get(position).isIs_yibu()) {
                    if (TextUtils.equals(list.get(position).getIs_digg_good(),
                            "y")) {
                        Toast.makeText(Friend_newsActivity.this, "已结点过赞了哦", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        FindLikeControl control = new FindLikeControl(
                                activity, dianzanHandler, user_id, user_role,
                                list.get(position).getId());
                        control.setBaseControlInterface(control);
                        control.postRequestParams();
                        // Stored after posting, yet still in time: dianzanHandler belongs to the
                        // main thread and handles its reply only after this listener returns.
                        dianzan_position = position;
                    }
                }

            }
        });
        // 删除的点击处理
        adapter.setOnItemDeleteClickListener(new Find_List_BaseAdapter.OnItemDeleteClickListener() {

            @Override
            public void onItemClickListener(View v, final int position) {
                // Same isIs_yibu() guard as for likes. A confirmed delete passes both the id and
                // the position to FindDeleteControl.
                if (!list.get(position).isIs_yibu()) {
                    android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(
                            Friend_newsActivity.this)
                            .setTitle("  示例课堂")
                            .setMessage("是否要删除此说说")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            FindDeleteControl control = new FindDeleteControl(
                                                    activity, deleteHandler,
                                                    user_id, list
                                                    .get(position).getId(),
                                                    position);
                                            control.setBaseControlInterface(control);
                                            control.postRequestParamsContext();
                                            // deleteHandler removes the item at this index on a
                                            // 200 reply, so the index stays correct only while the
                                            // list order does not change before then.
                                            delete_position = position;
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    }).create();
                    dialog.show();
                }
            }
        });
    }

    // 双击按钮到到顶部
    private class GoTopTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            time = 0;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Moves the selection up one row per step with an 8 ms pause, capped at 16 steps,
            // after which it jumps straight to row 0. From row 40 it publishes 40 down to 25 and
            // then 0; from row 5 it publishes 5 down to 0 and ends without the jump.
            for (int i = params[0]; i >= 0; i--) {
                publishProgress(i);
                time++;
                if (time > 15) {
                    publishProgress(0);
                    break;
                }
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // onProgressUpdate runs on the main thread, so the list selection is changed here
            // rather than in doInBackground.
            lv.setSelection(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 200, 504 and 505 only redraw, because the list itself is handed to
            // FindControl. requestData also sends 504 locally when offline.
            switch (msg.what) {
                case 200:
                    adapter.notifyDataSetChanged();
                    break;
                case 504:
                    adapter.notifyDataSetChanged();
                    break;
                case 505:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            // Every message ends here whatever its code: the empty view is set at most once, then
            // the loading dialog is dismissed and the pull animation stopped.
            if (Friend_newsActivity.this.list.isEmpty() && !empty_flag) {
                Config.setEmptyView(Friend_newsActivity.this.activity, lv);
                empty_flag = true;
            }
            Friend_newsActivity.this.alert_pro.dismiss();
            lv.onRefreshComplete();
        }
    };

    private void requestData(int page_index, boolean is_first) {
        // When offline no request is made, and a local 504 goes through handler so the refresh
        // indicator and the dialog still close.
        if (CheckNet.checkNet(this)) {
            // is_first is forwarded so the control can tell a fresh page-1 load from an added
            // page.
            FindControl control = new FindControl(activity, handler, user_role,
                    user_id, school_id, type, page_index, dao, list, is_first);
            control.setBaseControlInterface(control);
            control.postRequestParams();
        } else {
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            Message msg = Message.obtain();
            msg.what = 504;
            handler.sendMessage(msg);
        }
    }

    private int dianzan_position;


    private Handler dianzanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // Bumps the local count instead of reloading: a digg count of "12" becomes
                    // "13", and the post is marked "y" so the next tap only shows the toast. The
                    // count must parse as an integer.
                    int like_num = Integer.parseInt(list.get(dianzan_position)
                            .getDigg_count()) + 1;
                    list.get(dianzan_position).setDigg_count(
                            "" + like_num);
                    list.get(dianzan_position).setIs_digg_good("y");
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;

            }
        }
    };
    private int delete_position;

    @Override
    protected void onResume() {
        super.onResume();
        // Queued uploads are merged and the list re-sorted only when UpLoadService.hasRun reports
        // true; otherwise the list is left as it is.
        if (UpLoadService.hasRun(activity)) {
            if (!upload_dao.isEmpty(user_id, school_id, type)) {
                List<FindBean> sub = upload_dao.getBean(user_id, type,
                        school_id);
                for (int i = 0; i < sub.size(); i++) {
                    FindBean subean = sub.get(i);
                    // Any equal entry is removed before appending, so each queued bean appears
                    // once, at the end, until the sort below.
                    if (list.contains(subean)) {
                        list.remove(subean);
                    }
                    list.add(subean);

                }
                // Sends the "load_ok" broadcast on each resume that found queued entries.
                startUpLoad();

            }
            // Newest first: the arguments are swapped so the greater create_time sorts earlier.
            // The comparison is plain String ordering, so the values must order correctly as text.
            Collections.sort(list, new Comparator<FindBean>() {

                @Override
                public int compare(FindBean lhs, FindBean rhs) {
                    return rhs.getCreate_time().compareTo(
                            lhs.getCreate_time());
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    private void startUpLoad() {
        Intent intent = new Intent("load_ok");
        activity.sendBroadcast(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler deleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // Removes by the index stored when the delete was confirmed, not by id.
                    list.remove(delete_position);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 广播接收器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, including the registered connectivity change, falls through to the
            // notifyDataSetChanged below.
            String action = intent.getAction();
            if (action.equals(REFERSH_TEACHER_FRIEND_LIST)) {
                String fid = intent.getStringExtra("fid");
                String server_id = intent.getStringExtra("server_id");
                for (int i = 0; i < list.size(); i++) {
                    // On success the entry whose id equals fid takes server_id as its id and has
                    // its isIs_yibu flag cleared, which re-enables like and delete for it.
                    if (list.get(i).getId().equals(fid)) {
                        list.get(i).setId(server_id);
                        list.get(i).setIs_yibu(false);
                    }
                }
            } else if (action.equals(REFERSH_TEACHER_FRIEND_LIST_FAIL)) {
                String fid = intent.getStringExtra("fid");
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(fid)) {
                        list.remove(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * 注册广播接收器
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(REFERSH_TEACHER_FRIEND_LIST);
        myIntentFilter.addAction(REFERSH_TEACHER_FRIEND_LIST_FAIL);
        // 网络
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Intents without categories still match, since a filter only needs to contain every
        // category the intent carries.
        myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // 注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from initData during onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
