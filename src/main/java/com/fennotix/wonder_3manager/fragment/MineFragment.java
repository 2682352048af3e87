/*
 * Builds the "mine" tab for a logged-in teacher or school head: it shows the user's name, avatar
 * and current class or school, and links to profile, people management and settings. When the
 * cached login type is "kankan", a separate layout is used and every entry opens IndexActivity
 * instead. Otherwise getCurrentArr loads the list of class or school ids and the current index
 * into shared fields. The left and right arrows move that index, and switchChild records the
 * chosen id as the login class and refreshes the header. A cached unread count drives a badge on
 * the people-management entry, and a Handler reports avatar upload results.
 */
package com.fennotix.wonder_3manager.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.base.BaseFragment;
import com.fennotix.wonder_3manager.activity.mine.AddClassDemoActivity;
import com.fennotix.wonder_3manager.activity.mine.EditInformationActivity;
import com.fennotix.wonder_3manager.activity.mine.MineSettingActivity;
import com.fennotix.wonder_3manager.activity.mine.PeopleManagerActivity;
import com.fennotix.wonder_3manager.activity.mine.schoolerManagerActivity;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfo;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.School;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.BadgeView;
import com.fennotix.wonder_3manager.widget.CircleImageView;

/**
 * Handles clicks on the three entry rows itself (see onClick) once initView has registered it, and
 * keeps the id list, index and badge state across lifecycle callbacks.
 */
public class MineFragment extends BaseFragment implements OnClickListener {
    private TextView tv_name, tv_whereSchool, tv_ziLiao, tv_people_manager, tv_Settings  ,tv_tianjiabaobao;
    private ImageView img_touXiaTuPian, img_zuo, img_you, img_ziLiao, img_people_manager, img_Settings;
    private LinearLayout ll_ziLiao, ll_people_manager, ll_Settings;
    /**
     * Ids that the arrows step through: class ids for a teacher, school ids for a school head; set
     * only by getCurrentArr.
     */
    private String[] child_id_arr;
    private String current_cid;
    /**
     * Index into child_id_arr of the entry shown; kept in 0..length-1 by the arrow handlers.
     */
    private int current_position;
    private Activity activity;
    private View mEndView;
    private RelativeLayout re_user_img, noresources, mineTouXiang_re;
    private SceenMannage sm;
    private ClassInfo classInfo;
    private ClassInfoService classInfoService;
    public static final int IMAGE_REQUEST_CODE = 1000;
    public static final int CAMERA_REQUEST_CODE = 2000;
    public static final int RESULT_REQUEST_CODE = 3000;
    public static final String SAVE_AVATORNAME = "head.png";
    private String role;
    private UserInfoService userInfoService;
    private School schoolInfo;
    private ImageLoader imageloader;
    private CircleImageView imv_child_head;
    private AlertDialog mDialog;
    private String path = "", fileName = "";
    private AWonderBitmap awonder;
    private CachePut cachePut = new CachePut();
    private CacheGet cacheGet = new CacheGet();
    /**
     * Read once in onCreateView and checked again in onResume to choose between the "kankan"
     * layout and the full layout.
     */
    private String login_type;
    private BadgeView badgeView;
    /**
     * Unread count read from cache in onResume; onClick compares it with 0 to decide whether to
     * clear the badge.
     */
    private int count = 0;
    /**
     * Top padding from the "height" argument, applied to the header in findViewById; 0 means no
     * padding.
     */
    private int StatusBarHeight;

