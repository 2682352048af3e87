/*
 * Fetches one page of schools matching a search term and reports the result to a UI Handler. The
 * constructor fixes the page index, the search text and whether the call is a refresh.
 * setParamsMessage turns these into a get_school_list query of eight items per page.
 * onSucceMessage parses the reply through parseJSON into SchoolBean objects. Each outcome is sent
 * as a Handler message: 200 for a refresh, 505 for a further page, and 504 with a text for a
 * failure. parseJSON sets the shared parseError flag to tell the caller that an error message has
 * already been sent.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.info.SchoolBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找接口
 */
public class SearchControl extends HttpRestClient implements
        HttpRestClient.BaseControlInterface
{

    /**
     * Receives every result message; sendHanderMsg uses it without a check, so it must not be
     * null.
     */
    private Handler handler = null;

    private String page_index;
    private String search;
    private boolean isRefresh;
    /**
     * Set by parseJSON on each call; true means a 504 has already been posted, so onSucceMessage
     * must not post a second message.
     */
    private boolean parseError;

    public SearchControl(Context context, Handler handler, String page_index,
            String search, boolean isRefresh)
    {
        super(context);
        this.handler = handler;
        this.page_index = page_index;
        this.search = search;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onFailureMessage(Throwable error, String content)
    {
        sendHanderMsg(504, "服务器请求失败,请稍后再试");
    }

    @Override
    public void onSucceMessage(int statusCode, String content)
    {

        // A null or empty body skips parsing and goes straight to the else branch as a 504 parse
        // error.
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject JSON = new JSONObject(content);
                String status = JSON.getString("status");
                // tip and info are read before the status check, so a reply missing either key
                // throws and is reported as the parse error instead of the server's tip.
                String tip = JSON.getString("tip");
                JSONObject info = JSON.getJSONObject("info");
                if (TextUtils.equals(status, "T")) {

                    // Both paging fields must be present as integers; if one is missing, getInt
                    // throws and the reply ends in the 504 parse message.
                    int page_count = info.getInt("page_count");
                    int current_page_index = info
                            .getInt("current_page_index");

                    List<SchoolBean> list = parseJSON(info);
                    // parseJSON has already sent its own 504 in this case, so returning here
                    // avoids a second message.
                    if (parseError) {
                        return;
                    }
                    // The same list is sent under different codes so the receiver can tell the
                    // kind of load: 200 when a refresh was asked for, 505 for any other page.
                    if (isRefresh) {
                        sendHanderMsg(200, list);
                    }
                    else {
                        sendHanderMsg(505, list);
                    }
                } else {
                    sendHanderMsg(504, tip);
                }
            } catch (JSONException e) {
                sendHanderMsg(504, "数据解析异常!");
            }
        else
            sendHanderMsg(504, "数据解析异常!");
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
        params.put("action", "get_school_list");
        params.put("is_get_child", "n");
        params.put("parent_id", "0");
        params.put("is_get_album", "n");
        // Paging is switched on with page_size fixed at 8, and page_index is sent exactly as the
        // caller passed it.
        params.put("is_pageing", "y");
        params.put("page_index", page_index);
        params.put("page_size", String.valueOf(8));
        params.put("search", search);
        return params;
    }

    @Override
    public String url()
    {
        return "http://api.example:9700/webapi/common/getinfo.ashx";
    }

    /**
     * Takes a Message from the handler's pool, which sets that handler as its target, and queues
     * it for delivery on the handler's thread.
     */
    private void sendHanderMsg(int what, Object object)
    {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * Builds one SchoolBean per element of info.list and uses "" for any field that is absent or
     * JSON null. On any JSONException it empties the list, sets parseError and posts the 504
     * itself, so callers must check parseError before using the result. Example:
     * [{"id":"5","name":null}] gives one bean with id "5" and every other field "".
     */
    public List<SchoolBean> parseJSON(JSONObject info)
    {
        List<SchoolBean> list = new ArrayList<SchoolBean>();
        // Reset on every call so that an earlier failure does not block a later good reply.
        parseError = false;

        try {
            JSONArray listjson = info.getJSONArray("list");
            for (int i = 0; i < listjson.length(); i++) {

                JSONObject item = listjson.getJSONObject(i);

                String id = "";
                // isNull is true for a missing key and for an explicit JSON null, so both give "".
                if (!item.isNull("id")) {
                    id = item.getString("id");
                }

                String name = "";
                if (!item.isNull("name")) {
                    name = item.getString("name");
                }

                String address = "";
                if (!item.isNull("address")) {
                    address = item.getString("address");
                }
                
                String type = "";
                if (!item.isNull("type")) {
                    type = item.getString("type");
                }
                
                String cover_photo = "";
                if (!item.isNull("cover_photo")) {
                    cover_photo = item.getString("cover_photo");
                }

                String zx_type = "";
                if (!item.isNull("zx_type")) {
                    zx_type = item.getString("zx_type");
                }

                String zx_school_phone = "";
                if (!item.isNull("zx_school_phone")) {
                    zx_school_phone = item.getString("zx_school_phone");
                }

                String zx_user_id = "";
                if (!item.isNull("zx_user_id")) {
                    zx_user_id = item.getString("zx_user_id");
                }

                String zx_user_name = "";
                if (!item.isNull("zx_user_name")) {
                    zx_user_name = item.getString("zx_user_name");
                }

                String zx_user_avatar = "";
                if (!item.isNull("zx_user_avatar")) {
                    zx_user_avatar = item.getString("zx_user_avatar");
                }

                SchoolBean bean = new SchoolBean(id, name, address, type,cover_photo,
                        zx_type, zx_school_phone, zx_user_id, zx_user_name,
                        zx_user_avatar);

                list.add(bean);
            }

            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            // 异常
            list.clear();
            parseError = true;
            sendHanderMsg(504, "数据解析异常!");
        }
        return list;

    }

}
