/*
 * Shows a child's profile (name, sex, birthday and relation to the user) and lets each row be
 * edited. The name row opens XiuGaiBaoBaoMessageActivity, and the birthday row opens a date wheel
 * from BabyPopwindowTools. The sex row opens a bottom popup; the chosen value goes to the server
 * through XiuGaiChildMessageControl, and the reply comes back on mHandler. The relation row first
 * fetches the list of options through AndBabyRelationChangeControl into mRelationHandler and shows
 * it as a drop-down. A picked item is then saved through XiuGaiChildMessageControl, and that reply
 * comes back on mRealtionHandler. All three handlers read msg.what as 200 for success, 500 for a
 * parse error and 504 for a failed request.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.mine.bianjiziliao.XiuGaiBaoBaoMessageActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.mine.AndBabyRelationChangeControl;
import com.fennotix.wonder_3manager.control.mine.XiuGaiChildMessageControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.BabyPopwindowTools;

/**
 * @功能描述：宝宝信息页面
 */
public class BaoBaoXInXiActivity extends TitleActivity {
	private Context mContext;
	private SceenMannage sm;
	private TextView tv_baobao_relation, tv_attendMessage, tv_baobao_birthday,
			tv_baobaobirthday, tv_baobaoSex_moren, tv_baobaoSex,
			tv_baobaoname_moren, tv_baobaoname;

	private ImageView img_baobao_relation_jt, img_baobao_birthday_jt,
			img_baobaoSex_jt, img_baobaoName_jt;
	private RelativeLayout rl_baobaoname, rl_attendMessage, rl_baobaoSex,
			rl_baobaoXinXi;
	/**
	 * Sex popup. It is created in showPopwindow and dismissed by mHandler and by reuestData, so
	 * those paths assume the popup has been shown first.
	 */
	private PopupWindow mPopBottom;
	/**
	 * CName, CSex, CBirthday and CRelation are the values shown in the rows; initView copies them
	 * into the text views.
	 */
	private String CName;
	private String CSex;
	private String CBirthday;
	private String CRelation;
	private ImageView img_personaldata_hx2;
	private ImageView img_personaldata_hx3;
	private ImageView img_personaldata_hx4;
	private UserInfoService userInfoService;
	private String currentChild_id;
	private String user_id;
	private ListView Relationlv;
	/**
	 * Last relation picked in the drop-down, kept so mRealtionHandler can show it once the server
	 * confirms the save.
	 */
	private String endRelation;
	/**
	 * Relation drop-down. It is replaced on each fetch and dismissed only after a successful save.
	 */
	private PopupWindow window;
	/**
	 * Starts empty and is replaced by the array that the relation fetch delivers in msg.obj.
	 */
	private String[] relation = new String[] {};

