/*
 * Adds a class to a teacher's account with an add_class request and, on success, updates the class
 * ids stored on the device. The constructor takes the user id, the class to add and the array of
 * class ids already held. onSucceMessage parses the reply's info into an AddClassBean through
 * parseNewsJSON. As a side effect, parseNewsJSON saves the new class as the login class and saves
 * the extended id list in UserInfoService. The Handler then receives 200 with the bean, 500 with
 * the server's tip, or 504 on a network or parse failure.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.AddClassBean;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师添加班级，接口
 */
public class AddTeacherClassControl extends HttpRestClient implements
        HttpRestClient.BaseControlInterface {
    private Handler mHandler;
    private String user_id;
    private String class_id;
    private Context context;
    private UserInfoService userInfoService;
    /**
     * Class ids the user already has; parseNewsJSON copies them and appends the new one.
     */
    private String[] allCid;
    /**
     * A zero-length seed for toArray, which therefore allocates a new array of exactly the list's
     * size.
     */
    private String[] newarr = new String[0];

    public AddTeacherClassControl(Context context, Handler mHandler,
            String user_id, String class_id, String[] allCid) {
        super(context);
        this.context = context;
        this.mHandler = mHandler;
        this.user_id = user_id;
        this.class_id = class_id;
        this.allCid = allCid;
    }

    @Override
    public void onFailureMessage(Throwable error, String content) {
        // 如果访问服务器失败、出现的请求
        mHandler.sendEmptyMessage(504);
    }

    @Override
    public void onSucceMessage(int statusCode, String content) {
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject newsObject = new JSONObject(content);
                String status = newsObject.getString("status");
                String tip = newsObject.getString("tip");
                // info must be present even on a failure reply; if it is missing, the result is
                // 504 rather than the tip.
                JSONObject infoJson = newsObject.getJSONObject("info");
                if (TextUtils.equals(status, "T")) {
                    msg.what = 200;
                    // Class ids are saved only through this call, so stored data changes only when
                    // the status is "T" and parsing succeeds.
                    msg.obj = parseNewsJSON(infoJson);
                } else {
                    msg.what = 500;
                    msg.obj = tip;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 504;
            }
        mHandler.sendMessage(msg);
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage() {
        return null;
    }

    @Override
    public RequestParams setParamsMessage() {
        RequestParams params = new RequestParams();
        params.put("action", "add_class");
        params.put("user_id", user_id);
        params.put("class_id", class_id);
        return params;
    }

    @Override
    public String url() {
        return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
    }

    /**
     * Reads six fields, each "" when absent or null, into an AddClassBean, then saves class ids
     * before returning. Example: allCid {"3","7"} and a reply class_id "9" store "9" as the login
     * class and {"3","7","9"} as all class ids. An id already in allCid is appended again.
     */
    public AddClassBean parseNewsJSON(JSONObject json) throws JSONException {
        userInfoService = new UserInfoService(context);

        String school_id = "";
        if (!json.isNull("school_id")) {
            school_id = json.getString("school_id");
        }
        String school_name = "";
        if (!json.isNull("school_name")) {
            school_name = json.getString("school_name");
        }
        String grade_id = "";
        if (!json.isNull("grade_id")) {
            grade_id = json.getString("grade_id");
        }
        String grade_name = "";
        if (!json.isNull("grade_name")) {
            grade_name = json.getString("grade_name");
        }
        // This local class_id comes from the reply, hides the field of the same name, and is the
        // value stored below.
        String class_id = "";
        if (!json.isNull("class_id")) {
            class_id = json.getString("class_id");
        }
        String class_name = "";
        if (!json.isNull("class_name")) {
            class_name = json.getString("class_name");
        }
        AddClassBean bean = new AddClassBean(school_id, school_name, grade_id,
                grade_name, class_id, class_name);
        List<String> list = new ArrayList<String>();
        // allCid must not be null, or the enhanced for loop throws a NullPointerException.
        for (String id : allCid) {
            list.add(id);
        }
        list.add(bean.getClass_id());
        newarr = list.toArray(newarr);
        userInfoService.loginClassid(class_id);
        userInfoService.allClassids(newarr);
        return bean;
    }

}
