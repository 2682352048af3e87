/*
 * Displays the school, grade and class names of the class the user is logged in with. onCreate
 * reads that class id from UserInfoService and loads the matching ClassInfo through
 * ClassInfoService. It then binds the views, applies screen-size layout adjustments and writes the
 * three names into text views. Those text views are bound to view ids whose names do not match the
 * fields. The field names, not the ids, say what each view shows.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfo;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

/**
 * 个人信息    幼儿园信息
 */
public class classMessageActivity extends TitleActivity {
	private ImageView img_personaldata_hx2,img_personaldata_hx3,img_personaldata_hx4,img_baobao_relation_jt,img_baobao_birthday_jt,img_baobaoSex_jt,img_baobaoName_jt;
	private TextView tv_baobao_relation,tv_attendMessage,tv_class_name_moren,tv_baobaobirthday,tv_grade_name_moren,tv_baobaoSex,tv_schoolname_moren,tv_baobaoname;
	private RelativeLayout rl_baobaoname,rl_attendMessage,rl_baobaoSex,rl_baobaoXinXi;
	private SceenMannage sm;
	private String CName,CSex,CBirthday,CRelation;
	private Context mContext;
	private ClassInfoService classInfoService;
	private UserInfoService userInfoService;
	/**
	 * Starts as an empty ClassInfo and is replaced in onCreate by the loaded record before
	 * initView reads it.
	 */
	private ClassInfo classInfo=new ClassInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baobaoxinxi_mine);
		mContext=this;
		classInfoService=new ClassInfoService(mContext);
		userInfoService=new UserInfoService(mContext);
		// The class id of the current login decides which class record is shown.
		String currentClassId = userInfoService.getLoginClassid();
		classInfo = classInfoService.getTeacherClassInfo(currentClassId);
		sm=new SceenMannage(this);
		// Views must be bound first, because setSceenManage and initView both use these fields.
		FindViewById();
		setSceenManage();
		setTitle("幼儿园信息");
		showBackwardView(true);
		initView();
	}
	public void initView(){
		/** 赋值*/
		
		String school_name = classInfo.getSCHOOLNAME() ;
		String grade_name = classInfo.getGRADENAME() ;
		String class_name = classInfo.getCLASSNAME() ;
		// For example, the school name goes into the view with id tv_baobaoname_moren, bound as
		// tv_schoolname_moren in FindViewById.
		tv_schoolname_moren.setText(school_name);
		tv_grade_name_moren.setText(grade_name);
		tv_class_name_moren.setText(class_name);
		
	}
	public void setSceenManage(){
		// Each call adjusts one view's layout params for the current screen. Rows that share a
		// style get the same values; for example, all four arrow images get 30 in the fifth
		// argument.
		SceenMannage sm=new SceenMannage(this);//SceenMannage用于适配屏幕
		sm.RelativeLayoutParams(img_baobaoName_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_baobaoSex_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_baobao_birthday_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_baobao_relation_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(tv_baobaoname, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_baobaoSex, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_baobaobirthday, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_attendMessage, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_schoolname_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_grade_name_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_class_name_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_baobao_relation, 0, 0, 0, 0, 27, 0);
		sm.LinearLayoutParams(img_personaldata_hx2, 0, 0, 0, 32, 0, 0);
		sm.LinearLayoutParams(img_personaldata_hx3, 0, 0, 0, 32, 0, 0);
		sm.LinearLayoutParams(img_personaldata_hx4, 0, 0, 0, 32, 0, 0);
	 
	}
	
	public void  FindViewById(){
		/** 分割线*/
		img_personaldata_hx4=(ImageView) findViewById(R.id.img_personaldata_hx4);
		img_personaldata_hx3=(ImageView) findViewById(R.id.img_personaldata_hx3);
		img_personaldata_hx2=(ImageView) findViewById(R.id.img_personaldata_hx2);
		/** 进去箭头*/
		img_baobao_relation_jt=(ImageView) findViewById(R.id.img_baobao_relation);
		img_baobao_birthday_jt=(ImageView) findViewById(R.id.img_baobao_birthday);
		img_baobaoSex_jt=(ImageView) findViewById(R.id.img_baobaoSex_jt);
		img_baobaoName_jt=(ImageView) findViewById(R.id.img_baobaoName_jt);
		/** 文本*/
		tv_baobao_relation=(TextView) findViewById(R.id.tv_baobao_relation);
		tv_attendMessage=(TextView) findViewById(R.id.tv_attendMessage);
		// Field and id names differ here. The class name is shown in the view with id
		// tv_baobao_birthday and the grade name in tv_baobaoSex_moren. Any change to the layout
		// ids must keep these pairings.
		tv_class_name_moren=(TextView) findViewById(R.id.tv_baobao_birthday);
		tv_baobaobirthday=(TextView) findViewById(R.id.tv_baobaobirthday);
		tv_grade_name_moren=(TextView) findViewById(R.id.tv_baobaoSex_moren);
		tv_baobaoSex=(TextView) findViewById(R.id.tv_baobaoSex);
		tv_schoolname_moren=(TextView) findViewById(R.id.tv_baobaoname_moren);
		tv_baobaoname=(TextView) findViewById(R.id.tv_baobaoname);
		/** 布局*/
		rl_baobaoname=(RelativeLayout) findViewById(R.id.rl_baobaoname);
		rl_attendMessage=(RelativeLayout) findViewById(R.id.rl_attendMessage);
		rl_baobaoSex=(RelativeLayout) findViewById(R.id.rl_baobaoSex);
		rl_baobaoXinXi=(RelativeLayout) findViewById(R.id.rl_baobaoXinXi);
		
	}
	class ViewHold {
		TextView tvUser;
		ImageView ivDel;
	}

}
