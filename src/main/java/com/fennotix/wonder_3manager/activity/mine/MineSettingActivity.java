/*
 * Settings screen offering password change, about-us and feedback web pages, bookshelf help, cache
 * clearing and logout. onCreate inflates the layout, looks up every row's views, rescales them
 * through SceenMannage and routes the five rows' clicks to onClick, which starts the matching
 * activity or, for cache clearing, asks for confirmation in a dialog first. Logout in back clears
 * application caches, Config's store, the album directory and several shared instances before
 * moving to IndexActivity. delete is a recursive helper that removes a file or a whole directory
 * tree.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.tools.httputils.download.download.DownloadService;
import com.fennotix.wonder_3manager.Myapplication;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.HTML5WebActivity;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.arbook.dao.BookDao;
import com.fennotix.wonder_3manager.util.image.PictureUtil;

import java.io.File;

public class MineSettingActivity extends TitleActivity {
    /**
     * Holds this activity so the anonymous dialog listeners and the handler can use it as a
     * Context.
     */
    private Activity activity;//上下文
    private Button btn_exit;//退出登陆的按钮
    private ImageView img_personaldata_hx4;
    private ImageView img_personaldata_hx1;
    private ImageView img_personaldata_hx3;
    private ImageView img_personaldata_hx6;
    private ImageView img_personaldata_shujia;
    private RelativeLayout rl_findPSW;//修改密码
    private RelativeLayout rl_shujia;
    private RelativeLayout rl_aboutUs;//关于我们
    private RelativeLayout rl_feedBack;//意见反馈
    private RelativeLayout rl_cearTheCache;//清理缓存
    private ImageView img_PSW;
    private ImageView img_aboutus;
    private ImageView img_feedBack;
    private ImageView img_cearTheCache;
    private ImageView img_shujia;
    private ImageView img_findPSW_jt;
    private ImageView img_aboutus_jt;
    private ImageView img_feedBack_jt;
    private ImageView img_shujia_jt;
    private ImageView img_cearTheCache_jt;
    private TextView tv_findPSW;
    private TextView tv_aboutUs;
    private TextView tv_feedBack;
    private TextView tv_cearTheCache;
    private TextView tv_shujia;
    private ImageLoader imageloader;
    private AWonderBitmap aWonderBitmap;
    private int count = 0 ;
    private String uid ;

    private ProgressDialog progressDialog = null ;
    /**
     * Only messages with what == 2 do anything: their obj is shown as a short toast; every other
     * code is ignored. Created during construction, the handler is bound to the main thread's
     * looper.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    			case 2:
    				Toast.makeText(activity,msg.obj.toString(),Toast.LENGTH_SHORT).show();
    				break;
    				
    			default:
    				break;
    		}
    	}
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_mine);
        setTitle("设置");
        activity = this;
        // Reads the logged-in user's id once the activity Context is available.
        uid = UserInfoService.getUserid(activity);
        showBackwardView(true);
        aWonderBitmap = AWonderBitmap.create(activity);
        // FindViewById must come before setSceenManage and the click registrations below, since
        // both use the view fields it fills.
        FindViewById();
        setSceenManage();
        //修改密码的点击事件
        rl_findPSW.setOnClickListener(this);
        //关于我们的点击事件
        rl_aboutUs.setOnClickListener(this);
        //意见反馈的点击事件
        rl_feedBack.setOnClickListener(this);
        //书架帮助的点击事件
        rl_shujia.setOnClickListener(this);
        //清除缓存的点击事件
        rl_cearTheCache.setOnClickListener(this);
    }
    public void onClick(View v){
    	// super.onClick lets TitleActivity handle clicks on its own views; ids not matched by a
    	// case below are left to it alone.
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_findPSW:{
                Intent intentPSW = new Intent(activity,SettingXiuGaiPSW.class);
                startActivity(intentPSW);
            }break;
            case R.id.rl_aboutUs:{
                // About-us and feedback open the same HTML5WebActivity and differ only in the
                // "type" extra, "aboutme" or "feedback".
                Intent intent_about = new Intent(this,HTML5WebActivity.class);
                intent_about.putExtra("type", "aboutme");
                startActivity(intent_about);
            }break;
            case R.id.rl_feedBack:{
                Intent intent = new Intent(this,HTML5WebActivity.class);
                intent.putExtra("type", "feedback");
                startActivity(intent);
            }break;
            case R.id.rl_shujia:{
                Intent intent_book_help = new Intent(this,BookHelpActivity.class);
                startActivity(intent_book_help);
            }break;
            case R.id.rl_cearTheCache:{
                // The button labelled 取消 is wired as the positive button and only cancels the
                // dialog; the one labelled 确定 is the negative button and performs the clearing.
                AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("确定清除缓存吗？").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The shared loader is initialised with a default configuration
                        // immediately before its disk cache is cleared.
                        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(activity);//this = activity
                        imageloader = ImageLoader.getInstance();
                        imageloader.init(configuration);
                        imageloader.clearDiskCache();//清除硬盘缓存
                        // After the loader's disk cache, the AWonderBitmap cache is cleared and
                        // Config.deleteYasuo runs, all before the confirmation toast.
                        aWonderBitmap.clearCache();
						Config.deleteYasuo(activity);
                        Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
                    }
                }).create();
                dialog.show();
            }break;
        }
    }
    /**
     * 适配各种分辨率的函数
     */
    public void setSceenManage(){
        // Each group of sibling views gets the same arguments, so every row, icon, label and arrow
        // is scaled identically; a new settings row needs its views added to each group here.
        SceenMannage sm = new SceenMannage(this);
        sm.LinearLayoutParams(img_personaldata_hx6,0,0,25,0,0,0);
        sm.LinearLayoutParams(img_personaldata_hx3,0,0,25,0,0,0);
        sm.LinearLayoutParams(img_personaldata_hx1,0,0,25,0,0,0);
        sm.LinearLayoutParams(img_personaldata_shujia,0,0,25,0,0,0);
        sm.LinearLayoutParams(img_personaldata_hx4,0,0,0,90,0,0);

        sm.LinearLayoutParams(rl_findPSW,0,95,0,0,0,0);
        sm.LinearLayoutParams(rl_aboutUs,0,95,0,0,0,0);
        sm.LinearLayoutParams(rl_feedBack,0,95,0,0,0,0);
        sm.LinearLayoutParams(rl_shujia,0,95,0,0,0,0);
        sm.LinearLayoutParams(rl_cearTheCache,0,95,0,0,0,0);

        sm.RelativeLayoutParams(img_PSW,0,0,0,25,0,0);
        sm.RelativeLayoutParams(img_aboutus,0,0,0,25,0,0);
        sm.RelativeLayoutParams(img_feedBack,0,0,0,25,0,0);
        sm.RelativeLayoutParams(img_cearTheCache,0,0,0,25,0,0);
        sm.RelativeLayoutParams(img_shujia,0,0,0,25,0,0);

        sm.RelativeLayoutParams(tv_findPSW,0,0,0,30,0,0);
        sm.RelativeLayoutParams(tv_aboutUs,0,0,0,30,0,0);
        sm.RelativeLayoutParams(tv_feedBack,0,0,0,30,0,0);
        sm.RelativeLayoutParams(tv_shujia,0,0,0,30,0,0);
        sm.RelativeLayoutParams(tv_cearTheCache,0,0,0,30,0,0);

        sm.RelativeLayoutParams(img_findPSW_jt,0,0,0,0,36,0);
        sm.RelativeLayoutParams(img_aboutus_jt,0,0,0,0,36,0);
        sm.RelativeLayoutParams(img_feedBack_jt,0,0,0,0,36,0);
        sm.RelativeLayoutParams(img_shujia_jt,0,0,0,0,36,0);
        sm.RelativeLayoutParams(img_cearTheCache_jt,0,0,0,0,36,0);

        sm.LinearLayoutParams(btn_exit,0,0,185,15,15,0);
    }
    /**
     * 寻找控件
     */
    public void FindViewById(){
        // Every lookup assumes the id exists in activity_setting_mine; a missing row id would
        // leave its field null and the setOnClickListener calls in onCreate would throw.
        btn_exit = (Button) findViewById(R.id.btn_exit);
        img_personaldata_hx4 = (ImageView) findViewById(R.id.img_personaldata_hx4);
        img_personaldata_hx1 = (ImageView) findViewById(R.id.img_personaldata_hx1);
        img_personaldata_hx3 = (ImageView)findViewById(R.id.img_personaldata_hx3);
        img_personaldata_hx6 = (ImageView)findViewById(R.id.img_personaldata_hx6);
        img_personaldata_shujia = (ImageView)findViewById(R.id.img_personaldata_shujia);
        rl_findPSW = (RelativeLayout) findViewById(R.id.rl_findPSW);
        rl_aboutUs = (RelativeLayout) findViewById(R.id.rl_aboutUs);
        rl_feedBack = (RelativeLayout) findViewById(R.id.rl_feedBack);
        rl_shujia = (RelativeLayout) findViewById(R.id.rl_shujia);
        rl_cearTheCache = (RelativeLayout) findViewById(R.id.rl_cearTheCache);
        img_PSW = (ImageView) findViewById(R.id.img_PSW);
        img_aboutus = (ImageView) findViewById(R.id.img_aboutus);
        img_feedBack = (ImageView) findViewById(R.id.img_feedBack);
        img_cearTheCache = (ImageView) findViewById(R.id.img_cearTheCache);
        img_shujia = (ImageView) findViewById(R.id.img_shujia);
        img_findPSW_jt = (ImageView) findViewById(R.id.img_findPSW_jt);
        img_aboutus_jt = (ImageView) findViewById(R.id.img_aboutus_jt);
        img_feedBack_jt = (ImageView) findViewById(R.id.img_feedBack_jt);
        img_shujia_jt = (ImageView) findViewById(R.id.img_shujia_jt);
        img_cearTheCache_jt = (ImageView) findViewById(R.id.img_cearTheCache_jt);
        tv_findPSW = (TextView) findViewById(R.id.tv_findPSW);
        tv_aboutUs = (TextView) findViewById(R.id.tv_aboutUs);
        tv_feedBack = (TextView) findViewById(R.id.tv_feedBack);
        tv_cearTheCache = (TextView) findViewById(R.id.tv_cearTheCache);
        tv_shujia = (TextView) findViewById(R.id.tv_shujia);
    }
    //推出登陆,跳转到登陆页面，并清空相关的文件缓存和内存缓存
    public void back(View view){
        // Its public, single-View signature is the form Android uses for onClick handlers declared
        // in layout XML. Teardown runs in a fixed order: application caches, Config.deleteYasuo,
        // the album directory, then the TCPReceive, BookDao and DownloadService instances, and
        // only after all of these the move to IndexActivity.
        Myapplication app = (Myapplication) getApplication();
        app.exitAndClearCache();
        Config.deleteYasuo(activity);
        // Removes the album directory itself as well as everything inside it.
        delete(PictureUtil.getAlbumDir());// 清空此目录
        TCPReceive.destroyInstance();
        BookDao.destoryInstance();
        DownloadService.destoryInstance();
        Intent intent_setting = new Intent(activity,IndexActivity.class);
        startActivityForFinish(intent_setting);
    }
    /**
     * Post-order recursive delete: a plain file is removed at once, a directory has each child
     * deleted before itself. For album/a.jpg and album/sub/b.jpg the order is a.jpg, b.jpg, sub,
     * album. A path that is neither a file nor a directory, such as one that does not exist, is
     * left alone, and File.delete results are ignored, so a failed delete just leaves that entry
     * in place.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; then, as with an empty
            // directory, only the directory itself is deleted.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }
}
