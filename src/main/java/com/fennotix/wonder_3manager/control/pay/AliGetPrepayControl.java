/*
 * Requests an Alipay prepay order for a book or series from the bookstore endpoint and passes the
 * order data to the caller's Handler. getPrepay starts an OkHttpUtils post with this object as the
 * callback, so onResponse or onError runs with the reply. On a "T" status onResponse copies
 * fourteen info fields into an AliPreOrder and sends it with code 200. A parse error sends 500 and
 * a request error sends 504, while a non-"T" status or empty reply sends a message with no code
 * set.
 */
package com.fennotix.wonder_3manager.control.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.pay.AliPreOrder;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝获取预支付所需
 */
public class AliGetPrepayControl extends StringCallback {
    private Handler handler;
    /**
     * payment is fixed to "zhifubao", which is what separates this request from the WeChat one
     * sharing the same action.
     */
    private String uid,book_id,s_id,ip,payment = "zhifubao";

    /**
     * Note the order: s_id comes before book_id, the reverse of how they appear among the request
     * parameters.
     */
    public AliGetPrepayControl(Handler handler, String uid,String s_id, String book_id, String ip) {
        this.handler = handler;
        this.uid = uid;
        this.s_id = s_id;
        this.book_id = book_id;
        this.ip = ip;
    }

    public void getPrepay(Activity activity){
        // The request is tagged with the activity, and app is always "wd_teacher".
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
                // info is required even when status is not "T"; a missing or non-object info
                // throws and code 500 is sent.
                JSONObject info = JSON.getJSONObject("info");
                if(TextUtils.equals(status,"T")){
                    //partner 签约合作者身份ID
                    String partner = info.isNull("partner") ? "" : info.getString("partner");
                    //seller_id 签约卖家支付宝账号
                    String seller_id = info.isNull("seller_id") ? "" : info.getString("seller_id");
                    //out_trade_no 商户网站唯一订单号
                    String out_trade_no = info.isNull("out_trade_no") ? "" : info.getString("out_trade_no");
                    //subject 商品名称
                    String subject = info.isNull("subject") ? "" : info.getString("subject");
                    //body 商品详情
                    String body = info.isNull("body") ? "" : info.getString("body");
                    //total_fee 总金额
                    String total_fee = info.isNull("total_fee") ? "" : info.getString("total_fee");
                    //notify_url 服务器异步通知页面路径
                    String notify_url = info.isNull("notify_url") ? "" : info.getString("notify_url");
                    //服务接口名称
                    String service = info.isNull("service") ? "" : info.getString("service");
                    //支付类型
                    String payment_type = info.isNull("payment_type") ? "" : info.getString("payment_type");
                    //参数编码
                    String _input_charset = info.isNull("_input_charset") ? "" : info.getString("_input_charset");
                    //   设置未付款交易的超时时间
                    String it_b_pay = info.isNull("it_b_pay") ? "" : info.getString("it_b_pay");
                    //sign_type 签名类型
                    String sign_type = info.isNull("sign_type") ? "" : info.getString("sign_type");
                    //生成签名结果
                    String sign = info.isNull("sign") ? "" : info.getString("sign");
                    //app_id
                    String app_id = info.isNull("app_id") ? "" : info.getString("app_id");
                    // Arguments follow AliPreOrder's constructor order, not the order read above,
                    // so match them by name when editing. Each field is "" when absent or JSON
                    // null, e.g. a reply without it_b_pay gives "" instead of throwing.
                    AliPreOrder bean = new AliPreOrder(service,partner,_input_charset,sign_type,sign,notify_url,
                            app_id,out_trade_no,subject,payment_type,seller_id,total_fee,body,it_b_pay);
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
        // super.onError runs first, then 504 is sent with no obj.
        super.onError(isFromCache, call, response, e);
        handler.sendEmptyMessage(504);
    }
}