	/**
	 * Receives the relation options. On 200, msg.obj holds a String[] that opens the drop-down;
	 * 500 and 504 only show a toast, and any other code is ignored.
	 */
	private Handler mRelationHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				relation = (String[]) msg.obj;
				showRelationPopUpWindow(relation);
				break;
			case 500:
				Toast.makeText(BaoBaoXInXiActivity.this, "数据解析异常!",
						Toast.LENGTH_SHORT).show();
				break;
			case 504:
				Toast.makeText(BaoBaoXInXiActivity.this, "服务器请求失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Receives the result of saving a relation. Only on 200 are the row text and CRelation updated
	 * and the drop-down closed; on 500 or 504 the drop-down stays open, so another item can be
	 * picked.
	 */
	private Handler mRealtionHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Toast.makeText(BaoBaoXInXiActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				tv_baobao_relation.setText(endRelation);
				CRelation = endRelation;
				window.dismiss();
				break;

			case 500:
				Toast.makeText(BaoBaoXInXiActivity.this, "数据解析异常!",
						Toast.LENGTH_SHORT).show();
				break;
			case 504:
				Toast.makeText(BaoBaoXInXiActivity.this, "服务器请求失败,请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Receives the result of saving the sex. CSex already holds the new choice, so on 200 it is
	 * simply displayed. On 500 or 504 the server message in msg.obj is shown, and CSex is rolled
	 * back to the text still in the row, so field and row agree again; each of the three codes
	 * closes the popup.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
				tv_baobaoSex_moren.setText(CSex);
				mPopBottom.dismiss();
				break;
			case 500:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				CSex = tv_baobaoSex_moren.getText().toString();
				mPopBottom.dismiss();
				break;
			case 504:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				CSex = tv_baobaoSex_moren.getText().toString();
				mPopBottom.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baobaoxinxi_mine);
		mContext = this;
		userInfoService = new UserInfoService(getApplicationContext());
		user_id = UserInfoService.getUserid(getApplicationContext());
		sm = new SceenMannage(this);
		// FindViewById must run before setSceenManage and initView, because both use the view
		// fields it fills.
		FindViewById();
		setSceenManage();
		setTitle("宝宝信息");
		showBackwardView(true);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume as well as in onCreate, so the rows are rewritten from the C*
		// fields when returning from the name editor; the click listeners are set again each time.
		initView();
	}

	public void initView() {
		tv_baobaoname_moren.setText(CName);
		tv_baobaoSex_moren.setText(CSex);
		tv_baobao_birthday.setText(CBirthday);
		tv_baobao_relation.setText(CRelation);

		// The activity itself is the listener; onClick picks the action by view id.
		rl_baobaoname.setOnClickListener(this);
		rl_baobaoSex.setOnClickListener(this);
		rl_baobaoXinXi.setOnClickListener(this);
		rl_attendMessage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The click is passed to TitleActivity first, then handled here by row.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_baobaoname:
			Intent intentBName = new Intent(mContext,
					XiuGaiBaoBaoMessageActivity.class);
			// Passes the current name under the extra key "data".
			intentBName.putExtra("data", CName);
			startActivity(intentBName);
			break;

		case R.id.rl_baobaoSex:
			showPopwindow(v);
			break;
		case R.id.rl_baobaoXinXi:

			/*
			 * 打开日期滚轮
			 */
			BabyPopwindowTools tools = new BabyPopwindowTools(this);
			// The date wheel is given the birthday text view itself.
			tools.showPopwindow(tools.getDataPick(tv_baobao_birthday));
			break;

		case R.id.rl_attendMessage:

			reuestRelationData();
			break;
		}
	}

	public void reuestRelationData() {
		// Without a network only a toast is shown and no request is sent.
		if (CheckNet.checkNet(this)) {
			AndBabyRelationChangeControl relationChangeControl = new AndBabyRelationChangeControl(
					this, mRelationHandler);
			// The control is registered as its own callback interface before the request is
			// posted; the result reaches mRelationHandler, which was given to the constructor.
			relationChangeControl
					.setBaseControlInterface(relationChangeControl);
			relationChangeControl.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}

	}

