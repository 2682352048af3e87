/*
 * Shows one reminder's details: reads the alert id from the launching intent, checks the network,
 * then hands the id, the handler and one shared CheckAlertBean to CheckAlertControl. When the
 * handler gets message 200 it reads that bean to load the parent avatar and fill the reminder
 * section. Only if the status is "complate" does it also fill and reveal the completion section.
 * onCreate fixes the order: activity and imageLoader are set first, then the views and their
 * adapters, then their sizes, and the request goes last because the handler uses all of them.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoader;
import com.lorvilio.peter.enclosure.network.bitmap.imageloadbitmap.core.ImageLoaderConfiguration;
import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.wonder.CheckAlertAdapter;
import com.fennotix.wonder_3manager.adapter.wonder.CheckComplateAdapter;
import com.fennotix.wonder_3manager.bean.wonder.CheckAlertBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.CheckAlertControl;
import com.fennotix.wonder_3manager.util.NoScrollGridView;
import com.fennotix.wonder_3manager.widget.CircleImageView;

/**
 * ,查看提醒界面
 */
public class CheckRemindActivity extends TitleActivity{
	private Activity activity;
	private LinearLayout ll_check_all;
	private LinearLayout ll_complate_all;
	private CircleImageView imv_check_head ;
	private TextView tv_check_parent,tv_explain,tv_check_remind,tv_check_time;
	private TextView tv_teacher_name,tv_complete_time,tv_complete_explain;
	private RelativeLayout rl_check_head,rl_check_remind,rl_check_time,rl_check_shuoming,rl_check_image;
	private RelativeLayout rl_teacher_name,rl_complete_time,rl_complete_shuoming,rl_complete_image;
	private View  view_div;
	private ImageLoader imageLoader;
	private CheckAlertAdapter alert_adapter;
	private CheckComplateAdapter complete_adapter;
	private String alert_id;
	
	/**
	 * Created once at construction, so the instance passed to the control in requestDate is the
	 * same one the handler reads and the adapters took their lists from.
	 */
	private CheckAlertBean check_bean=new CheckAlertBean();
	private NoScrollGridView gv_check,gv_complete_check;
	
	/**
	 * A Handler built with no Looper binds to the creating thread, here the main thread, so it can
	 * touch views directly; any what other than 200 is ignored.
	 */
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 200://请求成功刷新界面
				
				// The handler reads check_bean on message 200, so whatever sends 200 must have
				// filled that shared instance first.
				String url=check_bean.getParent_avatar();
				//加载头像
				imageLoader.displayImage(Config.GetRelPhotoUrl(url), imv_check_head);
				showAlterView(check_bean);
				
