/*
 * Shows the message tab: a swipeable list of conversation rows stored through
 * InformationListService, two fixed header rows that open the class list and new-friend screens,
 * and a title bar with network and IM-connection indicators. With login type "kankan" only a
 * placeholder is shown, and tapping it opens IndexActivity; any other type gets the services,
 * headers, adapter and listeners built in onCreateView. On each resume with type "login",
 * TCPReceive and a fresh UDPClient are wired to mHandler and refersh merges queued chat messages
 * into one stored row per conversation, then reloads the adapter. Two broadcast receivers track
 * connectivity and IM status, and one of them can also trigger a refresh. mHandler shows or hides
 * the new-friend badge.
 */
package com.fennotix.wonder_3manager.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.base.BaseFragment;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.activity.info.ClassListActivity;
import com.fennotix.wonder_3manager.activity.info.ContactActivity;
import com.fennotix.wonder_3manager.activity.info.NewFriendActivity;
import com.fennotix.wonder_3manager.adapter.info.MsgListAdapter;
import com.fennotix.wonder_3manager.bean.info.ChatDamo;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.InformationListDemo;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.ChatRecordService;
import com.fennotix.wonder_3manager.db.ClassChatRecordService;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.db.InformationListService;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.net.UDPClient;
import com.fennotix.wonder_3manager.service.GetOfflineMessage;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.widget.CircleImageView;
import com.fennotix.wonder_3manager.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class InformationFragment extends BaseFragment {
    private SwipeListView lv;
    private InformationListService service;
    private MsgListAdapter adapter;
    private List<InformationListDemo> list = new ArrayList<InformationListDemo>();
    private String Userid;
    /**
     * False until the first refersh has drained the offline queue; once true, refersh reads the
     * live UDP queue instead.
     */
    private boolean flage;
    private UDPClient client;
    private ImageView imv_contact;
    private ImageView mine_loading_animation;
    private TextView NewFriend_alert;
    CacheGet cacheGet = new CacheGet();
    private String type;
    private ConnectivityManager cm;
    private NetworkInfo info;
    FriendListService frienddb;
    GroupListService groupListService;
    private TextView mj_size;
    /**
     * Local copy of GetOfflineMessage.offlineMsg, drained by the first refersh; being a
     * ConcurrentLinkedQueue, it lets refersh remove entries while iterating.
     */
    private Queue<ChatDamo> offlineMsg = new ConcurrentLinkedQueue<>();
    ClassChatRecordService classService;
    ChatRecordService chatRecordService;
    ClassListService classListService;
    public final String IMserviceName = "com.fennotix.wonder_3manager.net.TCPReceive";
    private RelativeLayout rl_titlebar;
    private Button btn_back;
    private TextView tv_title;

    private ProgressBar pb_imconnect;
    private TextView warnningText;
    /**
     * Re-reads the active network on each connectivity broadcast; offline shows the warning and
     * spinner, but reconnecting only hides the warning, leaving the spinner for an IMSTATU_ACTION
     * "connect" broadcast to clear.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable() && info.isConnected()){
                warnningText.setVisibility(View.GONE);
            }else{
                warnningText.setVisibility(View.VISIBLE);
                pb_imconnect.setVisibility(View.VISIBLE);
            }
        }
    };
    private IntentFilter netFilter;
    private RelativeLayout ll_parent_visible;
    private RelativeLayout mine_noresources;
    public static final String IMSTATU_ACTION = "imstatu_action";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first: the receiver, setSceenMannage and both branches below use the
        // views and ConnectivityManager it sets up.
        View view = inflater.inflate(R.layout.fragment_infomation, container, false);
        initView(view);
        registerBoradcastReceiver();
        setSceenMannage();
        ll_parent_visible = (RelativeLayout) view.findViewById(R.id.ll_parent_visible);
        mine_noresources= (RelativeLayout) view.findViewById(R.id.mine_noresources);
        mine_loading_animation= (ImageView) view.findViewById(R.id.mine_loading_animation);
        // The cached login type picks the branch here and is checked again in onResume and in the
        // click listeners, so it must be set before any of those run.
        type = cacheGet.getCacheStringG(getActivity(), "login_type", "type");
        Userid = UserInfoService.getUserid(getActivity());
        // In this branch no database services, adapter or listeners are created, so onResume only
        // shows a toast for this type.
        if (type.equals("kankan")){
            mine_noresources.setVisibility(View.VISIBLE);
            ll_parent_visible.setVisibility(View.GONE);
            imv_contact.setVisibility(View.GONE);
            mine_loading_animation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "date" extra with value "twokankan" is what IndexActivity receives from
                    // this placeholder tap.
                    Intent intent = new Intent(getActivity(), IndexActivity.class);
                    intent.putExtra("date", "twokankan");
                    startActivity(intent);
                }
            });
        }else{
            service = new InformationListService(getActivity());
            frienddb =new FriendListService(getActivity());
             groupListService=new GroupListService(getActivity());
             classService = new ClassChatRecordService(getActivity());
             chatRecordService = new ChatRecordService(getActivity());
             classListService = new ClassListService(getActivity());
            // Initial rows come from storage only; incoming queues are merged later by refersh
            // from onResume.
            list = service.query(Userid);
            flage = false;
            mine_noresources.setVisibility(View.GONE);
            ll_parent_visible.setVisibility(View.VISIBLE);
            imv_contact.setVisibility(View.VISIBLE);
            // Headers are added before the adapter is set, so list positions 0 and 1 are always
            // the two header rows and data rows start at position 2.
            addheaderview(inflater);
            initData();
            // Must follow initData because the right-swipe listener is attached to the adapter
            // created there.
            addListener();
        }
        return view;
    }

    private void initData() {
        // The row's right-side width comes from the list so swiped rows reveal a delete area of
        // matching size.
        adapter = new MsgListAdapter(getActivity(), list, lv.getRightViewWidth());
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void addheaderview(LayoutInflater inflater) {
        // headView2 becomes position 0 (class list) and headView3 position 1 (new friends),
        // matching the switch in the item click listener.
        View headView2 = LayoutInflater.from(getActivity()).inflate(R.layout.infolisthead2, null);
        View headView3 = LayoutInflater.from(getActivity()).inflate(R.layout.infolisthead3, null);
        RelativeLayout layout_class = (RelativeLayout) headView2.findViewById(R.id.rl_nameinfo2);
        RelativeLayout layout_newfriend = (RelativeLayout) headView3.findViewById(R.id.rl_newfriend);
        RelativeLayout Rlayout2 = (RelativeLayout) headView2.findViewById(R.id.Rlayout2);
        RelativeLayout Rlayout3 = (RelativeLayout) headView3.findViewById(R.id.Rlayout3);
        CircleImageView class_headimg = (CircleImageView) headView2.findViewById(R.id.headimg);
        CircleImageView class_headimg3 = (CircleImageView) headView3.findViewById(R.id.msg_head3);
        TextView class_txt = (TextView) headView2.findViewById(R.id.petName);
        // Kept as a field so mHandler can toggle this badge when message 11116 arrives.
        NewFriend_alert = (TextView) headView3.findViewById(R.id.infonum);
        SceenMannage sm = new SceenMannage(getActivity());
        // Each header row is sized through SceenMannage with fixed values rather than relying only
        // on the layout XML.
        sm.LinearLayoutParams(layout_class, 0, 147, 0, 0, 0, 0);
        sm.LinearLayoutParams(layout_newfriend, 0, 147, 0, 0, 0, 0);
        sm.RelativeLayoutParams(Rlayout2, 138, 0, 0, 0, 0, 0);
        sm.RelativeLayoutParams(Rlayout3, 138, 0, 0, 0, 0, 0);
        sm.RelativeLayoutParams(class_headimg, 101, 102, 0, 19, 0, 0);
        sm.RelativeLayoutParams(class_headimg3, 101, 102, 0, 19, 0, 0);
        sm.RelativeLayoutParams(class_txt, 0, 0, 0, 20, 0, 0);
        sm.RelativeLayoutParams(NewFriend_alert, 30, 30, 0, 0, 0, 0);
        lv.addHeaderView(headView2);
        lv.addHeaderView(headView3);
    }

    private void initView(View v) {
        cm= (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Initial network snapshot; later changes arrive through netReceiver, registered on the
        // next line.
        info=cm.getActiveNetworkInfo();
        registeBroadcast();
        rl_titlebar= (RelativeLayout) v.findViewById(R.id.rl_titlebar);
        btn_back= (Button) v.findViewById(R.id.btn_backward);
        btn_back.setVisibility(View.GONE);
        imv_contact = (ImageView) v.findViewById(R.id.imv_title);
        imv_contact.setBackgroundResource(R.drawable.tongxunlu_xiaoxi_btn_selector);
        tv_title = (TextView) v.findViewById(R.id.tv_titletext);
        tv_title.setText("消息");
        pb_imconnect = (ProgressBar) v.findViewById(R.id.pb_imconnect);
        // Spinner starts hidden and is shown only when offline or when IM status reports a
        // disconnect.
        pb_imconnect.setVisibility(View.INVISIBLE);
        warnningText= (TextView) v.findViewById(R.id.tv_warning);
        lv = (SwipeListView) v.findViewById(R.id.wfy_msglist);
        // Same check as in netReceiver, so the warning is correct before any connectivity
        // broadcast arrives.
        if (info != null && info.isAvailable() && info.isConnected()){
            warnningText.setVisibility(View.GONE);
        }else{
            warnningText.setVisibility(View.VISIBLE);
            pb_imconnect.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (type.equals("kankan")){
            Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
        }else if (type.equals("login")){
            Context context = getActivity();
            // TCPReceive is obtained through its static getter and given mHandler, so badge and
            // title updates from the network side reach this fragment.
            TCPReceive tcpReceive = TCPReceive.getTcpRecInstance(context, mHandler,Userid);
            // A new UDPClient is built on every resume and handed to TCPReceive, replacing the one
            // from the previous resume.
            client = new UDPClient(mHandler, getActivity());
            tcpReceive.setUdpClient(client);
            tcpReceive.setUserid(Userid);
            refersh();
        }
    }
        /**
         * Turns queued ChatDamo messages into one InformationListDemo row per conversation,
         * incrementing its unread count, and then reloads the adapter from storage.
         */
        public void refersh() {
        Queue<ChatDamo> msgQueue ;
        // first run drains the offline messages, later runs the live UDP queue
        if (flage) {
            msgQueue = UDPClient.getReceiveMsgQueue();
        } else {
           // Copies the shared offline queue, so removals below empty only this fragment's copy
           // and not GetOfflineMessage.offlineMsg.
           offlineMsg.addAll(GetOfflineMessage.offlineMsg);
            msgQueue = offlineMsg;
            flage = true;
        }
        // The badge messages are queued in order, so a later true overrides an earlier false:
        // UDPClient.isHave false with GetOfflineMessage.isHave true posts false then true, and the
        // badge ends visible.
        if (UDPClient.isHave) {
            sendMsg(11116, true);
        } else {
            sendMsg(11116, false);
        }
        if (GetOfflineMessage.isHave){
            sendMsg(11116, true);
        }
        for (Iterator<ChatDamo> it = msgQueue.iterator(); it.hasNext(); ) {
            ChatDamo chatMsg = it.next();
            String userid = "";
            String friendid = "";
            String lastcontext = "";
            // This local shadows the NetworkInfo field of the same name within the loop.
            InformationListDemo info = new InformationListDemo();
            info.setTime(Util.getNowTime());
            String type = chatMsg.getChatType();
            switch (type) {
                // Class messages key the row by group ID and take the display name from the stored
                // class record.
                case "C":
                    friendid = chatMsg.getGroupID();
                    userid = Userid;
                    info.setFriendID(friendid);
                    info.setUserid(userid);
                    ClassDemo classDemo  = classListService.select(friendid, Userid);
                    info.setHeadimg("");
                    info.setPetName(classDemo.getName());
                    info.setRemarkName(classDemo.getName());
                    info.setInfomationType("C");
                    break;
                // Direct messages take head image and names from the stored friend record.
                case "D":
                    friendid = chatMsg.getDestUserid();
                    userid = Userid;
                    info.setFriendID(friendid);
                    info.setUserid(userid);
                    FriendGroup.ChatEntity chatEntity = frienddb.select(friendid);
                    info.setHeadimg(chatEntity.getHeadimg());
                    info.setPetName(chatEntity.getPetName());
                    info.setRemarkName(chatEntity.getRemarkName());
                    info.setInfomationType("D");
                    break;
                // Group rows set no display name here.
                case "G":
                    friendid = chatMsg.getGroupID();
                    userid = Userid;
                    info.setFriendID(friendid);
                    info.setUserid(userid);
                    info.setHeadimg("");
                    info.setInfomationType("G");
                    break;
                // "Q" messages carry the sender's name and head image, which are also stored as a
                // new friend record so later "D" lookups can find them.
                case "Q":
                    friendid = chatMsg.getDestUserid();
                    userid = Userid;
                    info.setFriendID(friendid);
                    info.setUserid(userid);
                    info.setHeadimg(chatMsg.getHeadimg());
                    info.setPetName(chatMsg.getDestUserName());
                    info.setRemarkName(chatMsg.getDestUserName());
                    info.setInfomationType("Q");
                    frienddb.insert(new FriendGroup.ChatEntity(friendid, chatMsg.getDestUserName(), null, chatMsg.getHeadimg(), null));
                    break;
                case "R":
                    friendid = chatMsg.getDestUserid();
                    userid = Userid;
                    info.setFriendID(friendid);
                    info.setUserid(userid);
                    info.setHeadimg(chatMsg.getHeadimg());
                    info.setPetName(chatMsg.getDestUserName());
                    info.setRemarkName(chatMsg.getDestUserName());
                    info.setInfomationType("R");
                    break;
            }
            // Content types 1 and 2 get fixed preview labels; any other type shows the message
            // text.
            if (chatMsg.getContentType() == 1){
                lastcontext = "语音消息";
            }else if (chatMsg.getContentType() == 2){
                lastcontext = "图片";
            }else{
                lastcontext = chatMsg.getContent();
            }
            // The previous unread count for this conversation is read before the old row is
            // deleted; e.g. a stored count of 3 becomes 4, and a conversation with no row starts
            // at 1.
            int num = service.queryNum(friendid) == null ? 0 : service.queryNum(friendid).getInfoNum();
            info.setInfoNum(num + 1);
            info.setLastcontent(lastcontext);
            // Deleting before inserting keeps at most one row per user and friend ID, so the
            // newest message replaces the old preview.
            if (service.queryByID(friendid, userid)) {
                service.delete(userid, friendid);
            }
            service.insert(info);
            // Removing the handled message keeps the next refersh from counting it again.
            msgQueue.remove(chatMsg);
        }
        // The list field is replaced, not mutated, so the adapter gets the new list through
        // setMessageList.
        list = service.query(Userid);
        adapter.setMessageList(list);
        adapter.notifyDataSetChanged();
    }

    private void addListener() {
        imv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("kankan")){
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                }else if (type.equals("login")){
                    Intent intent = new Intent(getActivity(), ContactActivity.class);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnRightItemClickListener(new MsgListAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position) {
                // position indexes list directly, without the header offset used in the item click
                // listener.
                InformationListDemo demo = list.get(position);
                String FriendID = demo.getFriendID();
                // Only the stored row is deleted; the list is then reloaded from storage rather
                // than edited in memory.
                service.delete(Userid, FriendID);
                list = service.query(Userid);
                adapter.setMessageList(list);
                adapter.notifyDataSetChanged();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (type.equals("kankan")){
                    Toast.makeText(getActivity(),"请先登录",Toast.LENGTH_SHORT).show();
                }else if (type.equals("login")){
                    // positions 0 and 1 are the two header views
                    switch (i) {
                        case 0:
                            Intent classchatintent = new Intent(getActivity(), ClassListActivity.class);
                            startActivity(classchatintent);
                            break;
                        case 1:
                            // Clearing this flag before opening the new-friend screen makes the
                            // next refersh post false for the badge, unless
                            // GetOfflineMessage.isHave is still true.
                            UDPClient.isHave = false;
                            Intent newfriendintent = new Intent(getActivity(), NewFriendActivity.class);
                            startActivity(newfriendintent);
                            break;
                        default:
                            Intent chatroomintent = new Intent(getActivity(), ChattingPageActivity.class);
                            String type = list.get(i - 2).getInfomationType();
                            Bundle bundle;
                            // Each conversation type passes a different extra to
                            // ChattingPageActivity: "friend", "replay", "class" or "group".
                            switch (type) {
                                case "D":
                                    bundle = new Bundle();
                                    // Direct chats reload the friend from the friend table, while
                                    // "Q" rows below build the entity from the row's own fields.
                                    FriendGroup.ChatEntity chatEntity = frienddb.select(list.get(i - 2).getFriendID());
                                    bundle.putSerializable("friend", chatEntity);
                                    chatroomintent.putExtras(bundle);
                                    startActivity(chatroomintent);
                                    break;
                                case "Q":
                                    bundle = new Bundle();
                                    InformationListDemo info = list.get(i - 2);
                                    FriendGroup.ChatEntity QchatEntity = new FriendGroup.ChatEntity(info.getFriendID(), info.getPetName(), "", info.getHeadimg(), "");
                                    bundle.putSerializable("friend", QchatEntity);
                                    chatroomintent.putExtras(bundle);
                                    startActivity(chatroomintent);
                                    break;
                                case "R":
                                    bundle = new Bundle();
                                    // "R" rows pass a Replay built from the stored row's ID, name
                                    // and head image.
                                    Replay replay = new Replay(list.get(i - 2).getFriendID(), list.get(i - 2).getPetName(), list.get(i - 2).getHeadimg());
                                    bundle.putSerializable("replay", replay);
                                    chatroomintent.putExtras(bundle);
                                    startActivity(chatroomintent);
                                    break;
                                case "C":
                                    bundle = new Bundle();
                                    ClassDemo classDemo  = classListService.select(list.get(i-2).getFriendID(), Userid);
                                    bundle.putSerializable("class", classDemo);
                                    chatroomintent.putExtras(bundle);
                                    startActivity(chatroomintent);
                                    break;
                                case "G":
                                    bundle = new Bundle();
                                    FriendGroup friendGroup = groupListService.select(list.get(i-2).getFriendID());
                                    bundle.putSerializable("group", friendGroup);
                                    chatroomintent.putExtras(bundle);
                                    startActivity(chatroomintent);
                                    break;
                                default:
                                    break;
                            }
                            break;
                    }
                }
            }
        });
    }

    private void registeBroadcast(){
        // Matches only CONNECTIVITY_ACTION broadcasts in the default category; netReceiver handles
        // them.
        netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().registerReceiver(netReceiver, netFilter);
    }
    private void setSceenMannage()
    {
        // Sizes the title bar height and the contact icon with fixed values through SceenMannage;
        // it needs the views found in initView.
        SceenMannage smg=new SceenMannage(getActivity());
        smg.RelativeLayoutParams(rl_titlebar, 0, 100, 0, 0, 0, 0);
        smg.RelativeLayoutParams(imv_contact, 47, 47, 0, 0, 40, 0);
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment and runs messages there, later than sendMsg posts them.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Message 11116 carries a Boolean in obj telling whether the new-friend badge is
                // shown.
                case 11116:
                    boolean flage = (boolean) msg.obj;
                    if (flage) {
                        NewFriend_alert.setVisibility(View.VISIBLE);
                    } else {
                        NewFriend_alert.setVisibility(View.GONE);
                    }
                    break;
                case 9:
                    // Message 9 resets the title text, presumably sent from the network side that
                    // holds this handler.
                    tv_title.setText("消息");
                    break;
            }
        }
    };
    /**
     * Handles IM status and refresh requests; connectivity broadcasts also match its filter but
     * fall into no case here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case IMSTATU_ACTION:
                    // A missing "connect" extra counts as disconnected, which shows the spinner.
                    boolean connect = intent.getBooleanExtra("connect", false);
                    if (connect){
                        pb_imconnect.setVisibility(View.INVISIBLE);
                    }else{
                        pb_imconnect.setVisibility(View.VISIBLE);
                    }
                    break;
                case  "refershInformationFragment":
                    // Setting flage first makes this refresh read the live UDP queue even if the
                    // offline queue was never drained.
                    flage = true;
                    refersh();
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers that were registered in onCreateView.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        getActivity().unregisterReceiver(netReceiver);
    }
    public void registerBoradcastReceiver() {
        // Receives the refresh action, connectivity changes and IM status, all in the default
        // category.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refershInformationFragment");
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myIntentFilter.addAction(IMSTATU_ACTION);
        myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @Override
    protected void lazyLoad() {

    }
    private void sendMsg(int what, Object object) {
        // obtainMessage takes a Message from the shared pool instead of allocating one, and
        // sendMessage queues it for handleMessage.
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }
}
