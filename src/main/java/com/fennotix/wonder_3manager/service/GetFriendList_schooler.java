/*
 * Parses a friend-list reply whose class section groups members by class, storing friends, groups
 * with their members, and class members in local tables and rebuilding the static friendGroups
 * list. request creates the database services, reads all three arrays, and writes only when status
 * is "T". The friend and class member tables are not emptied first, so those rows are added only
 * when not already present, while group and membership rows are inserted on every reply. Each
 * class member is tagged with the class_id of the class entry it appears in.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;

import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.FriendGroup.ChatEntity;
import com.fennotix.wonder_3manager.bean.info.GroupInfo;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.db.GroupInfoService;
import com.fennotix.wonder_3manager.db.GroupListService;
import com.fennotix.wonder_3manager.net.INetRequest;
import com.fennotix.wonder_3manager.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendList_schooler implements INetRequest {
	private Context context;

	public static List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
	public static List<ChatEntity> friends = new ArrayList<ChatEntity>();
	FriendListService db;
	GroupInfoService service;
	GroupListService groupListService;
	ClassMemberListService classMemberListService;

	/**
	 * No class id is held here, because each class entry in the reply supplies its own.
	 */
	public GetFriendList_schooler(Context context) {
		this.context = context;
	}

	@Override
	public void request(String data) {
		db = new FriendListService(context);
		service = new GroupInfoService(context);
		groupListService = new GroupListService(context);
		classMemberListService = new ClassMemberListService(context);
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonObject.getString("tip");
			String status = jsonObject.getString("status");
			JSONObject infoObject = jsonObject.getJSONObject("info");

			JSONArray arrayfriend = infoObject.getJSONArray("friend");
			JSONArray grouparray = infoObject.getJSONArray("group_list");
			JSONArray cararray = infoObject.getJSONArray("class");
			// Any other status, including "n", writes nothing; a missing tip, info or array throws
			// before this point and is only printed.
			if ("T".equals(status)) {

				for (int i = 0; i < arrayfriend.length(); i++) {
					JSONObject friendinfo = arrayfriend.getJSONObject(i);
					int staff_id = friendinfo.getInt("id");
					String staff_userid = Util.getStringID(friendinfo.getString("userid"));
					String staff_petName = friendinfo.getString("petName");
					String staff_signature = friendinfo.getString("signature");
					String staff_headimg = friendinfo.getString("headimg");
					String staff_remarkName = friendinfo.getString("remarkName");
					ChatEntity staff = new ChatEntity(staff_userid, staff_petName, staff_signature, staff_headimg, staff_remarkName);
					// An existing friend row is left unchanged; only userids not yet stored are
					// added.
					if (db.select(staff_userid) == null) {
						db.insert(staff);
					}
				}

				friendGroups.clear();
				for (int i = 0; i < grouparray.length(); i++) {
					JSONObject groupinfo = grouparray.getJSONObject(i);
					int group_id = groupinfo.getInt("id");
					String group_userid = Util.getStringID(groupinfo.getString("userid"));
					int group_count = groupinfo.getInt("count");
					String group_signature = groupinfo.getString("signature");
					String group_headimg = groupinfo.getString("headimg");
					String group_remarkName = groupinfo.getString("remarkName");
					FriendGroup group = new FriendGroup(group_userid, group_count, group_signature, group_headimg, group_remarkName);
					// The database copy of the group has no id or staff; the in-memory FriendGroup
					// built after the loop carries both.
					groupListService.insert(group);
					JSONArray arraystaff = groupinfo.getJSONArray("staff");
					List<ChatEntity> staffs = new ArrayList<ChatEntity>();
					for (int j = 0; j < arraystaff.length(); j++) {
						JSONObject staffinfo = arraystaff.getJSONObject(j);
						int staff_id = staffinfo.getInt("id");
						String staff_userid = Util.getStringID(staffinfo.getString("userid"));
						String staff_petName = staffinfo.getString("petName");
						String staff_signature = staffinfo.getString("signature");
						String staff_headimg = staffinfo.getString("headimg");
						String staff_remarkName = staffinfo.getString("remarkName");
						ChatEntity staff = new ChatEntity(staff_userid, staff_petName, staff_signature, staff_headimg, staff_remarkName);
						staffs.add(staff);
						GroupInfo groupInfo = new GroupInfo(group_userid, staff_userid);
						// One membership row per staff entry; a user listed in two groups gets a
						// row for each.
						service.insert(groupInfo);
					}
					FriendGroup friendGroup = new FriendGroup(group_id, group_userid, group_count, group_signature, group_headimg, group_remarkName, staffs);
					// friendGroups is static and holds the groups of the latest successful reply.
					friendGroups.add(friendGroup);
				}

				for (int i = 0; i < cararray.length(); i++) {
					JSONObject classinfo = cararray.getJSONObject(i);
					String class_id = Util.getStringID(classinfo.getString("class_id"));
					// class_name is not stored, but getString throws when it is absent, so the
					// entry must carry it.
					String class_name = classinfo.getString("class_name");
					JSONArray classMember = classinfo.getJSONArray("list");
					for (int j = 0; j < classMember.length(); j++) {
						JSONObject classMemberObj = classMember.getJSONObject(j);
						int staff_id = classMemberObj.getInt("id");
						String staff_userid = Util.getStringID(classMemberObj.getString("userid"));
						String staff_petName = classMemberObj.getString("petName");
						String staff_signature = classMemberObj.getString("signature");
						String staff_headimg = classMemberObj.getString("headimg");
						String staff_remarkName = classMemberObj.getString("remarkName");
						ChatEntity staff = new ChatEntity(staff_userid, staff_petName, staff_signature, staff_headimg, staff_remarkName, class_id);
						// The check pairs userid with class_id: a user listed under two classes is
						// stored twice, once per class, while a repeat within the same class is
						// skipped.
						if (classMemberListService.select(staff_userid, class_id) == null) {
							classMemberListService.insert(staff);
						}
					}
				}

			} else if ("n".equals(status)) {

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnRequestError() {
	}

}
