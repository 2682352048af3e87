/*
 * Requests a WeChat Pay prepay order for a book or series through the same bookstore action as the
 * Alipay control and passes the order data to the caller's Handler. getPrepay posts with this
 * object as the callback. On a "T" status onResponse reads twelve info fields into a WXPreOrder
 * and sends it with code 200. A parse error sends 500 and a request error sends 504, while a
 * non-"T" status or empty reply sends a message with no code set.
 */
package com.fennotix.wonder_3manager.control.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.pay.WXPreOrder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信获取预支付所需
 */
public class WXGetPrepayControl extends StringCallback {
    private Handler handler;
    /**
     * payment "weixin" is the only request difference from the Alipay control.
     */
    private String uid,book_id,s_id,ip,payment = "weixin";

    /**
     * s_id precedes book_id here too, so swapping them sends each value under the other's name.
     */
    public WXGetPrepayControl(Handler handler, String uid,String s_id, String book_id, String ip) {
        this.handler = handler;
        this.uid = uid;
        this.s_id = s_id;
        this.book_id = book_id;
        this.ip = ip;
    }

    public void getPrepay(Activity activity){
        OkHttpUtils.post("http://203.0.113.10:9700/webapi/wd/bookstore/getinfo.ashx?")
                .tag(activity)
                .params("action", "new_wd_get_order")
                .params("user_id",uid)
                .params("book_id",book_id)
                .params("series_id",s_id)
                .params("payment",payment)
                .params("spbill_create_ip",ip)
                .params("app","wd_teacher")
                .execute(this);
    }
    @Override
    public void onResponse(boolean isFromCache, String content, Request request, @Nullable Response response) {
        Message msg = Message.obtain();
        if (!TextUtils.isEmpty(content)) {
            try {
                //判断返回的状态
                JSONObject JSON = new JSONObject(content);
                String status = JSON.getString("status");
                String tip = JSON.getString("tip");
                // A missing or non-object info throws even for a non-"T" status, giving code 500.
                JSONObject info = JSON.getJSONObject("info");
                if(TextUtils.equals(status,"T")){
                    //return_code 返回状态码
                    String return_code = info.isNull("return_code") ? "" : info.getString("return_code");
                    //return_msg 返回信息
                    String return_msg = info.isNull("return_msg") ? "" : info.getString("return_msg");
                    //appid 公众账号ID
                    String appid = info.isNull("appid") ? "" : info.getString("appid");
                    //mch_id 商户号
                    String mch_id = info.isNull("mch_id") ? "" : info.getString("mch_id");
                    //partnerId 商户号
                    String partnerId = info.isNull("partnerId") ? "" : info.getString("partnerId");
                    //nonce_str 随机字符串
                    String nonce_str = info.isNull("nonce_str") ? "" : info.getString("nonce_str");
                    //签名
                    String sign = info.isNull("sign") ? "" : info.getString("sign");
                    //业务结果
                    String result_code = info.isNull("result_code") ? "" : info.getString("result_code");
                    //prepay_id 预支付ID
                    String prepay_id = info.isNull("prepay_id") ? "" : info.getString("prepay_id");
                    //交易类型
                    String trade_type = info.isNull("trade_type") ? "" : info.getString("trade_type");
                    //商户网站唯一订单号
                    String out_trade_no = info.isNull("out_trade_no") ? "" : info.getString("out_trade_no");
                    // Absent or null fields become "", e.g. a reply without timestamp yields ""
                    // instead of a JSONException, while a number or boolean is still turned into
                    // text by getString.
                    String timestamp = info.isNull("timestamp") ? "" : info.getString("timestamp");
                    // Argument order must follow WXPreOrder's constructor; mch_id and partnerId
                    // are read and passed separately.
                    WXPreOrder bean = new WXPreOrder(return_code,return_msg,appid,mch_id,partnerId,nonce_str,sign,result_code,prepay_id
                            ,trade_type,out_trade_no,timestamp);
                    msg.what = 200;
                    msg.obj = bean;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 500;
            }
        }
        // Sent on every path that reaches here, including an empty reply.
        handler.sendMessage(msg);
    }
    @Override
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(isFromCache, call, response, e);
        // 504 carries no obj; the base error handling runs first.
        handler.sendEmptyMessage(504);
    }
}
