/*
 * Keeps the logged-in user's profile as string entries under a single cache group, reading and
 * writing through CachePut and CacheGet with a fresh helper per call. putUserInfo writes seven
 * profile keys, gettUserInfo reads the same seven back into a UserInfo, and ClearUserInfo
 * overwrites those seven with empty strings, leaving the class-id entries as they were. The user's
 * class ids are stored as one underscore-joined string, next to a separately saved login class id.
 * Static getters read the id, avatar and name with only a Context.
 */
package com.fennotix.wonder_3manager.service.userinfo;

import android.content.Context;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.fennotix.wonder_3manager.util.Util;

public class UserInfoService {
	/**
	 * Group name shared by every key below, so all entries of this class live together.
	 */
	private static String USERINFO = "user_info";
	
	private static String PID = "pid";
	private static String PNAME = "pname";
	private static String PAVATAR = "pavatar";
	/**
	 * 用户角色
	 */
	private  String ROLE = "role";
	/**
	 * These keys are instance fields, so the static getters can only use PID, PNAME and PAVATAR.
	 */
	private  String PSEX = "psex";
	private  String PMOBILE = "pmobile";
	private  String EMAIL = "email";
	private  String ALLCLASSIDS = "all_class_ids";
	private  String LOGINCLASSID = "login_class_id";
	
	private Context context;

	public UserInfoService(Context context) {
		super();
		this.context = context;
	}
	public void putUserAvatar(String avatar){
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, USERINFO, PAVATAR, avatar);
	}
	public void putUserName(String pName){
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, USERINFO, PNAME, pName);
	}
	public String getUserName(){
		CacheGet cacheGet = new CacheGet();
		String pName = cacheGet.getCacheStringG(context, USERINFO, PNAME);
		return pName;
	}
	public void putUserSex(String pSex){
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, USERINFO, PSEX, pSex);
	}
	public String getUserSex(){
		CacheGet cacheGet = new CacheGet();
		String pSex = cacheGet.getCacheStringG(context, USERINFO, PSEX);
		return pSex;
	}
	/**
	 * 清除用户信息
	 */
	public void ClearUserInfo(){
		CachePut putCache = new CachePut();
		// Writes empty strings instead of removing keys, so each key stays present with an empty
		// value.
		putCache.putCacheStringG(context, USERINFO, PID, "");
		putCache.putCacheStringG(context, USERINFO, PNAME, "");
		putCache.putCacheStringG(context, USERINFO, PSEX, "");
		putCache.putCacheStringG(context, USERINFO, PAVATAR, "");
		putCache.putCacheStringG(context, USERINFO, this.PMOBILE, "");
		putCache.putCacheStringG(context, USERINFO, this.EMAIL, "");
		putCache.putCacheStringG(context, USERINFO, this.ROLE, "");
	}
	/**
	 * 保存用户资料
	 * @param info
	 */
	public void putUserInfo(UserInfo info){
		CachePut putCache = new CachePut();
		putCache.putCacheStringG(context, USERINFO, PID, info.getPID());
		putCache.putCacheStringG(context, USERINFO, PNAME, info.getPNAME());
		putCache.putCacheStringG(context, USERINFO, this.PSEX, info.getPSEX());
		putCache.putCacheStringG(context, USERINFO, PAVATAR, info.getPAVATAR());
		putCache.putCacheStringG(context, USERINFO, this.PMOBILE, info.getPMOBILE());
		putCache.putCacheStringG(context, USERINFO, this.EMAIL, info.getEMAIL());
		putCache.putCacheStringG(context, USERINFO, this.ROLE, info.getROLE());
	}
	/**
	 * 获取用户资料
	 */
	public UserInfo gettUserInfo(){
		CacheGet getCache = new CacheGet();
		String pid = getCache.getCacheStringG(context, USERINFO,PID);
		String pname = getCache.getCacheStringG(context, USERINFO,PNAME);
		String psex = getCache.getCacheStringG(context, USERINFO,this.PSEX);
		String pavatar = getCache.getCacheStringG(context, USERINFO,PAVATAR);
		String pmobile = getCache.getCacheStringG(context, USERINFO,this.PMOBILE);
		String email = getCache.getCacheStringG(context, USERINFO,this.EMAIL);
		String role = getCache.getCacheStringG(context, USERINFO,this.ROLE);
		UserInfo info = new UserInfo(pid, pname, role, pavatar, psex, pmobile, email);
		return info;
	}
	/**
	 * 获取当前用户id
	 */
	public static String getUserid(Context context){
		CacheGet cacheGet = new CacheGet();
		String pid = cacheGet.getCacheStringG(context, USERINFO, PID);
		// Only this getter passes the value through Util.getStringID; the others return the cached
		// string unchanged.
		return Util.getStringID(pid);
	}
	/**
	 * 获取当前用户头像
	 */
	public static String getUserPavatar(Context context){
		CacheGet cacheGet = new CacheGet();
		String pavatar = cacheGet.getCacheStringG(context, USERINFO, PAVATAR);
		return pavatar;
	}
	/**
	 * 获取当前用户名字
	 */
	public static String getUserName(Context context){
		CacheGet cacheGet = new CacheGet();
		String pName = cacheGet.getCacheStringG(context, USERINFO, PNAME);
		return pName;
	}
	/**
	 * 获取当前用户 角色
	 */
	public  String getUserRole(Context context){
		CacheGet cacheGet = new CacheGet();
		// Reads through the Context argument, not the one held by this instance.
		String  role = cacheGet.getCacheStringG(context, USERINFO, ROLE);
		return role;
	}
	/**
	 * 保存班级id array (登录user的所有班级id )，以"_"连接
	 * @param ids
	 */
	public void allClassids(String[] ids){
		// A null or empty array returns without writing, so any earlier saved list stays.
		if(ids==null||ids.length==0){return;}
		String ids_str = "";
		CachePut cachePut = new CachePut();
		for(int i=0;i<ids.length;i++){
			// For {"3","7"} this builds "3_7_".
			ids_str+=ids[i]+"_";
		}
		// Drops the trailing underscore, giving "3_7"; the early return guarantees at least one
		// "_" to cut.
		ids_str= ids_str.substring(0, ids_str.length()-1);
		cachePut.putCacheStringG(context,USERINFO, ALLCLASSIDS, ids_str);
		return;
	}
	public  String[] getAllClassids(){
		CacheGet cacheGet = new CacheGet();
		// Splitting "3_7" yields {"3","7"}; an id that itself contains "_" would come back as
		// several pieces.
		String [] str = cacheGet.getCacheStringG(context, USERINFO,ALLCLASSIDS).split("_");
		return str;
	}
	/**
	 * 保存登陆后切换的class_id
	 * @param class_id
	 */
	public  void loginClassid(String class_id){
		CachePut cachePut = new CachePut();
		// Stored on its own; nothing checks that it appears in the saved class-id list.
		cachePut.putCacheStringG(context,USERINFO, LOGINCLASSID, class_id);
	}
	public  String getLoginClassid(){
		CacheGet cacheGet = new CacheGet();
		String class_id = cacheGet.getCacheStringG(context, USERINFO,LOGINCLASSID);
		return class_id;
	}
}
