/*
 * Lets the user reply to an alert as completed, with their avatar and name shown above a text box
 * and a grid of attached images. The finish button checks for text and a network connection, then
 * shows a sending dialog. It hands the images, user id, the alert id from the intent and the text
 * to CompleteReplyControl, which receives this activity's handler for results. The handler
 * dismisses the dialog first, then on code 200 clears the saved images, calls deleteYasuo and
 * closes; on 500 or 504 it only shows a failure toast. In the grid, the cell past the last image
 * adds images and the other cells open a zoom view.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.CompleteReplyControl;
import com.fennotix.wonder_3manager.publishtools.adapter.PublishFindAdapter;
import com.fennotix.wonder_3manager.publishtools.util.StationaryGridview;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.CircleImageView;

/**
 * 发表 完成提示
 *
 */

public class PublishCompleteAlert extends BaseFublishActivity {

    private StationaryGridview gv;
    private Button finishbtn;
    private EditText remind;
    private RelativeLayout rl_wanchen_head,rl_wanchen_image;
    private TextView tv_wanchen_name;
    private CircleImageView imv_wanchen_head;

    private LinearLayout ll_tixing;

    private Activity activity;

    /**
     * Read once in initData and shown under the avatar.
     */
    private String user_name;
    private AWonderBitmap aWonderBitmap;
    /**
     * Dialog for the current send; it is created on each finish click and dismissed by the
     * handler.
     */
    private AlertDialog alert_pro;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publishcompletealert);

        showBackwardView(true);
        setTitle("发布");


        // initData must come before initView, which uses aWonderBitmap and user_name;
        // setSceenMannage runs last because it sizes the views that initView looked up.
        initData();
        initView();
        setSceenMannage();
    }

    @SuppressWarnings("unchecked")
    private void initData() {

        // The adapter shows at most 9 images.
        total_size = 9;
        activity = this ;
        aWonderBitmap = AWonderBitmap.create(activity);

        UserInfoService userInfoService = new UserInfoService(activity);
        user_name = userInfoService.getUserName();
    }




    public void initView() {

        rl_wanchen_head = (RelativeLayout) findViewById(R.id.rl_wanchen_head);
        imv_wanchen_head = (CircleImageView) findViewById(R.id.imv_wanchen_head);
        // The avatar is loaded through aWonderBitmap into the round image view.
        aWonderBitmap.display(imv_wanchen_head, UserInfoService.getUserPavatar(activity));


        ll_tixing = (LinearLayout) findViewById(R.id.ll_tixing);


        tv_wanchen_name = (TextView) findViewById(R.id.tv_wanchen_name);
        tv_wanchen_name.setText(user_name);

        remind = (EditText) findViewById(R.id.remind);


        rl_wanchen_image = (RelativeLayout) findViewById(R.id.rl_wanchen_image);

        finishbtn = (Button) findViewById(R.id.finishbtn);
        gv = (StationaryGridview) findViewById(R.id.gv_wanchen);




        gv.setSelector(new ColorDrawable(0));
        adapter = new PublishFindAdapter(this, list, total_size);
        gv.setAdapter(adapter);
        finishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfoService userinfoService = new UserInfoService(activity);

                ClassInfoService classinfoService = new ClassInfoService(activity);

                String user_id = UserInfoService.getUserid(activity);

                String user_role = userinfoService.getUserRole(activity);
                // alert_id is read from the launching intent when the button is clicked and is
                // passed to the control unchanged.
                String alert_id = getIntent().getStringExtra("alert_id");

                // Empty text is refused below; spaces count as text.
                String info = remind.getText().toString() == null ? "" : remind.getText().toString();


                String pathlist = list.toString();

                if (info.equals("")) {
                    Toast.makeText(PublishCompleteAlert.this, "说些什么吧",
                            Toast.LENGTH_SHORT).show();
                } else if (CheckNet.checkNet(activity)) {

                    // The dialog is assigned before the control is built, so alert_pro is set by
                    // the time the handler gets a result for this send.
                    alert_pro = new AlertDialog(activity, "正在发送...");
                    // The control receives the live image list and this activity's handler;
                    // handleMessage reads the result from msg.what.
                    CompleteReplyControl control = new CompleteReplyControl(activity, handler, list, user_id, alert_id, info);


                    control.setBaseControlInterface(control);
                    control.postMultipartEntityContext();
                } else {
                    Toast.makeText(PublishCompleteAlert.this, "网络连接异常",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell at index getDataSize(), just past the last image, opens the add-image
                // popup; any other cell opens ImageZoomActivity with its index.
                if (position == getDataSize()) {
                    new PopupWindows(PublishCompleteAlert.this, gv);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                } else {
                    Intent intent = new Intent(PublishCompleteAlert.this,
                            ImageZoomActivity.class);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // 隐藏dialog
            alert_pro.dismiss();
            // The dismissal above comes before this switch, so the dialog closes for every code,
            // including codes with no case.
            switch (msg.what) {
                case 200:
                    Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT)
                            .show();
                    removeTempFromPref();
                    list.clear();
                    // Runs after the list has been emptied and before the screen closes, and only
                    // on success.
                    deleteYasuo(activity);
                    finish();
                    break;
                // 500 and 504 keep the text and images, so the finish button can be pressed again.
                case 500:
                    Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                case 504:
                    Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

    private void setSceenMannage() {

        SceenMannage smg = new SceenMannage(activity);

        smg.LinearLayoutParams(rl_wanchen_head, 0, 100, 0, 37, 0, 0);
        smg.RelativeLayoutParams(imv_wanchen_head, 58, 58, 0, 0, 0, 0);
        smg.RelativeLayoutParams(tv_wanchen_name, 0, 0, 0, 23, 0, 0);

        smg.LinearLayoutParams(ll_tixing, 0, 0, 28, 37, 0, 0);
        smg.LinearLayoutParams(rl_wanchen_image, 0, 0, 37, 37, 0, 0);
        smg.RelativeLayoutParams(gv, 0, 0, 0, 23, 0, 0);
        smg.LinearLayoutParams(finishbtn, 649, 77, 43, 0, 0, 0);


    }
}
