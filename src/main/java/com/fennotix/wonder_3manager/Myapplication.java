/*
 * Application subclass that, at startup, installs a crash handler, sets a default font for
 * inflated views and configures the global HTTP client. It also keeps a static list of activities.
 * Activities register and unregister themselves through addActivity and removeActivity. Each of
 * the three exit methods finishes every listed activity and then either ends the process or hands
 * off to TCPReceive.
 */
package com.fennotix.wonder_3manager;

import android.app.Activity;
import android.app.Application;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.cookie.store.PersistentCookieStore;
import com.tools.httputils.model.HttpHeaders;
import com.tools.httputils.model.HttpParams;
import com.fennotix.wonder_3manager.Fonts.CalligraphyConfig;
import com.fennotix.wonder_3manager.Fonts.CalligraphyFactory;
import com.fennotix.wonder_3manager.net.TCPReceive;
import com.fennotix.wonder_3manager.tools.MyCrashHandler;

import java.util.ArrayList;
import java.util.List;

public class Myapplication extends Application {
	/**
	 * Static, so all callers share one list. It is created in onCreate, so registering only works
	 * once onCreate has run.
	 */
	private static List<Activity> activitys;
	private MyCrashHandler handler=new MyCrashHandler();
	@Override
	public void onCreate() {
		super.onCreate();
		//程式捕捉异常
		Thread.setDefaultUncaughtExceptionHandler(handler);
		
		//字体设置
		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
		.setDefaultFontPath("fonts/yahei.ttf")
		.setFontAttrId(R.attr.fontPath)
		.build()
		);
		// Runs after initDefault, so the factory is installed once the default font path and font
		// attribute are set.
		CalligraphyFactory.install(this);
		//收集activity
		activitys=new ArrayList<Activity>();
		HttpHeaders headers = new HttpHeaders() ;
		HttpParams params = new HttpParams();
		OkHttpUtils.init(this);
        // Connect, read and write timeouts are all 60000 ms, which is 60 seconds. The common
        // headers and params are added while still empty.
        OkHttpUtils.getInstance()
        .setConnectTimeout(60000*1)                //全局的连接超时时间
        .setReadTimeOut(60000 * 1)                    //全局的读取超时时间
        .setWriteTimeOut(60000 * 1)
        .setCookieStore(new PersistentCookieStore())
        .addCommonHeaders( headers )
        .addCommonParams(params);
	}
	public void addActivity(Activity activity){
		activitys.add(activity);
	}
	//移除
	public void removeActivity(Activity activity){
		activitys.remove(activity);
	}
	//加载时退出
	public void loadingExit() {
		for(Activity activity:activitys){
			// Null entries are skipped rather than finished.
			if(activity!=null){
				activity.finish();
			}
		}
		// Ends the whole process with status 0 once every activity has been asked to finish.
		System.exit(0);
	}
	//主页面退出
	public void doubleBackExit(){
		for(Activity activity:activitys){
			if(activity!=null){
				activity.finish();
			}
		}
		// Unlike loadingExit, the process is not killed here; the rest of the shutdown is left to
		// TCPReceive.backExit.
		TCPReceive.backExit(getApplicationContext());
	}

	public void exitAndClearCache() {
		for(Activity activity:activitys){
			if(activity!=null){
				activity.finish();
			}
		}
		// Same loop as doubleBackExit, but it finishes through TCPReceive.settingExit instead.
		TCPReceive.settingExit(getApplicationContext());

	}
}
