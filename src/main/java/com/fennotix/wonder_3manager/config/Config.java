/*
 * Collects the app's shared constants (pull-to-refresh labels, status codes, preference and cache
 * keys, server base addresses) together with static helpers. The card-path helpers (root, image,
 * DCIM, audio, APK, cache) all build on getSDPath. getSDPath keeps the chosen card path in the
 * CacheGet/CachePut entry "SD_PATH"/"path" and looks it up again when the cached location reports
 * zero total size, so later calls reuse one path. Other helpers read SharedPreferences and the
 * cache for login state, clear per-role cached data on logout and turn relative upload paths into
 * full addresses. The rest attach empty views to lists, delete directory trees, and query Wi-Fi
 * state, the first local IPv4 address and the soft keyboard.
 */
package com.fennotix.wonder_3manager.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.enclosure.data.file.GetSdcardPath;
import com.lorvilio.peter.proUtil.IntentU;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.IndexActivity;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.pullrefreshview.PullToRefreshListView;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

/***
 * 配置文件类
 */
public class Config {

	// 静态参数
	/** 动画幀率 */
	public static final float CHANGE_RATE = 1.5f;
	/** 初始页卡编号 */
	public static int numberPaper = 0;
	/** 开始 */
	public static final int SUCCESS = 2;
	/** 描述文字信息 */
	public static final String PULLDOWNLABLE = "下拉刷新...";
	/** 描述文字信息 */
	public static final String PULLDOWNREFRESHINGLABLE = "正在刷新...";
	/** 描述文字信息 */
	public static final String PULLDOWNRELEASELABLE = "正在刷新...";
	/** 描述文字信息 */
	public static final String PULLUPLABLE = "加载数据...";
	/** 描述文字信息 */
	public static final String PULLUPREFRESHINGLABLE = "正在加载...";
	/** 描述文字信息 */
	public static final String PULLUPRELEASELABLE = "正在加载数据...";
	/** 连接服务器异常 */
	public static final String CONNECT_FAIL = "服务器请求失败,请稍后再试";
	/** Json解析异常 */
	public static final String JSON_FAIL = "数据解析异常!";
	/** Json解析成功 */
	public static final String JSON_SUCCESS = "数据解析成功";
	/** 通知过滤key */
	public static final String NOTIFICATION = "notification";
	/** 消息推送,更新app key */
	public static final String UPDATE_APP_KEY = "update_app_key";
	/** 根目录 */
	public static final String ROOTDIR = "wonder";
	/** 记录目录 */
	public static final String RECORD_DIR = "wonder/recording";
	/** cache路径 */
	public static final String CACHE_DIR = "wonder/wonderCache";
	/** cache名称 */
	public static final String CACHE_NAME = "preadConfig";
	/** 内存的外界容量 */
	public static final long RESERVED_SIZE = 30;
	/** 指定的dd命令文件名称 */
	public static final String DD_FILENAME = "/data";
	// net_error_code
	public static final int JSON_EXACT = 200;
	public static final int JSON_EXACT_N = 300;
	public static final int JSON_EXACT_A = 303;
	/** 离线 */
	public static final int OFFLINE = 400;
	public static final int JSON_EXACT_T = 404;
	public static final int JSON_ERROR = 500;
	public static final int CONNECT_ERROR = 504;
	public static final int NOMOREJSON = 505;
	public static final int JSON_DENGDAI = 600;
	public static final int JSON_ERROR_TIME = 700;
	public static final String NOMOREJSONDATA = "数据加载完成";

	/** 服务器地址 */
	public static final String PATH = "http://app.example:9700";

	/** 功能类型 */
	public static final String app = "wd_teacher";

