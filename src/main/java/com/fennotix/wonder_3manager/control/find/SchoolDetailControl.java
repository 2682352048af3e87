/*
 * Fetches the details of one school by its id and posts a single SchoolInfoBean to the Handler.
 * onSucceMessage requires the status, tip and info fields, then reads eight text fields and the
 * album array from info, turning each album entry into a SchoolImageBean. Success posts 200 with
 * the bean. A failed status posts 504 with the tip, and a parse error posts 504 with a text
 * message. An empty body or a network failure posts 504 with no obj.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.find.SchoolImageBean;
import com.fennotix.wonder_3manager.bean.info.SchoolInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园详情
 */
public class SchoolDetailControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

    private Handler handler = null;
    private String school_id;
    private String TAG = "SchoolDetailControl";

    public SchoolDetailControl(Context context, Handler handler, String school_id) {
        super(context);
        this.handler = handler;
        this.school_id = school_id;
    }

    @Override
    public void onFailureMessage(Throwable throwable, String errorcode) {
        // Sends 504 with msg.obj null, so the Handler cannot assume a 504 always carries a String.
        handler.sendEmptyMessage(504);
    }

    @Override
    public void onSucceMessage(int statusCode, String content) {
        Message msg = Message.obtain();
        // 504 is the default, so a null or empty body still sends exactly one message: 504 with a
        // null obj.
        msg.what = 504;
        if (!TextUtils.isEmpty(content)) {
            JSONObject JSON;
            try {
                JSON = new JSONObject(content);
                String status = JSON.getString("status");
                String tip = JSON.getString("tip");
                JSONObject info = JSON.getJSONObject("info");
                if (TextUtils.equals(status, "T")) {
                    // Uses getString rather than isNull checks, so each of these keys must be
                    // present; a missing one sends the parse-error 504.
                    String id = info.getString("id");
                    String name = info.getString("name");
                    String address = info.getString("address");
                    String tel = info.getString("tel");
                    String remark = info.getString("remark");
                    String class_count = info.getString("class_count");
                    String zs_intro = info.getString("zs_intro");
                    String type = info.getString("type");
                    // Set before the album is parsed; if an album entry fails, the catch puts what
                    // back to 504 so a half-built bean is never posted as success.
                    msg.what = 200;
                    List<SchoolImageBean> imageBeans = new ArrayList<SchoolImageBean>();
                    // album must exist; an empty array gives a SchoolInfoBean with an empty image
                    // list.
                    JSONArray array = info.getJSONArray("album");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String idd = jsonObject.getString("id");
                        String original_path = jsonObject.getString("original_path");
                        String thumb_path = jsonObject.getString("thumb_path");
                        SchoolImageBean imageBean = new SchoolImageBean(idd, original_path, thumb_path);
                        imageBeans.add(imageBean);
                    }
                    SchoolInfoBean bean = new SchoolInfoBean(id, name, address, tel, remark, class_count, zs_intro, type, imageBeans);
                    msg.obj = bean;
                } else {
                    msg.what = 504;
                    msg.obj = tip;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 504;
                msg.obj = "数据解析异常!";
            }
        }
        handler.sendMessage(msg);
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage() {
        return null;
    }

    @Override
    public RequestParams setParamsMessage() {
        RequestParams params = new RequestParams();
        params.put("action", "get_school_info");
        // school_id is sent exactly as passed to the constructor; a null value is not checked
        // here.
        params.put("school_id", school_id);
        return params;
    }

    @Override
    public String url() {
        return "http://api.service.example:9700/webapi/common/getinfo.ashx";
    }
}
