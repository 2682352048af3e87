/*
 * Registers a teacher: the screen collects name and sex, then walks the user through a cascading
 * province, city, kindergarten and class choice before submitting. Tapping a picker field runs a
 * network control that reports to one of four list handlers; each handler shows a popup list and
 * clears the fields that depend on the level just chosen. The province and city ids are read from
 * the cache when the next level is requested, while the school and class ids arrive through the
 * two RequstValues callbacks. Submission combines cached "Regist" values with the form and
 * class_id, and the result handler locks the pickers and sets isTrue, which changes where back
 * navigation goes.
 */
package com.fennotix.wonder_3manager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.bean.mine.Registj5ClassBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5SchoolBean;
import com.fennotix.wonder_3manager.bean.mine.ShengShiBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.Registj5ClassControl;
import com.fennotix.wonder_3manager.control.Registj5SchoolControl;
import com.fennotix.wonder_3manager.control.WanchengControl;
import com.fennotix.wonder_3manager.control.mine.GetBaoBaoShengControl;
import com.fennotix.wonder_3manager.control.mine.GetBaoBaoShiControl;
import com.fennotix.wonder_3manager.tools.InputTools;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.util.List;

/**
 * 注册页面：填写老师信息并选择所在学校、班级
 */
public class Registj5Activity extends TitleActivity {
    private static final String TAG = "Registj5Activity";

	/**
	 * Text of whichever radio button was last checked in the sex popup; it is copied straight into
	 * et_parent_sex, which is what requestData actually validates and sends.
	 */
	private String sex;
	private LinearLayout ll_registj3_1;
	private ImageView img_j5_hengxians, img_sheng_hx, img_shi_hx;
	private EditText et_parent_sex, et_parent_name;
	private TextView et_school, et_schoolclass, et_sheng, et_shi;
	private Button btn_j5lijiyanzheng;
	private Context context;
	/**
	 * Read from the cache immediately before the city or school request, so it reflects whatever
	 * was cached at tap time rather than a value held by this activity.
	 */
	private String addSheng_id, addShi_id;// 请求列表用到的id
	/**
	 * school_id is set only by schoolValues and gates requestClassDate; class_id is set only by
	 * classValues and is what registration sends, not the class name shown in the field.
	 */
	private String school_id, class_id;// 请求列表用到的id
	/**
	 * Replaced by a new dialog on every list request; the list handlers dismiss whichever instance
	 * is current.
	 */
	private AlertDialog mDialog;
	/**
	 * The field that was tapped for the current list request, kept so the handlers can pass it as
	 * the popup anchor.
	 */
	private View view;

	/**
	 * True once the server has accepted or queued the registration (codes 200 or 600), false again
	 * after a 500; onBackward uses it to choose the destination.
	 */
	private boolean isTrue = false;// 是否已提交注册

