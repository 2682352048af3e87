/*
 * Screen for searching users and sending friend requests. A typed query goes through NetOperate
 * with SearchFriendService. A later 564 message on the handler replaces the result list shown by
 * AddFriendAdapter. Tapping the adapter's add callback records the target in friendID and sends an
 * add request through AddFriendService. The handler also sends a TCP message built from friendID
 * and the current UserID on message 11117, and a "TCPChatinfo" broadcast carrying an "isOnline"
 * array stores a similar message through InsertOfflineMessage. Both of those paths read friendID,
 * so they depend on an add tap having happened first.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.BaseActivity;
import com.fennotix.wonder_3manager.adapter.info.AddFriendAdapter;
import com.fennotix.wonder_3manager.bean.info.SearchFriendDemo;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.MsgConfig;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.net.NetOperate;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.service.AddFriendService;
import com.fennotix.wonder_3manager.service.InsertOfflineMessage;
import com.fennotix.wonder_3manager.service.SearchFriendService;
import com.fennotix.wonder_3manager.service.userinfo.SocketService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友页面
 *
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_head, rl_search, rl_searchByPhone;
    private LinearLayout li_search;
    private ImageView img, img_div, imv_search;
    private TextView searchByPhone;
    private String searchcontent;
    private TextView tvsearch;
    private TextView textView;
    private EditText editText;
    private ListView list;
    private AddFriendAdapter adapter; //适配器
    /**
     * Shared by the handler and the add callback. It is replaced wholesale when results arrive and
     * indexed by position on each add tap, so it must stay the same list the adapter shows.
     */
    private List<SearchFriendDemo> friends = new ArrayList<SearchFriendDemo>();
    private Activity activity;
    private String UserID;
    /**
     * Converted form of the tapped entry's id, made with Util.getStringID. It is null until the
     * first add tap, yet the 11117 branch and insertOfflineMessage both read it.
     */
    private String friendID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addfriend_activity);
        setTitle("添加好友");
        activity = this;
        UserID = UserInfoService.getUserid(activity);
        initView();
        // Registered here and released in onDestroy. The pair must stay balanced, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerBoradcastReceiver();
    }


    /**
     * Builds a fresh adapter over the current friends list on every resume, so results from an
     * earlier search stay visible after returning to the screen. The handler's 564 branch uses
     * adapter, so it relies on this having run.
     */
    private void initData() {
        //init adapter
        adapter = new AddFriendAdapter(friends, activity);
        list.setAdapter(adapter);
        //listview setonclick
        adapter.OnAddFriendClickListener(new AddFriendAdapter.OnAddFriendClickListener() {

            @Override
            public void OnItemClickListener(View v, int position) {
                SearchFriendDemo demo = friends.get(position);
                String petName = demo.getName();
                String id = demo.getId();
                // Only the converted id is kept for later TCP messages; the add request receives
                // the raw id.
                friendID = Util.getStringID(id);
                addfriend(id, petName);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    //请求好友结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 564:
                    // Assign to the field as well as the adapter, so the add callback's
                    // friends.get(position) indexes the list on screen. The cast assumes msg.obj
                    // holds a List<SearchFriendDemo>.
                    friends = (List<SearchFriendDemo>) msg.obj;
                    adapter.setList(friends);
                    adapter.notifyDataSetChanged();
                    break;
                case 291:
                    // Posted from onClick after searchcontent was captured, so the label shows the
                    // query that was sent. For example, typing abc shows 搜索：abc.
                    tvsearch.setText("搜索：" + searchcontent);
                    break;

                case 11117:
                    TCPReceive tcpservice = TCPReceive.getTcpRecInstance(activity, null, UserID);
                    int randomid = Config.getRandomNum(activity);
                    // Same target and sender as the MsgConfig in insertOfflineMessage; it differs
                    // in the ninth argument (false here) and the last one (1 here).
                    MsgConfig input = new MsgConfig(0, SocketService.getSocketTypeKeyInfo(activity), 1, 21, randomid, 1, friendID, UserID, false,false, 0, 1);
                    tcpservice.send("", input);
                    break;
            }
        }
    };


    private void initView() {
        editText = (EditText) findViewById(R.id.search);
        list = (ListView) findViewById(R.id.wfy_msglist);
        textView = (TextView) findViewById(R.id.quxiao);
        tvsearch = (TextView) findViewById(R.id.tv_search);
        img = (ImageView) findViewById(R.id.img);
        img_div = (ImageView) findViewById(R.id.imv_div);
        imv_search = (ImageView) findViewById(R.id.imv_search);
        searchByPhone = (TextView) findViewById(R.id.search_byphone);

        rl_head = (RelativeLayout) findViewById(R.id.rl_header);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_searchByPhone = (RelativeLayout) findViewById(R.id.rl_searchbyphone);
        li_search = (LinearLayout) findViewById(R.id.li_search);
        SceenMannage sm = new SceenMannage(activity);
        sm.RelativeLayoutParams(li_search, 500, 80, 0, 60, 0, 0);
        sm.RelativeLayoutParams(textView, 81, 40, 0, 0, 60, 0);
        sm.RelativeLayoutParams(imv_search, 57, 57, 0, 19, 0, 0);
        sm.RelativeLayoutParams(tvsearch, 0, 0, 0, 19, 0, 0);
        sm.RelativeLayoutParams(searchByPhone, 0, 0, 25, 0, 0, 0);
        sm.LinearLayoutParams(img, 47, 47, 0, 30, 10, 0);
        sm.LinearLayoutParams(img_div, 0, 1, 0, 0, 0, 0);
        sm.LinearLayoutParams(editText, 420, 0, 0, 0, 0, 0);
        sm.LinearLayoutParams(rl_head, 0, 100, 0, 0, 0, 0);
        sm.LinearLayoutParams(rl_search, 0, 110, 0, 0, 0, 0);
        sm.LinearLayoutParams(rl_searchByPhone, 0, 110, 0, 0, 0, 0);

        // The watcher switches the quxiao label between 搜索 and 取消, and onClick branches on that
        // label text, so both places must use identical strings.
        editText.addTextChangedListener(mTextWatcher);
        textView.setOnClickListener(this);


    }


    //添加好友
    public void addfriend(String obj_id, String remark) {
        NetOperate netOperate = new NetOperate(activity);
        netOperate.setiRequest(new AddFriendService(handler, activity));
        netOperate.addFriend(obj_id, remark, "");
    }


    TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;
        private CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            // temp is the CharSequence received in beforeTextChanged. When it is non-empty the
            // label reads 搜索 (search); when it is empty the label reads 取消 (cancel).
            if (temp.length() > 0) {
                textView.setText("搜索");
            } else if (temp.length() == 0 || editText == null) {
                textView.setText("取消");
            }
        }
    };

    //搜索好友
    public void searchfriend(Object search) {
        // A new NetOperate is made for each search; the results are applied only when a 564
        // message reaches handler.
        NetOperate netOperate = new NetOperate(activity);
        netOperate.setiRequest(new SearchFriendService(activity, handler));
        netOperate.searchFriend(search);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quxiao:
                // The label text decides the action: 取消 only clears the field, and any other text
                // runs a search.
                if (textView.getText().toString().equals("取消")) {
                    editText.setText("");
                } else {
                    // Read the query before clearing the field, since searchcontent is what the
                    // 291 branch later displays.
                    searchcontent = editText.getText().toString();
                    searchfriend(searchcontent);
                    editText.setText("");
                    handler.sendEmptyMessage(291);
                }
                break;
        }

    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter adds only this action; a broadcast without the isOnline extra is ignored.
            if (intent.getAction().equals("TCPChatinfo")) {
                String[] result = intent.getStringArrayExtra("isOnline");
                if (result != null) {
                    insertOfflineMessage(result);
                }
            }
        }
    };

    // 注册广播
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("TCPChatinfo");
        myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Builds a MsgConfig addressed to friendID from the current UserID with a fresh random id, and
     * hands it to InsertOfflineMessage through insert_online. The broadcast array only triggers
     * this call.
     */
    public void insertOfflineMessage(String objs[]) {
        int TypeKey = SocketService.getSocketTypeKeyInfo(activity);
        MsgConfig msgconfig = new MsgConfig(0, TypeKey, 1, 21,
                Config.getRandomNum(activity), 1, friendID, UserID, true,false, 0, 0);
        NetOperate netOperate = new NetOperate(activity);
        netOperate.setiRequest(new InsertOfflineMessage(activity));
        netOperate.insert_online("", msgconfig);
    }

}
