/*
 * Shows the members of one class as rows sorted by the first letter of each name, with a side
 * letter bar that jumps to a letter's first row. The class id comes from the "class_id" intent
 * extra, or from the logged-in user's class when the extra is absent. flushList loads that class's
 * members into staffs. initData then turns them into SortModel rows, sorts them with
 * pinyinComparator and hands them to a SortAdapter. initView must run before initData, because
 * initData uses the parser, comparator and ListView that initView sets up.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.SortAdapter;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.db.ClassMemberListService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.contactools.CharacterParser;
import com.fennotix.wonder_3manager.tools.contactools.PinyinComparator;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.widget.SideBar;
import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassMember extends TitleActivity {

	private Activity activity;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	private View view;
	private ClassMemberListService db;
	/**
	 * 显示的联系人数据
	 */
	private List<FriendGroup.ChatEntity> staffs = new ArrayList<FriendGroup.ChatEntity>();

	/**
	 * 排序数据
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 拼音转化数据
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("班级成员");
		activity = this;
		setContentView(R.layout.classmember_activity);
		showBackwardView(true);
		initView();

		initData();
	}

	private void initData() {
		// A null extra means the caller named no class, so the logged-in user's class id is used
		// instead.
		String classid = activity.getIntent().getStringExtra("class_id");
		if (classid != null) {
			flushList(classid);
		} else {
			UserInfoService service = new UserInfoService(activity);
			String login_classid = Util.getStringID(service.getLoginClassid());
			flushList(login_classid);
		}

		// The three arrays are parallel: index i holds the name, user id and head image of
		// staffs[i], and filledData reads them by that same index.
		String[] data = new String[staffs.size()];
		String[] ids = new String[staffs.size()];
		String[] headimgs = new String[staffs.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = staffs.get(i).getPetName();
			ids[i] = staffs.get(i).getUserid();
			headimgs[i] = staffs.get(i).getHeadimg();
		}
		SourceDateList = filledData(data, ids, headimgs);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	private void initView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (ListView) findViewById(R.id.lv_sort);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			// This list has no header views, so the adapter position is used as the row unchanged;
			// -1 means no row sorts under the touched letter, and the list stays where it is.
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
	}
	
	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		activity.finish();
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date, String[] userid,
			String[] headimgs) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setUserid(userid[i]);
			sortModel.setHeadimg(headimgs[i]);

			// 汉字转换成拼音
			if (date[i].replace(" ", "").isEmpty()) {
				date[i] = "#";
			}
			String name = (date[i].replace(" ", ""));
			String sortString = characterParser.getSelling(name).substring(0, 1)
					.toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 更新班级成员列表
	 */
	private void flushList(String id) {
		// Each call builds a new ClassMemberListService and replaces staffs with the query result
		// rather than adding to it.
		db = new ClassMemberListService(activity);
		staffs = db.query(id);

	}
	
}
