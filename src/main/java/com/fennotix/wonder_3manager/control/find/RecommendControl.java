/*
 * Requests one page of top-level schools (page size 8, parent_id "0", no children) sorted by the
 * given orderby value, and posts the parsed SchoolBean list to a Handler. onSucceMessage validates
 * the status, tip and info envelope, then calls parseJSON. parseJSON reports its own failures and
 * records them in parseFailed, which onSucceMessage checks so that only one message is posted.
 * isRefresh decides whether success is posted as 200 or 505; every failure is posted as 504 with a
 * text message. Page and sort order are fixed at construction, so each page needs a new instance.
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

public class RecommendControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {

    /**
     * Chooses the success code: true posts 200, false posts 505, each carrying the list.
     */
    private boolean isRefresh;
    private Handler handler;
    private int page_index;
    private String orderby;
    /**
     * Set by parseJSON so onSucceMessage knows a 504 has already been sent.
     */
    private boolean parseFailed;

    public RecommendControl(Context context, Handler handler, int page_index, String orderby, boolean isRefresh) {
        super(context);
        this.handler = handler;
        this.page_index = page_index;
        this.orderby = orderby;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onFailureMessage(Throwable throwable, String errorcode) {
        sendHanderMsg(504, "服务器请求失败,请稍后再试");
    }

    @Override
    public void onSucceMessage(int statusCode, String content) {
        JSONObject JSON;
        try {
            if (!TextUtils.isEmpty(content)) {
                JSON = new JSONObject(content);
                String status = JSON.getString("status");
                String tip = JSON.getString("tip");
                JSONObject infoJson = JSON.getJSONObject("info");
                if (TextUtils.equals(status, "T")) {
                    // The returned values are discarded, but each key must be present and numeric,
                    // otherwise the JSONException path sends 504.
                    infoJson.getInt("page_count");
                    infoJson.getInt("current_page_index");
                    List<SchoolBean> list = parseJSON(infoJson);
                    // parseJSON has already posted 504 on failure; returning here keeps the
                    // Handler from also getting an empty success list.
                    if (parseFailed) {
                        return;
                    }
                    if (isRefresh) {
                        sendHanderMsg(200, list);
                    } else {
                        sendHanderMsg(505, list);
                    }
                } else {
                    sendHanderMsg(504, tip);
                }
            } else {
                sendHanderMsg(504, "数据解析异常!");
            }
        } catch (JSONException e) {
            sendHanderMsg(504, "数据解析异常!");
        }
    }

    private void sendHanderMsg(int what, Object object) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    public List<SchoolBean> parseJSON(JSONObject info) {
        List<SchoolBean> list = new ArrayList<SchoolBean>();
        // Reset on every call so that an earlier failure on this instance cannot suppress a later
        // successful result.
        parseFailed = false;
        try {
            JSONArray listjson = info.getJSONArray("list");
            for (int i = 0; i < listjson.length(); i++) {
                JSONObject item = listjson.getJSONObject(i);
                String id, name, address, type, cover_photo, zx_type, zx_school_phone, zx_user_id, zx_user_name, zx_user_avatar;
                // Each missing or JSON-null field becomes "", so only a structural error (list
                // missing, item not an object) reaches the catch.
                if (item.isNull("id")) {
                    id = "";
                } else {
                    id = item.getString("id");
                }
                if (item.isNull("name")) {
                    name = "";
                } else {
                    name = item.getString("name");
                }
                if (item.isNull("address")) {
                    address = "";
                } else {
                    address = item.getString("address");
                }

                if (item.isNull("type")) {
                    type = "";
                } else {
                    type = item.getString("type");
                }
                if (item.isNull("cover_photo")) {
                    cover_photo = "";
                } else {
                    cover_photo = item.getString("cover_photo");
                }
                if (item.isNull("zx_type")) {
                    zx_type = "";
                } else {
                    zx_type = item.getString("zx_type");
                }

                if (item.isNull("zx_school_phone")) {
                    zx_school_phone = "";
                } else {
                    zx_school_phone = item.getString("zx_school_phone");
                }

                if (item.isNull("zx_user_id")) {
                    zx_user_id = "";
                } else {
                    zx_user_id = item.getString("zx_user_id");
                }

                if (item.isNull("zx_user_name")) {
                    zx_user_name = "";
                } else {
                    zx_user_name = item.getString("zx_user_name");
                }

                if (item.isNull("zx_user_avatar")) {
                    zx_user_avatar = "";
                } else {
                    zx_user_avatar = item.getString("zx_user_avatar");
                }

                SchoolBean pa = new SchoolBean(id, name, address, type, cover_photo, zx_type, zx_school_phone, zx_user_id, zx_user_name, zx_user_avatar);
                list.add(pa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list.clear();
            parseFailed = true;
            sendHanderMsg(504, "数据解析异常!");
        }
        return list;
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage() {
        return null;
    }

    @Override
    public RequestParams setParamsMessage() {
        RequestParams params = new RequestParams();
        params.put("action", "get_school_list");
        params.put("is_get_child", "n");
        params.put("parent_id", "0");
        params.put("is_pageing", "y");
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(8));
        params.put("orderby", orderby);
        return params;
    }

    @Override
    public String url() {
        return "http://api.service.example:9700/webapi/common/getinfo.ashx";
    }
}
