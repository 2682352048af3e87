/*
 * Shows a paged, pull-to-refresh list of school notices. From it the user can open a chat with a
 * notice's creator or open the publish screen. onCreate first resolves the role, user id and
 * school id, then builds the list and loads page 1. Pull-down reloads page 1 and pull-up asks for
 * the next page. Every load goes through requestData, which gives a SchInfoControl the ids, page
 * number, handler and the same list the adapter shows. The handler then redraws the adapter, ends
 * the refresh animation and puts up the empty view the first time the list is found empty.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.adapter.wonder.SchInfoAdapter;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.bean.wonder.SchInfoBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.wonder.SchInfoControl;
import com.fennotix.wonder_3manager.publishtools.activity.PublishInfoActivity;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园通知
 */
public class SchInfoActivity extends TitleActivity {

    private SchInfoAdapter adapter;
    /**
     * One list instance is shared by the adapter and every SchInfoControl, so notifyDataSetChanged
     * shows whatever the list holds when a handler message arrives.
     */
    private List<SchInfoBean> list = new ArrayList<SchInfoBean>();
    private PullToRefreshListView lv;

    /**
     * Resolved once in initData and reused by every request and by the publish and chat actions;
     * requestData reads them, so initData must run before the first load.
     */
    private String school_id, user_role, user_id;
    private Activity activity;

    /**
     * Created only for non-refresh loads, which are the initial page here; any handler message
     * dismisses it.
     */
    private AlertDialog alert_pro;
    /**
     * Keeps Config.setEmptyView to a single call, even if later loads return nothing again.
     */
    private boolean empty_flag;
    /**
     * Last page requested; reset to 1 on pull-down and advanced by pull-up only when the network
     * check passes.
     */
    private int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schoolnotification_activity);
        // Runs before initView and requestData because both use the role and ids set here.
        initData();

        setTitle("校园通知");
        showBackwardView(true);
        showForwardViewImg(R.drawable.addnotifition_wangdouquan_btn, true, 47, 47);

        initView();
        // Initial load uses is_refresh false so the loading dialog is shown, unlike pull gestures.
        requestData(1, user_role, false);
    }

    /**
     * Users whose role is "schooler" take the school of their login school; any other role derives
     * the school from the login class id.
     */
    private void initData() {
        empty_flag = false;
        activity = this;
        UserInfoService user_service = new UserInfoService(activity);
        ClassInfoService class_service = new ClassInfoService(activity);
        user_role = user_service.getUserRole(activity);
        user_id = UserInfoService.getUserid(activity);

        if (TextUtils.equals(user_role, "schooler")) {
            school_id = class_service.getSchoolerLoginSchool();
        } else {
            school_id = class_service.getCurrentSchoolId(user_service.getLoginClassid());
        }
    }

    @Override
    protected void onForward(View forwardView) {
        super.onForward(forwardView);
        Intent intent = new Intent(activity, PublishInfoActivity.class);
        startActivity(intent);
    }

    private void initView() {

        lv = (PullToRefreshListView) findViewById(R.id.lv_schinfo);
        adapter = new SchInfoAdapter(this, list);
        lv.setAdapter(adapter);

        lv.setPullToRefreshEnabled(true);
        // BOTH turns on the pull-down and pull-up callbacks registered below.
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setScrollingWhileRefreshingEnabled(true);
        lv.getRefreshableView();
        lv.setScrollbarFadingEnabled(true);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的最后更新的时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                ILoadingLayout start_label = lv.getLoadingLayoutProxy(true, false);
                start_label.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
                start_label.setRefreshingLabel("下拉刷新...");// 刷新时
                start_label.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示
                // The field is reset before requesting so a following pull-up continues from page
                // 2.
                page_index = 1;
                requestData(1, user_role, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ILoadingLayout end_label = lv.getLoadingLayoutProxy(false, true);
                end_label.setPullLabel("加载数据...");// 刚下拉时，显示的提示
                end_label.setRefreshingLabel("正在加载...");// 刷新时
                end_label.setReleaseLabel("正在加载数据...");// 下来达到一定距离时，显示的提示
                // Offline, the counter is not advanced: with page_index 2, an offline pull-up
                // requests 3 but leaves 2, so a later online pull-up increments to 3 and asks for
                // page 3 again.
                if (CheckNet.checkNet(SchInfoActivity.this)) {
                    requestData(++page_index, user_role, true);
                } else {
                    requestData(page_index + 1, user_role, true);
                }
            }
        });
        adapter.OnReplayClickListener(new SchInfoAdapter.OnReplayClickListener() {
            @Override
            public void OnItemClickListener(View view, int index) {
                // index is a position in the shared list, so the notice's creator id, name and
                // avatar become the Replay target passed to the chat screen.
                SchInfoBean bab = list.get(index);
                Replay r = new Replay(Util.getStringID(bab.getCreate_id()), bab.getCreate_name(), bab.getCreater_avatar());

                Intent intent = new Intent(activity, ChattingPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("replay", r);
                intent.putExtras(bundle);

                startActivity(intent);
            }

        });

    }

    /**
     * Receives the outcome of each load, either from the control or from requestData's offline
     * branch.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (alert_pro != null) {
                alert_pro.dismiss();
            }
            // 200 and 505 come from the control; 504 is also posted by requestData when there is
            // no network. All three refresh the adapter and stop the pull indicator, while other
            // codes only dismiss the dialog.
            switch (msg.what) {
                case 200:
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();// 返回数据后，调用它，刷新列表
                    break;
                case 504:
                case 505:
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                    break;
                default:
                    break;
            }

            // Checked after every message, so an empty first page or a failed first load both lead
            // to the empty view.
            if (list.isEmpty() && !empty_flag) {
                Config.setEmptyView(activity, lv);
                empty_flag = true;
            }
        }
    };

    /**
     * The page_index and user_role parameters shadow the fields; the page actually sent is the
     * argument.
     */
    private void requestData(int page_index, String user_role, boolean is_refresh) {
        if (CheckNet.checkNet(this)) {
            if (!is_refresh) {
                alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
            }
            // The control receives the handler and the shared list, which is how its result
            // reaches handleMessage and the adapter.
            SchInfoControl control = new SchInfoControl(activity, user_role, user_id, school_id, handler, page_index, list);
            control.setBaseControlInterface(control);
            control.postRequestParams();
        } else {
            // Posting 504 through the same handler lets the offline case dismiss the dialog and
            // finish the refresh like a real reply.
            Message msg = Message.obtain();
            msg.what = 504;
            handler.sendMessage(msg);// 发送一个message到队列中
        }
    }
}
