/*
 * Lists the people of the logged-in user's class and lets a tap on an entry send that person's id
 * to JieShouParentApplicantControl. The list is loaded by GetPeopleMessageControl into mHandler,
 * which swaps the data into PeopleManagerAdapter; a tap's reply goes to mParentHandler, which on
 * success empties the list and reloads it. Both handlers treat 200 as success, 500 as a
 * data-parsing error and 504 as a failed server request.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.adapter.mine.PeopleManagerAdapter;
import com.fennotix.wonder_3manager.bean.mine.GetPeopleMessageBean;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.mine.GetPeopleMessageControl;
import com.fennotix.wonder_3manager.control.mine.JieShouParentApplicantControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员管理界面
 */
public class PeopleManagerActivity extends TitleActivity {
	private String class_id ;
	/**
	 * Handed to the adapter at creation; after a successful load this field points to the reply's
	 * list, which item taps index into.
	 */
	private List<GetPeopleMessageBean> listDate = new ArrayList<GetPeopleMessageBean>();
	private ListView list_peopleManage;
	private PeopleManagerAdapter peopleManagerAdapter;
	private ImageView listLine_hengXian;
	private AlertDialog mDialog;
	private UserInfoService userInfoService;

	/**
	 * On success the rows are cleared and shown empty before requestDate fetches the list again;
	 * the reply's obj is the text shown in the toast.
	 */
	private Handler mParentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String tip = (String)msg.obj;
				listDate.clear();
				peopleManagerAdapter.notifyDataSetChanged();
				requestDate();
				Toast.makeText(getApplicationContext(),tip , Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(getApplicationContext(), "数据解析异常!",Toast.LENGTH_SHORT).show();
				break;
			case 504:
				Toast.makeText(getApplicationContext(), "服务器请求失败,请稍后再试",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				// The reply list replaces the field, so later taps look up ids in the list now on
				// screen.
				listDate = (List<GetPeopleMessageBean>) msg.obj;
			    refreshDataChange(listDate);
				// mDialog is dismissed for each handled code; it always exists here because only
				// requestDate, after creating it, sends requests answering to this handler.
				mDialog.dismiss();
				break;
			case 500:
				mDialog.dismiss();
			Toast.makeText(getApplicationContext(), "数据解析异常!",Toast.LENGTH_SHORT).show();
				break;
			case 504:
				mDialog.dismiss();
			Toast.makeText(getApplicationContext(), "服务器请求失败,请稍后再试",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_manager_mine);
		setTitle("人员管理");
		showBackwardView(true);
		userInfoService = new UserInfoService(this);
		class_id = userInfoService.getLoginClassid();
		FindViewById();
		// The request goes out before the adapter exists; replies reach refreshDataChange through
		// mHandler messages, which the main thread handles after onCreate has created the adapter
		// below.
		requestDate();
		peopleManagerAdapter = new PeopleManagerAdapter(this, listDate);
		list_peopleManage.setAdapter(peopleManagerAdapter);
		peopleManagerAdapter.setOnItemGetClickListener(new PeopleManagerAdapter.OnItemGetClickListener() {
			public void onItemClickListener(View clickView, int position) {
				// position indexes listDate, which matches the adapter's rows once a load has
				// replaced it.
				String user_id = listDate.get(position).getId();
				requestPrarentDate(user_id);
			}
		});
	}

	public void requestPrarentDate(String user_id){
		// Without a connection only a toast is shown and no request is sent.
		if (CheckNet.checkNet(this)) {
			JieShouParentApplicantControl control = new JieShouParentApplicantControl(this , mParentHandler,user_id);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}

	public void requestDate(){
		if (CheckNet.checkNet(this)) {
			// A fresh dialog is built for every load, including the reload after a successful tap.
			mDialog = new AlertDialog(PeopleManagerActivity.this,"正在请求数据...");
			GetPeopleMessageControl control = new GetPeopleMessageControl(this , mHandler,class_id);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}	
	}

	/*
	 * 对listview中的数据进行实时更新
	 */
	public void refreshDataChange(List<GetPeopleMessageBean> listDate){
		peopleManagerAdapter.setListDate(listDate);
		peopleManagerAdapter.notifyDataSetChanged();
	}

	/*
	 * 寻找控件并适配各种分辨率
	 */
	public void FindViewById(){
		list_peopleManage = (ListView)findViewById(R.id.list_peopleManage);
		listLine_hengXian = (ImageView)findViewById(R.id.listLine_hengXian);
		SceenMannage sm = new SceenMannage(this);
		sm.LinearLayoutParams(listLine_hengXian,0,0,30,0,0,0);
	}
}
