/*
 * Changes a user's password with a direct AsyncHttpClient post instead of through HttpRestClient,
 * then reports to the caller's Handler. A "T" status sends 200 with the tip, while any other
 * status sends 500 with the tip. A parse error also sends 500, with a fixed text, and a network
 * failure sends 504. Nothing is sent until post() is called.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpResponseHandler;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiSettingPSWControl {
    private Context context;
    private Handler handler;
    private String user_id, old_pwd,new_pwd ;

    public XiuGaiSettingPSWControl(Context context, Handler handler,String user_id,String old_pwd,String new_pwd){
        this.context = context;
        this.handler = handler;
        this.user_id = user_id;
        this.old_pwd = old_pwd;
        this.new_pwd = new_pwd ;
    }

    /**
     * Each call builds a new client and parameter set, so calling it twice sends two requests.
     */
    public void post(){
        String url = "http://api.service.example:9700/webapi/wd/usercenter/getinfo.ashx";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("action","up_pwd");
        params.put("user_id",user_id);
        params.put("new_pwd",new_pwd);
        params.put("old_pwd",old_pwd);
        client.post(url, params, mHandler);
    }

    /**
     * Named mHandler but is the HTTP response callback; the Android Handler is the field handler.
     * It is created with the instance but reads handler only when a callback runs, after the
     * constructor has set it.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onFailure(Throwable e) {
            super.onFailure(e);
            handler.sendEmptyMessage(504);
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            Message msg = Message.obtain() ;
            // Empty content sends a message with no code set here.
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject newsObject = new JSONObject(content);
                    String status = newsObject.getString("status");
                    String tip = newsObject.getString("tip");
                    JSONObject info = newsObject.getJSONObject("info");
                    if (TextUtils.equals(status,"T")){
                        msg.what = 200 ;
                        msg.obj = tip ;
                    }else {
                        msg.what = 500 ;
                        msg.obj = tip ;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 500 ;
                    msg.obj = "数据解析异常!" ;
                }
            }
            handler.sendMessage(msg);
        }
    };


}
