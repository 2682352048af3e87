/*
 * Asks the bookstore endpoint for the payment state of one order and hands it to the caller's
 * Handler. query starts the post with this object as the callback. On a "T" status onResponse
 * wraps trade_state and trade_state_desc in a PayResultBean and sends it with code 200. A parse
 * error sends 500 and a request error sends 504, while a non-"T" status or empty reply sends a
 * message with no code set.
 */
package com.fennotix.wonder_3manager.control.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.pay.PayResultBean;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取支付状态控制
 */
public class QueryControl extends StringCallback {
    private Handler handler;
    private String out_trade_no,payment;


    /**
     * payment is passed in by the caller, unlike the prepay controls where it is fixed.
     */
    public QueryControl(Handler handler, String out_trade_no, String payment) {
        this.handler = handler;
        this.out_trade_no = out_trade_no;
        this.payment = payment;
    }

    public void query(Activity activity){
        OkHttpUtils.post("http://203.0.113.10:9700/webapi/wd/bookstore/getinfo.ashx?")
                .tag(activity)
                .params("action", "wd_get_pay_result")
                .params("out_trade_no",out_trade_no)
                .params("payment",payment)
                .params("app","wd_teacher")
                .execute(this);
    }

    @Override
    public void onResponse(boolean isFromCache, String content, Request request, @Nullable Response response) {
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject JSON = new JSONObject(content);
                String status = JSON.getString("status");
                String tip = JSON.getString("tip");
                // Required even on a non-"T" status; otherwise the catch sends 500.
                JSONObject info = JSON.getJSONObject("info");
                if(TextUtils.equals(status,"T")){
                    //trade_state 支付状态
                    String trade_state = info.isNull("trade_state") ? "" : info.getString("trade_state");
                    // A missing or null description becomes "", so both values passed to the bean
                    // are non-null.
                    String trade_state_desc = info.isNull("trade_state_desc") ? "" : info.getString("trade_state_desc");
                    PayResultBean bean = new PayResultBean(trade_state,trade_state_desc);
                    msg.what = 200;
                    msg.obj = bean;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 500;
            }
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        // Sends 504 without an obj after the base handling.
        super.onError(isFromCache, call, response, e);
        handler.sendEmptyMessage(504);
    }
}
