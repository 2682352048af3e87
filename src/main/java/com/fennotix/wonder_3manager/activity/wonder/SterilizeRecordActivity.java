/*
 * Shows a paged, pull-to-refresh list of disinfection records for one class. Users whose role is
 * "schooler" also get a picker to switch class. initData picks the school and starting class from
 * the stored user info. initView wires the pull gestures, and RequestData hands school, class,
 * page, handler and the shared list to a RecordControl. The handler refreshes the adapter, ends
 * the refresh and sets the empty view once. Choosing a class in the picker clears the list and
 * reloads page 1 for that class.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.RecordAdapter;
import com.fennotix.wonder_3manager.bean.wonder.Record;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.control.wonder.RecordControl;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.pullrefreshview.ILoadingLayout;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshBase;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消毒记录
 */
public class SterilizeRecordActivity extends TitleActivity {

    private Activity activity;
    private RecordAdapter adapter;
    /**
     * Shared with the adapter and every RecordControl, so notifyDataSetChanged reflects whatever
     * the control leaves in it.
     */
    private List<Record> list = new ArrayList<Record>();
    /**
     * Classes of the login school, filled only for "schooler" users; it feeds the picker and the
     * starting class.
     */
    private List<SchoolClass> list_class = new ArrayList<SchoolClass>();
    private PullToRefreshListView lv;

    /**
     * class_id changes when a class is picked, and each later request uses the new value.
     */
    private String school_id, user_role, class_id;

    private AlertDialog alert_pro;
    private boolean empty_flag;// 空页面提示(已经setEmptyView)的标识
    /**
     * Last page requested; reset to 1 on pull-down and on class change, advanced on pull-up only
     * when online.
     */
    private int page_index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sterilize_record_activity);

        showBackwardView(true);

        // initData must come first because it sets the title, ids and class list that initView and
        // RequestData rely on.
        initData();
        initView();
        RequestData(1, false);
    }

    private void initData() {
        empty_flag = false;
        activity = this;
        UserInfoService user_service = new UserInfoService(activity);
        ClassInfoService class_service = new ClassInfoService(activity);
        user_role = user_service.getUserRole(activity);

        // Only schoolers get the filter button set here, so the class picker in onForward is tied
        // to that role.
        if (TextUtils.equals(user_role, "schooler")) {
            showForwardViewImg(R.drawable.shaixuan_yezx_btn_2x_selector, true, 47, 47);
            school_id = class_service.getSchoolerLoginSchool();
            list_class.addAll(class_service
                    .getSchoolerAllClass(class_service
                            .getSchoolerLoginSchool()));
            // With no classes, class_id falls back to "0" and the generic title is used; otherwise
            // the first class is preselected and its name becomes the title.
            if (list_class.isEmpty()) {
                class_id = "0";
                setTitle("消毒记录");
            } else {
                class_id = list_class.get(0).getId();
                setTitle(list_class.get(0).getName());
            }
        } else {
            // Non-schoolers are bound to the school and class derived from their login class id,
            // with no picker.
            school_id = class_service.getCurrentSchoolId(user_service
                    .getLoginClassid());
            class_id = class_service.getCurrentClassId(user_service
                    .getLoginClassid());
            setTitle("消毒记录");
        }
    }

    @Override
    protected void onForward(View forwardView) {
        super.onForward(forwardView);
        // The picker lists list_class; the callback receives the chosen SchoolClass as a plain
        // Object and casts it.
        PopwindowTools pie = new PopwindowTools(activity);
        pie.setBtOnClickListner(new PopwindowTools.BtOnClickListner() {
            @Override
            public void btOnClick(Object obj) {
                SchoolClass scl = (SchoolClass) obj;
                class_id = scl.getId();
                setTitle(scl.getName());
                // Clearing first keeps rows of the old class from mixing with page 1 of the new
                // one.
                list.clear();
                alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
                RequestData(1, false);
                // Reset after the request, which already asked for page 1 by argument, so the next
                // pull-up loads page 2.
                page_index = 1;
            }
        });
        pie.showPopwindow(pie.getClassPick(forwardView, list_class));
    }

    private void initView() {
        lv = (PullToRefreshListView) findViewById(R.id.lv_sterilize_record);
        adapter = new RecordAdapter(this, list);
        lv.setAdapter(adapter);

        lv.setPullToRefreshEnabled(true);
        lv.setMode(PullToRefreshBase.Mode.BOTH);
        lv.setScrollingWhileRefreshingEnabled(true);
        lv.getRefreshableView();
        lv.setScrollbarFadingEnabled(true);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                ILoadingLayout start_label = lv.getLoadingLayoutProxy(true,
                        false);
                start_label.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
                start_label.setRefreshingLabel("下拉刷新...");// 刷新时
                start_label.setReleaseLabel("正在刷新...");// 下来达到一定距离时，显示的提示
                // Reset so a following pull-up continues from page 2.
                page_index = 1;
                RequestData(1, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                ILoadingLayout end_label = lv.getLoadingLayoutProxy(false, true);
                end_label.setPullLabel("加载数据...");// 刚下拉时，显示的提示
                end_label.setRefreshingLabel("正在加载...");// 刷新时
                end_label.setReleaseLabel("正在加载数据...");// 下来达到一定距离时，显示的提示

                // Offline, the counter stays put: with page_index 3, an offline pull-up requests 4
                // but leaves 3, so the next online pull-up asks for page 4.
                if (CheckNet.checkNet(SterilizeRecordActivity.this)) {
                    RequestData(++page_index, true);
                } else {
                    RequestData(page_index + 1, true);
                }
            }
        });
    }

    /**
     * The page_index parameter shadows the field and is what gets sent, converted to a string.
     */
    private void RequestData(int page_index, boolean is_refresh) {
        if (CheckNet.checkNet(this)) {
            // Only non-refresh loads show the dialog; any earlier dialog is dismissed first so
            // just one stays open.
            if (!is_refresh) {
                if (alert_pro != null) {
                    alert_pro.dismiss();
                }
                alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
            }

            RecordControl control = new RecordControl(activity, handler, list, school_id, class_id, page_index + "", "8");

            control.setBaseControlInterface(control);
            control.postRequestParams();
        } else {
            // Offline, no handler message is sent, so the pull indicator is stopped here directly.
            Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
            lv.onRefreshComplete();
        }
    }

    /**
     * Receives each RecordControl result; only codes 200 and 505 trigger a redraw and end the
     * refresh.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (alert_pro != null) {
                alert_pro.dismiss();
            }
            switch (msg.what) {
                case 200:
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();// 返回数据后，调用它，刷新列表
                    break;
                case 505:
                    adapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                    break;
                default:
                    break;
            }
            // Runs for every message, so the empty view is set the first time the list is seen
            // empty, then never again.
            if (list.isEmpty() && !empty_flag) {
                Config.setEmptyView(activity, lv);
                empty_flag = true;
            }
        }
    };

}