    @Override
    public void onAttach(Activity activity) {
        getCurrentArr();
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A missing "height" argument yields 0, and findViewById then leaves the header padding
        // untouched.
        StatusBarHeight = getArguments().getInt("height", 0);

        login_type = cacheGet.getCacheStringG(activity, "login_type", "type");

        // In this branch initView and switchChild are never called, so the arrows, avatar and name
        // stay unbound, and all four clickable areas send the same "date"="twokankan" extra to
        // IndexActivity.
        if (login_type.equals("kankan")) {

            mEndView = inflater.inflate(R.layout.fragment_two_mine, null, false);
            sm = new SceenMannage(activity);
            findViewById(mEndView);
            setSceenManage();
            noresources.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IndexActivity.class);
                    intent.putExtra("date", "twokankan");
                    startActivity(intent);
                }
            });
            ll_ziLiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IndexActivity.class);
                    intent.putExtra("date", "twokankan");
                    startActivity(intent);

                }
            });
            ll_people_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IndexActivity.class);
                    intent.putExtra("date", "twokankan");
                    startActivity(intent);
                }
            });
            ll_Settings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IndexActivity.class);
                    intent.putExtra("date", "twokankan");
                    startActivity(intent);

                }
            });

        } else {
            // findViewById must come first because setSceenManage, initView and switchChild all
            // use the view fields it assigns.
            mEndView = inflater.inflate(R.layout.fragment_mine, null, false);
            sm = new SceenMannage(activity);
            findViewById(mEndView);
            setSceenManage();
            initView();
            switchChild(current_cid);
        }
        return mEndView;

    }

    /**
     * Picks the id source by role, then sets current_position to the index whose id equals
     * current_cid. The loop does not break, so with duplicate ids the last match wins. Example:
     * ids {"a","b","c"} and current "b" give position 1. If nothing matches, or the role is
     * neither teacher nor schooler, the previous position and array are kept.
     */
    public void getCurrentArr() {

        userInfoService = new UserInfoService(getActivity());
        classInfoService = new ClassInfoService(getActivity());
        role = userInfoService.getUserRole(getActivity());

        if (TextUtils.equals(role, "teacher")) {
            child_id_arr = userInfoService.getAllClassids();
            current_cid = userInfoService.getLoginClassid();
            for (int i = 0; i < child_id_arr.length; i++) {
                if (TextUtils.equals(current_cid, child_id_arr[i])) {
                    current_position = i;
                }

            }
        } else if (TextUtils.equals(role, "schooler")) {
            child_id_arr = classInfoService.getSchoolerAllSchool();
            current_cid = classInfoService.getSchoolerLoginSchool();
            for (int i = 0; i < child_id_arr.length; i++) {
                if (TextUtils.equals(current_cid, child_id_arr[i])) {
                    current_position = i;
                }

            }
        }

    }

    @Override
    public void onResume() {

        if (login_type.equals("kankan")) {
            re_user_img.setVisibility(View.GONE);
            noresources.setVisibility(View.VISIBLE);
        } else {
            re_user_img.setVisibility(View.VISIBLE);
            noresources.setVisibility(View.GONE);
            getCurrentArr();
            switchChild(current_cid);
        }
        count = cacheGet.getCacheIntegerG(activity, "user_count", "user_count_key");
        if (count >= 0) {
            setBadgeView(count);
        }

        super.onResume();
    }

    public void setBadgeView(int counts) {

        // Each call removes the previous BadgeView and attaches a new one to ll_people_manager.
        if (badgeView != null && badgeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }
        badgeView = new BadgeView(activity);
        badgeView.setTargetView(ll_people_manager);
        badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeView.setBackground(20, Color.RED);// 设置背景
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(15);
        badgeView.setWidth(60);
        badgeView.setHeight(60);
        badgeView.setBadgeMargin(5);
        badgeView.setBadgeCount(counts);   // 显示数字

    }

    /**
     * Hides only the badge created by the latest setBadgeView call. A later onResume creates a new
     * visible one.
     */
    public void hideBadgeView() {
        badgeView.setVisibility(View.GONE);
    }

    /**
     * Registers this fragment as the click handler for the three rows and starts with the user
     * panel showing and the end panel hidden.
     */
    public void initView() {

        ll_ziLiao.setOnClickListener(this);
        ll_people_manager.setOnClickListener(this);
        ll_Settings.setOnClickListener(this);

        re_user_img.setVisibility(View.VISIBLE);
        noresources.setVisibility(View.GONE);

        img_zuo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no ids there is nothing to index, so both arrows do nothing.
                if (child_id_arr.length == 0) {
                    return;
                }
                // From the end panel the left arrow shows the last entry again. Otherwise it steps
                // back one entry and stops at 0. At 0 the same entry is loaded again.
                if (noresources.getVisibility() == View.VISIBLE) {
                    re_user_img.setVisibility(View.VISIBLE);
                    noresources.setVisibility(View.GONE);
                } else if (current_position != 0) {
                    re_user_img.setVisibility(View.VISIBLE);
                    noresources.setVisibility(View.GONE);
                    current_position--;
                }
                if (current_position == 0) {
                    re_user_img.setVisibility(View.VISIBLE);
                    noresources.setVisibility(View.GONE);
                }
                switchChild(child_id_arr[current_position]);

            }
        });
        // Stepping right advances the index until the last entry. Clicking again there shows the
        // end panel and reloads that same last entry. Example with 3 ids: positions 0→1→2, then a
        // fourth click keeps 2 and shows the panel.
        img_you.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child_id_arr.length == 0) {
                    return;
                }
                if (current_position == (child_id_arr.length - 1)) {
                    re_user_img.setVisibility(View.GONE);
                    noresources.setVisibility(View.VISIBLE);
                } else {
                    current_position++;
                }
                switchChild(child_id_arr[current_position]);
            }
        });

        imv_child_head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        // The end panel, reached past the last entry, opens AddClassDemoActivity. This replaces
        // nothing in the "kankan" branch, which sets its own handler.
        noresources.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBaoBao = new Intent(getActivity(), AddClassDemoActivity.class);
                startActivity(intentBaoBao);
            }
        });

    }

    /**
     * Saves cid as the login class through userInfoService and then reads current_cid back from
     * it, so later resumes start on this entry. Class info and school info are both loaded for cid
     * whatever the role; only the one matching the role is shown.
     */
    private void switchChild(String cid) {

        userInfoService.loginClassid(cid);
        current_cid = userInfoService.getLoginClassid();
        classInfo = classInfoService.getTeacherClassInfo(cid);
        schoolInfo = classInfoService.getSchoolerSchool(cid);
        tv_name.setText(userInfoService.getUserName());
        if (TextUtils.equals(role, "teacher")) {
            // Teacher subtitle joins school, grade and class with dots and ends with "老师". For
            // example, school "S", grade "G" and class "C" give "S.G.C老师".
            tv_whereSchool.setText(new StringBuilder(String.valueOf(classInfo.getSCHOOLNAME()))
                    .append(".").append(classInfo.getGRADENAME())
                    .append(".").append(classInfo.getCLASSNAME())
                    .append("老师").toString());
        } else if (TextUtils.equals(role, "schooler")) {
            // School-head subtitle is the school name followed by "校长".
            tv_whereSchool.setText(new StringBuilder(String.valueOf(schoolInfo.getName())).append(
                    "校长").toString());
        }

        String url = UserInfoService.getUserPavatar(getActivity());

        // The ImageLoader singleton is initialised again with a default configuration each time an
        // entry is switched, before an avatar is shown.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(getActivity());
        imageloader = ImageLoader.getInstance();
        imageloader.init(configuration);

        // An empty or null avatar URL falls back to the bundled default head image. Otherwise the
        // stored value goes through Config.GetRelPhotoUrl before loading.
        if (!TextUtils.isEmpty(url)) {

            imageloader
                    .displayImage(Config.GetRelPhotoUrl(url), imv_child_head);

        } else {
            imv_child_head.setImageResource(R.drawable.touxiang_img);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转到个人资料页面
            case R.id.ll_ziLiao:
                Intent intent_ziLiao = new Intent(activity, EditInformationActivity.class);
                intent_ziLiao.putExtra("role", role);
                startActivity(intent_ziLiao);
                break;
            case R.id.ll_people_manager:

                // Clears the badge when the people-management entry is opened and stores 0 in the
                // cache, so the next onResume reads 0 instead of the old count.
                if(count >= 0){
                    //隐藏角标
                    hideBadgeView();
                    //清除未读数缓存为0 不显示
                    cachePut.putCacheInterG(activity, "user_count", "user_count_key", 0);
                }
                // A role other than teacher or schooler opens no screen here, though the badge is
                // still cleared.
                if (TextUtils.equals(role, "teacher")) {
                    Intent intent_peopleManage = new Intent(activity, PeopleManagerActivity.class);
                    startActivity(intent_peopleManage);
                } else if (TextUtils.equals(role, "schooler")) {
                    Intent intent_schoolermessage = new Intent(activity, schoolerManagerActivity.class);
                    startActivity(intent_schoolermessage);
                }

                break;
            case R.id.ll_Settings:
                Intent intent_setting = new Intent(activity, MineSettingActivity.class);
                startActivity(intent_setting);
                break;
            default:
                break;
        }

    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 设置屏幕适配，Imageview宽度，Linearlayout宽和高
     */
    public void setSceenManage() {
        // Sizes every header and entry view through SceenMannage. It must run after findViewById,
        // because each call reads a field that method assigns.
        sm.LinearLayoutParams(ll_ziLiao, 238f, 250f, 0f, 0, 0f, 0f);
        sm.LinearLayoutParams(ll_people_manager, 238f, 250f, 0f, 0, 0f, 0f);
        sm.LinearLayoutParams(ll_Settings, 238f, 250f, 0f, 0, 0f, 0f);
        sm.LinearLayoutParams(img_ziLiao, 0f, 0f, 60f, 0, 0f, 0f);
        sm.LinearLayoutParams(img_people_manager, 0f, 0f, 60f, 0, 0f, 0f);
        sm.LinearLayoutParams(img_Settings, 0f, 0f, 60f, 0, 0f, 0f);
        sm.LinearLayoutParams(tv_ziLiao, 0f, 0f, 30f, 0, 0f, 0f);
        sm.LinearLayoutParams(tv_people_manager, 0f, 0f, 30f, 0, 0f, 0f);
        sm.LinearLayoutParams(tv_Settings, 0f, 0f, 30f, 0, 0f, 0f);
        sm.RelativeLayoutParams(tv_name, 0f, 0f, 15f, 0, 0f, 0f);
        sm.RelativeLayoutParams(tv_whereSchool, 0f, 0f, 10f, 0, 0f, 0f);
        sm.RelativeLayoutParams(imv_child_head, 300f, 300f, 0f, 0, 0f, 0f);
        sm.RelativeLayoutParams(img_zuo, 0f, 0f, 340f, 90f, 0f, 0f);
        sm.RelativeLayoutParams(img_you, 0f, 0f, 340f, 0, 90f, 0f);
        sm.FragmentLayoutParams(img_touXiaTuPian, 0f, 290f, 290f, 0f, 0f, 0f);
        sm.FragmentLayoutParams(mineTouXiang_re, 0f, 580f, 0f, 0f, 0f, 0f);
        sm.RelativeLayoutParams(tv_tianjiabaobao, 0f, 0f, 25f, 0, 0f, 0f);

    }

    /**
     * 查找所有的控件
     *
     * @param view
     */

    public void findViewById(View view) {
        // Resolves every view field from the inflated layout. It is shared by both layouts, so
        // both must contain every id looked up here.
        new SceenMannage(activity);
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.mineTouXiang_re);
        // Moves the header down by the status bar height so its content sits below the status bar.
        if (StatusBarHeight != 0) {
            layout.setPadding(0,StatusBarHeight,0,0);
        }
        imv_child_head = (CircleImageView) view.findViewById(R.id.user_img);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_whereSchool = (TextView) view.findViewById(R.id.tv_whereSchool);
        tv_ziLiao = (TextView) view.findViewById(R.id.tv_ziLiao);
        tv_people_manager = (TextView) view.findViewById(R.id.tv_people_manager);
        tv_Settings = (TextView) view.findViewById(R.id.tv_Settings);
        ll_ziLiao = (LinearLayout) view.findViewById(R.id.ll_ziLiao);
        ll_people_manager = (LinearLayout) view.findViewById(R.id.ll_people_manager);
        ll_Settings = (LinearLayout) view.findViewById(R.id.ll_Settings);
        img_zuo = (ImageView) view.findViewById(R.id.img_zuo);
        img_you = (ImageView) view.findViewById(R.id.img_you);
        img_touXiaTuPian = (ImageView) view.findViewById(R.id.img_touXiaTuPian);
        re_user_img = (RelativeLayout) view.findViewById(R.id.re_user_img);
        mineTouXiang_re = (RelativeLayout) view.findViewById(R.id.mineTouXiang_re);
        noresources = (RelativeLayout) view.findViewById(R.id.noresources);
        img_ziLiao = (ImageView) view.findViewById(R.id.img_ziLiao);
        img_people_manager = (ImageView) view.findViewById(R.id.img_people_manager);
        img_Settings = (ImageView) view.findViewById(R.id.img_Settings);
        tv_tianjiabaobao=(TextView) view.findViewById(R.id.tv_tianjiabaobao) ;
        // Sets the end-panel label to "添加班级" for a teacher. A school head gets both arrows hidden
        // whenever the list has one or more entries; an empty list leaves them as the layout sets
        // them.
        if (TextUtils.equals(role, "teacher")){
            tv_tianjiabaobao.setText("添加班级");
        }else if (TextUtils.equals(role, "schooler")) {
            if (child_id_arr.length == 1) {
                img_zuo.setVisibility(View.INVISIBLE);
                img_you.setVisibility(View.INVISIBLE);
            } else if (child_id_arr.length > 1) {
                img_zuo.setVisibility(View.INVISIBLE);
                img_you.setVisibility(View.INVISIBLE);
            }


        }
    }

    @SuppressLint("SimpleDateFormat")
    private Handler upLoadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {

                case 200:
                    Toast.makeText(getActivity(), "头像上传成功！！！",
                            Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    // obj is turned into a string and mapped through Config.GetRelPhotoUrl, the
                    // same as the stored URL in switchChild.
                    String url = msg.obj.toString();
                    ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                            .createDefault(getActivity());
                    imageloader = ImageLoader.getInstance();
                    imageloader.init(configuration);
                    imageloader.displayImage(Config.GetRelPhotoUrl(url),
                            imv_child_head);

                    break;
                case 500:
                    Toast.makeText(getActivity(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    break;
                case 504:
                    Toast.makeText(getActivity(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                    break;

            }
        }
    };


}
