/*
 * Runs the first registration screen, which has two modes. In phone mode, a verification code is
 * requested and checked against a cached copy before moving to the next registration screen. In
 * third-party mode, the user picks one of three platforms and authorizes through ShareSDK. Every
 * click goes through onClick, and network work is done by control and service objects that post
 * numbered messages to one of three handlers: mHandler for the code request and authorization
 * callbacks, mSQHandler for the open id check, and mmHandler for the login that follows. Shared
 * fields such as open_id, password, type and mDialog are written by one step and read by the next,
 * so the order authorize, check open id, log in matters.
 */
package com.fennotix.wonder_3manager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.VifControl;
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
import com.fennotix.wonder_3manager.widget.TimeCountUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Registj1Activity extends TitleActivity {
    private EditText et_j1phone, et_j1yanzhengma;
    private ImageView img_weixin, img_QQ, img_WB;
    private ImageView img_diSanFang, img_Photo, img_shuXian;
    private TextView tv_weixin, tv_QQ, tv_WB, tv_Photo, tv_diSanFang;
    private RelativeLayout rl_Photo, rl_diSanFang;
    private ImageView top_shuxian;
    private RelativeLayout re_weixin, re_QQ, re_WB;
    private Button btnyanzhen, btnnext, btn_DSF;
    private LinearLayout ll_j1_top, ll_SanFang_denglu;
    private LinearLayout ll_sharkSDK;
    private AlertDialog mDialog;
    private Activity activity;
    private TCPReceive tcpReceive;
    /**
     * Records which platform row is marked: 1, 2 and 3 match the rows whose clicks set type to
     * "wechat", "qq" and "blog". onClick reads it to restore the mark when the user switches back
     * to third-party mode.
     */
    private int DSFDengL = 1;
    private ImageView img_QQxuanzhong, img_WBxuanzhong, img_WXxuanzhong;
    /**
     * Platform key that shouQuan passes to LoginAutho. It is null until initData sets "wechat",
     * and select replaces it on each row click.
     */
    private String type = null;
    /**
     * Created fresh for each accepted code request. Case 700 of mHandler calls it, and it exists
     * by then because requestData creates it right after posting the request.
     */
    private TimeCountUtil timeCountUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registj1);
        activity = this;
        setTitle("注册");
        showBackwardView(true);
        initView();
        initData();
    }

    /**
     * Puts the screen into third-party mode with the first row preselected. This matches the state
     * a rl_diSanFang click produces when DSFDengL is 1, so the check mark and type agree from the
     * start.
     */
    private void initData() {
        tv_diSanFang.setTextColor(Color.parseColor("#FE7167"));
        img_diSanFang.setBackgroundResource(R.drawable.xuanzhong_img_2x);
        img_Photo.setVisibility(View.INVISIBLE);
        tv_Photo.setTextColor(Color.parseColor("#000000"));
        btnnext.setVisibility(View.GONE);
        btn_DSF.setVisibility(View.VISIBLE);
        ll_j1_top.setVisibility(View.GONE);
        ll_SanFang_denglu.setVisibility(View.VISIBLE);
        img_WXxuanzhong.setVisibility(View.VISIBLE);
        img_QQxuanzhong.setVisibility(View.GONE);
        img_WBxuanzhong.setVisibility(View.GONE);
        DSFDengL = 1;
        type = "wechat";
    }

    /**
     * Looks up every view and registers this activity as the click listener for the mode tabs, the
     * three platform rows and the three buttons. It then passes fixed numbers to SceenMannage for
     * each view's layout parameters. It must run before initData, which reads these fields.
     */
    private void initView() {
        // editText
        et_j1phone = (EditText) findViewById(R.id.et_j1phone);
        et_j1yanzhengma = (EditText) findViewById(R.id.et_j1yanzhengma);
        // top
        ll_j1_top = (LinearLayout) findViewById(R.id.layout_regist_1);
        // Button
        btnyanzhen = (Button) findViewById(R.id.btn_j1yanzhen);
        btnnext = (Button) findViewById(R.id.btn_j1next);
        img_shuXian = (ImageView) findViewById(R.id.img_shuXian);
        // 第三方登陆
        ll_SanFang_denglu = (LinearLayout) findViewById(R.id.ll_SanFang_denglu);
        btnyanzhen.setOnClickListener(this);
        btnnext.setOnClickListener(this);
        ll_sharkSDK = (LinearLayout) findViewById(R.id.ll_sharkSDK);
        re_weixin = (RelativeLayout) findViewById(R.id.re_weixin);
        img_weixin = (ImageView) findViewById(R.id.img_weixin);
        img_WXxuanzhong = (ImageView) findViewById(R.id.img_WXxuanzhong);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        re_QQ = (RelativeLayout) findViewById(R.id.re_QQ);
        img_QQ = (ImageView) findViewById(R.id.img_QQ);
        tv_QQ = (TextView) findViewById(R.id.tv_QQ);
        img_QQxuanzhong = (ImageView) findViewById(R.id.img_QQxuanzhong);
        re_WB = (RelativeLayout) findViewById(R.id.re_WB);
        img_WB = (ImageView) findViewById(R.id.img_WB);
        tv_WB = (TextView) findViewById(R.id.tv_WB);
        img_WBxuanzhong = (ImageView) findViewById(R.id.img_WBxuanzhong);
        btn_DSF = (Button) findViewById(R.id.btn_DSF);
        tv_diSanFang = (TextView) findViewById(R.id.tv_diSanFang);
        tv_Photo = (TextView) findViewById(R.id.tv_Photo);
        top_shuxian = (ImageView) findViewById(R.id.top_shuxian);
        img_diSanFang = (ImageView) findViewById(R.id.img_diSanFang);
        img_Photo = (ImageView) findViewById(R.id.img_Photo);
        rl_Photo = (RelativeLayout) findViewById(R.id.rl_Photo);
        rl_diSanFang = (RelativeLayout) findViewById(R.id.rl_diSanFang);
        rl_diSanFang.setOnClickListener(this);
        rl_Photo.setOnClickListener(this);
        re_weixin.setOnClickListener(this);
        re_QQ.setOnClickListener(this);
        re_WB.setOnClickListener(this);
        btn_DSF.setOnClickListener(this);
        SceenMannage smg = new SceenMannage(this);
        smg.RelativeLayoutParams(ll_j1_top, 0, 190, 33, 0, 0, 0);

        smg.RelativeLayoutParams(btnnext, 648, 77, 102, 0, 0, 0);

        smg.LinearLayoutParams(et_j1phone, 0, 94, 0, 0, 0, 0);

        smg.RelativeLayoutParams(img_shuXian, 0, 0, 15, 0, 0, 15);
        smg.RelativeLayoutParams(ll_sharkSDK, 0, 100, 0, 0, 0, 0);

        smg.LinearLayoutParams(re_weixin, 0, 94, 0, 0, 0, 0);
        smg.RelativeLayoutParams(img_weixin, 50, 41, 42, 40, 0, 0);
        smg.RelativeLayoutParams(tv_weixin, 0, 0, 0, 76, 0, 0);
        smg.RelativeLayoutParams(img_WXxuanzhong, 0, 0, 0, 0, 40, 0);

        smg.LinearLayoutParams(re_QQ, 0, 94, 0, 0, 0, 0);
        smg.RelativeLayoutParams(img_QQ, 39, 42, 42, 40, 0, 0);
        smg.RelativeLayoutParams(tv_QQ, 0, 0, 0, 87, 0, 0);
        smg.RelativeLayoutParams(img_QQxuanzhong, 0, 0, 0, 0, 40, 0);

        smg.LinearLayoutParams(re_WB, 0, 94, 0, 0, 0, 0);
        smg.RelativeLayoutParams(img_WB, 46, 39, 42, 40, 0, 0);
        smg.RelativeLayoutParams(tv_WB, 0, 0, 0, 80, 0, 0);
        smg.RelativeLayoutParams(img_WBxuanzhong, 0, 0, 0, 0, 40, 0);
        smg.RelativeLayoutParams(btn_DSF, 648, 77, 102, 0, 0, 0);
        smg.LinearLayoutParams(top_shuxian, 0, 0, 20, 0, 0, 20);
    }

    /**
     * Accepts exactly 11 digits: a three-digit prefix from the listed groups followed by eight
     * digits. For example, "13812345678" matches through 13[0-9] plus eight digits. "14612345678"
     * fails because 6 is not in the 14 group, and any 10-digit entry fails the \\d{8}$ length.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(16[0-9])|(17[0,1,3,5-8])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void onBackward(View backwardView) {
        finishForAnim();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own click ids first; ids not listed below pass through the
        // switch untouched.
        super.onClick(v);
        switch (v.getId()) {
            // 第三方手机帐号切换
            case R.id.rl_diSanFang:
                // Switches to third-party mode: highlights this tab, hides the phone form and next
                // button, and shows the platform list and the authorize button.
                tv_diSanFang.setTextColor(Color.parseColor("#FE7167"));
                img_diSanFang.setVisibility(View.VISIBLE);
                img_diSanFang.setBackgroundResource(R.drawable.xuanzhong_img_2x);
                img_Photo.setVisibility(View.INVISIBLE);
                tv_Photo.setTextColor(Color.parseColor("#000000"));
                ll_j1_top.setVisibility(View.GONE);
                ll_SanFang_denglu.setVisibility(View.VISIBLE);
                btnnext.setVisibility(View.GONE);
                btn_DSF.setVisibility(View.VISIBLE);
                // Restores the check mark from DSFDengL rather than from type. Any other value
                // leaves all three marks as they were.
                if (DSFDengL == 1) {
                    img_WXxuanzhong.setVisibility(View.VISIBLE);
                    img_QQxuanzhong.setVisibility(View.GONE);
                    img_WBxuanzhong.setVisibility(View.GONE);
                } else if (DSFDengL == 2) {
                    img_WXxuanzhong.setVisibility(View.GONE);
                    img_QQxuanzhong.setVisibility(View.VISIBLE);
                    img_WBxuanzhong.setVisibility(View.GONE);
                } else if (DSFDengL == 3) {
                    img_WXxuanzhong.setVisibility(View.GONE);
                    img_QQxuanzhong.setVisibility(View.GONE);
                    img_WBxuanzhong.setVisibility(View.VISIBLE);
                }
                break;
            // Switches to phone mode, mirroring the case above. The platform selection is kept, so
            // returning to third-party mode shows it again.
            case R.id.rl_Photo:
                tv_diSanFang.setTextColor(Color.parseColor("#000000"));
                img_diSanFang.setVisibility(View.INVISIBLE);
                img_Photo.setVisibility(View.VISIBLE);
                img_Photo.setBackgroundResource(R.drawable.xuanzhong_img_2x);
                tv_Photo.setTextColor(Color.parseColor("#FE7167"));
                ll_j1_top.setVisibility(View.VISIBLE);
                ll_SanFang_denglu.setVisibility(View.GONE);
                btnnext.setVisibility(View.VISIBLE);
                btn_DSF.setVisibility(View.GONE);
                break;
            // 获取验证码
            case R.id.btn_j1yanzhen:
                // The trimmed number is written with cachePut before validation, so an empty or
                // malformed entry still replaces the "phone" value under "Regist".
                String phoneNum = et_j1phone.getText().toString().trim();
                cachePut.putCacheStringG(activity, "Regist", "phone",
                        phoneNum);
                // Empty and malformed input get different toasts. Only a number that passes
                // isMobileNO triggers a request.
                if (!TextUtils.isEmpty(phoneNum) && isMobileNO(phoneNum)) {
                    requestData(phoneNum);
                } else {
                    if (TextUtils.isEmpty(phoneNum)) {
                        showToast("手机号码不能为空!");
                    } else {
                        showToast("请输入正确的手机号码!");
                    }

                }
                break;
            // 第三方
            case R.id.re_weixin:
                // Each platform row sets DSFDengL and shows only its own mark. Through select, it
                // also stores the platform key and re-enables the authorize button.
                DSFDengL = 1;
                img_WXxuanzhong.setVisibility(View.VISIBLE);
                img_QQxuanzhong.setVisibility(View.GONE);
                img_WBxuanzhong.setVisibility(View.GONE);
                select(btn_DSF, "wechat");
                break;
            case R.id.re_QQ:
                DSFDengL = 2;
                img_WXxuanzhong.setVisibility(View.GONE);
                img_QQxuanzhong.setVisibility(View.VISIBLE);
                img_WBxuanzhong.setVisibility(View.GONE);
                select(btn_DSF, "qq");
                break;
            case R.id.re_WB:
                DSFDengL = 3;
                img_WXxuanzhong.setVisibility(View.GONE);
                img_QQxuanzhong.setVisibility(View.GONE);
                img_WBxuanzhong.setVisibility(View.VISIBLE);
                select(btn_DSF, "blog");
                break;
            // next按钮
            case R.id.btn_j1next:
                // Marks the session as a normal registration before any check runs, so the flag is
                // set even when validation below fails.
                cachePut.putCacheBooleanG(getApplicationContext(), "UserInfo", "is_other_login", false);//false=正常注册
                String userphone = et_j1phone.getText().toString()
                        .trim();
                String vif_code_msg = et_j1yanzhengma.getText().toString()
                        .trim();
                // The expected code is read from the cache entry "vif_code" under "Regist". If
                // nothing is stored there, the user is told the code has expired and must request
                // a new one.
                String vif_code_net = new CacheGet().getCacheStringG(
                        activity, "Regist",
                        "vif_code");
                if (TextUtils.isEmpty(vif_code_msg)) {
                    showToast("验证码不能为空！");
                } else if (TextUtils.isEmpty(vif_code_net)) {
                    showToast("验证码失效，请重新获取！");
                } else {
                    // The phone field is checked only after the codes match. On success "other" is
                    // set false for the phone route, and Registj2Activity replaces this screen.
                    if (TextUtils.equals(vif_code_msg, vif_code_net)) {
                        if (TextUtils.isEmpty(userphone)) {
                            showToast("手机号码不能为空!");
                        } else {
                            cachePut.putCacheBooleanG(activity, "Regist", "other", false);
                            Intent intent = new Intent();
                            intent.setClass(activity, Registj2Activity.class);
                            startActivityForFinish(intent);
                        }
                    } else {
                        showToast("验证码输入错误！");
                    }
                }
                break;
            case R.id.btn_DSF:
                // Starts authorization for whichever platform key type holds at this moment.
                shouQuan(v, type);
                break;
        }
    }

    private String open_id = null;
    private String password;
    private String reg_type = "3";
    /**
     * The ShareSDK callbacks only store the user id and post a message. The follow-up work
     * therefore runs on mHandler's thread, which is the main thread because the handler is created
     * with this activity.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform arg0, int arg1, Throwable arg2) {
            mHandler.sendEmptyMessage(onError);
        }

        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            PlatformDb db = platform.getDb();
            // open_id is set before the message is sent, so the onComplete case can read it.
            open_id = db.getUserId();
            mHandler.sendEmptyMessage(onComplete);
        }

        @Override
        public void onCancel(Platform arg0, int arg1) {
            mHandler.sendEmptyMessage(onCancel);
        }
    };
    /**
     * These ids share mHandler with the numeric status codes 500, 504, 200 and 700, so they must
     * not equal any of them.
     */
    private final int onComplete = 0x112;
    private final int onError = 0x113;
    private final int onCancel = 0x114;
    /**
     * Receives the code request results from VifControl (500, 504, 200, 700) and the three
     * authorization outcomes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500://请求失败
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    // msg.obj must be non-null for 500, 504 and 700, because its text is shown.
                    showToast(msg.obj.toString().trim());
                    break;
                case 504://请求异常，网络未连接
                    if (mDialog != null) {// the SMS code request (VifControl) shows no dialog
                        mDialog.dismiss();
                    }
                    showToast(msg.obj.toString().trim());
                    break;
                case onComplete:
                    // 授权成功后校验openid
                    requestIsSF(open_id);
                    break;
                case onError:
                    mDialog.dismiss();
                    Toast.makeText(activity, "请检查是否安装最新客户端", Toast.LENGTH_SHORT).show();
                    break;
                case onCancel:
                    mDialog.dismiss();
                    Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case 700://获取验证码成功
                    showToast(msg.obj.toString().trim());
                    // Cancels the countdown and then calls its finish step directly, ending the
                    // 120000 ms period at once.
                    timeCountUtil.cancel();
                    timeCountUtil.onFinish();
                default:
                    break;
            }
        }
    };
    /**
     * Receives the open id check from ISSFTrueLoginControl. Code 300 leads to registration and 404
     * to an immediate login; 500 and 303 show the server text.
     */
    private Handler mSQHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    mDialog.dismiss();
                    showToast(msg.obj.toString().trim());
                    break;
                case 300:
                    mDialog.dismiss();
                    // Stores the open id in the same "phone" entry the phone route fills, so later
                    // steps find the open id where a phone number would otherwise be.
                    cachePut.putCacheStringG(activity, "Regist", "phone",
                            open_id);
                    toReg5();
                    break;
                case 404:
                    mDialog.dismiss();
                    cachePut.putCacheStringG(activity, "Regist", "phone",
                            open_id);
                    // Uses an empty password with the open id. mmHandler later caches both as the
                    // login credentials.
                    password = "";
                    SharkLogin(activity, open_id);
                    break;
                case 303:
                    showToast(msg.obj.toString().trim());
                    mDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Posts the open id to ISSFTrueLoginControl with mSQHandler as the reply target. Without a
     * network it closes the dialog and re-enables the authorize button that shouQuan disabled.
     */
    public void requestIsSF(String open_id) {
        // TODO 第三方登录时检验openid
        if (NetUtil.isNetworkAvailable(this)) {
            ISSFTrueLoginControl control = new ISSFTrueLoginControl(activity,
                    mSQHandler, open_id);
            control.setBaseControlInterface(control);
            control.postRequestParams();
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            btn_DSF.setEnabled(true);
            Toast.makeText(activity, "您的网络不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens Registj5Activity and finishes this screen through startActivityForFinish; it is
     * reached when the open id check answers 300.
     */
    private void toReg5() {
        Intent intent = new Intent();
        intent.setClass(activity, Registj5Activity.class);
        startActivityForFinish(intent);
    }

    /**
     * Disables the tapped button to block repeat authorization. It creates the progress dialog
     * that later handler cases dismiss and sets "other" true to mark the third-party route. Only
     * then does LoginAutho start authorization, with platformActionListener as the callback.
     */
    private void shouQuan(View view, String type) {
        // 授权
        view.setEnabled(false);
        mDialog = new AlertDialog(activity, "请稍候...");
        cachePut.putCacheBooleanG(activity, "Regist", "other", true);
        LoginAutho loginAutho = new LoginAutho(activity, platformActionListener);
        loginAutho.getAutho(type);
    }

    /**
     * Called by each platform row. Re-enabling the button lets a new choice be authorized even
     * after an earlier attempt disabled it.
     */
    private void select(View view, String type) {
        this.type = type;
        view.setEnabled(true);
    }

    /**
     * Sends the code request through VifControl, whose replies land in mHandler. It then starts a
     * countdown on btnyanzhen with 120000 ms in total and 1000 ms steps. Without a network it
     * shows a toast and re-enables btnyanzhen.
     */
    private void requestData(String phoneNum) {
        // TODO 获取验证码
        if (CheckNet.checkNet(this)) {
            VifControl control = new VifControl(activity, mHandler,
                    phoneNum);
            control.setBaseControlInterface(control);
            control.postRequestParams();
            timeCountUtil = new TimeCountUtil(
                    this, 120000L, 1000L, btnyanzhen);
            timeCountUtil.start();
        } else {
            showToast("网络连接异常!");
            btnyanzhen.setEnabled(true);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the authorize button each time the screen comes back to the foreground, such
        // as after returning from the platform's authorization screen.
        btn_DSF.setEnabled(true);
    }

    private void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs in with the open id as the user name and the current password, with replies posted to
     * mmHandler. is_other_login is set true first. The dialog is created before the post so
     * mmHandler can dismiss it. Without a network only a toast is shown.
     */
    public void SharkLogin(Context context, String openID) {
        cachePut.putCacheBooleanG(getApplicationContext(), "UserInfo", "is_other_login", true);
        if (NetUtil.isNetworkAvailable(this)) {
            mDialog = new AlertDialog(activity, "正在登陆中...");
            LoginService login = new LoginService(activity, mmHandler);
            login.post(openID, password, true);
        } else {
            Toast.makeText(activity, "您的网络不可用！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives login results from LoginService, and also messages from TCPReceive and
     * GetFriendList2, since all three are given this handler. Codes not listed are ignored.
     */
    final private Handler mmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    mDialog.dismiss();
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1001:
                    // On success it caches the open id and password as the stored credentials,
                    // then clears and refetches the local contact tables. It sets up the IM
                    // connection from the user id parsed out of the reply text and finally
                    // switches to TabActivity.
                    cachePut.putCacheStringG(getApplicationContext(), "UserInfo", "uname", open_id);
                    cachePut.putCacheStringG(getApplicationContext(), "UserInfo", "password", password);
                    getfriendList();
                    Log.e(tag, "Http登陆成功，开始登陆IM");
                    String pid = Util.getStringID(msg.obj.toString()); // 我的ID
                    tcpReceive = TCPReceive.getTcpRecInstance(activity, mmHandler, pid);
                    // Attaches a UDP client, built with null for its first and third arguments, to
                    // the shared TCPReceive instance.
                    UDPClient client = new UDPClient(null, activity, null);
                    tcpReceive.setUdpClient(client);
                    cachePut.putCacheStringG(getApplicationContext(), "login_type", "type", "login");
                    mDialog.dismiss();
                    toMain();
                    break;
                case 1002:
                    mDialog.dismiss();
                    break;
                case 504:
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                    mDialog.dismiss();
                    break;
                case 400:
                    mDialog.dismiss();
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens TabActivity and finishes this screen through startActivityForFinish.
     */
    public void toMain() {
        Intent intent = new Intent(activity, TabActivity.class);
        startActivityForFinish(intent);
    }

    /**
     * Empties the friend, group list, group info and class member tables before requesting data,
     * so the tables start empty when the new requests run. A user whose role equals "schooler"
     * gets one friend list request with argument "0". Any other role gets one GetFriendList2
     * request per class id, and none at all if getAllClassids returns an empty array.
     */
    public void getfriendList() {
        FriendListService db = new FriendListService(activity);
        GroupInfoService GroupInfoservice = new GroupInfoService(activity);
        GroupListService groupListService = new GroupListService(activity);
        ClassMemberListService classMemberListService = new ClassMemberListService(
                activity);
        db.deleteAll();
        groupListService.deleteAll();
        GroupInfoservice.deleteAll();
        classMemberListService.deleteAll();
        NetOperate netOperate = new NetOperate(activity);
        UserInfoService service = new UserInfoService(activity);
        if (TextUtils.equals(service.getUserRole(activity), "schooler")) {
            netOperate.setiRequest(new GetFriendList_schooler(activity));
            netOperate.friendList("0");
        } else {
            String[] classids = service.getAllClassids();
            for (int i = 0; i < classids.length; i++) {
                GetFriendList2 getFriendList2 = new GetFriendList2(activity, mmHandler, classids[i]);
                getFriendList2.post(classids[i]);
            }
        }
    }

    /**
     * Formats the current time as year-month-day, with a four-digit year and two-digit month and
     * day, in the device's default time zone.
     */
    public String CurrentTime() {
        // 设置日期格式
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }
}
