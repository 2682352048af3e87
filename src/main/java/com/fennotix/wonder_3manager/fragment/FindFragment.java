/*
 * Shows the Discover tab: a list of rows that each open another screen, plus a QR scan row whose
 * result is routed by its prefix. onCreateView inflates the layout, binds views in initView, sizes
 * them through SceenMannage, and hides the friend-news row for the guest login type. A tap on the
 * scan row starts CaptureActivity for a result, and onActivityResult hands the "scan_result" text
 * to analysis. analysis splits off the part before the first hyphen and opens a book screen, an
 * in-app H5 page or the system browser, or shows the text in a dialog. The activity kept from
 * onAttach is used for login checks and for starting H5 pages.
 */
package com.fennotix.wonder_3manager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.IntentU;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.arbook.BookrackActivity;
import com.fennotix.wonder_3manager.activity.base.BaseFragment;
import com.fennotix.wonder_3manager.activity.find.CaptureActivity;
import com.fennotix.wonder_3manager.activity.find.Friend_newsActivity;
import com.fennotix.wonder_3manager.activity.find.SchoolRecommendActivity;
import com.fennotix.wonder_3manager.activity.find.add.EduresActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.util.List;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code that ties the CaptureActivity launch in onClick to its handling in
     * onActivityResult; any other request code is ignored there.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * rl_group is sized in setSceenMannage but gets no click listener, so taps on it never reach
     * onClick.
     */
    private RelativeLayout rl_titlebar,rl_friendnew,rl_edures,rl_schoolrec,rl_book,rl_group,rl_scan;
    private TextView tv_title,tv_newscount,tv1,tv2,tv3,tv4,tv5,tv_finddiv,tv1_1;
    private Button btn_back;
    private ImageView imv1,imv2,imv3,imv4,imv5,arrow1,arrow2,arrow3,arrow4,arrow5;
    /**
     * These three prefixes are compared with the text before the first hyphen of a scanned code in
     * analysis.
     */
    private static final String ADD_CARDS = "add_cards";//添加门禁卡校园卡
    private static final String OPEN_URL_NO_ARGS = "open_url_no_args";//无参数h5网页
    private static final String OPEN_URL_ARGS = "open_url_args";//有参数的h5网页

    /**
     * Set in onAttach and read by isLogin, analysis and goH5, so those need the fragment to be
     * attached first.
     */
    private Activity activity;
    private AlertDialog alert_pro;
    /**
     * Last scanned text; toBook forwards this field, not analysis's parameter, so it must be
     * assigned before analysis runs.
     */
    private String scanResult;
    /**
     * Filled here from UserInfoService, but the id added to H5 links is fetched again inside
     * analysis.
     */
    private String user_id;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before setSceenMannage and the visibility switch below, because both
        // read the view fields it assigns.
        View v = inflater.inflate(R.layout.fragment_discover, container, false);
        initView(v);
        setSceenMannage();
        // The login type "kankan" is the guest mode that isLogin also treats as logged out; any
        // other value shows the friend-news row.
        if(cacheGet.getCacheStringG(activity,"login_type","type").equals("kankan")){//游客模式隐藏好友动态
            rl_friendnew.setVisibility(View.GONE);
        }else{

            rl_friendnew.setVisibility(View.VISIBLE);
        }
        UserInfoService mUS = new UserInfoService(activity);
        user_id = mUS.getUserid(activity);
        return v;
    }
    private void initView(View v) {
        rl_titlebar = (RelativeLayout)v.findViewById(R.id.rl_titlebar);
        btn_back = (Button)v.findViewById(R.id.btn_backward);
        btn_back.setVisibility(View.GONE);
        tv_title = (TextView)v.findViewById(R.id.tv_titletext);
        tv_title.setText("发现");
        tv_newscount = (TextView)v.findViewById(R.id.tv_newscount);
        rl_friendnew = (RelativeLayout)v.findViewById(R.id.rl_friendnews);
        rl_edures = (RelativeLayout)v.findViewById(R.id.rl_edures);
        rl_schoolrec = (RelativeLayout)v.findViewById(R.id.rl_schoolrec);
        rl_book = (RelativeLayout)v.findViewById(R.id.rl_book);
        rl_scan = (RelativeLayout)v.findViewById(R.id.rl_scan);
        rl_group = (RelativeLayout)v.findViewById(R.id.rl_group);
        imv1 = (ImageView)v.findViewById(R.id.imv_findnews);
        imv2 = (ImageView)v.findViewById(R.id.imv_edures);
        imv3 = (ImageView)v.findViewById(R.id.imv_schoolrec);
        imv4 = (ImageView)v.findViewById(R.id.imv_book);
        imv5 = (ImageView)v.findViewById(R.id.imv_scan);
        tv1 = (TextView)v.findViewById(R.id.tv_findnews);
        // tv1_1 and tv_newscount bind the same view id, so both fields point at one TextView.
        tv1_1 = (TextView)v.findViewById(R.id.tv_newscount);
        tv2 = (TextView)v.findViewById(R.id.tv_edures);
        tv3 = (TextView)v.findViewById(R.id.tv_schoolrec);
        tv4 = (TextView)v.findViewById(R.id.tv_book);
        tv5 = (TextView)v.findViewById(R.id.tv_scan);
        tv_finddiv = (TextView)v.findViewById(R.id.tv_finddiv);
        arrow1 = (ImageView) v.findViewById(R.id.imv_findnews_arrow);
        arrow2 = (ImageView) v.findViewById(R.id.imv_edures_arrow);
        arrow3 = (ImageView) v.findViewById(R.id.imv_schoolrec_arrow);
        arrow4 = (ImageView) v.findViewById(R.id.imv_book_arrow);
        arrow5 = (ImageView) v.findViewById(R.id.imv_scan_arrow);
        rl_friendnew.setOnClickListener(this);
        rl_edures.setOnClickListener(this);
        rl_schoolrec.setOnClickListener(this);
        rl_book.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
    }

    /**
     * Passes each view with six fixed numbers to SceenMannage, using RelativeLayoutParams or
     * LinearLayoutParams per view; the views must already be bound by initView or these calls
     * receive null.
     */
    private void setSceenMannage() {
        SceenMannage smg = new SceenMannage(getActivity());
        smg.RelativeLayoutParams(rl_titlebar,0,100,0,0,0,0);
        smg.LinearLayoutParams(rl_friendnew,0,120,24,0,0,0);
        smg.LinearLayoutParams(rl_group,0,0,21,0,0,0);
        smg.RelativeLayoutParams(rl_edures,0,120,0,0,0,0);
        smg.RelativeLayoutParams(rl_schoolrec,0,120,0,0,0,0);
        smg.LinearLayoutParams(rl_book,0,120,21,0,0,0);
        smg.LinearLayoutParams(rl_scan,0,120,21,0,0,0);
        smg.RelativeLayoutParams(imv1,47,37,0,19, 0, 0);
        smg.RelativeLayoutParams(imv2,47,37,0,19, 0, 0);
        smg.RelativeLayoutParams(imv3,47,37,0,19, 0, 0);
        smg.RelativeLayoutParams(imv4,47,37,0,19, 0, 0);
        smg.RelativeLayoutParams(imv5,47,37,0,19, 0, 0);
        smg.RelativeLayoutParams(tv1,0,0,0,45,0,0);
        smg.RelativeLayoutParams(tv2,0,0,0,45,0,0);
        smg.RelativeLayoutParams(tv3,0,0,0,45,0,0);
        smg.RelativeLayoutParams(tv4,0,0,0,45,0,0);
        smg.RelativeLayoutParams(tv5,0,0,0,45,0,0);
        smg.RelativeLayoutParams(tv_finddiv,0,0,0,102,0,0);
        smg.RelativeLayoutParams(tv_newscount,0,0,0,0,25,0);
        smg.RelativeLayoutParams(arrow1,0,0,0,0,35,0);
        smg.RelativeLayoutParams(arrow2,0,0,0,0,35,0);
        smg.RelativeLayoutParams(arrow3,0,0,0,0,35,0);
        smg.RelativeLayoutParams(arrow4,0,0,0,0,35,0);
        smg.RelativeLayoutParams(arrow5,0,0,0,0,35,0);
    }

    @Override
    public void onClick(View v) {
        // Only the five rows registered in initView arrive here; the book row opens the bookrack
        // without scan data, unlike toBook.
        switch (v.getId()){
            case R.id.rl_friendnews:
                startActivity(new Intent(getActivity(),Friend_newsActivity.class));
                break;
            case R.id.rl_edures:
                startActivity(new Intent(getActivity(),EduresActivity.class));
                break;
            case R.id.rl_schoolrec:
                startActivity(new Intent(getActivity(),SchoolRecommendActivity.class));
                break;
            case R.id.rl_book:
                Intent intent_book = new Intent();
                intent_book.setClass(getActivity(), BookrackActivity.class);
                startActivity(intent_book);
                break;
            case R.id.rl_scan:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CaptureActivity.class);
                // Scanning is the only row launched for a result; the outcome returns through
                // onActivityResult with SCANNIN_GREQUEST_CODE.
                startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request is handled, and a cancelled or failed scan (any result other than
        // RESULT_OK) does nothing.
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The decoded text is read from the "scan_result" extra; a missing key gives
                    // null, which analysis reports as an invalid code.
                    Bundle bundle = data.getExtras();
                    scanResult = bundle.getString("scan_result");
                    analysis(scanResult);
                }
                break;
        }

    }

    //解析二维码
    private void analysis(String scanResult) {
        // Null or empty text shows the invalid-code dialog and nothing else.
        if (TextUtils.isEmpty(scanResult)) {
            showDialog("二维码信息无效！");
        } else {
            // Splitting on every hyphen only serves to count pieces and read the prefix:
            // "ar_book-12" gives ["ar_book","12"], while "abc-" gives just ["abc"] because split
            // drops trailing empty pieces, so it takes the single-piece branch.
            String[] parts = scanResult.split("-");
            StringBuffer buffer = new StringBuffer("");
            if (parts.length >= 2) {
                UserInfoService userInfoService = new UserInfoService(getActivity());
                String role = userInfoService.getUserRole(getActivity());
                String weiba = scanResult.substring(parts[0].length() + 1, scanResult.length());

                // 扫描图书
                if (parts.length == 2 && parts[0].equals("ar_book")) {
                    if (isLogin(activity)) {
                        toBook();
                    } else {
                        Toast.makeText(activity, "请先登录再添加图书！", Toast.LENGTH_SHORT).show();
                    }
                }else if (TextUtils.equals(parts[0], OPEN_URL_NO_ARGS)) {//无参数h5界面
                    // No login is checked and nothing is appended; weiba goes to the in-app page
                    // as it is.
                    buffer.append(weiba);
                    goH5(activity, buffer.toString());
                }else if (TextUtils.equals(parts[0], OPEN_URL_ARGS)) {//有参数的h5界面
                    // Guests are sent to IndexActivity and the scan is dropped, so the code must
                    // be scanned again after logging in.
                    if (!isLogin(activity)) {
                        Toast.makeText(activity, "请先登录!", Toast.LENGTH_SHORT).show();
                        IntentU.Go(activity,IndexActivity.class);
                        return;
                    }
                    buffer.append(weiba);
                    // The user's ids go only to the app's own pages; another site's page opens without them.
                    if (!TextUtils.equals(Uri.parse(weiba).getHost(), "wonder.example")) {
                        goH5(activity, buffer.toString());
                        return;
                    }
                    // Here getUserid is called through the class, while onCreateView calls it on
                    // an instance.
                    String uid = UserInfoService.getUserid(getActivity());
                    String parm;
                    // Teachers also send class_id, taken from the logged-in class, and the school
                    // found for that class; every other role sends only the school the user logged
                    // in with.
                    if (TextUtils.equals(role, "teacher")) {
                        ClassInfoService classInfoService = new ClassInfoService(getActivity());
                        String class_id = userInfoService.getLoginClassid();
                        String school_id = classInfoService.getCurrentSchoolId(class_id);
                        if(weiba.indexOf("?") == -1){
                            parm = "?role=" + role+ "&pid=" + uid + "&class_id="
                                    + class_id + "&school_id=" + school_id;
                        }else{

                            parm = "&role=" + role+ "&pid=" + uid + "&class_id="
                                    + class_id + "&school_id=" + school_id;
                        }
                    } else {
                        ClassInfoService classInfoService = new ClassInfoService(getActivity());
                        String school_id = classInfoService.getSchoolerLoginSchool();

                        if(weiba.indexOf("?") == -1){
                            parm = "?role=" + role+ "&pid=" + uid + "&school_id=" + school_id;
                        }else{
                            parm = "&role=" + role+ "&pid=" + uid + "&school_id=" + school_id;
                        }
                    }
                    buffer.append(parm);
                    goH5(activity, buffer.toString());
                }
                else if (TextUtils.equals(parts[0], ADD_CARDS)) {//添加门禁卡校园卡
                    // This prefix only shows this fixed message, whatever the user's role.
                    showDialog("老师或校长不能添加门禁");
                }
                 else if (scanResult.startsWith("http://") ||scanResult.startsWith("https://")) {
                    openBrowser(scanResult);
                } else {
                    showDialog(scanResult);
                }
            } else {
                // Text with no hyphen, such as a plain link, gets the same choice between browser
                // and dialog as unknown prefixes.
                if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
                    openBrowser(scanResult);
                } else {
                    showDialog(scanResult);
                }

            }
        }
    }

    /**
     * The parameter is just the message body, so callers also pass fixed notices here; the single
     * button only dismisses the dialog.
     */
    private void showDialog(String scanResult) {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity())
                .setTitle("提示信息")
                .setMessage(scanResult)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    private void openBrowser(String url) {
        PackageManager pm = getActivity().getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            Uri content_url = Uri.parse(url);
            Intent intent_opbrow = new Intent(Intent.ACTION_VIEW, content_url);
            intent_opbrow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent_opbrow.addCategory(Intent.CATEGORY_BROWSABLE);
            intent_opbrow.setData(content_url);
            startActivity(intent_opbrow);
        } else {
            showDialog("未找到浏览器，请下载安装浏览器");
        }
    }

    /**
     * Opens HTML5WebActivity with type "scanbro" and the URL under "Scan_Url"; these extra names
     * are all that is passed, so they must match what that activity reads.
     */
    private void goH5(Context context, String url) {
        Intent intent_book = new Intent(context, HTML5WebActivity.class);
        intent_book.putExtra("type", "scanbro");
        intent_book.putExtra("Scan_Url", url);
        context.startActivity(intent_book);
    }

    /**
     * 是否已登录
     */
    public boolean isLogin(Context context) {
        String loginType = "";
        // The context parameter is not used; the cached login type is read through the activity
        // kept by onAttach. Only the guest type "kankan" counts as logged out, and any other
        // cached value counts as logged in.
        loginType = cacheGet.getCacheStringG(activity, "login_type", "type");
        if (loginType.equals("kankan")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 扫描图书服务
     */
    private void toBook() {
        // Passes the full scanned text, for example "ar_book-12" rather than just "12", under the
        // "scanResult" extra.
        Intent intent = new Intent(getActivity(), BookrackActivity.class);
        intent.putExtra("scanResult", scanResult);
        startActivity(intent);
    }
}
