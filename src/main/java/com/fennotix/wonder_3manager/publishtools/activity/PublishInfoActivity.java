/*
 * Collects a notice title, body text, reply choice and picked images, then sends them through one
 * of two upload controls chosen by the user's role. onCreate loads the role and a default class id
 * before building views, because initView reads user_role to show or hide the recipient row. For
 * the "schooler" role, the recipient row opens a chain of pick lists that sets flag and may
 * replace class_id; other roles send to their current class. publish validates the input and hands
 * the image list and a Handler to the control. The Handler closes the progress dialog and, on code
 * 200, clears the list and finishes.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.SchoolerSendInfoControl;
import com.fennotix.wonder_3manager.control.wonder.SendInfoControl;
import com.fennotix.wonder_3manager.publishtools.adapter.PublishNotifiAdapter;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.SchoolClass;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.util.NoScrollGridView;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recipient choice in flag and class_id and the reply choice in is_reply; publish reads
 * all three when it builds a send control.
 */
public class PublishInfoActivity extends BaseFublishActivity {

	/**
	 * Set to this in initData; the anonymous listeners and the Handler use it as their Context.
	 */
	private Activity activity;
	/** 转圈加载圈 */
	private AlertDialog alert_pro;

	private RelativeLayout rl_title;

	private EditText tv_notify_content;

	private TextView tv_title;

	private RelativeLayout rl_notify_content;
	/** 显示选中图片的GridView **/
	private NoScrollGridView gv;

	private RelativeLayout rl_reply;

	private ToggleButton tbtn_notify;

	/**
	 * Starts as "y" and is switched between "y" and "n" only by the toggle listener; it is sent as
	 * is with the notice.
	 */
	private String is_reply = "y";

	private Button btn_notify_publish;

	private RelativeLayout rl_alertobj;

	private TextView tv_objname;

	private TextView tv_altertobj;

	private TextView tv_reply;

	private ImageView imv_remind_arrow;

	private TextView sendTv;

	/**
	 * Read once in initData; initView depends on it already being set to decide the recipient
	 * row's visibility.
	 */
	private String user_role;

	/**
	 * For schoolers it starts as the first class in list_class, or "0" when there are none, and is
	 * overwritten when a class is picked; other roles take it from the login class.
	 */
	private String class_id;

	/**
	 * Filled only for the schooler role; it supplies the choices of the class pick list.
	 */
	private List<SchoolClass> list_class = new ArrayList<SchoolClass>();

