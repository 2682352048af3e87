/*
 * Reads contact phone rows from the Contacts provider and returns them as a JSON array string,
 * with one object per contact holding its name and its numbers. Rows are merged by contact id in
 * first-seen order, so the output follows the cursor's ascending display-name sort. If the query
 * fails, whatever was collected so far is still returned.
 */
package com.fennotix.wonder_3manager.tools.contactools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机通讯录
 */
public class LocalContacts {

	/**
	 * 手机通讯录里的联系人，JSON 数组：[{"name":"张三","phone":["13800000000", ...]}, ...]。
	 * 没有读通讯录的权限或读不到时返回 "[]"。
	 */
	public static String getContactsJSONString(Activity activity) {
		JSONArray array = new JSONArray();
		// Without the contacts permission, "[]" is returned and no query is made.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			return array.toString();
		}
		// A LinkedHashMap keyed by contact id merges a contact's several phone rows into one
		// object while keeping the order in which contacts were first seen.
		Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();
		Cursor cursor = null;
		try {
			String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER };
			cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					// Rows with an empty number are skipped, so a contact whose numbers are all
					// empty does not appear at all.
					if (TextUtils.isEmpty(number)) {
						continue;
					}
					JSONObject o = contacts.get(id);
					if (o == null) {
						o = new JSONObject();
						o.put("name", name == null ? "" : name);
						o.put("phone", new JSONArray());
						contacts.put(id, o);
					}
					// Spaces and hyphens are stripped, so "138-0000 0000" is stored as
					// "13800000000".
					o.getJSONArray("phone").put(number.replace(" ", "").replace("-", ""));
				}
			}
		} catch (SecurityException e) {
			// 没有权限
		} catch (JSONException e) {
			// 不会发生
		} catch (Exception e) {
			// 读不到通讯录
		} finally {
			// The cursor is closed here on both the normal path and the exception paths.
			if (cursor != null) {
				cursor.close();
			}
		}
		for (JSONObject o : contacts.values()) {
			array.put(o);
		}
		return array.toString();
	}
}
