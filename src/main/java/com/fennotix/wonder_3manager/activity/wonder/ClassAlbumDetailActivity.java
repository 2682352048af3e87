/*
 * Shows one class's album for a theme as a list, filled from a local photo store through a
 * Handler. onCreate reads the class and theme ids from the intent and builds the list and adapter.
 * It then either starts a network request through ClassAlbum_DetailControl, which is handed the
 * handler and the store, or, when offline, posts code 200 straight to the handler so the stored
 * rows are shown. The handler, the adapter and the item click all share the one list, and tapping
 * an entry opens ClassDatailPhotoActivity with the whole list and the tapped index.
 */
package com.fennotix.wonder_3manager.activity.wonder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.lorvilio.peter.proUtil.IntentU;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.adapter.wonder.ClassAlbumDetail_Adapter;
import com.fennotix.wonder_3manager.bean.wonder.ClassAlbumDetailBean;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.wonder.ClassAlbum_DetailControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.show_db.dao.PhotoDetailDao;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 特色相簿。
 * 点进去后班级相簿详情页
 *
 */
@SuppressLint("all")
public class ClassAlbumDetailActivity extends Activity{
	//相簿详情列表
	private ListView lv;
	
	private Activity activity;
	private ImageView btn_back;
	//传入的数据
	private String class_id;
	private String theme_id;
	
	private List<ClassAlbumDetailBean> list = new ArrayList<ClassAlbumDetailBean>();
	private ClassAlbumDetail_Adapter adapter;
	
	private AlertDialog alert_pro;
	private String user_id;
	private PhotoDetailDao dao;
	//是否布局为空
	private boolean empty_flag;
	/**
	 * Only code 200 reloads the list from the store, but every message closes the loading dialog
	 * and may switch to the empty view, so the dialog must exist before any message is sent.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:
				//将数据库取出的数据设置给list
				dao.getList(list,"huodong", class_id, theme_id);
				//通知适配器更新数据
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			if(list.isEmpty()&&(empty_flag == false)){
				Config.setEmptyView(activity, lv);
				empty_flag = true;
			}
			alert_pro.dismiss();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.childgrowup_photoparticulars);
		// initData runs first because initView and the dialog both use the activity and store
		// fields it sets.
		initData();
		initView();
		alert_pro = new AlertDialog(activity, activity.getString(R.string.loading));
		
		//判断网络是否连接
		if(CheckNet.checkNet(activity)){
			//有网络就请求数据
			reuestData();
		}else{
			//没有网络
			Message msg = Message.obtain();
			msg.what = 200;
			handler.sendMessage(msg);
		}
	}
	
	private void initData() {
		empty_flag = false;
		activity = this;
		class_id = getIntent().getStringExtra("class_id");
		theme_id = getIntent().getStringExtra("theme_id");
		user_id = UserInfoService.getUserid(activity);
		dao = new PhotoDetailDao(activity, user_id);
	}
	
	private void initView() {
		//后退键
		btn_back = (ImageView) findViewById(R.id.btn_back);
		lv = (ListView) findViewById(R.id.photo_particulars_list);
		
		SceenMannage smg = new SceenMannage(activity);
		smg.RelativeLayoutParams(btn_back, 53, 53, 26, 30, 0, 0);
		
		adapter = new ClassAlbumDetail_Adapter(activity, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//传递大图页面
				Bundle bundle=new Bundle();
				//所有的图片列表
				bundle.putSerializable("img_list", (Serializable)list);
				//传内容过去
				bundle.putString("content", list.get(position).getRemark());
				//传当前图片在列表中的位置
				bundle.putString("current_position", position+"");
				//跳转
				IntentU.Go(getApplicationContext(), ClassDatailPhotoActivity.class, bundle);
			}
		});
		//返回，关闭当前页面即可
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void reuestData(){
		if (CheckNet.checkNet(this)){
			//有网络就请求数据
			ClassAlbum_DetailControl childGrowUpControl = new ClassAlbum_DetailControl(activity,handler,theme_id,class_id,dao);
			childGrowUpControl.setBaseControlInterface(childGrowUpControl);
			childGrowUpControl.postRequestParams();
		}else{
			//无网
			Toast.makeText(this,"网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

}
