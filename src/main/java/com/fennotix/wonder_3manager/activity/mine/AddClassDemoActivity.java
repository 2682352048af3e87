/*
 * Lets the user pick a province, a city, a kindergarten and one of its classes, one after another,
 * and then submit that class. Each row click checks that the row above already shows text, reads
 * the parent ID from the cache, checks the network and opens a loading dialog. It then posts a
 * control request whose reply arrives on a Handler of its own. That Handler closes the dialog,
 * opens a picker popup anchored to the field saved in `view`, and blanks the rows below it. The
 * finish button sends the class ID read from the cache, and on success the returned class details
 * are written to the cache before the screen closes.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.data.cache.CacheGet;
import com.lorvilio.peter.enclosure.data.cache.CachePut;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.bean.mine.AddClassBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5ClassBean;
import com.fennotix.wonder_3manager.bean.mine.Registj5SchoolBean;
import com.fennotix.wonder_3manager.bean.mine.ShengShiBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.Registj5ClassControl;
import com.fennotix.wonder_3manager.control.Registj5SchoolControl;
import com.fennotix.wonder_3manager.control.mine.AddTeacherClassControl;
import com.fennotix.wonder_3manager.control.mine.GetBaoBaoShengControl;
import com.fennotix.wonder_3manager.control.mine.GetBaoBaoShiControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.tools.PopwindowTools;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.util.List;

/**
 * 添加班级
 */
public class AddClassDemoActivity extends TitleActivity {

	private ImageView img_line1;
	private ImageView img_line_sheng;
	private ImageView img_line_shi;
	private ImageView shi_img;
	private ImageView sheng_img;
	private TextView tv_childShi;
	private TextView tv_childSheng;
	private RelativeLayout rl_addClassSchool;
	private TextView tv_addClasschool;
	private ImageView school_img;
	private ImageView img_line;
	private RelativeLayout rl_addClass;
	private TextView tv_addClass;
	private ImageView class_img;
	private Button btn_addClass_finish;
	/**
	 * Set only inside requestClassDate, from the cached "UserSchoolInfo"/"SchoolId". The finish
	 * check on it therefore passes only after the class list has been requested at least once.
	 */
	private String school_id;// 幼儿园的ID
	private String class_id;
	private String user_id;
	private Context context;

	private AlertDialog mDialog;
	private SceenMannage sm;
	private CacheGet cacheGet;

	/**
	 * Read from the cache just before the school request and passed to it as the city filter.
	 */
	private String addShi_id;
	/**
	 * Read from the cache just before the city request and passed to it as the province filter.
	 */
	private String addSheng_id;
	/**
	 * Overwritten by each request method before posting. The matching Handler later uses it as the
	 * anchor for its picker popup, so the most recent click decides where the reply's popup
	 * attaches.
	 */
	private View view;// 当前点击的是哪一个TextView
	private RelativeLayout rl_baobaoSheng;
	private RelativeLayout rl_baobaoShi;
	private UserInfoService userInfoService;

	/**
	 * context is assigned before findViewById because SceenMannage is built from it. The views are
	 * found before initView, which attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addclass_mine);
		context = this;
		userInfoService = new UserInfoService(context);
		setTitle("添加班级");
		showBackwardView(true);

		findViewById();
		initView();
	}

	/**
	 * Every clickable row and the finish button route to this activity's onClick, which tells them
	 * apart by view ID.
	 */
	public void initView() {
		cacheGet = new CacheGet();
		rl_addClassSchool.setOnClickListener(this);
		rl_addClass.setOnClickListener(this);
		btn_addClass_finish.setOnClickListener(this);

		rl_baobaoSheng.setOnClickListener(this);
		rl_baobaoShi.setOnClickListener(this);
	}

