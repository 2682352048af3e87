/*
 * Shows the attendance-info screen: it sets the layout, a title and a back button, finds the
 * views, and adjusts their layout parameters. initView has no body, so the text views keep
 * whatever the layout resource gives them.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

public class AttendMessageActivity extends TitleActivity{
	
	private ImageView img_personaldata_hx2;//第一条横线
	private ImageView img_intoSchoolTime_jt;//入园时间箭头
	private ImageView img_baobaoClass_jt;//所在班级箭头
	/**
	 * Created in onCreate with the application context rather than the activity.
	 */
	private UserInfoService userInfoService;
	
	private LinearLayout ll_attendMessage;//线性布局
	private TextView tv_intoSchoolTime_moren;//默认的入园时间
	private TextView tv_baobaoClass_moren;//默认的所在班级
	
	private TextView tv_intoSchoolTime;//入园时间
	private TextView tv_baobaoclass;//所在班级
	
	/**
	 * No code in this class assigns this field.
	 */
	private String intoSchoolTime;//入园时间
	private String child_class;//宝宝所在班级
	private String user_id;
	private String currentChild_id;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be found before setSceenManage, because each layout call receives a view.
		// initView runs last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendmessage_mine);
		setTitle("就读信息");
		showBackwardView(true);
		userInfoService=new UserInfoService(getApplicationContext());
		
		FinfViewById();
		setSceenManage();
		initView();
	}
	
	/*
	 * 屏幕管理设置
	 */
	public void setSceenManage(){
		
		// Most views are adjusted with RelativeLayoutParams and the divider line with
		// LinearLayoutParams. Which one a view takes has to match the type of its parent in the
		// layout.
		SceenMannage sm=new SceenMannage(this);
		sm.RelativeLayoutParams(ll_attendMessage, 0, 0, 40, 0, 0, 0);
		sm.RelativeLayoutParams(tv_baobaoclass, 0, 0, 40, 35, 0, 0);
		sm.RelativeLayoutParams(tv_intoSchoolTime, 0, 0, 40, 35, 0, 0);
		sm.LinearLayoutParams(img_personaldata_hx2, 0, 0, 0, 35, 0, 0);
		
		sm.RelativeLayoutParams(tv_baobaoClass_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(tv_intoSchoolTime_moren, 0, 0, 0, 0, 27, 0);
		sm.RelativeLayoutParams(img_baobaoClass_jt, 0, 0, 0, 0, 30, 0);
		sm.RelativeLayoutParams(img_intoSchoolTime_jt, 0, 0, 0, 0, 30, 0);
	}
	/**
	 *实例化控件
	 */
	public void FinfViewById(){
		
		img_personaldata_hx2=(ImageView) findViewById(R.id.img_personaldata_hx2);//第一条横线
		img_intoSchoolTime_jt=(ImageView) findViewById(R.id.img_intoSchoolTime_jt);//入园时间箭头
		img_baobaoClass_jt=(ImageView) findViewById(R.id.img_baobaoClass_jt);
		
		tv_intoSchoolTime_moren=(TextView) findViewById(R.id.tv_intoSchoolTime_moren);
		tv_baobaoClass_moren=(TextView) findViewById(R.id.tv_baobaoClass_moren);
		
		tv_intoSchoolTime=(TextView) findViewById(R.id.tv_intoSchoolTime);
		tv_baobaoclass=(TextView) findViewById(R.id.tv_baobaoclass);
		ll_attendMessage=(LinearLayout) findViewById(R.id.ll_attendMessage);
	}


	/**
	 * Empty, so onCreate's final call has no effect on the screen.
	 */
	public void initView(){
		
		
	}

}