	/** type名称 */
	public static final String TYPE_NAME = "LT";
	/** version名称 */
	public static final String VERSION_TYPE = "Tphone";
	/** 头像缓存 */
	public static final String HEAD_PATH = "head_path";
	/** （上课未刷卡）设置查询文章标题的文件类型个数 */
	public static final int TITLENUMBER = 10000;
	/** （上课未刷卡）设置查询文章标题下的单元的文件类型个数 */
	public static final int UNITNUMBER = 20000;
	/** （上课未刷卡）设置查询文章标题下的单元所在索引 */
	public static final int CONTENTNUMBER = 30000;
	/** （上课未刷卡）发生错误 */
	public static final int ERRORNUMBER = 40000;
	/** （上课未刷卡）开始上课 */
	public static final int CLOSE_PAPER = 10000;
	/** （上课未刷卡）IMSTATUS */
	public static final int IMSTATUS = 10001;
	/** （即使通讯）伪主页面刷新值 */
	public static final int REFERSH = 123;
	/** （即使通讯）伪主页面view页面数量 */
	public static final int viewcount = 8;
	/** （即时通讯）伪主页面timer */
	public static final int timer = 30000;
	/** （即时通讯）伪主页面downid */
	public static final int downid = 155966507;
	/** （即时通讯）伪主页面加好友成功，获取ring值 */
	public static final int ADDFRIEND = 11117;
	/** （即时通讯）伪主页面加好友请求，获取retalk值 */
	public static final int FRIENDREQUSET = 11116;
	/** （即时通讯）伪主页面个人 */
	public static final int ME = 1;
	/** （即时通讯）伪主页面好友 */
	public static final int FRIEND = 0;
	/** （即时通讯）伪主页面图片 */
	public static final int PIC = 2;
	/** （即时通讯）伪主页面语音 */
	public static final int YUYIN = 1;
	/** （即时通讯）伪主页面文字 */
	public static final int TEXT = 0;
	/** （即时通讯）伪主页面班级 */
	public static final int Class = 1;
	/** （即时通讯）伪主页面好友 */
	public static final int Friend = 0;
	/** （图片）本地图片路径 */
	public static final String LOCAL_IMG_PATH = "/local_chat_img";
	/** （图片）远程图片路径 */
	public static final String REMOTE_IMG_PATH = "/remote_chat_img";
	/** 用户信息 */
	public static final String USER_INFO = "USER_INFO";
	/** 发送成功 */
	public static final int SEND_SUCCESS = 1111;
	/** 发送失败 */
	public static final int SEND_ERR = 1112;
	/** 接收成功 */
	public static final int RECEIVE_SUCCESS = 1113;
	/** 接收失败 */
	public static final int RECEIVE_ERR = 1114;
	/** 校讯通客服电话 */
	public static final String CUSTOMER_NUMBER = "02900000000";
	/** 请求失败 */
	public static final int REQUST_ERROR = 1000;
	/** 请求成功 */
	public static final int REQUST_SUCCESS = 1001;
	/** 请求成功 */
	public static final int REQUST_SUCCESS_N = 1002;
	/** 完善信息返回值 */
	public static final int INFORMATION_ADD_ACTIVITY_RETURN = 1003;
	/** 扫一扫的登录方式 */
	public static final String LOGIN_TYPE = "login_type";
	/** 扫一扫登录 */
	public static final String LOGIN = "login";
	/** 登录成功 */
	public static final int LOGIN_SUCCESS = 9;
	/**
	 * Base for BAES_URL, VCODE_URL and GetARUrl; PATH is a separate base, used by GetRelPhotoUrl.
	 */
	public static final String AR_IP = "http://203.0.113.10:9700";
	/**
	 * Ends with '?' so callers append query parameters directly, e.g. BAES_URL + "a=1"; adding
	 * another leading '?' would double it.
	 */
	public static final String BAES_URL = AR_IP
			+ "/webapi/wd/bookstore/getinfo.ashx?";
	public static final String VCODE_URL = AR_IP
			+ "/webapi/common/getinfo.ashx?";
	/** 用户的uid */
	public static final String USERID = "uid";
	/** 保存用户密码 */
	public static final String PASSWORD = "password";
	/** 保存用户登录名（唯一名称） */
	public static final String USERNAME = "uname";
	/** 用户性别 */
	public static final String USERSEX = "usersex";
	/** 用户生日 */
	public static final String BIRTHDAY = "birthday";
	/** 当前时间 */
	public static final String CURRENRTIME = "currenttime";
	/** 最大id */
	public static final String MAXID = "maxid";
	/** 是否自动登录 */
	public static final String AUTOLOGIN = "isAutologin";
	/** 是否自动登录 */
	public static final String ISTWOLOGIN = "istwoLogin";
	/** 隔多久id */
	public static final String RANDOMNUM = "RandomNum,";
	/** 会员信息 */
	public static final String USERINFO = "UserInfo";
	/** 孩子姓名 */
	public static final String CHILDNAME = "childname";
	/** 孩子性别 */
	public static final String CHILDSEX = "childsex";
	/** 孩子生日 */
	public static final String CHILDBIRTHDAY = "childbirthday";
	/** 孩子的班级 */
	public static final String CHILDCLASS = "childclass";
	/** 与孩子的关系 */
	public static final String CHILDRELATION = "childrelation";
	/** 教师身份 */
	public static final String UTYPE_TEACHER = "AA";
	/** 校长身份 */
	public static final String UTYPE_XIAOZHANG = "CC";
	/** 学生身份 */
	public static final String UTYPE_STUDENT = "BB";
	/** 打开自己的空间 */
	public static final String MYVIDEO = "V2";
	/** 学生的唯一标示符 */
	public static final String CHILDCTIME = "childCtime";
	/** 看看 */
	public static final String KANKAN = "kankan";
	/****************************************************** 幻灯片压缩规格 ****************************************************/
	/** 幻灯片的压缩大小 */
	public static final float COMPRESSOR = 0.9f;
	/** 每页显示多少个与幻灯片 */
	public static final int PAGESIZE = 8;
	/** 投屏拍照后保存的文件夹 */
	public static final String PICTURE = "wonderPictrue";
	/** 点击按钮后回到顶端的条数 */
	public static final int GOTOP_COUNT = 15;
	/** 点击按钮后回到顶端的时间 */
	public static final int GOTOP_PAUSE = 8;
	/** 是否已登录 */
	public static final String IS_OTHER_LOGIN = "is_other_login";
	/** IP **/
	public static final String IP = "IP";