	/**
	 * Looks up each view and then adjusts its layout through SceenMannage. The views must be found
	 * first, because each RelativeLayoutParams call receives the view itself.
	 */
	public void findViewById() {

		img_line1 = (ImageView) findViewById(R.id.img_line1);

		rl_addClassSchool = (RelativeLayout) findViewById(R.id.rl_addClassSchool);
		tv_addClasschool = (TextView) findViewById(R.id.tv_addClasschool);
		school_img = (ImageView) findViewById(R.id.school_img);

		img_line = (ImageView) findViewById(R.id.img_line);

		rl_addClass = (RelativeLayout) findViewById(R.id.rl_addClass);
		tv_addClass = (TextView) findViewById(R.id.tv_addClass);
		class_img = (ImageView) findViewById(R.id.class_img);

		btn_addClass_finish = (Button) findViewById(R.id.btn_addClass_finish);
		rl_baobaoSheng = (RelativeLayout) findViewById(R.id.rl_baobaoSheng);
		rl_baobaoShi = (RelativeLayout) findViewById(R.id.rl_baobaoShi);
		tv_childSheng = (TextView) findViewById(R.id.tv_childSheng);
		tv_childShi = (TextView) findViewById(R.id.tv_childShi);
		sheng_img = (ImageView) findViewById(R.id.sheng_img);
		shi_img = (ImageView) findViewById(R.id.shi_img);
		img_line_sheng = (ImageView) findViewById(R.id.img_line_sheng);
		img_line_shi = (ImageView) findViewById(R.id.img_line_shi);

		sm = new SceenMannage(context);
		sm.RelativeLayoutParams(img_line1, 0, 0, 30, 0, 0, 0);
		sm.RelativeLayoutParams(tv_addClasschool, 0, 0, 60, 35, 0, 0);
		sm.RelativeLayoutParams(school_img, 0, 0, 0, 0, 36, 0);
		sm.RelativeLayoutParams(img_line, 0, 0, 0, 35, 0, 0);

		sm.RelativeLayoutParams(tv_addClass, 0, 0, 60, 35, 0, 0);
		sm.RelativeLayoutParams(class_img, 0, 0, 0, 0, 36, 0);

		sm.RelativeLayoutParams(btn_addClass_finish, 0, 85, 100, 22, 22, 0);

		sm.RelativeLayoutParams(tv_childSheng, 0, 0, 60, 35, 0, 0);
		sm.RelativeLayoutParams(tv_childShi, 0, 0, 60, 35, 0, 0);
		sm.RelativeLayoutParams(sheng_img, 0, 0, 0, 0, 36, 0);
		sm.RelativeLayoutParams(shi_img, 0, 0, 0, 0, 36, 0);
		sm.RelativeLayoutParams(img_line_sheng, 0, 0, 0, 35, 0, 0);
		sm.RelativeLayoutParams(img_line_shi, 0, 0, 0, 35, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The base class's onClick runs first, then the switch handles only the ids registered in
		// initView.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.rl_baobaoSheng:// 宝宝省
			requestShengDate(tv_childSheng);
			break;
		case R.id.rl_baobaoShi:// 宝宝市
			// The city list needs a chosen province, so an empty province field blocks the request
			// with a toast.
			if (!TextUtils.equals(tv_childSheng.getText().toString(), "")) {
				requestShiDate(tv_childShi);
			} else {
				Toast.makeText(context, "请先选择省份", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.rl_addClassSchool:// 所在学校

			// An empty city field blocks the school request, which keeps the chain province, then
			// city, then school.
			if (!TextUtils.equals(tv_childShi.getText().toString(), "")) {
				requestSchoolDate(tv_addClasschool);
			} else {
				Toast.makeText(context, "请先选择市区", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_addClass:// 所在班级

			if (!TextUtils.equals(tv_addClasschool.getText().toString(), "")) {
				requestClassDate(tv_addClass);
			} else {
				Toast.makeText(context, "请先选择学校", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.btn_addClass_finish:// 完成

			// The class ID comes from the cache key "UserClassInfo"/"classId", not from
			// tv_addClass. The checks below run in order: school_id, then class_id, then the class
			// field's text.
			class_id = cacheGet.getCacheStringG(context, "UserClassInfo",
					"classId");
			user_id = UserInfoService.getUserid(context);
			
			// Every class ID already held by the user is sent along with the new one.
			String [] allCid=userInfoService.getAllClassids();

			if (TextUtils.isEmpty(school_id)) {
				Toast.makeText(context, "请先选择所在学校！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(class_id)) {
				Toast.makeText(context, "请先选择所在班级！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(tv_addClass.getText().toString(), "")) {
				Toast.makeText(context, "请填写所有的信息", Toast.LENGTH_SHORT).show();
			} else {
				// Without a network only a toast appears. No dialog is created and no request is
				// posted.
				if (CheckNet.checkNet(this)) {
					mDialog = new AlertDialog(context, "正在请求数据...");
					AddTeacherClassControl addControl = new AddTeacherClassControl(
							context, mHandler, user_id, class_id,allCid);
					addControl.setBaseControlInterface(addControl);
					addControl.postRequestParams();
				} else {
					Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}

	/**
	 * 请求省份的数据
	 * 
	 * @param view
	 */
	public void requestShengDate(View view) {

		// Provinces are the top level, so no earlier field is checked. Only the network is checked
		// here.
		if (CheckNet.checkNet(this)) {
			mDialog = new AlertDialog(context, "正在请求数据...");
			this.view = view;
			GetBaoBaoShengControl shnengControl = new GetBaoBaoShengControl(
					AddClassDemoActivity.this, mShengHandler);
			shnengControl.setBaseControlInterface(shnengControl);
			shnengControl.postRequestParams();
		} else {
			Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求城市的数据
	 * 
	 * @param view
	 *            当前点击的TextView
	 */
	public void requestShiDate(View view) {

		// The ID is read before the text check, so it is fetched even when the request is later
		// refused.
		addSheng_id = cacheGet.getCacheStringG(context,
				"UserShengInfo", "ShengId");
		// This repeats the onClick check, so a direct call to this method is guarded as well.
		if (TextUtils.equals(tv_childSheng.getText().toString(), "")) {
			Toast.makeText(context, "请先选择所在省份！", Toast.LENGTH_SHORT).show();
		} else {
			if (CheckNet.checkNet(this)) {
				mDialog = new AlertDialog(context, "正在请求数据...");
				this.view = view;
				GetBaoBaoShiControl shniControl = new GetBaoBaoShiControl(
						AddClassDemoActivity.this, mShiHandler, addSheng_id);
				shniControl.setBaseControlInterface(shniControl);
				shniControl.postRequestParams();
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 请求幼儿园的数据
	 */
	public void requestSchoolDate(View view) {
		// 在这里要判断选择的宝宝的学校，和宝宝所在的市

		addShi_id = cacheGet.getCacheStringG(context, "UserShiInfo",
				"ShiId");
		// Same guard as in onClick, this time on the city field's text. The ID loaded just above
		// is only used if the text is non-empty.
		if (TextUtils.equals(tv_childShi.getText().toString(), "")) {
			Toast.makeText(context, "请先选择所在市！", Toast.LENGTH_SHORT).show();
		} else {

			if (CheckNet.checkNet(this)) {
				this.view = view;
				mDialog = new AlertDialog(context, "正在请求数据...");
				Registj5SchoolControl schoolControl = new Registj5SchoolControl(
						AddClassDemoActivity.this, mSchoolHandler, addShi_id);
				schoolControl.setBaseControlInterface(schoolControl);
				schoolControl.postRequestParams();
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 * 请求幼儿园班级的数据
	 */
	public void requestClassDate(View view) {

		/*
		 * 在这里要判断用户是否选择学校
		 */
		school_id = cacheGet.getCacheStringG(context,
				"UserSchoolInfo", "SchoolId");

		// Unlike the other request methods, this one tests the cached ID rather than the field's
		// text. A visible school name without a cached ID is therefore still refused.
		if (TextUtils.isEmpty(school_id)) {
			Toast.makeText(context, "请先选择所在学校！", Toast.LENGTH_SHORT).show();
		} else {

			if (CheckNet.checkNet(this)) {
				mDialog = new AlertDialog(context, "正在请求数据...");
				this.view = view;
				Registj5ClassControl schoolControl = new Registj5ClassControl(
						AddClassDemoActivity.this, mClassHandler, school_id);
				schoolControl.setBaseControlInterface(schoolControl);
				schoolControl.postRequestParams();
			} else {
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}

	}

	private AddClassBean addCladdBean = new AddClassBean();
	/**
	 * Prefix for the cache file that holds one added class. For example, class ID "12" gives
	 * "classinfo_12", which holds the six keys below.
	 */
	private String CLASSINFO = "classinfo_";
	private String SCHOOLID = "school_id";
	private String SCHOOLNAME = "school_name";
	private String GRADEID = "grade_id";
	private String GRADENAME = "grade_name";
	private String CLASSID = "class_id";
	private String CLASSNAME = "class_name";
	/**
	 * Reply to AddTeacherClassControl. 200 carries an AddClassBean, 500 carries a message whose
	 * text is shown, and 504 shows a fixed server-failure toast. Each branch dismisses the dialog
	 * created in the finish branch, and any other `what` value is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				mDialog.dismiss();
				addCladdBean = (AddClassBean) msg.obj;
				// spname depends on the class ID returned in the reply, not on the local class_id
				// field.
				String spname = CLASSINFO + addCladdBean.getClass_id();
				CachePut cachePut = new CachePut();
				cachePut.putCacheStringG(context, spname, SCHOOLID,
						addCladdBean.getSchool_id());
				cachePut.putCacheStringG(context, spname, SCHOOLNAME,
						addCladdBean.getSchool_name());
				cachePut.putCacheStringG(context, spname, GRADEID,
						addCladdBean.getGrade_id());
				cachePut.putCacheStringG(context, spname, GRADENAME,
						addCladdBean.getGrade_name());
				cachePut.putCacheStringG(context, spname, CLASSID,
						addCladdBean.getClass_id());
				cachePut.putCacheStringG(context, spname, CLASSNAME,
						addCladdBean.getClass_name());

				// The screen closes only after all six values are written. The 500 and 504
				// branches leave it open so the user can retry.
				AddClassDemoActivity.this.finish();
				break;
			case 500:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
			case 504:
				Toast.makeText(context, "服务器请求失败,请稍后再试", Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
			}
		}
	};
	/**
	 * Reply to GetBaoBaoShengControl, where 200 carries a list of ShengShiBean. Only 200 and 500
	 * are handled, and any other `what` value leaves the dialog open.
	 */
	private Handler mShengHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 请求成功
				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ShengShiBean> mShengList = (List<ShengShiBean>) msg.obj;
				// An empty list shows a toast and leaves the lower fields as they were.
				if (mShengList.size() == 0) {

					Toast.makeText(context, "未添加省份", Toast.LENGTH_SHORT).show();
				} else {
					PopwindowTools tools = new PopwindowTools(context);
					tools.showPopwindow(tools.getShengListPick(view,
							mShengList));
					// Picking a new province blanks the city, school and class fields. Their
					// onClick guards then demand fresh choices, so a stale lower selection cannot
					// be combined with the new province.
					tv_childShi.setText("");
					tv_childShi.setHint("选择所在市");
					tv_addClasschool.setText("");
					tv_addClasschool.setHint("选择所在的幼儿园");
					tv_addClass.setText("");
					tv_addClass.setHint("选择所在的幼儿园班级");
				}
				break;
			case 500:// 失败
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
		
			}
		}
	};
	/**
	 * Reply to GetBaoBaoShiControl. It mirrors mShengHandler but blanks only the school and class
	 * fields, keeping the chosen province.
	 */
	private Handler mShiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 请求成功
				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<ShengShiBean> mShiList = (List<ShengShiBean>) msg.obj;
				if (mShiList.size() == 0) {

					Toast.makeText(context, "该省份下的市区没有幼儿园", Toast.LENGTH_SHORT)
							.show();
				} else {
					PopwindowTools tools = new PopwindowTools(context);
					tools.showPopwindow(tools.getShiListPick(view, mShiList));
					tv_addClasschool.setText("");
					tv_addClasschool.setHint("选择所在的幼儿园");
					tv_addClass.setText("");
					tv_addClass.setHint("选择所在的幼儿园班级");
				}
				break;
			case 500:// 失败
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
			}
		}
	};

	/*
	 * 获取幼儿园信息的处理
	 */
	private Handler mSchoolHandler = new Handler() {
		// Reply to Registj5SchoolControl, where 200 carries a list of Registj5SchoolBean. On a
		// non-empty list only the class field is blanked, since that is the one level below the
		// school.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 200:// 请求成功
				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<Registj5SchoolBean> mSchoolList = (List<Registj5SchoolBean>) msg.obj;

				if (mSchoolList.size() == 0) {

					Toast.makeText(context, "该省市没有添加学校", Toast.LENGTH_SHORT)
							.show();
				} else {
					PopwindowTools tools = new PopwindowTools(context);
					tools.showPopwindow(tools.getSchoolListPick(view,
							mSchoolList));
					tv_addClass.setText("");
					tv_addClass.setHint("选择所在的幼儿园班级");
				}

				break;
			case 500:// 失败
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
		
			}
		};
	};

	/**
	 * 获取宝宝班级的数据
	 */
	private Handler mClassHandler = new Handler() {
		// Reply to Registj5ClassControl, the last level of the chain. A non-empty list opens the
		// class picker and blanks nothing, because no field depends on the class.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:// 请求成功

				mDialog.dismiss();
				@SuppressWarnings("unchecked")
				List<Registj5ClassBean> mClassList = (List<Registj5ClassBean>) msg.obj;

				if (mClassList.size() == 0) {
					Toast.makeText(context, "该学校未添加班级", Toast.LENGTH_SHORT)
							.show();
				} else {
					PopwindowTools tools = new PopwindowTools(context);
					tools.showPopwindow(tools.getClassListPick(view,
							mClassList));
				}
				break;
			case 500:// 失败
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
		
			}
		};
	};

}
