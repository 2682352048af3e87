/*
 * Updates one child's profile for a parent account through the user-center endpoint and posts the
 * result to the caller's Handler. On success the Handler gets 200 with the tip. A non-"T" status
 * sends 504 with the tip, and a network failure also sends 504 but with no obj. A reply that can't
 * be parsed sends 500 with a fixed error text.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiChildMessageControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
    private Handler mHandler;
    private String user_id,child_id,child_name,child_sex,child_birthday,child_rel;
    /**
     * user_id and child_id are always sent; the four profile fields are optional, and null or
     * empty ones are left out of the request.
     */
    public XiuGaiChildMessageControl(Context context,Handler handler,String user_id,String child_id,String child_name,String child_sex,String child_birthday,String child_rel) {
        super(context);
        mHandler = handler ;
        this.user_id = user_id ;
        this.child_id = child_id ;
        this.child_name = child_name ;
        this.child_sex = child_sex ;
        this.child_birthday = child_birthday;
        this.child_rel = child_rel ;
    }

    @Override
    public void onFailureMessage(Throwable throwable, String error) {
        mHandler.sendEmptyMessage(504);
    }

    @Override
    public void onSucceMessage(int arg0, String content) {
        Message msg = Message.obtain() ;
        // Empty content sends a message with no code or obj set here.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject newsObject = new JSONObject(content);
                String status = newsObject.getString("status");
                String tip = newsObject.getString("tip");
                // info must be a JSON object even when status is not "T"; otherwise getJSONObject
                // throws and code 500 is sent.
                JSONObject info = newsObject.getJSONObject("info");
                if (TextUtils.equals(status,"T")){
                    msg.what = 200 ;
                    msg.obj = tip ;
                }else {
                    msg.what = 504 ;
                    msg.obj = tip ;
                }
            } catch (JSONException e) {
                msg.what = 500 ;
                msg.obj = "服务器请求失败,请稍后再试" ;
                e.printStackTrace();
            }
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public String url() {
        return "http://api.service.example:9700/webapi/wd/usercenter/getinfo.ashx";
    }

    @Override
    public RequestParams setParamsMessage() {
        RequestParams params = new RequestParams();
        params.put("action","wd_student_info");
        params.put("pid",user_id);
        params.put("cid",child_id);
        // Leaving empty fields out means only the given fields are sent, e.g. passing only
        // child_name sends action, pid, cid and name.
        if (!TextUtils.isEmpty(child_name)) {
            params.put("name",child_name);
        }
        if (!TextUtils.isEmpty(child_sex)) {
            params.put("sex",child_sex);
        }
        if (!TextUtils.isEmpty(child_birthday)) {
            params.put("birthday",child_birthday);
        }
        if (!TextUtils.isEmpty(child_rel)) {
            params.put("rel",child_rel);
        }
        return params;
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage() {
        return null;
    }
}
