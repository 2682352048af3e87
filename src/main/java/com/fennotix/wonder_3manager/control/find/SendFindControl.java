/*
 * Publishes a post and any picked images as one multipart create_info request, then reports the
 * outcome to a Handler. The constructor stores the post fields and the list of images.
 * setMultipartEntityMessage adds the text parts, then adds one "img" file part per image. Each
 * image goes through PictureUtil.yasuo under a new name built from its index and original
 * extension. onSucceMessage posts 200 with the new item's id, 500 with the server's tip, or 504
 * when parsing fails.
 */
package com.fennotix.wonder_3manager.control.find;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorvilio.peter.enclosure.network.httpreq.HttpRestClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.util.image.PictureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布查找结果 接口
 */
public class SendFindControl extends HttpRestClient implements
        HttpRestClient.BaseControlInterface
{
    private Context context;
    private Handler handler;
    private String user_id;
    private String user_role;
    private String type;
    private String school_id;
    private String info;
    private String ftp_url;
    private List<ImageItem> list;

    public SendFindControl(Context context, Handler handler, String user_id,
            String user_role, String type, String school_id, String info,
            String path, List<ImageItem> list)
    {
        super(context);
        this.context = context;
        this.handler = handler;
        this.user_id = user_id;
        this.user_role = user_role;
        this.type = type;
        this.school_id = school_id;
        this.info = info;
        // Starts as an empty string and is sent that way in the ftp_url part.
        this.ftp_url = "";
        this.list = list;
    }

    @Override
    public void onFailureMessage(Throwable error, String content)
    {
        // A network failure posts only the code 504, with no text.
        handler.sendEmptyMessage(504);
    }

    @Override
    public void onSucceMessage(int statusCode, String content)
    {
        // Taken from the global pool; handler.sendMessage below makes the handler its target.
        Message msg = Message.obtain();

        if (!TextUtils.isEmpty(content))
            try {
                JSONObject newsObject = new JSONObject(content);
                String status = newsObject.getString("status");
                String tip = newsObject.getString("tip");
                // info is read even when the status is not "T"; if it is missing, the
                // JSONException path posts 504 instead of the tip.
                JSONObject infoJson = newsObject.getJSONObject("info");

                if (TextUtils.equals(status, "T")) {
                    msg.what = 200;
                    // On success, the payload is the id of the newly created item.
                    msg.obj = infoJson.getString("id");
                } else {
                    msg.what = 500;
                    msg.obj = tip;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                msg.what = 504;
            }
        handler.sendMessage(msg);
    }

    @Override
    public SimpleMultipartEntity setMultipartEntityMessage()
    {
        SimpleMultipartEntity simpleMultipartEntity = new SimpleMultipartEntity();
        simpleMultipartEntity.addPart("action", "create_info");
        simpleMultipartEntity.addPart("user_id", user_id);
        simpleMultipartEntity.addPart("user_role", user_role);
        simpleMultipartEntity.addPart("type", type);
        simpleMultipartEntity.addPart("school_id", school_id);
        simpleMultipartEntity.addPart("info", info);
        simpleMultipartEntity.addPart("is_current_up", "y");
        simpleMultipartEntity.addPart("ftp_url", ftp_url);

        // With no images picked, only the text parts are sent.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    String path = list.get(i).sourcePath;
                    File file = new File(path);
                    // Names parts by position: the second image "/sdcard/a.photo.jpg" becomes
                    // "img1.jpg", so each name is distinct within one request.
                    String newName = "img" + i + getFileNextName(file.getName());
                    // The uploaded bytes are read from what PictureUtil.yasuo returns for this
                    // path and name, not from the source file directly.
                    simpleMultipartEntity.addPart(
                            "img",
                            newName,
                            new FileInputStream(PictureUtil.yasuo(context, path,
                                    newName)), false);
                } catch (FileNotFoundException e) {
                    // A missing file skips only that image; the remaining images and text parts
                    // are still sent.
                    e.printStackTrace();
                }
            }
            return simpleMultipartEntity;
        }
        return simpleMultipartEntity;
    }

    /**
     * Returns the extension with its dot, taken from the last dot onward: "a.b.png" gives ".png",
     * while "photo" or an empty name gives "".
     */
    private String getFileNextName(String name)
    {
        String format = "";
        // 如果文件名非空 取得文件格式
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
            format = name.substring((name.lastIndexOf(".")));
        }
        return format;
    }

    @Override
    public RequestParams setParamsMessage()
    {
        return null;
    }

    @Override
    public String url()
    {
        return "http://api.example:9700/webapi/wd/dynamicmsg/getinfo.ashx";
    }

}
