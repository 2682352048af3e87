/*
 * Lets a user write and send a homework post made of text plus the images in a shared list shown
 * in a grid, with a toggle for the reply flag. onCreate sets the layout, sets total_size, wires
 * the views and then applies screen-scaled sizes. The publish button checks that text is present
 * and the network is up, shows a progress dialog, and hands user, role, class, reply flag, text
 * and the list to SendHomeworkControl. The handler reads the message code: on success it clears
 * the draft and the list and closes the screen, and on failure it shows a toast.
 */
package com.fennotix.wonder_3manager.publishtools.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.SendHomeworkControl;
import com.fennotix.wonder_3manager.publishtools.adapter.PublishNotifiAdapter;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.util.NoScrollGridView;
import com.fennotix.wonder_3manager.widget.AlertDialog;

/**
 * 发布作业
 * 
 */
public class PublishHomeWorkActivity extends BaseFublishActivity {
	private RelativeLayout rl_notify_content;
	private EditText tv_notify_content;
	private NoScrollGridView gv;
	private RelativeLayout rl_reply;
	private ToggleButton tbtn_notify;
	private Button btn_notify_publish;
	/**
	 * Holds this activity so the anonymous handler, listeners and watcher can use it as their
	 * Context.
	 */
	private Activity activity;
	private TextView tv_reply;
	/**
	 * A new dialog is made by each send in publish, and the handler dismisses it first, so a
	 * result message is expected only after a send has begun.
	 */
	private AlertDialog alert_pro;

	/**
	 * Reply flag sent with the homework. It is "y" or "n", starts as "y", and changes only when
	 * the toggle's listener fires.
	 */
	private String is_replay = "y";
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closed for every code, including unknown ones, so the user is never left behind the
			// progress dialog.
			alert_pro.dismiss();
			switch (msg.what) {
			case 200:
				Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
				removeTempFromPref();
				list.clear();
				deleteYasuo(activity);
				// Finishes only after the draft, list and deleteYasuo cleanup. Codes 500 and 504
				// keep the screen open so the text can be sent again.
				finish();
				break;

			case 500:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			case 504:
				Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must exist before initView looks up views, initData must run
		// first because the adapter is built with total_size, and setSceenMannage uses the views
		// that initView assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_homework);
		initData();
		showBackwardView(true);
		setTitle("发布作业");
		initView();
		setSceenMannage();
	}

	private void initData() {
		total_size = 9;
		activity = this;
	}

