/*
 * Fetches, through get_relation_name, the relation names a user can take to a child, and hands
 * them to a Handler as a String array. On status "T", onSucceMessage posts 200 with the array. On
 * any other status it posts 504 with the server's tip, and on a parse error it posts 500 with a
 * fixed text. onFailureMessage posts 504 with no payload.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求和宝宝关系变更
 */
public class AndBabyRelationChangeControl extends HttpRestClient implements
        HttpRestClient.BaseControlInterface
{
    private Handler mHandler;

    public AndBabyRelationChangeControl(Context context, Handler mHandler)
    {
        super(context);
        this.mHandler = mHandler;
    }

    @Override
    public void onFailureMessage(Throwable error, String content)
    {
        // 如果访问服务器失败、出现的请求
        mHandler.sendEmptyMessage(504);
    }

    @Override
    public void onSucceMessage(int statusCode, String content)
    {

        Message msg = Message.obtain();

        // For a null or empty body nothing is set, so the message is sent with what 0 and no
        // payload.
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject newsObject = new JSONObject(content);
                String status = newsObject.getString("status");
                String tip = newsObject.getString("tip");
                JSONObject infoJson = newsObject.getJSONObject("info");

                if (TextUtils.equals(status, "T")) {
                    // 请求成功
                    JSONArray listJson = infoJson.getJSONArray("list");
                    String[] trlation = new String[listJson.length()];

                    for (int i = 0; i < listJson.length(); i++) {
                        // Each element is cast to String, so the list must hold JSON strings.
                        trlation[i] = (String) listJson.get(i);
                    }
                    msg.what = 200;
                    msg.obj = trlation;
                } else {
                    // 请求返回异常
                    msg.what = 504;
                    // For this request a non-"T" status is 504 and a parse error is 500, and the
                    // receiving handler must read the codes this way.
                    msg.obj = tip;
                }
            } catch (JSONException e) {
                // 请求失败
                msg.what = 500;
                msg.obj = "服务器请求失败,请稍后再试";
                e.printStackTrace();
            }
        mHandler.sendMessage(msg);
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage()
    {
        return null;
    }

    @Override
    public RequestParams setParamsMessage()
    {
        RequestParams params = new RequestParams();
        params.put("action", "get_relation_name");
        return params;
    }

    @Override
    public String url()
    {
        return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
    }

}
