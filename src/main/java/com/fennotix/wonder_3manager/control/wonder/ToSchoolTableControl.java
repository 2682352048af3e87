/*
 * Requests the day lists for one child and month and passes the parsed result to a Handler.
 * setParamsMessage sends get_days_by_month with the child_id and year_month set by the
 * three-argument constructor. In onSucceMessage, parseJSON turns the info object of a status T
 * reply into a ToSchoolTableBean, sent with what TABLE. A bean that can't be built gives 504, any
 * other status gives 500 with the tip, and onFailureMessage sends 504.
 */
package com.fennotix.wonder_3manager.control.wonder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.bean.wonder.ToSchoolTableBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToSchoolTableControl extends HttpRestClient implements HttpRestClient.BaseControlInterface {
    
    /**
     * Message code for a parsed table, kept apart from the 200, 500 and 504 codes the other
     * branches use.
     */
    public static final int TABLE = 101;
    
    private Handler handler;
    
    private String child_id;
    private String year_month;
    
    /**
     * Also holds the last parseJSON result, or null after a failed parse.
     */
    private ToSchoolTableBean bean;
    
    public ToSchoolTableControl(Context context) {
        super(context);
    }
    
    public ToSchoolTableControl(Context context,Handler handler,String year_month) {
        super(context);
        this.handler = handler;
        // child_id is fixed to "1" here; callers only choose the month.
        this.child_id = "1";
        this.year_month = year_month;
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
                // info must be present as an object even when status is not T. Otherwise the
                // JSONException leaves what at 0.
                JSONObject info = JSON.getJSONObject("info");
                if (TextUtils.equals(status, "T")) {
                    ToSchoolTableBean result = parseJSON(info);
                    if (result != null) {
                        msg.what = TABLE;
                        msg.obj = result;
                    } else {
                        msg.what = 504;
                    }
                } else {
                    msg.what = 500;
                    msg.obj = tip;
                }
            } catch (JSONException e) {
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
        params.put("action", "get_days_by_month");
        params.put("child_id", child_id);
        params.put("year_month", year_month);
        return params;
    }

    @Override
    public String url() {
        return "http://server.example:9700/webapi/wd/schoolmj/getinfo.ashx";
    }
    
    private ToSchoolTableBean parseJSON(JSONObject info){
        try {
            String yd;
            String sd;
            String wd;
            // isNull is true both for a missing key and for JSON null, so either gives an empty
            // string.
            if (info.isNull("yd")) {
                yd = "";
            }else {
                yd = info.getString("yd");
            }
            
            if (info.isNull("sd")) {
                sd = "";
            }else {
                sd = info.getString("sd");
            }
            
            if (info.isNull("wd")) {
                wd = "";
            }else {
                wd = info.getString("wd");
            }
            
            // sd_days is required: if it is absent or not an array, the catch below yields null
            // and the caller sends 504.
            JSONArray array = info.getJSONArray("sd_days");
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                String s = array.getString(i);
                // A repeated day is moved to the end instead of kept twice, so ["3","5","3"]
                // becomes ["5","3"].
                if (list.contains(s)) {
                    list.remove(s);
                }
                list.add(s);
            }
            bean = new ToSchoolTableBean(yd, sd, wd, list);
        } catch (JSONException e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }
}