	public void requsetRelation(String endRelation) {
		if (CheckNet.checkNet(this)) {
			// Only the relation slot is filled and the other three are empty strings. For example,
			// picking an item sends ("", "", "", item), while the sex save at reuestData sends
			// ("", sex, "", "").
			XiuGaiChildMessageControl xiuGaiCMControl = new XiuGaiChildMessageControl(
					this, mRealtionHandler, user_id, currentChild_id, "", "",
					"", endRelation);
			xiuGaiCMControl.setBaseControlInterface(xiuGaiCMControl);
			xiuGaiCMControl.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 根据服务器返回的数据弹出关系选择框
	 * 
	 * @param relation2
	 */
	protected void showRelationPopUpWindow(String[] relation2) {

		initRelationListView(relation2);
		// The width matches rl_attendMessage, so the list lines up under that row; the height
		// wraps the items.
		window = new PopupWindow(Relationlv, rl_attendMessage.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置窗口里可获得焦点
		window.setFocusable(true);
		// 设置为一个透明的背景
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);

		// 显示在rl_attendMessage下面，作为下拉列表
		window.showAsDropDown(rl_attendMessage, 0, 0);

	}

	private void initRelationListView(final String[] relation) {

		Relationlv = new ListView(this);
		Relationlv.setBackgroundResource(R.drawable.bj_denglu_zhuce);
		Relationlv.setVerticalScrollBarEnabled(false);
		MyRelationAdapter mAdapter = new MyRelationAdapter(this, relation);
		Relationlv.setAdapter(mAdapter);
		Relationlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes the same array that was given to the adapter, so the list position maps
				// directly to the relation string.
				endRelation = relation[position];
				Toast.makeText(getApplicationContext(), endRelation,
						Toast.LENGTH_SHORT).show();
				// The drop-down stays open until mRealtionHandler receives 200.
				requsetRelation(endRelation);

			}
		});
	}

	/**
	 * 宝宝性别选择的弹出框
	 * 
	 * @param forword
	 */
	private void showPopwindow(View forword) {

		// 获取自定义布局文件activity_eidt_dialog.xml的视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_eidt_dialog, null);
		LinearLayout ll_xingbie = (LinearLayout) view
				.findViewById(R.id.ll_xingbie);
		RelativeLayout layout_man = (RelativeLayout) view
				.findViewById(R.id.layout_man);
		RelativeLayout layout_women = (RelativeLayout) view
				.findViewById(R.id.layout_women);
		RelativeLayout layout_cancel = (RelativeLayout) view
				.findViewById(R.id.layout_cancle);
		// The spacing of the popup rows is set through SceenMannage, the same way as the screen
		// rows.
		SceenMannage smg = new SceenMannage(this);
		smg.RelativeLayoutParams(ll_xingbie, 0, 0, 0, 0, 0, 25);
		smg.LinearLayoutParams(layout_man, 0, 0, 0, 20, 20, 0);
		smg.LinearLayoutParams(layout_women, 0, 0, 3, 20, 20, 0);
		smg.LinearLayoutParams(layout_cancel, 0, 0, 15, 20, 20, 0);

		layout_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// CSex is set before the request so that mHandler can display it on success or
				// roll it back on failure.
				CSex = "男";
				Toast.makeText(mContext, CSex, Toast.LENGTH_SHORT).show();
				reuestData();

			}
		});
		layout_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CSex = "女";
				reuestData();
				Toast.makeText(mContext, CSex, Toast.LENGTH_SHORT).show();
			}
		});
		layout_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// CSex has not changed here, so this rewrites the row with the value it already
				// shows before closing.
				tv_baobaoSex_moren.setText(CSex);
				Toast.makeText(getApplicationContext(), " 取消",
						Toast.LENGTH_SHORT).show();
				mPopBottom.dismiss();
			}
		});

		// 创建PopupWindow实例
		mPopBottom = new PopupWindow(view);
		mPopBottom.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mPopBottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景
		mPopBottom.setBackgroundDrawable(new BitmapDrawable());
		// 设置是否能触摸pop
		mPopBottom.setTouchable(true);
		mPopBottom.setFocusable(true);
		// 设置是否能够外部点击取消
		mPopBottom.setOutsideTouchable(true);
		// Pinned to the bottom of the window holding the tapped row, at full width.
		mPopBottom.showAtLocation(forword, Gravity.BOTTOM, 0, 0);

	}

	public void reuestData() {
		if (CheckNet.checkNet(this)) {
			XiuGaiChildMessageControl xiuGaiCMControl = new XiuGaiChildMessageControl(
					this, mHandler, user_id, currentChild_id, "", CSex, "", "");
			xiuGaiCMControl.setBaseControlInterface(xiuGaiCMControl);
			xiuGaiCMControl.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			// Offline, the same rollback as the error codes in mHandler: the row text is restored
			// into CSex and the popup is closed.
			CSex = tv_baobaoSex_moren.getText().toString();
			mPopBottom.dismiss();
		}

	}

	public void setSceenManage() {
		SceenMannage sm = new SceenMannage(this);
		// Arrows, labels, values and divider lines each get the same arguments within their group,
		// so the four rows line up.
		sm.RelativeLayoutParams(img_baobaoName_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_baobaoSex_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_baobao_birthday_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_baobao_relation_jt, 0, 0, 0, 0, 30, 0);

		sm.RelativeLayoutParams(tv_baobaoname, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_baobaoSex, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_baobaobirthday, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_attendMessage, 0, 0, 40, 35, 0, 0);

		sm.RelativeLayoutParams(tv_baobaoname_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_baobaoSex_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_baobao_birthday, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_baobao_relation, 0, 0, 0, 0, 27, 0);

		sm.LinearLayoutParams(img_personaldata_hx2, 0, 0, 0, 32, 0, 0);
		sm.LinearLayoutParams(img_personaldata_hx3, 0, 0, 0, 32, 0, 0);
		sm.LinearLayoutParams(img_personaldata_hx4, 0, 0, 0, 32, 0, 0);

	}

	public void FindViewById() {
		img_personaldata_hx4 = (ImageView) findViewById(R.id.img_personaldata_hx4);
		img_personaldata_hx3 = (ImageView) findViewById(R.id.img_personaldata_hx3);
		img_personaldata_hx2 = (ImageView) findViewById(R.id.img_personaldata_hx2);

		// The relation and birthday arrow fields are looked up by ids without the _jt suffix,
		// unlike the sex and name arrows.
		img_baobao_relation_jt = (ImageView) findViewById(R.id.img_baobao_relation);
		img_baobao_birthday_jt = (ImageView) findViewById(R.id.img_baobao_birthday);
		img_baobaoSex_jt = (ImageView) findViewById(R.id.img_baobaoSex_jt);
		img_baobaoName_jt = (ImageView) findViewById(R.id.img_baobaoName_jt);

		tv_baobao_relation = (TextView) findViewById(R.id.tv_baobao_relation);
		tv_attendMessage = (TextView) findViewById(R.id.tv_attendMessage);
		tv_baobao_birthday = (TextView) findViewById(R.id.tv_baobao_birthday);
		tv_baobaobirthday = (TextView) findViewById(R.id.tv_baobaobirthday);
		tv_baobaoSex_moren = (TextView) findViewById(R.id.tv_baobaoSex_moren);
		tv_baobaoSex = (TextView) findViewById(R.id.tv_baobaoSex);
		tv_baobaoname_moren = (TextView) findViewById(R.id.tv_baobaoname_moren);
		tv_baobaoname = (TextView) findViewById(R.id.tv_baobaoname);

		rl_baobaoname = (RelativeLayout) findViewById(R.id.rl_baobaoname);
		rl_attendMessage = (RelativeLayout) findViewById(R.id.rl_attendMessage);
		rl_baobaoSex = (RelativeLayout) findViewById(R.id.rl_baobaoSex);
		rl_baobaoXinXi = (RelativeLayout) findViewById(R.id.rl_baobaoXinXi);

	}

	/**
	 * One row per relation string, built from the activity_registj5_youeryuan layout with the text
	 * placed in tv_school.
	 */
	class MyRelationAdapter extends BaseAdapter {
		private Context context;
		private String[] relation;
		private LayoutInflater inflater;

		public MyRelationAdapter(Context context, String[] relation) {
			this.context = context;
			this.relation = relation;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Returns the array length; an empty array gives an empty list.
			return relation.length <= 0 ? 0 : relation.length;
		}

		@Override
		public Object getItem(int position) {
			return relation[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold = null;
			// Inflates and looks up a row's views only once, caches them in the tag, and reuses
			// them when the list recycles a row.
			if (convertView == null) {
				hold = new ViewHold();
				convertView = inflater.inflate(
						R.layout.activity_registj5_youeryuan, null);
				hold.tvUser = (TextView) convertView
						.findViewById(R.id.tv_school);
				hold.ivDel = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			hold.tvUser.setText(relation[position]);
			return convertView;
		}
	}

	class ViewHold {
		ImageView ivDel;
		TextView tvUser;
	}
}
