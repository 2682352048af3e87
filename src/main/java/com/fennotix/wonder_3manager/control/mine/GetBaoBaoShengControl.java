/*
 * Loads the province and city list with get_city_list, parent_id "0" and is_get_child "n", and
 * delivers it to a Handler as ShengShiBean objects. On success, onSucceMessage sends 200 with the
 * list built by parseNewsJSON. Every failure goes out as 500 with its own text: network error,
 * empty body, non-"T" status, or malformed JSON. The receiver can tell these cases apart only by
 * obj. Both callbacks report through sendMessage.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.mine.ShengShiBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取宝宝来自的--省市
 */
public class GetBaoBaoShengControl extends HttpRestClient implements
        HttpRestClient.BaseControlInterface
{
    private Handler mHandler;
    private Context context;

    public GetBaoBaoShengControl(Context context, Handler mHandler)
    {
        super(context);
        this.context = context;
        this.mHandler = mHandler;
    }

    @Override
    public void onFailureMessage(Throwable error, String content)
    {
        // 如果访问服务器失败、出现的请求
        sendMessage(500, "网络请求超时!");
    }

    @Override
    public void onSucceMessage(int statusCode, String content)
    {
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject newsObject = new JSONObject(content);
                String status = newsObject.getString("status");
                String tip = newsObject.getString("tip");
                // info is required even on a failure reply; if it is missing, the result is the
                // parse-error message instead of the tip.
                JSONObject infoJson = newsObject.getJSONObject("info");

                if (TextUtils.equals(status, "T")) {
                    // 请求成功
                    sendMessage(200, parseNewsJSON(infoJson));
                } else {
                    // 请求返回异常
                    sendMessage(500, tip);
                }
            } catch (JSONException e) {
                // 请求失败
                sendMessage(500, "数据解析异常!");
                e.printStackTrace();
            }
        else {
            // 返回信息为空
            sendMessage(500, "服务器返回异常!");
        }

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
        params.put("action", "get_city_list");
        params.put("is_get_child", "n");
        params.put("parent_id", "0");
        return params;
    }

    @Override
    public String url()
    {
        return "http://api.example:9700/webapi/common/getinfo.ashx";
    }

    /**
     * Maps each element of json.list to a ShengShiBean, using "" for any field that is absent or
     * null. If list or an element object is missing it throws JSONException, and onSucceMessage
     * reports the error. Example: [{"id":"1","name":"X"}] gives one bean with id "1", name "X",
     * and call_name and sort_id "".
     */
    public List<ShengShiBean> parseNewsJSON(JSONObject json)
            throws JSONException
    {
        List<ShengShiBean> mList = new ArrayList<ShengShiBean>();
        JSONArray listJson = json.getJSONArray("list");

        for (int i = 0; i < listJson.length(); i++) {

            JSONObject itemInfoObject = listJson.getJSONObject(i);

            String id = "";
            if (!itemInfoObject.isNull("id")) {
                id = itemInfoObject.getString("id");
            }
            String name = "";
            if (!itemInfoObject.isNull("name")) {
                name = itemInfoObject.getString("name");
            }
            String call_name = "";
            if (!itemInfoObject.isNull("call_name")) {
                call_name = itemInfoObject.getString("call_name");
            }
            String sort_id = "";
            if (!itemInfoObject.isNull("sort_id")) {
                sort_id = itemInfoObject.getString("sort_id");
            }
            ShengShiBean bean = new ShengShiBean(id, name, call_name, sort_id);
            mList.add(bean);
        }
        return mList;

    }

    /**
     * 通用发送消息方法
     * 
     * @param msgCode
     * @param object
     */
    private void sendMessage(int msgCode, Object object)
    {
        // obtainMessage makes mHandler the message's target, so the message is delivered on that
        // handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = msgCode;
        msg.obj = object;
        mHandler.sendMessage(msg);
    }
}