	/**
	 * Null until a schooler picks a recipient type, then one of "STS", "ST", "SS" or "T" depending
	 * on the chosen label.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_notifition);
		showBackwardView(true);
		// initData must run before initView because initView reads user_role.
		initData();
		initView();
		setTitle("发布通知");
		// Runs last because it resizes views that initView looks up.
		setSceenMannage();
	}

	private void initData() {
		// The same cap is passed to the adapter in initView.
		total_size = 9; // 设置最大允许上传的图片数目
		activity = this;
		UserInfoService UserInfoService = new UserInfoService(activity);

		ClassInfoService ClassInfoService = new ClassInfoService(activity);

		user_role = UserInfoService.getUserRole(activity);

		if (TextUtils.equals(user_role, "schooler")) {
			// A schooler's classes come from the school they are logged into, and the first one
			// becomes the default target.
			list_class.addAll(ClassInfoService.getSchoolerAllClass(ClassInfoService.getSchoolerLoginSchool()));

			if (list_class.isEmpty()) {
				// With no classes, class_id still gets a non-null value.
				class_id = "0";
			} else {
				class_id = list_class.get(0).getId();
			}
		} else {
			class_id = ClassInfoService.getCurrentClassId(UserInfoService.getLoginClassid());
		}
	}

	/**
	 * Checks run in order: title, then body or images, then network, then (for schoolers)
	 * recipient. The first failing check shows a toast and nothing is sent.
	 */
	private void publish() {
		UserInfoService UserInfoService = new UserInfoService(activity);

		ClassInfoService ClassInfoService = new ClassInfoService(activity);

		String user_id = UserInfoService.getUserid(activity);

		String user_role = UserInfoService.getUserRole(activity);

		// Schoolers use their login school; other roles derive the school from the login class.
		String school_id;
		if (TextUtils.equals(user_role, "schooler")) {
			school_id = ClassInfoService.getSchoolerLoginSchool();
		} else {
			school_id = ClassInfoService.getCurrentSchoolId(UserInfoService.getLoginClassid());
		}

		String title = tv_title.getText().toString();

		if (TextUtils.equals(title, "")) {
			Toast.makeText(this, "请输入主题", Toast.LENGTH_SHORT).show();
			return;
		}
		String info = tv_notify_content
				.getText().toString();
		// Rejection needs both the body and the image list to be empty; for example, no text with
		// two images still sends.
		if (info.equals("")) {
			if (list.isEmpty()) {
				Toast.makeText(this, "不能发送空的内容", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (CheckNet.checkNet(this)) {
			if (TextUtils.equals(user_role, "schooler")) {
				// tv_objname is filled in the same callback that sets flag, so an empty label
				// means no recipient type was chosen yet.
				if (TextUtils.equals(tv_objname.getText(), "")) {

					Toast.makeText(this, "请先选择通知对象", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// Assigned before the request starts because the Handler dismisses alert_pro
					// whenever a result message arrives.
					alert_pro = new AlertDialog(activity, "正在发送...");

					SchoolerSendInfoControl schoolerSendInfoControl = new SchoolerSendInfoControl(activity,
							handler, list, user_id, user_role, school_id, flag, is_reply, title, info, class_id);

					schoolerSendInfoControl.setBaseControlInterface(schoolerSendInfoControl);

					schoolerSendInfoControl.postMultipartEntityContext();
				}
			} else {

				// Other roles send without flag, addressed by class_id alone.
				alert_pro = new AlertDialog(activity, "正在发送...");

				SendInfoControl sendInfoControl = new SendInfoControl(activity, handler, user_id, user_role,
						school_id, class_id, is_reply, title, info, list);

				sendInfoControl.setBaseControlInterface(sendInfoControl);

				sendInfoControl.postMultipartEntityContext();
			}
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	public void initView() {
		/**
		 * 发布通知内容
		 */
		rl_notify_content = (RelativeLayout) findViewById(R.id.rl_notify_content);

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		tv_notify_content = (EditText) findViewById(R.id.tv_notify_content);

		tv_title = (EditText) findViewById(R.id.tv_title);

		// The watcher limits the body to 100 characters; see mTextWatcher.
		tv_notify_content.addTextChangedListener(mTextWatcher);

		gv = (NoScrollGridView) findViewById(R.id.gv_notify);

		rl_reply = (RelativeLayout) findViewById(R.id.rl_reply);

		tbtn_notify = (ToggleButton) findViewById(R.id.tbtn_notify);

		rl_alertobj = (RelativeLayout) findViewById(R.id.rl_alertobj);
		// Only schoolers choose recipients; for other roles the row is removed from layout
		// entirely.
		if (TextUtils.equals(user_role, "schooler")) {
			rl_alertobj.setVisibility(View.VISIBLE);
		} else {
			rl_alertobj.setVisibility(View.GONE);

		}

		tv_reply = (TextView) findViewById(R.id.tv_reply);

		tv_altertobj = (TextView) findViewById(R.id.tv_altertobj);

		tv_objname = (TextView) findViewById(R.id.tv_objname);

		btn_notify_publish = (Button) findViewById(R.id.btn_notify_publish);

		imv_remind_arrow = (ImageView) findViewById(R.id.imv_remind_arrow);

		// 按每行3列、行间距12个单位计算GridView高度
		setGridViewHeight(gv, 3, 12);

		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The adapter receives the same list object that publish later passes to the send
		// controls.
		adapter = new PublishNotifiAdapter(this, list, total_size);

		gv.setAdapter(adapter);

		/**
		 * 点击最后一项弹出选图窗口，点击其他项查看大图
		 */
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to getDataSize() opens PopupWindows and hides the keyboard; any
				// other position opens ImageZoomActivity with that index.
				if (position == getDataSize()) {
					new PopupWindows(activity, gv);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(PublishInfoActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					Intent intent = new Intent(activity, ImageZoomActivity.class);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}
			}
		});
		tbtn_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// A checked toggle means "y", an unchecked one "n".
				if (isChecked) {
					is_reply = "y";
				} else {

					is_reply = "n";
				}
			}
		});

		btn_notify_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				publish();

			}
		});

		// Opens a type pick list. Choosing the fourth label opens a second pick list over
		// list_class, so picking a class sets both the shown name and class_id.
		rl_alertobj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				PopwindowTools popwindowTools = new PopwindowTools(activity);

				// btOnClick matches these exact labels to choose flag, so the texts here and there
				// must stay identical.
				String[] slist = { "全校师生", "全校老师", "全校学生", "某班师生" };
				popwindowTools.setBtOnClickListner(new PopwindowTools.BtOnClickListner() {

					@Override
					public void btOnClick(Object obj) {
						tv_objname.setText(obj.toString());
						if (TextUtils.equals(obj.toString(), "全校师生")) {
							flag = "STS";

						} else if (TextUtils.equals(obj.toString(), "全校老师")) {
							flag = "ST";
						} else if (TextUtils.equals(obj.toString(), "全校学生")) {
							flag = "SS";
						} else {
							// Any label other than the first three maps to "T". If no class is
							// then picked, class_id keeps its earlier value.
							flag = "T";

							final PopwindowTools popwindowTools = new PopwindowTools(activity);
							popwindowTools.setBtOnClickListner(new PopwindowTools.BtOnClickListner() {

								@Override
								public void btOnClick(Object obj) {
									// The label first shows the type and is then replaced by the
									// class name.
									tv_objname.setText(((SchoolClass) obj).getName());
									class_id = ((SchoolClass) obj).getId();
								}
							});

							popwindowTools.showPopwindow(popwindowTools.getClassPick(v, list_class));
						}

						obj.toString();

					}
				});
				popwindowTools.showPopwindow(popwindowTools.getTypeListPick(v, slist));
			}
		});

	}

	/**
	 * Fits the grid's height to all adapter items so it does not scroll: rows = ceil(count /
	 * numColums), height = rows * item height + (rows - 1) * space. For example, 4 items, 3
	 * columns, a 100 px item and space 12 give 2 rows and 2*100 + 12 = 212. It returns unchanged
	 * when no adapter is set, and uses the height of item 0 for every row.
	 */
	private void setGridViewHeight(GridView gridView, int numColums, int space) {
		// 获取GridView对应的Adapter
		PublishNotifiAdapter listAdapter = (PublishNotifiAdapter) gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Counts are held as doubles so the division is not truncated before Math.ceil; 4/3 gives
		// 1.33, which ceil turns into 2.
		double itemCount = listAdapter.getCount();

		double horizentalNumger = numColums;

		int verticalNumber = (int) Math.ceil(itemCount / horizentalNumger);

		View listItem = listAdapter.getView(0, null, gridView);
		// A spec of 0 is UNSPECIFIED with size 0, so the item reports its natural height.
		listItem.measure(0, 0); // 计算子项View 的宽高
		int itemHeight = listItem.getMeasuredHeight(); // 单个子项的高度
		totalHeight = verticalNumber * itemHeight + (verticalNumber - 1) * space;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/**
	 * Created on the main thread during construction, so results posted by the send controls run
	 * here on the UI thread. Codes 500 and 504 only show a failure toast and keep the images so
	 * the user can retry; other codes just close the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:

				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
				// On success the saved temp state, the image list and deleteYasuo's data are
				// cleared before the screen closes.
				removeTempFromPref();
				list.clear();
				deleteYasuo(activity);
				finish();
				break;
			case 504:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * temp holds the sequence given to beforeTextChanged. afterTextChanged checks its length and,
	 * when it exceeds 100, shows a toast, deletes from one before the selection start to the
	 * selection end, then puts the text and cursor back.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = tv_notify_content.getSelectionStart();
			editEnd = tv_notify_content.getSelectionEnd();

			if (temp.length() > 100) {
				Toast.makeText(activity, "字数超过限制", Toast.LENGTH_SHORT).show();
				// 提示超过字数
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				tv_notify_content.setText(s);
				tv_notify_content.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Applies SceenMannage sizes and margins to the views that initView assigned, so it must run
	 * after initView.
	 */
	private void setSceenMannage() {
		SceenMannage smg = new SceenMannage(this);
		smg.LinearLayoutParams(rl_notify_content, 0, 0, 10, 0, 0, 0);

		smg.RelativeLayoutParams(tv_title, 0, 0, 27, 37, 0, 0);

		smg.RelativeLayoutParams(tv_notify_content, 0, 0, 27, 37, 0, 0);

		smg.RelativeLayoutParams(gv, 0, 0, 220, 36, 36, 0);

		smg.LinearLayoutParams(rl_reply, 0, 85, 42, 0, 0, 0);
		smg.RelativeLayoutParams(tv_altertobj, 0, 0, 0, 36, 0, 0);
		smg.RelativeLayoutParams(tv_objname, 0, 0, 0, 0, 13, 0);
		smg.LinearLayoutParams(rl_alertobj, 0, 85, 43, 0, 0, 0);

		smg.RelativeLayoutParams(tbtn_notify, 92, 47, 0, 0, 36, 0);

		smg.RelativeLayoutParams(tv_reply, 0, 0, 0, 40, 0, 0);

		smg.RelativeLayoutParams(imv_remind_arrow, 17, 29, 0, 0, 39, 0);
		smg.LinearLayoutParams(btn_notify_publish, 649, 77, 105, 0, 0, 0);
	}

}
