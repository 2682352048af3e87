/*
 * Parses a friend-list reply and rebuilds local tables from it: the friend table, the group list
 * and group member tables, and the class member table, plus the static friendGroups list of groups
 * with their staff. request builds the four database services from the stored context, reads all
 * three arrays first, and writes only when status is "T". Each table is emptied right before its
 * section is filled, so a successful reply replaces rather than merges. Every class member row is
 * tagged with the classid given to the constructor.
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

public class GetFriendList implements INetRequest {

    private Context context;

    public static List<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
    public static List<ChatEntity> friends = new ArrayList<ChatEntity>();
    FriendListService db;
    GroupInfoService service;
    GroupListService groupListService;
    private String classid;
    ClassMemberListService classMemberListService;

    /**
     * classid is kept as given and passed through Util.getStringID each time a class member is
     * built or looked up.
     */
    public GetFriendList(Context context, String classid) {
        this.context = context;
        this.classid = classid;
    }

    @Override
    public void request(String data) {
        // The services are built on each call from the stored context, so these fields stay null
        // until the first reply arrives.
        db = new FriendListService(context);
        service = new GroupInfoService(context);
        groupListService = new GroupListService(context);
        classMemberListService = new ClassMemberListService(context);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The value is unused, but getString throws when tip is absent, aborting the parse
            // before any table is changed.
            jsonObject.getString("tip");
            String status = jsonObject.getString("status");
            JSONObject infoObject = jsonObject.getJSONObject("info");

            // All three arrays are fetched before the status check, so a reply lacking any of them
            // throws JSONException and leaves every table as it was.
            JSONArray arrayfriend = infoObject.getJSONArray("friend");
            JSONArray grouparray = infoObject.getJSONArray("group_list");
            JSONArray cararray = infoObject.getJSONArray("class");
            if ("T".equals(status)) {

                // Because the table is emptied first, the select check below only guards against
                // repeats within this reply: two entries whose userid normalises to the same
                // string yield one row, from the first entry.
                db.deleteAll();
                for (int i = 0; i < arrayfriend.length(); i++) {
                    JSONObject friendinfo = arrayfriend.getJSONObject(i);
                    // staff_id is not stored, yet getInt still throws on a missing or non-numeric
                    // id, so the field is effectively required.
                    int staff_id = friendinfo.getInt("id");
                    String staff_userid = Util.getStringID(friendinfo
                            .getString("userid"));
                    String staff_petName = friendinfo.getString("petName");
                    String staff_signature = friendinfo.getString("signature");
                    String staff_headimg = friendinfo.getString("headimg");
                    String staff_remarkName = friendinfo
                            .getString("remarkName");
                    ChatEntity staff = new ChatEntity(staff_userid,
                            staff_petName, staff_signature, staff_headimg,
                            staff_remarkName);
                    if (db.select(staff_userid) == null) {
                        db.insert(staff);
                    }
                }
                // Group rows, group-member rows and the in-memory list are cleared together so all
                // three reflect this reply only.
                groupListService.deleteAll();
                service.deleteAll();
                friendGroups.clear();

                for (int i = 0; i < grouparray.length(); i++) {
                    JSONObject groupinfo = grouparray.getJSONObject(i);
                    int group_id = groupinfo.getInt("id");
                    String group_userid = Util.getStringID(groupinfo.getString("userid"));
                    int group_count = groupinfo.getInt("count");
                    String group_signature = groupinfo.getString("signature");
                    String group_headimg = groupinfo.getString("headimg");
                    String group_remarkName = groupinfo.getString("remarkName");
                    FriendGroup group = new FriendGroup(group_userid,
                            group_count, group_signature, group_headimg,
                            group_remarkName);
                    // The database copy of the group carries no id or staff; the in-memory
                    // FriendGroup built after the inner loop carries both.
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
                        ChatEntity staff = new ChatEntity(staff_userid,
                                staff_petName, staff_signature, staff_headimg,
                                staff_remarkName);
                        staffs.add(staff);
                        GroupInfo groupInfo = new GroupInfo(group_userid,
                                staff_userid);
                        // One membership row per staff entry links the group userid to the staff
                        // userid; a user in two groups gets a row for each.
                        service.insert(groupInfo);
                    }
                    FriendGroup friendGroup = new FriendGroup(group_id,
                            group_userid, group_count, group_signature,
                            group_headimg, group_remarkName, staffs);
                    // friendGroups is static and is cleared above, so it holds only the groups of
                    // the latest successful reply.
                    friendGroups.add(friendGroup);
                }

                // Class members are checked by userid together with class id, so the same user can
                // be stored once per class.
                classMemberListService.deleteAll();
                for (int i = 0; i < cararray.length(); i++) {
                    JSONObject staffinfo = cararray.getJSONObject(i);
                    int staff_id = staffinfo.getInt("id");
                    String staff_userid = Util.getStringID(staffinfo.getString("userid"));
                    String staff_petName = staffinfo.getString("petName");
                    String staff_signature = staffinfo.getString("signature");
                    String staff_headimg = staffinfo.getString("headimg");
                    String staff_remarkName = staffinfo.getString("remarkName");
                    ChatEntity staff = new ChatEntity(staff_userid,
                            staff_petName, staff_signature, staff_headimg,
                            staff_remarkName, Util.getStringID(classid));
                    // Using the normalised classid matches how the row was tagged above, so
                    // repeats of a user within this reply are skipped.
                    if (classMemberListService.select(staff_userid, Util.getStringID(classid)) == null) {
                        classMemberListService.insert(staff);
                    }
                }

            } else if ("n".equals(status)) {

            }
        } catch (JSONException e) {
            // Parse errors are only printed; sections already cleared and refilled before the
            // failing entry stay in that state.
            e.printStackTrace();
        }
    }

    @Override
    public void OnRequestError() {
    }
}