	/**
	 * 发布
	 */
	private void publish() {
		final UserInfoService userInfoService = new UserInfoService(activity);
		ClassInfoService classInfoService = new ClassInfoService(activity);
		/** 用户id **/
		String user_id = UserInfoService.getUserid(activity);
		/** 身份 **/
		String user_role = userInfoService.getUserRole(activity);
		/** 学校id **/
		classInfoService.getCurrentSchoolId(userInfoService
				.getLoginClassid());
		/** 班级id **/
		String class_id = classInfoService.getCurrentClassId(userInfoService
				.getLoginClassid());
		/** 发送类型 值为zy表示 作业 **/
		String type = "zy";
		String info = tv_notify_content.getEditableText().toString();
		// Text is required. Images with empty text still hit the second branch, and empty text
		// with an empty list gets its own message.
		if (info.equals("") && list.isEmpty()) {
			Toast.makeText(this, "不能发送空的内容", Toast.LENGTH_SHORT).show();
		} else if (info.equals("")) {
			Toast.makeText(this, "说些什么吧", Toast.LENGTH_SHORT).show();
		} else {
			if (CheckNet.checkNet(this)) {
				// Made before the control so the handler has a dialog to dismiss when the result
				// arrives.
				alert_pro = new AlertDialog(activity, "正在发送...");
				String title = "";
				SendHomeworkControl control = new SendHomeworkControl(activity,
						handler, type, user_id, user_role, class_id, is_replay,
						title, info, list);
				control.setBaseControlInterface(control);
				control.postMultipartEntityContext();
			} else {
				Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void initView() {
		rl_notify_content = (RelativeLayout) findViewById(R.id.rl_notify_content);
		tv_notify_content = (EditText) findViewById(R.id.tv_notify_content);
		tv_notify_content.addTextChangedListener(mTextWatcher);
		gv = (NoScrollGridView) findViewById(R.id.gv_notify);
		rl_reply = (RelativeLayout) findViewById(R.id.rl_reply);
		tbtn_notify = (ToggleButton) findViewById(R.id.tbtn_notify);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		btn_notify_publish = (Button) findViewById(R.id.btn_notify_publish);
		/**
		 * gridview
		 */
		setGridViewHeight(gv, 3, 12);
		gv.setSelector(new ColorDrawable(0));
		adapter = new PublishNotifiAdapter(this, list, total_size);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below getDataSize() are images in the list, so clicking one opens
				// ImageZoomActivity with that index.
				if (position == getDataSize()) {// 点击添加图标
					new PopupWindows(activity, gv);
					// The keyboard is hidden so it does not cover the popup just opened over the
					// grid.
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else {// 点击图片或其他
					Intent intent = new Intent(activity,
							ImageZoomActivity.class);
					intent.putExtra("current_img_position",position);
					startActivity(intent);
				}
			}
		});
		/**
		 * 是否有回执
		 */
		tbtn_notify
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							is_replay = "y";
						} else {
							is_replay = "n";
						}
					}
				});

		/**
		 * 发布
		 */
		btn_notify_publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	/**
	 * 设置GRIDVIEW的高度
	 * 
	 * @param gridView
	 * @param numColums
	 *            列数
	 * @param space
	 *            item的上下间距
	 */
	private void setGridViewHeight(GridView gridView, int numColums, int space) {
		// Rows are the item count divided by the column count, rounded up. Each row is as tall as
		// the first item's measured height, and the spacing goes only between rows. For example, 4
		// items in 3 columns with 100px items and spacing 12 gives 2 rows and 2*100+1*12 = 212.
		// Nothing changes when no adapter is set.
		PublishNotifiAdapter adapter = (PublishNotifiAdapter) gridView
				.getAdapter();
		if (adapter != null) {
			double itemCount = adapter.getCount();
			double horizentalNumger = numColums;
			// 计算行数
			int verticalNumber = (int) Math
					.ceil(itemCount / horizentalNumger);
			View item = adapter.getView(0, null, gridView);
			// Both specs are 0, which is UNSPECIFIED, so the item reports its natural height.
			item.measure(0, 0); // 测量item
			int itemHeight = item.getMeasuredHeight();
			// 根据行高和行间距计算出总的高度
			int totalHeigt = verticalNumber * itemHeight + (verticalNumber - 1)
					* space;
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.height = totalHeigt;
			gridView.setLayoutParams(params);
		}
	}

	private void setSceenMannage() {
		// Applies fixed size and margin values through SceenMannage to the views found in
		// initView, so it must run after initView.
		SceenMannage smg = new SceenMannage(this);
		smg.LinearLayoutParams(rl_notify_content, 0, 0, 10, 0, 0, 0);
		smg.RelativeLayoutParams(tv_notify_content, 0, 0, 27, 37, 0, 0);
		smg.RelativeLayoutParams(gv, 0, 0, 220, 36, 36, 50);
		smg.LinearLayoutParams(rl_reply, 0, 85, 42, 0, 0, 0);
		smg.RelativeLayoutParams(tbtn_notify, 92, 47, 0, 0, 36, 0);
		smg.RelativeLayoutParams(tv_reply, 0, 0, 0, 40, 0, 0);
		smg.LinearLayoutParams(btn_notify_publish, 649, 77, 105, 0, 0, 0);
		

	}
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;
		private int editStart;							
		private int editEnd;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the text seen before the edit; afterTextChanged compares its length with the
			// 100 character limit.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = tv_notify_content.getSelectionStart();
			editEnd = tv_notify_content.getSelectionEnd();
			// Over the limit, it deletes from one before the selection start to the selection end,
			// which removes the last typed character when nothing is selected, and then writes the
			// trimmed text back.
			if (temp.length() > 100) {
				Toast.makeText(activity, "字数超过限制", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				tv_notify_content.setText(s);
				tv_notify_content.setSelection(tempSelection);
			}
		}

	};	
}