	// 校园之星
	/** 校园之星每页数目 */
	public static final int YEZX_PAGE_SiZE = 10;
	/** 软件版本访问 */
	public static final String USER_COUNT = "user_count";
	/** 软件每日下载用户记录key */
	public static final String USER_COUNT_KEY = "user_count_key";
	/** 用户软件更新app版本号*/
	public static final String USER_UPDATE_APP = "user_update_app";
	/** 下载用户录用记录*/
	public static final String XIAZAI_USER_KEY = "xiazai_user_key";

	/** 资源每页数目 */
	public static final int ZIYUAN_SiZE = 4;
	


	/**
	 * 获取数据库SD卡的路径
	 */
	public static final String DB_PATH = "sqliteVersion/";

	// 添加的频道parent为0
	public static final int MOREN = 0;

	/** 验证失败 */
	public static final int FLUNK = 1;

	/** 注册 */
	public static final int REGINSTER = 3;

	/** 注册成功 */
	public static final int REGINSTER_SUCCESS = 6;

	CacheGet cacheGet = new CacheGet();

	// sdcard提示
	public static boolean hasSdcard() {
		// Only a read-write mount counts: read-only, removed or unmounted states all yield false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获得当前登录用户的密码
	 */
	public static final String getPassword(Context context) {
		// The password lives in a preferences file named by PASSWORD under the same key; returns
		// null when nothing has been saved.
		SharedPreferences share = context.getSharedPreferences(PASSWORD,
				Context.MODE_PRIVATE);
		return share.getString(PASSWORD, null);
	}
	
	/**
	 *退出登录删除缓存
	 */
	public static void clearUserinfo(Context activity){
		// Cleanup depends on the role string: "teacher" clears cached info for each class id,
		// "schooler" clears each school entry, and any other role, including null, goes straight
		// to clearing user info.
		UserInfoService uis = new UserInfoService(activity);
		ClassInfoService cis = new ClassInfoService(activity);
		String role = uis.getUserRole(activity);
		if(TextUtils.equals(role, "teacher")){
			String[] cids = uis.getAllClassids();
			for(int i=0;i<cids.length;i++){
				cis.clearteacherClassInfo(cids[i]);
			}
		}else if(TextUtils.equals(role, "schooler")){
			String[] schoolIds = cis.getSchoolerAllSchool();
			for(int i=0;i<schoolIds.length;i++){
				cis.clearSchoolerSchool(schoolIds[i]);
			}
		}
		// Runs last, after getUserRole and getAllClassids have already been read for the
		// role-specific loops above.
		uis.ClearUserInfo();
	}

	/**************************** 模块的相对根目录 ********************************/
	/**
	 * 获得SD卡的工程根目录
	 */
	public static final String getRootSDPath(Context context) {
		// Each call re-runs getSDPath with its cache lookup and size check; a card path P gives
		// P/new_wonderManager, and the Image and Audio helpers append to that.
		return getSDPath(context) + "/new_wonderManager";
	}

	/**
	 * 获得SD卡中的图片保存目录(Image是用于工程保存图片调用)
	 */
	public static final String getImgSDPath(Context context) {
		return getRootSDPath(context) + "/Image";
	}

	/**
	 * 获得SD卡中的图片保存目录(WONDER是用于本地拍照保存的图像,这个图像将有图库显示)
	 */
	public static final String getDCIMImgSDPath(Context context) {
		// Sits outside the project root, directly under the card's DCIM folder, and unlike the
		// other helpers ends with a slash, so callers append a file name without a separator.
		return getSDPath(context) + "/DCIM/WONDER/";
	}

	/**
	 * 获得SD卡中的录音保存目录
	 */
	public static final String getAudioSDPath(Context context) {
		return getRootSDPath(context) + "/Audio";
	}

	/**
	 * 关于内存
	 * 
	 * @param Context
	 *            context
	 * @return String
	 */

	public static final String getSDPath(Context context) {
		// Resolution order: the cached value first; if it is empty, ask GetSdcardPath and cache
		// the answer; if it is present, recheck the cached path by its total size.
		CacheGet cacheGet = new CacheGet();
		CachePut cachePut = new CachePut();
		String path = cacheGet.getCacheStringG(context, "SD_PATH", "path");
		if (TextUtils.isEmpty(path)) {
			path = GetSdcardPath.getSDCardPath();
			cachePut.putCacheStringG(context, "SD_PATH", "path", path);
		} else {
			// 说明没有更换sd,但是需要再次进行一次验证
			long size = GetSdcardPath.getTotalMemorySize(path);
			// Any nonzero total size keeps the cached path; only 0 triggers a fresh lookup that
			// overwrites the cache entry.
			if (size == 0) {
				// 因为更换了sd卡
				path = GetSdcardPath.getSDCardPath();
				cachePut.putCacheStringG(context, "SD_PATH", "path", path);
			}
		}
		// If GetSdcardPath yields an empty value, that value is stored, and because
		// TextUtils.isEmpty treats it as missing, the next call looks it up again.
		return path;
	}

	/**
	 * 获取随机码
	 * 
	 * @return
	 */
	public static final int getRandomNum(Context context) {
		// Both the file and the key come from RANDOMNUM: the file is named "RandomNum," with the
		// comma, while the key drops the last character, giving "RandomNum"; returns 0 when
		// nothing is stored.
		SharedPreferences share = context.getSharedPreferences(RANDOMNUM,
				Context.MODE_PRIVATE);
		return share.getInt(RANDOMNUM.substring(0, RANDOMNUM.length() - 1), 0);
	}

	/**
	 * 由头像的相对地址获得绝对地址,RelPhotoUrl表示相对路径
	 */
	public static final String GetRelPhotoUrl(String Path) {
		// Completes a relative upload path against PATH: "/upload/a.jpg" becomes PATH +
		// "/upload/a.jpg", "upload/a.jpg" gets the missing slash and the same result, and anything
		// else is returned unchanged. Path must be non-null.
		if (Path.startsWith("/upload")) {
			Path = PATH + Path;
		} else if (Path.startsWith("upload")) {
			Path = PATH + "/" + Path;
		}
		return Path;
	}
	/**
	 * 读吧 绝对地址
	 */
	public static final String GetARUrl(String Path) {
		// Same rules as GetRelPhotoUrl but against AR_IP, e.g. "upload/x.png" becomes AR_IP +
		// "/upload/x.png".
		if (Path.startsWith("/upload")) {
			Path = AR_IP + Path;
		} else if (Path.startsWith("upload")) {
			Path = AR_IP + "/" + Path;
		}
		return Path;
	}

	/**
	 * 保存
	 */
	public static final String getAPKPath(Context context) {
		// Built from the card root plus ROOTDIR, giving P/wonder/apk for card path P, rather than
		// under getRootSDPath.
		return getSDPath(context) + "/" + ROOTDIR + "/apk";
	}

	/**
	 * 获取内存标签的路径
	 * 
	 * @return arrayList
	 */
	public static final ArrayList<String> getSDList() {
		// Only the map values (the paths) are kept, in the map's iteration order; a null map gives
		// an empty list, so callers never get null.
		Map<String, String> mMap = GetSdcardPath.getExternalStorageDirectory();
		ArrayList<String> mPath = new ArrayList<String>();
		if (mMap != null) {
			for (Map.Entry<String, String> entry : mMap.entrySet()) {
				mPath.add(entry.getValue());
			}
			return mPath;
		} else {
			return mPath;
		}
	}

	/**
	 * 比较mContext.get的内存
	 * 
	 * @param mContext
	 * @return 如果表里有,true;没有,false
	 */
	public static final boolean compare(Context mContext) {
		// True when the current cached card path appears among the paths from getSDList; an empty
		// list skips the loop and returns false.
		String sdPath = getSDPath(mContext);
		ArrayList<String> list = getSDList();
		for (int i = 0; i < list.size(); i++) {
			if (list.contains(sdPath)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 打开cache的位置
	 * 
	 * @return cache目录路径
	 */
	public static String OpenCardPath(Context context) {
		// Gives P/wonder/wonderCache for card path P.
		return getSDPath(context) + "/" + CACHE_DIR;
	}

	/**
	 * 得到应用程序内部的sd卡目录
	 * 
	 * @return
	 */
	public static String getInnerSDCardPath() {
		// Reads primary external storage directly from Environment, bypassing the cached path of
		// getSDPath, so the two results can differ.
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Returns the package name; null only if getPackageName throws.
	 */
	public static String getAppInfo(Context context) {
		try {
			String pkName = context.getPackageName();
			return pkName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 是否可以登录
	 * 
	 * @param mContext
	 */
	public static boolean isLogin(Context mContext) {
		// Login state is read from cache group LOGIN_TYPE, key "type"; TextUtils.equals tolerates
		// a missing (null) value, which counts as not logged in.
		CacheGet cacheGet = new CacheGet();
		String type = cacheGet.getCacheStringG(mContext, Config.LOGIN_TYPE,
				"type");
		if (TextUtils.equals(type, Config.LOGIN)) {
			return true;
		}
		// A false result already comes with navigation to IndexActivity, so callers get that
		// screen change as a side effect.
		IntentU.Go(mContext, IndexActivity.class);
		return false;
	}

	/**
	 * 没有数据时显示提示信息
	 */
	public static void setEmptyView(Context context,PullToRefreshListView listview,int layout){
		// Inflating with a null root drops the layout's own root params, which is why MATCH_PARENT
		// params are set by hand before the view is added.
		View empty_view = LayoutInflater.from(context).inflate(layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		empty_view.setLayoutParams(params);
		((ViewGroup)listview.getParent()).addView(empty_view);
		// setEmptyView only toggles visibility, so the view is first added to the list's parent,
		// which must be a ViewGroup; each call adds one more view to that parent.
		listview.setEmptyView(empty_view);
	}
	
	/**
	 * 没有数据时显示提示信息
	 */
	public static void setEmptyView(Context context,PullToRefreshListView listview){
		// Same steps as the layout variant but always uses R.layout.wfy_lv_loading.
		View empty_view = LayoutInflater.from(context).inflate(R.layout.wfy_lv_loading, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		empty_view.setLayoutParams(params);
		((ViewGroup)listview.getParent()).addView(empty_view);
		listview.setEmptyView(empty_view);
	}
	/**
	 * 没有数据时显示提示信息
	 */
	public static void setEmptyView(Context context,ListView listview){
		// Plain ListView version of the same steps, with the same fixed loading layout and the
		// same need for a ViewGroup parent.
		View empty_view = LayoutInflater.from(context).inflate(R.layout.wfy_lv_loading, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		empty_view.setLayoutParams(params);
		((ViewGroup)listview.getParent()).addView(empty_view);
		listview.setEmptyView(empty_view);
	}
	
	/***
	 * 压缩文件的删除
	 */
	public static void deleteYasuo(Context context) {
		// Removes P/new_wonderManager/manager_yasuo itself along with its contents, so the folder
		// no longer exists afterwards.
		String dirpath = getRootSDPath(context).toString() + "/manager_yasuo";
		File dir = new File(dirpath);
		// 文件夹下得文件全部删除方法
		deleteDir(dir);
	}

	/**
	 * Depth-first: children go before the directory because File.delete fails on a non-empty
	 * directory; a missing path does nothing and failed deletes are ignored.
	 */
	private static void deleteDir(File dir) {
		if (dir.exists()) { // 判断文件是否存在
			if (dir.isDirectory()) { // 判断是否是目录
				File[] files = dir.listFiles(); // 声明目录下所有的文件 files[];
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					deleteDir(files[i]); // 递归删除每个文件
				}
			}
			dir.delete();
		}

	}
	
	/***
	 * 某个文件夹下所有文件的删除
	 */
	public static void deleteFile(File file){
		// Same depth-first removal as deleteDir, exposed publicly: passing a directory removes the
		// directory too, not only its contents.
		if(file.exists()){
			if(file.isDirectory()){
				for(File sf: file.listFiles()){
					deleteFile(sf);
				}
			}
			file.delete();
		}
	}
	/**
	 * 非移动网络
	 * @param context
	 * @return
	 */
	public static boolean isWifi(Context context){
		// True only for an active Wi-Fi network; mobile, Ethernet or no active network (null) all
		// return false.
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connec.getActiveNetworkInfo();
		if (activeNetwork != null && // connected to the internet
				activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 获取内存存储卡可用空间大小
	 */
	public static long getMemorySize(String mPath) {
		File path = new File(mPath);
		StatFs stat = new StatFs(path.getPath());
		// Both values are held as long before multiplying, so large cards do not overflow int;
		// e.g. 1,000 available blocks of 4,096 bytes give 4,096,000 bytes.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获得本机ip地址
	 * 
	 * @return
	 */
	public static String getLocalHostIp() {
		// The empty string is the result when no address qualifies or the interface query throws.
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					// The first non-loopback IPv4 address in interface enumeration order is
					// returned; IPv6 and loopback addresses are skipped.
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						ipaddress = ip.getHostAddress();
						return ipaddress;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("Config", "获取本地ip地址失败");
			e.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeybroad(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// The focused view supplies the window token, so with nothing focused the call is skipped;
		// HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED in place.
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
}
