/*
 * Lists the friend groups held in GetFriendList.friendGroups and opens the chat page for the
 * tapped group. The adapter and the click handler read the same list, so a row position maps
 * directly to its FriendGroup.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.GroupAdapter;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.service.GetFriendList;

import java.util.List;

public class GroupActivity extends TitleActivity implements AdapterView.OnItemClickListener {

	private Activity activity;
	private List<FriendGroup> friendGroups;
	private GroupAdapter adapter;
	private ListView group_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setTitle("群组");
		setContentView(R.layout.group_chat_activity);
		// Takes a reference to the static list rather than loading data, so this screen shows
		// whatever GetFriendList has already filled in.
		friendGroups = GetFriendList.friendGroups;

		adapter = new GroupAdapter(friendGroups, activity);
		group_list = (ListView) findViewById(R.id.lv_group_chat);
		group_list.setOnItemClickListener(this);
		group_list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FriendGroup friendGroup = friendGroups.get(position);
		Intent intent = new Intent(activity, ChattingPageActivity.class);
		Bundle bundle = new Bundle();
		// The group travels as a Serializable extra under the key "group", which the chat page
		// must read with that same key.
		bundle.putSerializable("group", friendGroup);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finishing here means leaving the chat page does not return to this list.
		finish();
	}
}
