/*
 * Shows and edits the signed-in user's profile: the head picture, the display name and the sex,
 * plus a school name or an extra row depending on the role passed in the launching intent.
 * onCreate reads the stored user info through UserInfoService, binds the views, then applies
 * screen-scaled sizes, and onResume refreshes name and sex from storage. A sex change goes from a
 * bottom popup to XiuGaiSexControl, and its result returns on mHandler. An avatar change runs the
 * camera or gallery, then the system crop screen, then saves the cropped bitmap as a PNG and
 * uploads it, with upLoadHandler showing the outcome. The request codes chain these steps together
 * in onActivityResult.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.DisplayImageOptions;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.activity.mine.bianjiziliao.NiChengActivity;
import com.fennotix.wonder_3manager.apUpdate.APPUtil;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.mine.ParentPhotoUpDataControl;
import com.fennotix.wonder_3manager.control.mine.XiuGaiSexControl;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.School;
import com.fennotix.wonder_3manager.service.userinfo.UserInfo;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;
import com.fennotix.wonder_3manager.widget.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑个人资料
 */
public class EditInformationActivity extends TitleActivity implements
		OnClickListener {

	private String tag=getClass().getSimpleName();
	
	/**
	 * Taken from the "role" intent extra. "teacher" enables the rl_EditBaobaoXinXi row and hides
	 * the school label, and "schooler" shows the school name. Any other value, including null,
	 * does neither.
	 */
	private String role;
	private LinearLayout LL_view1;
	/**
	 * Progress dialog created fresh before each network request and dismissed by both handlers on
	 * every code they handle, so a request must create it before posting.
	 */
	private AlertDialog mDialog;

	private Button mBackwardbButton;
	private RelativeLayout rl_userimg, rl_username, rl_userSex,rl_EditBaobaoXinXi,rl_attendMessage;
	private TextView tv_detail, tv_emile, tv_nc, tv_username, tv_userimg,
			tv_username_moren, tv_userSex_moren,tv_xianshi_schoolname;
	private ImageView img_jianToudetail, img_jianTouemile, img_jianTounc,
			img_jianTouname, img_jianTouimg;

	private ImageView img_personaldata_hx, img_personaldata_hx1,
			img_personaldata_hx2, img_personaldata_hx4;

	private CircleImageView imv_head;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private SceenMannage smg;
	private AWonderBitmap awonder;
	
	private ClassInfoService classInfoService;
	
	/**
	 * For the "schooler" role, initView replaces this with the school looked up from the stored
	 * login school id.
	 */
	private School school=new School();

	private UserInfo info;
	private UserInfoService u;
	/**
	 * uSex is overwritten by the popup buttons before the request is sent, so it holds the
	 * requested value, not yet a confirmed one.
	 */
	private String uName, uSex, userId; // 用户基本信息（昵称，性别，ID）
	private PopupWindow mPopBottom;
	/**
	 * Receives the sex-change result. 200 means success, 500 carries an error message String in
	 * obj, and 504 is a timeout. Any other code is ignored and leaves the dialog showing.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				tv_userSex_moren.setText(uSex);// 区域内设置
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				// On success the new value is persisted. An empty uSex is stored as the same value
				// the layout_man button assigns.
				if (TextUtils.isEmpty(uSex)) {
					u.putUserSex("男");
				} else {
					u.putUserSex(uSex);
				}
				// mPopBottom is set here because this request is only started from the sex popup's
				// buttons, which showPopwindow creates first.
				mPopBottom.dismiss();
				break;
			case 500:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
			case 504:
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;

			}
		};
	};

	/* 头像名称 */
	public static final String SAVE_AVATORNAME = "head.png";
	/* 请求识别码 */
	public static final int CAMERA_REQUEST_CODE = 2000;
	/**
	 * Gallery pick; its result URI goes straight to the crop screen.
	 */
	public static final int IMAGE_REQUEST_CODE = 1000;
	/**
	 * Crop result; the returned intent carries the cropped bitmap under the "data" extra.
	 */
	public static final int RESULT_REQUEST_CODE = 3000;
	/**
	 * Set in getImageToView to the fixed file saveMyBitmap writes, so the upload reads the file
	 * just written.
	 */
	private String path = "";
	/**
	 * Receives the avatar upload result from ParentPhotoUpDataControl. On 200 the string form of
	 * obj is the new image URL, shown with the same options as the initial head picture.
	 */
	private Handler upLoadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				Toast.makeText(EditInformationActivity.this, "头像上传成功！！！", Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				String url = msg.obj.toString();
				imageLoader.displayImage(url, imv_head, options);
				break;
			case 500:
				Toast.makeText(EditInformationActivity.this, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				mDialog.dismiss();
				break;
			case 504:
				Toast.makeText(EditInformationActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			}
		}
	};

	/* 将文件名命名以时间为标准 */
	private String fileName = "";
	private String school_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_information_mine);
		setTitle("编辑资料");
		showBackwardView(true);
		role=getIntent().getStringExtra("role");
		// initData must run before initView, because initView reads info, classInfoService and
		// imageLoader. setSceenManage comes last because it sizes views found in initView and
		// creates smg, which showPopwindow later uses.
		initData();
		initView();
		setSceenManage();
	}

	private void initData() {
		awonder = AWonderBitmap.create(this);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// The head placeholder is shown while loading, for an empty URI and on failure. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of 4.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.touxiang_img)
				.showImageForEmptyUri(R.drawable.touxiang_img)
				.showImageOnFail(R.drawable.touxiang_img).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		u = new UserInfoService(this);
		classInfoService=new ClassInfoService(this);
		// A one-time snapshot. onResume does not refresh uName, so the name screen always receives
		// the value read here.
		info = u.gettUserInfo();
		userId = info.getPID();
		uName = info.getPNAME();
		uSex = info.getPSEX();
	}

	public void initView() {
		img_personaldata_hx4 = (ImageView) findViewById(R.id.img_personaldata_hx4);
		img_personaldata_hx2 = (ImageView) findViewById(R.id.img_personaldata_hx2);
		img_personaldata_hx1 = (ImageView) findViewById(R.id.img_personaldata_hx1);
		img_personaldata_hx = (ImageView) findViewById(R.id.img_personaldata_hx);
		img_jianToudetail = (ImageView) findViewById(R.id.img_jianToudetail);
		img_jianTouemile = (ImageView) findViewById(R.id.img_jianTouemile);
		img_jianTounc = (ImageView) findViewById(R.id.img_jianTounc);
		img_jianTouname = (ImageView) findViewById(R.id.img_jianTouname);
		img_jianTouimg = (ImageView) findViewById(R.id.img_jianTouimg);

		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_emile = (TextView) findViewById(R.id.tv_emile);
		tv_nc = (TextView) findViewById(R.id.tv_nc);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_userimg = (TextView) findViewById(R.id.tv_userimg);

		tv_username_moren = (TextView) findViewById(R.id.tv_username_moren);
		tv_userSex_moren = (TextView) findViewById(R.id.tv_userSex_moren);

		LL_view1 = (LinearLayout) findViewById(R.id.LL_view1);

		rl_userimg = (RelativeLayout) findViewById(R.id.rl_userimg);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		rl_userSex = (RelativeLayout) findViewById(R.id.rl_userSex);
		rl_EditBaobaoXinXi = (RelativeLayout)findViewById(R.id.rl_EditBaobaoXinXi);
		rl_attendMessage = (RelativeLayout)findViewById(R.id.rl_attendMessage);
		
		imv_head = (CircleImageView) findViewById(R.id.img_userimg);
		
		
		mBackwardbButton=(Button) findViewById(R.id.button_backward);
		tv_xianshi_schoolname=(TextView) findViewById(R.id.tv_xianshi_schoolname);
		// TextUtils.equals accepts a null role without throwing, so a missing extra simply matches
		// neither branch.
		if(TextUtils.equals(role, "teacher")){
			rl_EditBaobaoXinXi.setOnClickListener(this);
			tv_xianshi_schoolname.setVisibility(View.GONE);
		}else if(TextUtils.equals(role, "schooler")){
			tv_xianshi_schoolname.setVisibility(View.VISIBLE);
			String school_id=classInfoService.getSchoolerLoginSchool();
			school=classInfoService.getSchoolerSchool(school_id);
			tv_xianshi_schoolname.setText(school.getName());
		}
		mBackwardbButton.setOnClickListener(this);
		rl_username.setOnClickListener(this);
		rl_userSex.setOnClickListener(this);
		rl_userimg.setOnClickListener(this);
		// These initial values come from the snapshot; onResume overwrites both labels from
		// UserInfoService right after creation.
		tv_username_moren.setText(info.getPNAME());
		tv_userSex_moren.setText(info.getPSEX());
		// Config.GetRelPhotoUrl turns the stored avatar value into a URL. An empty result shows
		// the default picture without starting a load.
		String h = Config.GetRelPhotoUrl(info.getPAVATAR());
		if (TextUtils.isEmpty(h)) {
			imv_head.setImageResource(R.drawable.touxiang_img);
		} else {
			imageLoader.displayImage(h, imv_head, options);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every return because the sex success path saves through UserInfoService, and
		// so may the name screen.
		String currentPName = u.getUserName();
		tv_username_moren.setText(currentPName);
		String currentPSex = u.getUserSex();
		tv_userSex_moren.setText(currentPSex);
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; this switch then handles the rows registered in
		// initView.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_userimg:// 头像
			// PopupWindows shows itself inside its constructor, so the instance is not kept.
			new PopupWindows(this, v);
			break;
		case R.id.rl_username:// 昵称
			Intent intentXiuGaiNiCheng = new Intent(this,
					NiChengActivity.class);
			// The current name goes under the "UCData" key for the name screen.
			intentXiuGaiNiCheng.putExtra("UCData", uName);
			startActivity(intentXiuGaiNiCheng);
			break;
		case R.id.rl_userSex:// 性别
			this.showPopwindow(v);
			break;
		// Only reachable for the "teacher" role, because that listener is registered only there.
		case R.id.rl_EditBaobaoXinXi:
			Intent intentBaoBao=new Intent(this,classMessageActivity.class);
			startActivity(intentBaoBao);
			break;
		}
	}

	/**
	 * 选择性别时弹出的pop
	 */
	@SuppressWarnings({ "deprecation" })
	@SuppressLint("InflateParams")
	private void showPopwindow(View forword) {
		// Inflated with no parent, so width and height are set on the PopupWindow below instead of
		// on the root.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_eidt_dialog, null);
		LinearLayout ll_xingbie = (LinearLayout) view.findViewById(R.id.ll_xingbie);
		RelativeLayout layout_man = (RelativeLayout) view.findViewById(R.id.layout_man);
		RelativeLayout layout_women = (RelativeLayout) view.findViewById(R.id.layout_women);
		RelativeLayout layout_cancel = (RelativeLayout) view.findViewById(R.id.layout_cancle);
		// The margins are scaled by smg, which setSceenManage creates in onCreate before any click
		// can arrive.
		smg.RelativeLayoutParams(ll_xingbie, 0, 0, 0, 0, 0, 25);
		smg.LinearLayoutParams(layout_man, 0, 0, 0, 20, 20, 0);
		smg.LinearLayoutParams(layout_women, 0, 0, 3, 20, 20, 0);
		smg.LinearLayoutParams(layout_cancel, 0, 0, 15, 20, 20, 0);
		layout_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uSex = "男";
				reuestData();
			}
		});
		layout_women.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				uSex = "女";
				reuestData();
			}
		});
		// Cancel sets the label from uSex and closes the popup without sending a request.
		layout_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tv_userSex_moren.setText(uSex);
				mPopBottom.dismiss();
			}
		});
		mPopBottom = new PopupWindow(view);
		mPopBottom.setWidth(LayoutParams.MATCH_PARENT);
		mPopBottom.setHeight(LayoutParams.WRAP_CONTENT);
		// On Android, a PopupWindow needs a background drawable for an outside tap to dismiss it;
		// the empty BitmapDrawable supplies one alongside setOutsideTouchable.
		mPopBottom.setBackgroundDrawable(new BitmapDrawable());
		mPopBottom.setTouchable(true);
		mPopBottom.setFocusable(true);
		mPopBottom.setOutsideTouchable(true);
		mPopBottom.showAtLocation(forword, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 修改性别
	 */
	public void reuestData() {
		// When offline it shows a toast, closes the popup and sends nothing, so the stored sex
		// stays as it was.
		if (CheckNet.checkNet(this)) {
			mDialog = new AlertDialog(this, "正在请求数据...");
			XiuGaiSexControl xiuGaiNiChengControl = new XiuGaiSexControl(this,
					mHandler, userId, uSex);
			// The control gets itself as its callback interface before the request is posted. Its
			// result code arrives on mHandler.
			xiuGaiNiChengControl.setBaseControlInterface(xiuGaiNiChengControl);
			xiuGaiNiChengControl.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
			mPopBottom.dismiss();
			return;
		}
	}

	/**
	 * 动态设置控件宽高
	 */
	public void setSceenManage() {
		// Each call passes six numbers to SceenMannage to scale sizes and margins. imv_head is the
		// only view given non-zero first two values, 130 by 130.
		smg = new SceenMannage(this);
		smg.RelativeLayoutParams(LL_view1, 0, 0, 30, 0, 0, 0);

		smg.RelativeLayoutParams(tv_userimg, 0, 0, 78, 35, 0, 0);
		smg.RelativeLayoutParams(tv_username, 0, 0, 40, 35, 0, 0);
		smg.RelativeLayoutParams(tv_nc, 0, 0, 40, 35, 0, 0);
		smg.RelativeLayoutParams(tv_emile, 0, 0, 40, 35, 0, 0);
		smg.RelativeLayoutParams(tv_detail, 0, 0, 40, 35, 0, 0);

		smg.RelativeLayoutParams(img_jianTouimg, 0, 0, 0, 0, 36, 0);
		smg.RelativeLayoutParams(img_jianTouname, 0, 0, 0, 0, 36, 0);
		smg.RelativeLayoutParams(img_jianTounc, 0, 0, 0, 0, 36, 0);
		smg.RelativeLayoutParams(img_jianTouemile, 0, 0, 0, 0, 36, 0);
		smg.RelativeLayoutParams(img_jianToudetail, 0, 0, 0, 0, 36, 0);

		smg.RelativeLayoutParams(imv_head, 130, 130, 32, 0, 33, 0);
		smg.RelativeLayoutParams(tv_username_moren, 0, 0, 0, 0, 33, 0);
		smg.RelativeLayoutParams(tv_userSex_moren, 0, 0, 0, 0, 33, 0);

		smg.LinearLayoutParams(img_personaldata_hx, 0, 0, 30, 0, 0, 0);
		smg.LinearLayoutParams(img_personaldata_hx1, 0, 0, 0, 35, 0, 0);
		smg.LinearLayoutParams(img_personaldata_hx2, 0, 0, 0, 35, 0, 0);
		smg.LinearLayoutParams(img_personaldata_hx4, 0, 0, 0, 35, 0, 0);
		
		smg.RelativeLayoutParams(tv_xianshi_schoolname, 0, 0, 0, 0, 27, 0);
	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop screen for a 1:1 crop scaled to 300 by 300. return-data makes it
		// return the bitmap in the result extras, which getImageToView reads as "data". The read
		// flag lets the cropper open content URIs such as the one from APPUtil.fileUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// 设置剪裁大小的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);// 取消人脸识别功能
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 获取到裁剪后的图片并上传
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		// A result with no extras does nothing. Otherwise the bitmap is written to disk first,
		// then uploaded from that file.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// On a write failure saveMyBitmap deletes the file, so the exists check below fails
			// and the error toast appears instead of an upload.
			saveMyBitmap(photo);
			path = Environment.getExternalStorageDirectory()+"/com.fennotix.wonder_3manager/image/head.png";
			if (path != null && new File(path).exists()) {
				mDialog = new AlertDialog(this, "正在上传头像...");
				ParentPhotoUpDataControl myLogoControl = new ParentPhotoUpDataControl(
						EditInformationActivity.this, upLoadHandler, userId,
						path);
				myLogoControl.setBaseControlInterface(myLogoControl);
				// Sends the file as a multipart request; the outcome arrives on upLoadHandler.
				myLogoControl.postMultipartEntityContext();
			} else {
				Toast.makeText(this, "上传的文件路径出错", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 将图片保存到存储卡中
	 * 
	 * @param bitmap
	 */
	public void saveMyBitmap(Bitmap bitmap) {
		// Creates the image directory if needed, then overwrites the same head.png each time. For
		// PNG, the quality argument of 100 is ignored because the format is lossless.
		File myFile = new File(Environment.getExternalStorageDirectory()
				+ "/com.fennotix.wonder_3manager/image/");
		if (!myFile.exists()) {
			myFile.mkdirs();
		}
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/com.fennotix.wonder_3manager/image/", SAVE_AVATORNAME);
		try {
			// createNewFile returns false when the file exists. FileOutputStream then truncates
			// it, so the previous picture is replaced.
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Removes a partly written file so that getImageToView never uploads it.
			f.delete();
		}
	}

	/**
	 * 设置将要存储现在的时间
	 */
	@SuppressLint("SimpleDateFormat")
	public void getName() {
		Date date = new Date();
		// The yyyyMMddHHmmss pattern gives 14 digits with second resolution, so two photos taken
		// in the same second get the same name and the later one overwrites the earlier.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		fileName = dateFormat.format(date);
	}

	/**
	 * 选择图片或拍照
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * Inflates the chooser, starts its fade and slide-in animations, shows itself full-screen
		 * at the bottom of the parent's window, then wires the three buttons. Each button
		 * dismisses the popup before acting.
		 */
		public PopupWindows(Context mContext, View parent) {
			@SuppressWarnings("static-access")
			View view = View.inflate(mContext,
					R.layout.forfind_item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (Config.hasSdcard()) {
						Intent intentFromCapture = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File myFile = new File(
								Environment.getExternalStorageDirectory()
										+ "/com.fennotix.wonder_3manager/image/");
						if (!myFile.exists()) {
							myFile.mkdirs();
						}
						// The timestamp name is cached under the USERTAKEPHOTO key and read back
						// in onActivityResult. With EXTRA_OUTPUT set, the camera writes the image
						// to that file and the result intent may carry no data.
						getName();
						cachePut.putCacheStringG(EditInformationActivity.this,
								"USERTAKEPHOTO", "USERTAKEPHOTO", fileName
										+ ".jpg");
						intentFromCapture.putExtra(
								MediaStore.EXTRA_OUTPUT,
								APPUtil.fileUri(EditInformationActivity.this, new File(Environment
										.getExternalStorageDirectory()
										+ "/com.fennotix.wonder_3manager/image/",
										fileName + ".jpg")));
						// These flags grant the camera app write and read access to the URI built
						// by APPUtil.fileUri.
						intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
								| Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivityForResult(intentFromCapture,
								CAMERA_REQUEST_CODE);
					} else {
						Toast.makeText(EditInformationActivity.this, "内存卡不存在,请设置存储",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (Config.hasSdcard()) {

						// ACTION_PICK with an image type returns the chosen image's URI through
						// getData in onActivityResult.
						Intent intentFromGallery = new Intent();
						intentFromGallery.setType("image/*"); // 设置文件类型
						intentFromGallery
								.setAction(Intent.ACTION_PICK);
						startActivityForResult(intentFromGallery,
								IMAGE_REQUEST_CODE);
					} else {
						Toast.makeText(EditInformationActivity.this, "内存卡不存在,请设置存储",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for all three request codes, so backing out of any step
		// leaves the avatar unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:// 相册获取
			startPhotoZoom(data.getData());
			break;
		case CAMERA_REQUEST_CODE:// 拍照
			String filePath = Environment.getExternalStorageDirectory()
					+ "/com.fennotix.wonder_3manager/image/";
			// Rebuilds the photo's path from the name cached before the camera launched rather
			// than from the fileName field, then sends it to the crop screen.
			startPhotoZoom(APPUtil.fileUri(this, new File(filePath,
					cacheGet.getCacheStringG(this, "USERTAKEPHOTO",
							"USERTAKEPHOTO"))));
			break;
		case RESULT_REQUEST_CODE:
			// The crop result is processed only when an intent came back; getImageToView then
			// checks its extras.
			if (data != null) {
				getImageToView(data);
			}
			break;
		}
	}

}
