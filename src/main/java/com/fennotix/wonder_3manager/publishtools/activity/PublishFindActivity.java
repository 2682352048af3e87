/*
 * Publishes a post of text and images for a given type and school, with user, role, school and
 * type supplied by the intent. On confirm, the post is built as a FindBean stamped with the
 * current time. It is stored through UpLoadDao as the only record for that type and school and
 * handed to UpLoadService. The screen then clears the image list and the saved preferences and
 * closes at once. Empty text or no network stops the post with a toast and keeps the screen open.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.bean.find.FindBean;
import com.fennotix.wonder_3manager.bean.find.FindImgBean;
import com.fennotix.wonder_3manager.publishtools.adapter.PublishFindAdapter;
import com.fennotix.wonder_3manager.publishtools.model.ImageItem;
import com.fennotix.wonder_3manager.publishtools.util.StationaryGridview;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.upload.UpLoadDao;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发表  班级楷模首页
 *
 */

public class PublishFindActivity extends BaseFublishActivity {

    private StationaryGridview gv;
    private EditText etv_saywhat;
    private Activity activity;

    /**
     * All come from the intent in initData except info and fid, which onForward fills when the
     * user confirms.
     */
    private String user_id,user_role,school_id,type,info,fid;

    private FindBean bean;

    private UpLoadDao dao;

    private AlertDialog alert_pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forfind_publish_activity);

        initData();
        setTitle("发布");
        showBackwardView(true);
        showForwardViewText("确定", true);

        initView();

    }

    @SuppressWarnings("unchecked")
    private void initData() {

        // The grid holds at most 9 images.
        total_size = 9;
        activity = this ;

        info = "";

        user_id = getIntent().getStringExtra("user_id");
        user_role = getIntent().getStringExtra("user_role");
        school_id = getIntent().getStringExtra("school_id");
        type = getIntent().getStringExtra("type");


        dao = new UpLoadDao(activity);



    }




    public void initView() {
        etv_saywhat = (EditText) findViewById(R.id.etv_saywhat);
        gv = (StationaryGridview) findViewById(R.id.gv_select_image);


        gv.setSelector(new ColorDrawable(0));
        adapter = new PublishFindAdapter(this, list, total_size);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last image (index getDataSize()) opens the add-image
                // popup; other cells open ImageZoomActivity with their index.
                if (position == getDataSize()) {
                    new PopupWindows(activity, gv);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                } else {
                    Intent intent = new Intent(PublishFindActivity.this, ImageZoomActivity.class);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    protected void onForward(View forwardView) {
        super.onForward(forwardView);

        // Empty text is refused further down; whitespace counts as text.
        info = etv_saywhat.getText().toString() == null ? "" : etv_saywhat.getText().toString();

        String pathlist = list.toString();

        String creater_id = user_id;

        String creater_name = new UserInfoService(activity).getUserName();

        String creater_avatar = UserInfoService.getUserPavatar(activity);

        String is_del = "y";

        String is_digg_good = "n";
        String digg_count = "0";
        String common_count  = "0";

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String create_time = dateFormat.format(date);

        // Uses the same Date as create_time, with HH as 24-hour. At 15:04:05, create_time ends in
        // "15:04:05" and fid ends in "150405".
        SimpleDateFormat dateFormat_fid = new SimpleDateFormat("yyyyMMddHHmmss");
        // fid has one-second resolution, so two posts confirmed within the same second get the
        // same fid.
        fid = dateFormat_fid.format(date);

        //图片list
        List<FindImgBean> img_list = new ArrayList<FindImgBean>();
        // Each image becomes a FindImgBean with its index as a string id ("0", "1", ...) and its
        // sourcePath in both path arguments.
        for(int i = 0 ;i<list.size(); i++)
        {
            ImageItem item = list.get(i);
            FindImgBean bean = new FindImgBean(i+"",item.sourcePath, item.sourcePath);
            img_list.add(bean);
        }


        if (info.equals("")) {
            Toast.makeText(PublishFindActivity.this, "说些什么吧",
                    Toast.LENGTH_SHORT).show();
        } else if (CheckNet.checkNet(activity)) {

            // The bean is built only after both checks pass, so a refused post stores nothing.
            bean = new FindBean( fid,  create_time,  creater_id,  creater_name,  creater_avatar,  user_role,  info,  is_del,  is_digg_good,  digg_count,  common_count,  img_list);

            // Deleting every record for this type and school first leaves the new bean as the only
            // stored one for that pair; publishing twice for the same pair keeps only the second.
            dao.deleteAll(type,school_id);
            dao.saveBean(bean,user_id, type,fid,school_id);

            // The service is started before list.clear() below, while the list still holds the
            // picked images.
            sendByservice();

            list.clear();
            removeTempFromPref();
            // The screen closes right after starting the service and receives no result from it.
            finish();

        }else{
            Toast.makeText(PublishFindActivity.this, "网络连接异常",
                    Toast.LENGTH_SHORT).show();
        }


    }

    private void sendByservice() {

        Intent intent = new Intent(activity, UpLoadService.class);
        intent.putExtra("type",type);
        intent.putExtra("school_id",school_id);
        intent.putExtra("user_id",user_id);
        intent.putExtra("fid",fid);
        intent.putExtra("user_role",user_role);
        intent.putExtra("info",info);
        // The list is put into the intent while it still holds the images; onForward clears it
        // only after this method returns.
        intent.putExtra("list",list);
        startService(intent);
    }

}
