/*
 * Starts a class album post: the user types a caption and manages picked images in a grid. The
 * forward button passes the caption on to PublishWonderActivity and closes this screen. The grid
 * cell just past the last image opens the image picker popup, and any other cell opens
 * ImageZoomActivity at that image's position. A handler turns send result codes into toasts and,
 * on success, clears the saved image list.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.publishtools.adapter.PublishFindAdapter;
import com.fennotix.wonder_3manager.publishtools.util.StationaryGridview;

/**
 * 发表 我的班级---相册
 *
 */

public class PublishClassAlbum extends BaseFublishActivity {

    private StationaryGridview gv;
    private EditText etv_saywhat;
    private Activity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forfind_publish_activity);

        initData();
        setTitle("发布");
        showBackwardView(true);
        showForwardViewText("下一步", true);

        initView();

    }

    @SuppressWarnings("unchecked")
    private void initData() {

        // Caps the grid at 9 images; it is set before initView hands the value to the adapter.
        total_size = 9;
        activity = this ;

    }

    @Override
    protected void onForward(View forwardView) {
        super.onForward(forwardView);

        // Only an exactly empty caption is refused; a caption made of spaces passes.
        if (TextUtils.equals(etv_saywhat.getText().toString(),"")){
            Toast.makeText(PublishClassAlbum.this, "说些什么吧",
                    Toast.LENGTH_SHORT).show();
        }else{
            Intent intent_class_dynamic = new Intent(activity,PublishWonderActivity.class);
            intent_class_dynamic.putExtra("theme", etv_saywhat.getText().toString());
            startActivity(intent_class_dynamic);
            // Closing this screen after startActivity means going back from the next screen does
            // not return here.
            finish();
        }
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
                // getDataSize() equals the index of the cell after the last image, so with 3
                // images a tap at position 3 adds images instead of zooming.
                if (position == getDataSize()) {
                    new PopupWindows(activity, gv);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard; 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                } else {
                    Intent intent = new Intent(activity, ImageZoomActivity.class);
                    // Only the tapped index is passed to the zoom screen.
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 200 means success: the saved temp images are removed from preferences and the
                // list is emptied before closing, so the next post starts blank.
                case 200:
                    Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT)
                            .show();
                    removeTempFromPref();
                    list.clear();
                    finish();
                    break;
                // 500 and 504 show the same failure toast and keep the screen and its images.
                case 500:
                    Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                case 504:
                    Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        };
    };

}
