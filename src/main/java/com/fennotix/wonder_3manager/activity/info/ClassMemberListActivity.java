/*
 * Lists every class of the logged-in school, sorted by the first letter of each class name, and
 * opens the member screen for the tapped class. initData asks ClassInfoService for the school id
 * and then for that school's classes. It turns their names and ids into SortModel rows, sorts them
 * and sets a ClassListAdapter; each row's user id field carries the class id. A tap passes that id
 * as the "class_id" extra to ClassMember and closes this screen. onResume and onRestart reload
 * classes from ClassListService, separately from the rows built in initData.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.ClassListAdapter;
import com.fennotix.wonder_3manager.bean.info.ClassDemo;
import com.fennotix.wonder_3manager.bean.info.UserBeans;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.ClassListService;
import com.fennotix.wonder_3manager.db.ContactDbHelper;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.contactools.CharacterParser;
import com.fennotix.wonder_3manager.tools.contactools.PinyinComparator;
import com.fennotix.wonder_3manager.util.Util;
import com.fennotix.wonder_3manager.widget.CircleImageView;
import com.fennotix.wonder_3manager.widget.SideBar;
import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClassMemberListActivity extends TitleActivity {

	private Activity activity;
	private SideBar sideBar;
	private TextView dialog;
	private ClassListAdapter adapter;
	private ListView classList;
		
	
	private SceenMannage smg;

	/**
	 * 显示的联系人数据
	 */
	private List<UserBeans> contactEntities = new ArrayList<UserBeans>();
	
	private List<SchoolClass> schoolclasses = new ArrayList<SchoolClass>();
	private List<ClassDemo> classes = new ArrayList<ClassDemo>();
	/**
	 * 排序数据
	 */
	private List<SortModel> SourceDateList;

	/**
	 * 拼音转化数据
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private ContactDbHelper dbHelper;

	ClassListService db;

	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("班级列表");
		activity = this;
		setContentView(R.layout.activity_classlist);
		showBackwardView(true);
		initView();

		// initView must come first, because initData sorts with the comparator and fills the
		// ListView that initView sets.
		initData();
		
	}

	private void initData() {
		ClassInfoService service = new ClassInfoService(activity);
		String schoolid = service.getSchoolerLoginSchool();
		schoolclasses = service.getSchoolerAllClass(schoolid);



		String[] data = new String[schoolclasses.size()];
		String[] ids = new String[schoolclasses.size()];
		// headimgs is sized but never filled, so every SortModel receives a null head image.
		String[] headimgs = new String[schoolclasses.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = schoolclasses.get(i).getName();
			// The class id goes into the ids array, and filledData stores it through setUserid.
			ids[i] = schoolclasses.get(i).getId();
		}

		// 根据a-z进行排序源数据
		SourceDateList = filledData(data, ids, headimgs);

		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new ClassListAdapter(this, SourceDateList);

		classList.setAdapter(adapter);
	}

	private void initView() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		classList = (ListView) findViewById(R.id.lv_class);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// Adapter positions start at the first data row, while ListView positions
					// count header views first, so the header count is added; with two headers,
					// section position 0 selects list row 2.
					classList.setSelection(position + classList.getHeaderViewsCount());
				}

			}
		});

		// ListView的item事件
		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ClassMember.class);
				UserInfoService.getUserid(activity);

				// position indexes SourceDateList directly, so this requires the list to have no
				// header views.
				SortModel sortModel = SourceDateList.get(position);

				Bundle bundle = new Bundle();
				// ClassMember reads this same "class_id" key; without it, that screen falls back
				// to the logged-in user's class.
				String classid = Util.getStringID(sortModel.getUserid());

				bundle.putString("class_id", classid);
				intent.putExtras(bundle);

				startActivity(intent);
				// finish() takes this list off the back stack, so leaving ClassMember returns to
				// the screen below it.
				activity.finish();
			}
		});

	}

	/**
	 * Builds two header rows, the first from contact_head and the second from contact_head2, and
	 * sizes their images, rows and texts through SceenMannage. It then adds them in that order, so
	 * they take list positions 0 and 1.
	 */
	private void addheaderview(LayoutInflater inflater) {

		View headView1 = LayoutInflater.from(this).inflate(R.layout.contact_head, null);
		View headView = LayoutInflater.from(this).inflate(R.layout.contact_head2, null);

		RelativeLayout rl_group = (RelativeLayout) headView1.findViewById(R.id.rl_group);

		RelativeLayout rl_class = (RelativeLayout) headView.findViewById(R.id.rl_class_teacher);

		CircleImageView msg_headimg = (CircleImageView) headView1
				.findViewById(R.id.imv_group);

		CircleImageView class_headimg = (CircleImageView) headView
				.findViewById(R.id.imv_class_teacher);
		
		
		TextView msg_txt= (TextView) headView1.findViewById(R.id.tv_group);
		TextView class_txt=(TextView) headView.findViewById(R.id.tv_class_teacher);

		
		smg = new SceenMannage(this);
		smg.RelativeLayoutParams(msg_headimg, 57, 58, 0, 20, 0, 0);
		smg.LinearLayoutParams(rl_group, 0, 110, 25, 0, 0, 0);
		
		smg.RelativeLayoutParams(msg_txt, 0, 0, 0, 20, 0, 0);
		
		smg.RelativeLayoutParams(class_headimg, 57, 58, 0, 20, 0, 0);
		smg.LinearLayoutParams(rl_class, 0, 110, 0, 0, 0,0 );
		smg.RelativeLayoutParams(class_txt, 0, 0, 0, 20, 0, 0);
		
		classList.addHeaderView(headView1);
		classList.addHeaderView(headView);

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
	 * 更新班级列表
	 */
	private void flushList() {
		// Each call builds a new ClassListService and replaces classes with its query result.
		db = new ClassListService(activity);
		classes = db.query();

	}

	@Override
	protected void onResume() {
		super.onResume();
		flushList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// In the Android lifecycle onRestart is followed by onResume, so returning to this screen
		// runs flushList twice.
		flushList();
	}

}
