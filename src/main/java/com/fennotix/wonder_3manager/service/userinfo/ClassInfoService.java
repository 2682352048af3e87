/*
 * Caches class and school data in the local store reached through CachePut and CacheGet, with one
 * named store per record and one key per field. Teacher class records live in a store named
 * CLASSINFO plus the class id, and school records in SCHOOLINFO plus the school id. The school
 * administrator's lists (all school ids, the login school and the class ids per school) share the
 * single SCHOOLINFO_MSG store. Each put has a matching get that rebuilds the same store name, so
 * both sides must build names the same way.
 */
package com.fennotix.wonder_3manager.service.userinfo;

import android.content.Context;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoService {
	/**
	 * Prefix for per-class store names; the class id is appended, so class id 12 gives store
	 * classinfo_12.
	 */
	private String CLASSINFO = "classinfo_";//用户班级信息创建一个本地临时存储
	private String SCHOOLINFO = "schoolinfo_";
	private String SCHOOLINFO_MSG = "schoolinfo_msg";
	

	private String CID = "cid";
	private String SCHOOLID = "school_id";
	private String SCHOOLNAME = "school_name";
	private String GRADEID = "grade_id";
	private String GRADENAME = "grade_name";
	private String CLASSID = "class_id";
	private String CLASSNAME = "class_name";
	private String ISMAJOR = "is_major";
	
	private String SCHOOLER_ALLSCHOOL = "schooler_all_school";
	private String SCHOOLER_ALLCLASS = "schooler_all_class";
	private String SCHOOLER_LOGINSCHOOL = "schooler_login_school";
	/**
	 * Prefix for the stores holding an administrator's classes; the school id, an underscore and
	 * class ids are appended, as in putSchoolerAllClass.
	 */
	private String SCHOOLER_AllCLASS_FORSCHOOL = "schooler_allclass_";

	private Context context;

	public ClassInfoService(Context context) {
		this.context = context;
	}

	/**
	 * Writes an empty string to every field instead of removing the keys, so a later
	 * getTeacherClassInfo for this id returns a ClassInfo of empty strings.
	 */
	public void clearteacherClassInfo(String class_id) {
		String spname = CLASSINFO + class_id;
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, spname, CID, "");
		cachePut.putCacheStringG(context, spname, SCHOOLID, "");
		cachePut.putCacheStringG(context, spname, SCHOOLNAME, "");
		cachePut.putCacheStringG(context, spname, GRADEID, "");
		cachePut.putCacheStringG(context, spname, GRADENAME, "");
		cachePut.putCacheStringG(context, spname, CLASSID, "");
		cachePut.putCacheStringG(context, spname, CLASSNAME, "");
		cachePut.putCacheStringG(context, spname, ISMAJOR, "");
	}

	public void putTeacherClassInfo(ClassInfo info) {
		// The store name comes from the record's own class id, so the record must be read back
		// with that same id.
		String spname = CLASSINFO + info.getCLASSID();
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, spname, CID, info.getCID());
		cachePut.putCacheStringG(context, spname, SCHOOLID, info.getSCHOOLID());
		cachePut.putCacheStringG(context, spname, SCHOOLNAME,
				info.getSCHOOLNAME());
		cachePut.putCacheStringG(context, spname, GRADEID, info.getGRADEID());
		cachePut.putCacheStringG(context, spname, GRADENAME,
				info.getGRADENAME());
		cachePut.putCacheStringG(context, spname, CLASSID, info.getCLASSID());
		cachePut.putCacheStringG(context, spname, CLASSNAME,
				info.getCLASSNAME());
		cachePut.putCacheStringG(context, spname, ISMAJOR, info.getISMAJOR());
	}

	public ClassInfo getTeacherClassInfo(String class_id) {
		String spname = CLASSINFO + class_id;
		CacheGet cacheGet = new CacheGet();
		String c_id = cacheGet.getCacheStringG(context, spname, CID);
		String schoolid = cacheGet.getCacheStringG(context, spname, SCHOOLID);
		String schoolname = cacheGet
				.getCacheStringG(context, spname, SCHOOLNAME);
		String gradeid = cacheGet.getCacheStringG(context, spname, GRADEID);
		String gradename = cacheGet.getCacheStringG(context, spname, GRADENAME);
		String classid = cacheGet.getCacheStringG(context, spname, CLASSID);
		String classname = cacheGet.getCacheStringG(context, spname, CLASSNAME);
		String isMajor = cacheGet.getCacheStringG(context, spname, ISMAJOR);
		return new ClassInfo(c_id, schoolid, schoolname, gradeid, gradename,
				classid, classname, isMajor);
	}

	/**
	 * The argument is appended to CLASSINFO exactly as in getTeacherClassInfo, so it finds a value
	 * only when given the class id the record was stored under.
	 */
	public String getCurrentClassId(String cid) {
		String spname = CLASSINFO + cid;
		CacheGet cacheGet = new CacheGet();
		String classid = cacheGet.getCacheStringG(context, spname, CLASSID);
		return classid;
	}

	public String getCurrentSchoolId(String class_id) {
		String spname = CLASSINFO + class_id;
		CacheGet cacheGet = new CacheGet();
		String schoolid = cacheGet.getCacheStringG(context, spname, SCHOOLID);
		return schoolid;
	}
	
	/**
	 * 保存学校管理用户所管理的学校
	 */
	public void putSchoolerAllSchool(String[] ids){
		// A null array is skipped; an empty one stores an empty string.
		if(ids!=null){
			// Joins the ids with underscores and drops the trailing one: {"3","7"} builds "3_7_"
			// and stores "3_7". Ids must not contain an underscore, or they split apart on
			// reading.
			String ids_str = "";
			CachePut cachePut = new CachePut();
			for(int i = 0; i < ids.length; i ++){
				ids_str = ids_str + ids[i] + "_";
			}
			if (ids_str.length() > 0) {
				ids_str = ids_str.substring(0, ids_str.length() - 1);
			}
			cachePut.putCacheStringG(context, SCHOOLINFO_MSG, SCHOOLER_ALLSCHOOL, ids_str);
		}
	}
	
	/**
	 *学校管理用户所管理的学校
	 */
	public String[] getSchoolerAllSchool(){
		CacheGet cacheGet = new CacheGet();
		// Splitting an empty stored string yields one empty element, not an empty array; Java's
		// split also drops trailing empty pieces.
		String[] str = cacheGet.getCacheStringG(context, SCHOOLINFO_MSG, SCHOOLER_ALLSCHOOL).split("_");
		return str;
	}
	
	/**
	 * 保存学校管理用户登录学校
	 */
	public void putSchoolerLoginSchool(String schoolid){
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, SCHOOLINFO_MSG, SCHOOLER_LOGINSCHOOL, schoolid);
	}
	
	/**
	 * 获取学校管理用户登录学校
	 */
	public String getSchoolerLoginSchool(){
		CacheGet cacheGet = new CacheGet();
		String login_id = cacheGet.getCacheStringG(context, SCHOOLINFO_MSG, SCHOOLER_LOGINSCHOOL);
		return login_id;
	}
	
	/**
	 * 保存学校管理用户所管理的班级
	 */
	public void putSchoolerAllClass(String schoolid, List<SchoolClass> mList){
		// The store name grows by each class id in turn, so school 9 with classes a and b writes
		// stores schooler_allclass_9_a and schooler_allclass_9_ab. getSchoolerAllClass repeats the
		// same growth, so the order of ids in the saved list must not change.
		String spname = SCHOOLER_AllCLASS_FORSCHOOL + schoolid + "_";
		CachePut cachePut = new CachePut();
		String[] ids = new String[mList.size()];
		for(int i = 0; i < mList.size(); i ++){
			SchoolClass info = mList.get(i);
			String classId = info.getId();
			ids[i] = classId;
			spname = spname + classId;
			cachePut.putCacheStringG(context, spname, CLASSID, classId);
			cachePut.putCacheStringG(context, spname, CLASSNAME, info.getName());
		}
		String ids_str = "";
		for(int i = 0; i < ids.length; i ++){
			ids_str = ids_str + ids[i] + "_";
		}
		// An empty mList leaves ids_str empty.
		if (ids_str.length() > 0) {
			ids_str = ids_str.substring(0, ids_str.length() - 1);
		}
		// The id list goes into SCHOOLINFO_MSG under schooler_all_class_ plus the school id, for
		// example schooler_all_class_9.
		cachePut.putCacheStringG(context, SCHOOLINFO_MSG, SCHOOLER_ALLCLASS + "_" + schoolid, ids_str);
	}
	
	/**
	 * 获取学校管理用户所管理的班级
	 */
	public List<SchoolClass> getSchoolerAllClass(String schoolid){
		String spname = SCHOOLER_AllCLASS_FORSCHOOL + schoolid + "_";
		CacheGet cacheGet = new CacheGet();
		// If the stored list is empty, split yields one empty id, and the loop still adds one
		// SchoolClass read from store schooler_allclass_9_ for school 9.
		String[] str = cacheGet.getCacheStringG(context, SCHOOLINFO_MSG, SCHOOLER_ALLCLASS + "_" + schoolid).split("_");
		List<SchoolClass> mList = new ArrayList<SchoolClass>();
		for(int i = 0; i < str.length; i ++){
			// Must accumulate the same way as putSchoolerAllClass, or the reads miss the stores
			// that were written.
			spname = spname + str[i];
			String class_id = cacheGet.getCacheStringG(context, spname, CLASSID);
			String class_name = cacheGet.getCacheStringG(context, spname, CLASSNAME);
			mList.add(new SchoolClass(class_id, class_name));
		}
		return mList;
	}
	
	/**
	 * 清除学校信息
	 */
	public void clearSchoolerSchool(String school_id){
		// Each school gets its own store keyed by school id, separate from the class stores and
		// from SCHOOLINFO_MSG.
		String spname = SCHOOLINFO + school_id;
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, spname, SCHOOLID, "");
		cachePut.putCacheStringG(context, spname, SCHOOLNAME, "");
	}
	
	/**
	 * 保存学校信息
	 */
	public void putSchoolerSchool(School school){
		String spname = SCHOOLINFO + school.getId();
		CachePut cachePut = new CachePut();
		cachePut.putCacheStringG(context, spname, SCHOOLID, school.getId());
		cachePut.putCacheStringG(context, spname, SCHOOLNAME, school.getName());
	}
	
	/**
	 * 获取学校信息
	 */
	public School getSchoolerSchool(String id){
		String spname = SCHOOLINFO + id;
		CacheGet cacheGet = new CacheGet();
		String schoolid = cacheGet.getCacheStringG(context, spname, SCHOOLID);
		String schoolname = cacheGet.getCacheStringG(context, spname, SCHOOLNAME);
		return new School(schoolid, schoolname);
	}

}
