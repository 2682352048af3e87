/*
 * Runs a paged bookstore search over HTTP, merges the returned books into a list owned by the
 * caller, and reports the outcome to a Handler as a message code. The constructor captures the
 * query, the page and the paging flag. search(activity) posts them with the activity as the
 * request tag. The callback parses the reply, picks a code and fills the shared list, and only
 * then sends the message. Codes: 200 means more pages may follow, 505 means this looks like the
 * last page, 500 means a malformed reply and 504 means the request failed.
 */
package com.fennotix.wonder_3manager.control.arbook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.arbook.market.ScBean;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchBookControl {
    private Handler handler = null;
    /**
     * Supplied by the caller and changed in place by parseJSON, so the caller sees new books
     * without a list being returned.
     */
    private List<ScBean> list = null;
    private int pageSize;
    private String keywords="";
    private String page="";
    private String is_pageing;
    public SearchBookControl(Handler handler,String keywords,int pageSize,String page,String is_pageing, List<ScBean> list){
        this.handler = handler;
        this.keywords = keywords;
        this.pageSize = pageSize;
        this.page = page;
        this.is_pageing = is_pageing;
        this.list = list;
    }

    public void search(Activity activity){
        OkHttpUtils
                .post("http://203.0.113.80:9700/webapi/wd/bookstore/getinfo.ashx?")
                .tag(activity)
                .params("action","wd_select_bookstore")
                .params("keywords",keywords)
                .params("pageSize",pageSize+"")
                .params("page",page)
                .params("is_pageing",is_pageing)
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        // If s is empty or status is not T, this message is still sent, with what
                        // left as obtained rather than set to 200, 505 or 500.
                        Message msg = Message.obtain();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject JSON = new JSONObject(s);
                                String status = JSON.getString("status");
                                // The value is unused, but a missing tip (like a missing
                                // current_page_index below) still throws, which turns the reply
                                // into code 500.
                                JSON.getString("tip");
                                JSONObject info = JSON.getJSONObject("info");
                                if (TextUtils.equals(status, "T")) {
                                    int record_count = info.getInt("record_count");
                                    int page_count = info.getInt("page_count");
                                    info.getInt("current_page_index");
                                    int current_page_size = info.getInt("current_page_size");
                                    // Example: pageSize 10, page_count 3 and record_count 25 give
                                    // 30 < 25, which is false; a current_page_size of 5 then
                                    // yields 505, while a full page of 10 yields 200.
                                    if(pageSize*page_count<record_count||current_page_size>=pageSize){
                                        msg.what = 200;
                                    }else {
                                        msg.what = 505;
                                    }
                                    // Runs after the code is chosen but before the message is
                                    // sent, so the list is already filled when the handler gets
                                    // 200 or 505. Its own JSON errors are caught inside and never
                                    // produce code 500.
                                    parseJSON(info);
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
                        super.onError(isFromCache, call, response, e);
                        handler.sendEmptyMessage(504);
                    }
                });
    }

    private void parseJSON(JSONObject info) {
        try {
            JSONArray jlist = info.getJSONArray("list");
            for (int i=  0;i<jlist.length();i++){
                JSONObject obj= jlist.getJSONObject(i);
                String id =obj.isNull("id")?"":obj.getString("id");
                String image =obj.isNull("image")?"":obj.getString("image");
                String name =obj.isNull("name")?"":obj.getString("name");
                String code =obj.isNull("code")?"":obj.getString("code");
                String price =obj.isNull("price")?"":obj.getString("price");
                String shop_url =obj.isNull("shop_url")?"":obj.getString("shop_url");
                String lable =obj.isNull("lable")?"":obj.getString("lable");
                String category =obj.isNull("category")?"":obj.getString("category");
                ScBean bean = new ScBean(id,image,name,code,price,shop_url,lable,category);
                // Removing an equal bean before adding it moves it to the end with the fresh data,
                // so a book returned again is never listed twice. Equality is whatever
                // ScBean.equals defines.
                if(list.contains(bean)){
                    list.remove(bean);
                }
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
