/*
 * Shows the user's friends from FriendListService as rows sorted by first letter under two fixed
 * header rows, with a letter side bar and a forward button that opens an add-contact popup.
 * onCreate runs initView, addheaderview and initData in that order, so the headers hold list
 * positions 0 and 1 ahead of the data rows. Tapping header 0 opens GroupActivity. Header 1 opens
 * ClassMember, or ClassMemberListActivity for the "schooler" role. A friend row opens
 * ChattingPageActivity with that friend, and each tap closes this screen.
 */
package com.fennotix.wonder_3manager.activity.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.info.SortAdapter;
import com.fennotix.wonder_3manager.bean.info.FriendGroup;
import com.fennotix.wonder_3manager.bean.info.UserBeans;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.db.ContactDbHelper;
import com.fennotix.wonder_3manager.db.FriendListService;
import com.fennotix.wonder_3manager.net.NetOperate;
import com.fennotix.wonder_3manager.service.GetFriendList;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.contactools.CharacterParser;
import com.fennotix.wonder_3manager.tools.contactools.LocalContacts;
import com.fennotix.wonder_3manager.tools.contactools.PinyinComparator;
import com.fennotix.wonder_3manager.widget.CircleImageView;
import com.fennotix.wonder_3manager.widget.SideBar;
import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactActivity extends TitleActivity {

	private Activity activity;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ListView sortListView;
	private View view;

	private SceenMannage smg;
	private RelativeLayout rl_group;
	private RelativeLayout rl_classteacher;
	private ImageView imv_group;
	private ImageView imv_classteacher;

	private TextView tv_group;
	private TextView tv_classteacher;

	private static final String TAG = "ContactActivity";
	private final int DBversion = 3;
	/**
	 * 显示的联系人数据
	 */
	private List<UserBeans> contactEntities = new ArrayList<UserBeans>();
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

	private ContactDbHelper dbHelper;

	FriendListService db;

	private PopupWindow popupWindow;

	private LinearLayout ll_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contact_activity);
		// The device contacts are turned into a JSON string here only to be written to the verbose
		// log.
		Log.v(TAG, LocalContacts.getContactsJSONString(this));
		setTitle("通讯录");
		activity = this;
		db = new FriendListService(activity);

		showBackwardView(true);
		showForwardViewImg(R.drawable.tianjia_xdjl_btn_2x_selector, true, 47,47);

		initView();

		// Headers are added after initView creates sortListView and before initData calls
		// setAdapter; older Android versions reject addHeaderView once an adapter is set.
		addheaderview(LayoutInflater.from(activity));

		initData();
		setSceenMannage();
		// 群组列表 (GroupActivity) 由 GetFriendList 填入; 园长的 class_id 0 回复是另一种形状
		UserInfoService userInfo = new UserInfoService(activity);
		// friendGroups is a static list shared across screens, so the request is sent only while
		// it is still empty, not on every visit.
		if (GetFriendList.friendGroups.isEmpty() && !TextUtils.equals(userInfo.getUserRole(activity), "schooler")) {
			NetOperate netOperate = new NetOperate(activity);
			// The GetFriendList handler is attached before friendList starts the request, so it is
			// in place for the reply.
			netOperate.setiRequest(new GetFriendList(activity, userInfo.getLoginClassid()));
			netOperate.friendList(userInfo.getLoginClassid());
		}
	}

	private void initData() {
		flushList();

		String[] data = new String[staffs.size()];
		String[] ids = new String[staffs.size()];
		String[] headimgs = new String[staffs.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = staffs.get(i).getPetName();
			ids[i] = staffs.get(i).getUserid();
			headimgs[i] = staffs.get(i).getHeadimg();
		}

		// 根据a-z进行排序源数据
		SourceDateList = filledData(data, ids, headimgs);

		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(this, SourceDateList);

		sortListView.setAdapter(adapter);
	}
	
	@Override
	protected void onBackward(View backwardView) {
		super.onBackward(backwardView);
		activity.finish();
	}
	
	@Override
	protected void onForward(View forwardView) {
		super.onForward(forwardView);
		// While the popup is showing, a forward tap opens no second popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.isShowing();
		} else {
			showPopupWindow(forwardView);
		}
	}
	
	/**
	 * 显示选择弹窗
	 */
	private void showPopupWindow(View viewparent) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		View  view =layoutInflater.inflate(R.layout.pop_contact_add, null);    
		// A new PopupWindow is built on each open, sized to wrap its content.
		popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		
		RelativeLayout rl_all=(RelativeLayout) view.findViewById(R.id.rl_addpopall);
		RelativeLayout rl_textall=(RelativeLayout) view.findViewById(R.id.rl_textall);
		ImageView   imv_sanjiao=(ImageView) view.findViewById(R.id.imv_addsanjiao);
		RelativeLayout rl_addc=(RelativeLayout) view.findViewById(R.id.rl_addcontact);
		TextView  tv_addcontact=(TextView) view.findViewById(R.id.tv_addcontact);
		TextView tv_div=(TextView) view.findViewById(R.id.tv_popdiv);
		SceenMannage smg=new SceenMannage(this);
		smg.RelativeLayoutParams(rl_all, 230,95, 0, 0, 0, 0);
		smg.RelativeLayoutParams(rl_textall,   0, 168, 0, 0,0, 0);
		smg.RelativeLayoutParams(imv_sanjiao, 25,22, 0, 0,0, 0);
		smg.RelativeLayoutParams(rl_addc, 0,84, 0, 0,0, 0);
		smg.RelativeLayoutParams(tv_div, 0,1, 0, 10,10, 0);

		rl_addc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "添加联系人");
				Intent intent7 = new Intent(activity, AddFriendActivity.class);
				startActivity(intent7);
				// Dismissing and clearing popupWindow lets the next forward tap build a fresh
				// popup.
				popupWindow.dismiss();
				popupWindow=null;
			}
		});
		

		// 这里如果不设置下PopupWindow的背景，是不会有效果的

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// set outTouchable

		popupWindow.setOutsideTouchable(true);

		// Focusable lets the popup take key events such as back, which dismisses it.
		popupWindow.setFocusable(true);

		int[] location = new int[2];

		viewparent.getLocationOnScreen(location);
		
		// The offsets scale with the SceenMannage rate and the int cast cuts them toward zero. At
		// rate 1.5, xoff is -277 (from -277.5) and yoff is 31 (from 31.5), so the popup drops
		// below the anchor and shifts left.
		int xoff=(int) (-185*smg.getRate());
		int yoff=(int) (21*smg.getRate());

		popupWindow.showAsDropDown(viewparent, xoff,yoff);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumed reach here; they close an open popup and clear the
		// reference so onForward can open a new one.
		if (popupWindow != null && popupWindow.isShowing()) {

			popupWindow.dismiss();

			popupWindow = null;

		}
		return super.onTouchEvent(event);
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

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// Adapter positions exclude the two header rows, so the header count is added:
					// section position 0 selects list row 2.
					sortListView.setSelection(position + sortListView.getHeaderViewsCount());
				}

			}
		});

		// ListView的item事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println(position);

				// This intent is used only by the default branch.
				Intent intent = new Intent(activity, ChattingPageActivity.class);

				// position counts header rows: 0 is the contact_head group row and 1 the
				// contact_head2 class row, in the order addheaderview adds them.
				switch (position) {
				case 0:
					Intent intent2 = new Intent(activity, GroupActivity.class);
					startActivity(intent2);
					break;
				case 1:
					UserInfoService service = new UserInfoService(activity);
					String role = service.getUserRole(activity);
					if (TextUtils.equals(role, "schooler")) {
						Intent intent3 = new Intent(activity, ClassMemberListActivity.class);
						startActivity(intent3);
					} else {
						// No "class_id" extra is set, so ClassMember loads the logged-in user's
						// class.
						Intent intent3 = new Intent(activity, ClassMember.class);
						startActivity(intent3);
					}
					
					break;

				default:

					// 前两项为列表头
					SortModel sortModel = SourceDateList.get(position - 2);

					Bundle bundle = new Bundle();
					// The friend record is read from FriendListService by the row's user id and
					// passed as a Serializable under "friend".
					bundle.putSerializable("friend",
							db.select(sortModel.getUserid()));
					intent.putExtras(bundle);
					startActivity(intent);
				}

				// Every branch, header taps included, closes this screen after starting the next
				// one.
				activity.finish();

			}
		});
	}

	/**
	 * Adds the group row first and the class row second, so they take positions 0 and 1, the
	 * values onItemClick switches on.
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

		UserInfoService service = new UserInfoService(activity);
		String role = service.getUserRole(activity);
		// For the "schooler" role the class header is relabelled, matching onItemClick, which
		// opens ClassMemberListActivity for that role.
		if (TextUtils.equals(role, "schooler")) {
			class_txt.setText("班级列表");
		}

		smg = new SceenMannage(this);
		smg.RelativeLayoutParams(msg_headimg, 57, 57, 0, 19, 0, 0);
		
		smg.RelativeLayoutParams(class_headimg, 57, 58, 0, 19, 0, 0);
		
		sortListView.addHeaderView(headView1);
		sortListView.addHeaderView(headView);

	}
	
	private void setSceenMannage() {
		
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
			String name = (date[i].replace(" ", ""));
			if (name.isEmpty()) {
				// Set after setName, so a blank name still displays as given but sorts under "#".
				// This also keeps substring(0, 1) from failing.
				name = "#";
			}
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
	 * 更新好友列表
	 */
	private void flushList() {
		// A new FriendListService replaces db on each call, so row taps read friends through the
		// service from the latest refresh.
		db = new FriendListService(activity);
		staffs = db.query();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads staffs each time the screen comes forward; the rows on screen are the ones
		// initData built from staffs.
		flushList();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart is followed by onResume, so returning to this screen runs flushList twice.
		flushList();
	}

}
