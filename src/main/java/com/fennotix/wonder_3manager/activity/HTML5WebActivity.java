/*
 * Shows a web page in an HTML5WebView, picking the address and title from the "type" intent extra.
 * The choices are a scanned URL, the about page, the feedback page with the user id, or a detail
 * page built from type and id. Every page except the scan page gets a JavaScript object named
 * "myjs". Its no-argument callApply opens the chat page with the creator data that came in the
 * intent. Lifecycle events and state saving are passed on to the web view, and the back key walks
 * the page history before leaving the activity.
 */
package com.fennotix.wonder_3manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.info.ChattingPageActivity;
import com.fennotix.wonder_3manager.bean.wonder.Replay;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.HTML5WebView;

/**
 * Html5 WebActivity
 */
public class HTML5WebActivity extends TitleActivity
{
    /**
     * Built in onCreate. Its getLayout() is used as the whole content view.
     */
    private HTML5WebView mWebView;
    //url
    private String webUrl="";
    /**
     * Values expected in the "type" extra. Any other value is treated as a detail page type.
     */
    public static final String SCANBRO="scanbro";
    public static final String ABOUTME="aboutme";
    public static final String FEEDBACK="feedback";
    //标题
    private String title;
    //用于回复的信息
    private  String cteate_id;
    private String cteate_name;
    private String cteate_avatar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new HTML5WebView(this);
        showBackwardView(true);
        // Must run before loadUrl, because it fills in webUrl.
        initDate();
        // After recreation, the saved web view state is restored instead of loading webUrl again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(webUrl);
        }
        // Scan pages get no JavaScript bridge, so their script cannot open the chat page.
        if (!SCANBRO.equals(getIntent().getStringExtra("type"))) {
            mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "myjs");
        }
        setContentView(mWebView.getLayout());

    }
    private void initDate() {
        Intent intent=getIntent();
        String type=intent.getStringExtra("type");
        // The scan branch shows a default title unless a "title" extra is present, and takes its
        // address from "Scan_Url".
        if(type.equals(SCANBRO)){
            title="扫一扫";
            if(intent.getStringExtra("title")!=null)
                title=intent.getStringExtra("title");
            webUrl=intent.getStringExtra("Scan_Url");

        }else if(type.equals(ABOUTME)){
            title="关于我们";
            webUrl="http://wonder.example:9700/page/wonder/about_us.aspx?device=android&app_type=teacher";

        }else if(type.equals(FEEDBACK)){
            title="意见反馈";
            String pid=UserInfoService.getUserid(this);
            // The user id from UserInfoService is appended as the pid query value.
            webUrl="http://wonder.example:9700/page/wonder/feed_back.aspx?device=android&app_type=teacher&pid="+pid;

        }else{
            String id=intent.getStringExtra("id");
            title=intent.getStringExtra("title");
            //回复用
            cteate_id=intent.getStringExtra("cteate_id");
            cteate_name=intent.getStringExtra("cteate_name");
            cteate_avatar=intent.getStringExtra("cteate_avatar");
            // For example, type "notice" and id "12" end the query with type=notice&id=12. The
            // title comes straight from the extra.
            webUrl="http://wonder.example:9700/page/wonder/detail.aspx?device=android&type="+type+"&id="+id;

        }
        setTitle(title);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.stopLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page in the web history and consumes the event. With no
        // history it falls through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            super.onPause();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * js回调接口
     */
    final class MyJavaScriptInterface {

        public MyJavaScriptInterface() {
        }
        @JavascriptInterface
        public void callApply(String msg){
        }
        /**
         * 回复
         */
        @JavascriptInterface
        public void callApply(){
            // If any of the three creator fields is null or empty, no reply page opens.
            boolean replay_is_null=TextUtils.isEmpty(cteate_id)|
                    TextUtils.isEmpty(cteate_name)|TextUtils.isEmpty(cteate_avatar);
            if(replay_is_null){
                return;
            }
            Replay replay=new Replay(cteate_id,cteate_name,cteate_avatar);
            Intent intent=new Intent(getApplicationContext(),ChattingPageActivity.class);
            Bundle bundle=new Bundle();
            // The Replay travels as a Serializable under the key "replay" for
            // ChattingPageActivity.
            bundle.putSerializable("replay",replay);
            intent.putExtras(bundle);
            startActivity(intent);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null checks cover lifecycle calls made before mWebView is assigned in onCreate.
        if(mWebView!=null){
            mWebView.onPause();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mWebView!=null){
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mWebView!=null){
            mWebView.onDestroy();
        }

    }
}