				// TextUtils.equals gives false when the status is null, so a missing status leaves
				// the completion block hidden as initView set it.
				if (TextUtils.equals(check_bean.getStatus(), "complate"))
				{
					showComplateView(check_bean);
					ll_complate_all.setVisibility(View.VISIBLE);
				}
				
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle("查看提醒");
		showBackwardView(true);
		setContentView(R.layout.reminddetails);
		initData();
		initView();
		setSceenMannage();
		requestDate();
		
	}
	
	private void initData() 
	{
		activity=this;
		//加载头像初始化
				ImageLoaderConfiguration configuration=ImageLoaderConfiguration.createDefault(activity);
				imageLoader=ImageLoader.getInstance();
				imageLoader.init(configuration);
	}
	
	private void initView() 
	{
		
		ll_check_all=(LinearLayout) findViewById(R.id.ll_check_all);
		
		ll_complate_all=(LinearLayout) findViewById(R.id.ll_complate_all);
		// Hidden from the start; the handler is the only place that makes it visible again.
		ll_complate_all.setVisibility(View.GONE);
		
		rl_check_head=(RelativeLayout) findViewById(R.id.rl_check_head);
		imv_check_head=(CircleImageView) findViewById(R.id.imv_check_head);
		tv_check_parent=(TextView) findViewById(R.id.tv_checkparent);
		view_div=(View) findViewById(R.id.view_check_div);
		
		rl_check_remind=(RelativeLayout) findViewById(R.id.rl_check_remind);
		tv_check_remind=(TextView) findViewById(R.id.tv_check_remind);
		rl_check_time=(RelativeLayout) findViewById(R.id.rl_check_time);
		tv_check_time=(TextView) findViewById(R.id.tv_check_time);
		rl_check_shuoming=(RelativeLayout) findViewById(R.id.rl_check_shuoming);
		tv_explain=(TextView) findViewById(R.id.tv_explain);
		rl_check_image=(RelativeLayout) findViewById(R.id.rl_check_image);
		gv_check=(NoScrollGridView) findViewById(R.id.gv_check);
		gv_complete_check=(NoScrollGridView) findViewById(R.id.gv_complete_check);
				
		// Each adapter gets the list the bean returns at this point, so the later
		// notifyDataSetChanged calls show new images only if those very lists are filled rather
		// than replaced.
		alert_adapter=new CheckAlertAdapter(activity, check_bean.getAlertBean());
		gv_check.setAdapter(alert_adapter);
		
		complete_adapter=new CheckComplateAdapter(activity, check_bean.getComplateBean());
		gv_complete_check.setAdapter(complete_adapter);
		
//		查看完成view
		rl_teacher_name=(RelativeLayout) findViewById(R.id.rl_teacher_name);
		rl_complete_time=(RelativeLayout) findViewById(R.id.rl_complete_time);
		rl_complete_shuoming=(RelativeLayout) findViewById(R.id.rl_complete_shuoming);
		rl_complete_image=(RelativeLayout) findViewById(R.id.rl_complete_image);
		tv_teacher_name=(TextView) findViewById(R.id.tv_teacher_name);
		tv_complete_time=(TextView) findViewById(R.id.tv_complete_time);
		tv_complete_explain=(TextView) findViewById(R.id.tv_complete_explain);
		
	}
	
	/**
	 * ,适配控件
	 */
	private void setSceenMannage() 
	{
		// Runs after initView because every view passed here is looked up there.
		SceenMannage smg=new SceenMannage(activity);
		
		smg.LinearLayoutParams(rl_check_head, 0, 100, 0, 37, 0, 0);
		smg.LinearLayoutParams(rl_check_remind, 0, 0, 37, 37, 0, 0);
		smg.LinearLayoutParams(rl_check_time, 0, 0, 37, 37, 0, 0);
		smg.LinearLayoutParams(rl_check_shuoming, 0, 0, 37, 37, 0, 0);
		smg.LinearLayoutParams(rl_check_image, 0, 0, 37, 37, 0, 20);
		
		smg.LinearLayoutParams(rl_teacher_name, 0, 0, 37, 37, 0, 20);
		smg.LinearLayoutParams(rl_complete_time, 0, 0, 37, 37, 0, 20);
		smg.LinearLayoutParams(rl_complete_shuoming, 0, 0, 37, 37, 0, 20);
		smg.LinearLayoutParams(rl_complete_image, 0, 0, 37, 37, 0, 20);
				
		smg.RelativeLayoutParams(imv_check_head, 58, 58, 0, 0, 0, 0);	
		smg.LinearLayoutParams(view_div, 0, 1, 0, 37, 37, 0);
		
		smg.RelativeLayoutParams(tv_check_parent, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(tv_check_remind, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(tv_check_time, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(tv_explain, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(gv_check, 0, 0, 0, 23, 0, 0);
		
		smg.RelativeLayoutParams(tv_teacher_name, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(tv_complete_time, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(tv_complete_explain, 0, 0, 0, 23, 0, 0);
		smg.RelativeLayoutParams(gv_complete_check, 0, 0, 0, 23, 0, 0);
		
		
	}
	
	public void requestDate()
	{
		// getCharSequenceExtra gives null when the extra is absent, and the String cast keeps that
		// null, so the control then receives a null id.
		alert_id=(String) getIntent().getCharSequenceExtra("alert_id");
		if (CheckNet.checkNet(this)) 
		{
		CheckAlertControl control=new CheckAlertControl(activity, handler, alert_id, check_bean);
		control.setBaseControlInterface(control);
		control.postRequestParams();			
		}
		else 
		{
			// Offline, only a toast is shown and no message reaches the handler, so no field is
			// filled and the completion block stays hidden.
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * ,显示提醒界面
	 * @param check_bean: void
	 */
	protected void showAlterView(CheckAlertBean check_bean) 
	{
		tv_check_parent.setText(check_bean.getParent_name());
		tv_check_remind.setText(check_bean.getAlert_title());
		tv_check_time.setText(check_bean.getAlert_time());
		tv_explain.setText(check_bean.getAlert_info());
		alert_adapter.notifyDataSetChanged();
		
		// INVISIBLE rather than GONE hides the empty image grid while keeping its row's space in
		// the layout.
		if (check_bean.getAlertBean().isEmpty()) 
		{
			rl_check_image.setVisibility(View.INVISIBLE);
		}
		
	}
	/**
	 * ,显示完成view
	 * @param check_bean
	 * */
	protected void showComplateView(CheckAlertBean check_bean)
	{
		// Called only from the handler when the status is "complate", right after showAlterView
		// has filled the reminder part.
		tv_teacher_name.setText(check_bean.getComplate_teacher());
		tv_complete_time.setText(check_bean.getComplate_time());
		tv_complete_explain.setText(check_bean.getComplate_remark());
		complete_adapter.notifyDataSetChanged();
		
		// Same rule as the reminder images: no completion images hides the row but keeps its
		// space.
		if (check_bean.getComplateBean().isEmpty()) 
		{
			rl_complete_image.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
}
