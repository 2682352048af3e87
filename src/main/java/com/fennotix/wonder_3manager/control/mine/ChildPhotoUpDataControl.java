/*
 * Uploads a child's avatar image as a multipart wd_student_upload_avatar request and reports the
 * new avatar value to a Handler. The constructor takes the child id and a local file path.
 * setMultipartEntityMessage adds the action, the child id as cid, and the file. onSucceMessage
 * posts 200 with the avatar from the reply, 500 with the tip, or 504 with a fixed text when
 * parsing fails. A network failure posts a bare 504.
 */
package com.fennotix.wonder_3manager.control.mine;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交宝宝头像
 */
public class ChildPhotoUpDataControl extends HttpRestClient implements
        HttpRestClient.BaseControlInterface
{
    private Handler mHandler;
    private String child_id;
    private String avatar;
    private Context context;

    public ChildPhotoUpDataControl(Context context, Handler mHandler,
            String child_id, String avatar)
    {
        super(context);
        this.avatar = avatar;
        this.child_id = child_id;
        this.mHandler = mHandler;
        this.context = context;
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

        // For a null or empty body the message is sent with what 0 and no payload.
        if (!TextUtils.isEmpty(content))
            try {
                JSONObject newsObject = new JSONObject(content);
                String status = newsObject.getString("status");
                String tip = newsObject.getString("tip");
                JSONObject infoJson = newsObject.getJSONObject("info");
                // The avatar is read before the status check, defaults to "" when absent or null,
                // and is used only on success.
                String newAvar = "";
                if (!infoJson.isNull("avatar")) {
                    newAvar = infoJson.getString("avatar");
                }
                if (TextUtils.equals(status, "T")) {
                    // 请求成功
                    msg.what = 200;
                    msg.obj = newAvar;
                } else {
                    // 请求返回异常
                    msg.what = 500;
                    msg.obj = tip;
                }
            } catch (JSONException e) {
                // 请求失败
                msg.what = 504;
                msg.obj = "服务器请求失败,请稍后再试";
                e.printStackTrace();
            }
        mHandler.sendMessage(msg);
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage()
    {
        SimpleMultipartEntity simpleMultipartEntity = new SimpleMultipartEntity();
        new CacheGet();
        simpleMultipartEntity.addPart("action", "wd_student_upload_avatar");
        simpleMultipartEntity.addPart("cid", child_id);

        try {
            // If the path cannot be opened, the exception is printed and the entity is sent with
            // only the action and cid parts.
            File file = new File(avatar);
            // The file is sent under its own name, with no renaming.
            simpleMultipartEntity.addPart("avatar", file.getName(),
                    new FileInputStream(file), false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return simpleMultipartEntity;
    }

    @Override
    public RequestParams setParamsMessage()
    {
        // Returns an empty parameter set, because every field travels in the multipart entity.
        RequestParams params = new RequestParams();
        return params;
    }

    @Override
    public String url()
    {
        return "http://api.example:9700/webapi/wd/usercenter/getinfo.ashx";
    }

}
