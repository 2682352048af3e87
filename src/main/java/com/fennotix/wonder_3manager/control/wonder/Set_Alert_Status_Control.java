/*
 * Sends action set_alert_status with an alert id and the user's option as request parameters. The
 * reply reaches a Handler as 200 or 500 carrying the server tip, or as 504 from onFailureMessage.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Set_Alert_Status_Control extends HttpRestClient implements HttpRestClient.BaseControlInterface {
    
    private Handler handler;
    
    private String alert_id;
    private String user_option;
    
    public Set_Alert_Status_Control(Context context, Handler handler, String alert_id, String user_option) {
        super(context);
        this.handler = handler;
        this.alert_id = alert_id;
        this.user_option = user_option;
    }

    /**
     * Sets no handler, alert_id or user_option, so those fields stay null. Both message callbacks
     * and the parameters depend on the four-argument constructor.
     */
    public Set_Alert_Status_Control(Context context) {
        super(context);
    }

    @Override
    public void onFailureMessage(Throwable throwable, String message) {
        handler.sendEmptyMessage(504);
    }

    @Override
    public void onSucceMessage(int statusCode, String content) {
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject JSON = new JSONObject(content);
                String status = JSON.getString("status");
                String tip = JSON.getString("tip");
                // info is read with optJSONObject, so its absence does not fail parsing. The value
                // is unused.
                JSONObject info = JSON.optJSONObject("info");
                // TextUtils.equals compares the strings and is false for any status other than
                // exactly T.
                if (TextUtils.equals(status, "T")) {
                    msg.what = 200;
                    msg.obj = tip;
                } else {
                    msg.what = 500;
                    msg.obj = tip;
                }
            } catch (JSONException e) {
                // After a parse error the message keeps what 0 and no obj, the same as for empty
                // content, and is still sent.
                e.printStackTrace();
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
        params.put("action", "set_alert_status");
        params.put("alert_id", alert_id);
        params.put("user_option", user_option);
        return params;
    }

    @Override
    public String url() {
        return "http://server.example:9700/webapi/wd/teacheralert/getinfo.ashx";
    }

}