	/**
	 * Receives the registration result from WanchengControl. On 200 and 600 it passes 10 * 1000 =
	 * 10000 to finishForAnim and disables the four location pickers, but the name and sex fields
	 * stay enabled. The button was already disabled by requestData, so only a 500 makes it
	 * clickable again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200: {
				Toast.makeText(Registj5Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				finishForAnim(10 * 1000);
				isTrue = true;

				et_sheng.setEnabled(false);
				et_shi.setEnabled(false);
				et_school.setEnabled(false);
				et_schoolclass.setEnabled(false);
				btn_j5lijiyanzheng.setBackgroundResource(R.drawable.yanzhengzhong_zhuce_btn_2x);
				btn_j5lijiyanzheng.setText("等待验证");
				break;
			}
			case 600: {
				// An empty server message falls back to the default waiting label, so the button
				// never ends up blank.
				String string = msg.obj.toString();
				if (TextUtils.isEmpty(string)) {
					string = "等待验证";
				}
				btn_j5lijiyanzheng.setText(string);
				finishForAnim(10 * 1000);
				et_sheng.setEnabled(false);
				et_shi.setEnabled(false);
				et_school.setEnabled(false);
				et_schoolclass.setEnabled(false);
				isTrue = true;
				break;
			}
			case 500: {
				// Restores the button's state from before submission so the user can correct the
				// form and retry.
				btn_j5lijiyanzheng.setEnabled(true);
				btn_j5lijiyanzheng.setText("立即验证");
				btn_j5lijiyanzheng.setBackgroundResource(R.drawable.btn_zhuce_lijiyanzheng_selector);
				Toast.makeText(Registj5Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				isTrue = false;
				break;
			}
			}
		}
	};

	/**
	 * Province list result. Dismissing the dialog happens first in both branches, so the
	 * empty-list return still leaves no dialog open.
	 */
	private Handler mShengHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200: {
				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ShengShiBean> mShengList = (List<ShengShiBean>) msg.obj;
				if (mShengList.size() == 0) {
					Toast.makeText(context, "未添加省份", Toast.LENGTH_SHORT).show();
					return;
				}
				PopwindowTools tools = new PopwindowTools(context);
				PopupWindow mSPopBottom = tools.getShengListPick(view, mShengList);
				tools.showPopwindow(mSPopBottom);
				// City, school and class all depend on the province, so they are reset as soon as
				// a new province list is shown.
				et_shi.setText("");
				et_shi.setHint("所在市");
				et_school.setText("");
				et_school.setHint("所在的幼儿园");
				et_schoolclass.setText("");
				et_schoolclass.setHint("所在幼儿园班级");
				break;
			}
			case 500: {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			}
			}
		};
	};
	/**
	 * City list result; same flow as mShengHandler one level down, resetting only school and
	 * class.
	 */
	private Handler mShiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200: {
				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ShengShiBean> mShiList = (List<ShengShiBean>) msg.obj;
				if (mShiList.size() == 0) {
					Toast.makeText(context, "该省份下的市区没有幼儿园", Toast.LENGTH_SHORT).show();
					return;
				}
				PopwindowTools tools = new PopwindowTools(context);
				PopupWindow mSPopBottom = tools.getShiListPick(view, mShiList);
				tools.showPopwindow(mSPopBottom);
				et_school.setText("");
				et_school.setHint("所在的幼儿园");
				et_schoolclass.setText("");
				et_schoolclass.setHint("所在幼儿园班级");
				break;
			}
			case 500: {
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			}
			}

		};
	};

	/**
	 * School list result. Unlike the province and city handlers, the empty-list case uses break,
	 * so the shared dismiss after the switch still runs for every outcome.
	 */
	private Handler mSchoolHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200: {
				@SuppressWarnings("unchecked")
				List<Registj5SchoolBean> mSchoolList = (List<Registj5SchoolBean>) msg.obj;
				if (mSchoolList.size() == 0) {
					Toast.makeText(context, "该省市没有添加学校", Toast.LENGTH_SHORT).show();
					break;
				}
				PopwindowTools tools = new PopwindowTools(Registj5Activity.this);
				// schoolValues is handed to the picker, so choosing an entry sets school_id and
				// caches the school.
				PopupWindow mSPopBottom = tools.getSchoolListPick(view, schoolValues, mSchoolList);
				tools.showPopwindow(mSPopBottom);
				et_schoolclass.setText("");
				et_schoolclass.setHint("所在幼儿园班级");
				break;
			}
			case 500: {
				Toast.makeText(Registj5Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			}
			mDialog.dismiss();
		};
	};
	/**
	 * Class list result; classValues receives the chosen class, and nothing below the class needs
	 * resetting.
	 */
	private Handler mClassHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200: {
				@SuppressWarnings("unchecked")
				List<Registj5ClassBean> mClassList = (List<Registj5ClassBean>) msg.obj;
				if (mClassList.size() == 0) {
					Toast.makeText(context, "该学校未添加班级", Toast.LENGTH_SHORT).show();
					break;
				}
				PopwindowTools tools = new PopwindowTools(Registj5Activity.this);
				PopupWindow mSPopBottom = tools.getClassListPick(view, classValues, mClassList);
				tools.showPopwindow(mSPopBottom);
				break;
			}
			case 500: {
				Toast.makeText(Registj5Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			}
			mDialog.dismiss();
		};
	};
	/**
	 * Holds only the sex popup; the list handlers use local variables with the same name. Each
	 * showPopwindow call replaces it, and both popup listeners dismiss whatever it currently
	 * refers to.
	 */
	private PopupWindow mSPopBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_registj5);

		showBackwardView(true);
		setTitle("所在学校");
		// context must be set before initViews and before any click, because the handlers and
		// toasts use it.
		context = this;
		initViews();
	}

	@Override
	protected void onBackward(View backwardView) {
		// "other" is a cached flag; when it is true and nothing was submitted, back simply
		// finishes instead of returning to Registj2Activity.
		boolean other = cacheGet.getCacheBooleanG(context, "Regist", "other");
		// After a submission the earlier registration steps are skipped and the user goes to
		// IndexActivity.
		if (isTrue) {
			Intent intent5 = new Intent();
			intent5.setClass(this, IndexActivity.class);
			startActivity(intent5);
			finish();
		} else {
			if (other) {
				finishForAnim();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, Registj2Activity.class);
				finishForstartActivity(intent);
			}
		}
	}

	/**
	 * 完成注册
	 */
	private void requestData() {
		// Phone, verification id, verification code and password come from the "Regist" cache;
		// this screen only adds the teacher and class fields.
		String mobile = cacheGet.getCacheStringG(context, "Regist", "phone");
		String vif_id = cacheGet.getCacheStringG(context, "Regist", "vif_id");
		String vif_code = cacheGet.getCacheStringG(context, "Regist", "vif_code");
		String pwd = cacheGet.getCacheStringG(context, "Regist", "psw");

		String tName = et_parent_name.getText().toString();
		String tSex = et_parent_sex.getText().toString();
		String tSchoolName = et_school.getText().toString();
		String tClassName = et_schoolclass.getText().toString();

		boolean other = cacheGet.getCacheBooleanG(context, "Regist", "other");
		// Checks run in order name, sex, school, class; the first empty field shows its toast and
		// nothing is sent. Example: name filled but sex empty shows only the sex message.
		if (TextUtils.isEmpty(tName)) {
			Toast.makeText(this, "姓名不能为空，请填写老师姓名！", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(tSex)) {
			Toast.makeText(this, "性别为空，请选择老师性别！", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(tSchoolName)) {
			Toast.makeText(this, "所在学校不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(tClassName)) {
			Toast.makeText(this, "所在代课班级不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (CheckNet.checkNet(this)) {
			WanchengControl control = new WanchengControl(this, handler, mobile, vif_id, vif_code, pwd, tName, tSex,
					class_id, other);
			control.setBaseControlInterface(control);
			control.postRequestParams();
			// The button is disabled while the request is pending so a second tap cannot submit
			// twice; the 500 branch of handler re-enables it.
			btn_j5lijiyanzheng.setBackgroundResource(R.drawable.yanzhengzhong_zhuce_btn_2x);
			btn_j5lijiyanzheng.setText("正在注册");
			btn_j5lijiyanzheng.setEnabled(false);
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 请求省份列表
	 */
	public void requestShengDate(View view) {
		// Without a network connection no dialog is created and no request is sent; only a toast
		// is shown.
		if(CheckNet.checkNet(this)){
			mDialog = new AlertDialog(context, "正在请求数据...");
			// The anchor is stored before posting so the handler can place the popup when the list
			// arrives.
			this.view = view;
			GetBaoBaoShengControl shnengControl = new GetBaoBaoShengControl(this, mShengHandler);
			shnengControl.setBaseControlInterface(shnengControl);
			shnengControl.postRequestParams();
		}else{
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 请求所选省份下的市区列表
	 */
	public void requestShiDate(View view) {
		// The cached province id is read before the emptiness check, so it is refreshed on every
		// call, even one that then stops at the toast.
		addSheng_id = cacheGet.getCacheStringG(context, "UserShengInfo", "ShengId");
		// Repeats the check in onClick, so calling this method directly from elsewhere still
		// requires a province.
		if (TextUtils.equals(et_sheng.getText().toString(),"")) {
			Toast.makeText(context, "请先选择所在省份！", Toast.LENGTH_SHORT).show();
		} else {
			if(CheckNet.checkNet(this)){
				mDialog = new AlertDialog(context, "正在请求数据...");
				this.view = view;
				GetBaoBaoShiControl shniControl = new GetBaoBaoShiControl(this, mShiHandler, addSheng_id);
				shniControl.setBaseControlInterface(shniControl);
				shniControl.postRequestParams();
			}else{
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		
		}

	}

	/**
	 * 请求所选市区下的幼儿园列表
	 */
	public void requestSchoolDate(View view) {
		// Mirrors requestShiDate one level down, using the cached city id from "UserShiInfo".
		addShi_id = cacheGet.getCacheStringG(context, "UserShiInfo", "ShiId");
		if (TextUtils.equals(et_shi.getText().toString(),"")) {
			Toast.makeText(context, "请先选择所在市！", Toast.LENGTH_SHORT).show();
		} else {
			if(CheckNet.checkNet(this)){
				this.view = view;
				mDialog = new AlertDialog(this, "正在请求数据...");
				Registj5SchoolControl schoolControl = new Registj5SchoolControl(this, mSchoolHandler, addShi_id);
				schoolControl.setBaseControlInterface(schoolControl);
				schoolControl.postRequestParams();
			}else{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		}

	}

	/**
	 * 请求所选学校的班级列表
	 */
	public void requestClassDate(View view) {
		// Gated on school_id rather than the school text, because the class request needs the id
		// that only schoolValues supplies.
		if (TextUtils.isEmpty(school_id)) {
			Toast.makeText(this, "请先选择所在学校！", Toast.LENGTH_SHORT).show();
		} else {
			if(CheckNet.checkNet(this)){
				this.view = view;
				mDialog = new AlertDialog(this, "正在请求数据...");
				Registj5ClassControl schoolControl = new Registj5ClassControl(this, mClassHandler, school_id);
				schoolControl.setBaseControlInterface(schoolControl);
				schoolControl.postRequestParams();
			}else{
				Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * Binds the views and routes every tappable field and the submit button through this
	 * activity's onClick.
	 */
	private void initViews() {
		btn_j5lijiyanzheng = (Button) findViewById(R.id.btn_j5lijiyanzheng);
		et_school = (TextView) findViewById(R.id.et_school);
		et_schoolclass = (TextView) findViewById(R.id.et_schoolclass);
		ll_registj3_1 = (LinearLayout) findViewById(R.id.ll_registj3_1);
		et_parent_sex = (EditText) findViewById(R.id.et_parent_sex);
		et_parent_name = (EditText) findViewById(R.id.et_parent_name);
		et_sheng = (TextView) findViewById(R.id.et_sheng);
		et_shi = (TextView) findViewById(R.id.et_shi);
		img_sheng_hx = (ImageView) findViewById(R.id.img_sheng_hx);
		img_shi_hx = (ImageView) findViewById(R.id.img_shi_hx);
		img_j5_hengxians = (ImageView) findViewById(R.id.img_j5_hengxians);
		et_sheng.setOnClickListener(this);//点击省份
		et_shi.setOnClickListener(this);//点击市区
		btn_j5lijiyanzheng.setOnClickListener(this);//点击完成
		et_school.setOnClickListener(this);
		et_schoolclass.setOnClickListener(this);
		et_parent_sex.setOnClickListener(this);// 选择老师性别弹窗

		// The numeric arguments are passed unchanged to SceenMannage for the button, container,
		// fields and divider images.
		SceenMannage sm = new SceenMannage(this);
		sm.LinearLayoutParams(btn_j5lijiyanzheng, 509, 77, 200, 0, 0, 0);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_j5);
		sm.LinearLayoutParams(layout, 0, 0, 33, 0, 0, 0);
		sm.LinearLayoutParams(et_school, 0, 94, 0, 0, 0, 0);
		sm.LinearLayoutParams(et_schoolclass, 0, 94, 0, 0, 0, 0);
		sm.LinearLayoutParams(ll_registj3_1, 0, 0, 34, 0, 0, 0);
		sm.LinearLayoutParams(et_parent_name, 0, 94, 0, 0, 0, 0);
		sm.LinearLayoutParams(et_parent_sex, 0, 94, 0, 0, 0, 0);
		sm.LinearLayoutParams(et_sheng, 0, 94, 0, 0, 0, 0);
		sm.LinearLayoutParams(et_shi, 0, 94, 0, 0, 0, 0);
		sm.LinearLayoutParams(img_sheng_hx, 0, 0, 0, 40, 0, 0);
		sm.LinearLayoutParams(img_shi_hx, 0, 0, 0, 40, 0, 0);
		sm.LinearLayoutParams(img_j5_hengxians, 0, 0, 0, 40, 0, 0);

	}

	@Override
	public void onClick(View v) {
		// TitleActivity's onClick runs first, before the field dispatch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.et_parent_sex: {// 选择老师性别
			showPopwindow((EditText) v);

			break;
		}
		case R.id.et_sheng: {
			requestShengDate(v);
			break;
		}
		// Each level requires the level above to show text, so the order is enforced province,
		// city, school, class.
		case R.id.et_shi: {
			if (!TextUtils.equals(et_sheng.getText().toString(),"")) {
				requestShiDate(v);
			} else {
				Toast.makeText(context, "请先选择省份", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.et_school: {
			if (!TextUtils.equals(et_shi.getText().toString(),"")) {
				requestSchoolDate(v);
			} else {
				Toast.makeText(context, "请先选择市区", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.et_schoolclass: {
			if (!TextUtils.equals(et_school.getText().toString(),"")) {
				requestClassDate(v);
			} else {
				Toast.makeText(context, "请先选择学校", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.btn_j5lijiyanzheng:// 完成注册

			requestData();

			break;

		default:
			break;

		}
	}

	/**
	 * 选择老师性别的弹窗
	 * 
	 * @param forword 显示所选性别的输入框
	 */
	private void showPopwindow(final EditText forword) {
		// The keyboard is hidden first so it does not cover the bottom-anchored popup.
		InputTools.HideKeyboard2(this, forword);
		final View view = LayoutInflater.from(this).inflate(R.layout.activity_dialog, null);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_regist_sex);
		final RadioButton rb_man = (RadioButton) view.findViewById(R.id.rb_button_man);
		final RadioButton rb_woman = (RadioButton) view.findViewById(R.id.rb_button_woman);
		Button btn_quxiao = (Button) view.findViewById(R.id.btn_quxiao);
		SceenMannage smg = new SceenMannage(this);
		smg.RadioGroupLayoutParams(rb_man, 649, 92, 0, 0, 0, 0);
		smg.RadioGroupLayoutParams(rb_woman, 649, 92, 0, 0, 0, 0);
		smg.LinearLayoutParams(btn_quxiao, 649, 92, 16, 0, 0, 0);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_button_man: {
					// The stored value is the button's trimmed label, so the sex sent to the
					// server matches what the layout displays.
					sex = rb_man.getText().toString().trim();
					break;
				}
				case R.id.rb_button_woman: {
					sex = rb_woman.getText().toString().trim();
					break;
				}
				}
				forword.setText(sex);
				// Picking either option closes the popup right away, so no separate confirm step
				// is needed.
				if (mSPopBottom != null) {
					mSPopBottom.dismiss();
				}
				
			}
		});
		// Cancel only closes the popup; any sex already in the field stays unchanged.
		btn_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSPopBottom != null) {
					mSPopBottom.dismiss();
				}
			}
		});
		mSPopBottom = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A focusable PopupWindow with a background drawable closes on outside touches and the
		// back key.
		mSPopBottom.setFocusable(true);
		mSPopBottom.setBackgroundDrawable(new BitmapDrawable());
		// 第一个参数设置PopupWindow的父View,第二个参数设置PopupWindow出现的位置,后面两个参数在第二个参数不是绝对位置时使用,用于设置偏移量
		mSPopBottom.showAtLocation(forword, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 学校选择回调
	 */
	PopwindowTools.RequstValues schoolValues = new PopwindowTools.RequstValues() {
		
		// Called by the school picker with the chosen school's id and name. It stores the id for
		// requestClassDate and caches both values under "Regist".
		@Override
		public void requstData(String id,String name) {
			school_id = id;
			cachePut.putCacheStringG(getApplicationContext(), "Regist", "school_id", id);
			cachePut.putCacheStringG(getApplicationContext(), "Regist", "school_name", name);

		}
	};
	
	/**
	 * 班级选择回调
	 */
	PopwindowTools.RequstValues classValues = new PopwindowTools.RequstValues() {
		
		// Called by the class picker; the id becomes class_id for registration, and the name is
		// cached under the key "sclass_name".
		@Override
		public void requstData(String id,String name) {
			class_id = id;
			cachePut.putCacheStringG(getApplicationContext(), "Regist", "class_id", id);
			cachePut.putCacheStringG(getApplicationContext(), "Regist", "sclass_name", name);
		}
	};

}
