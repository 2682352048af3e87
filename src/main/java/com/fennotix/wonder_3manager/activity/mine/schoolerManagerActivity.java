/*
 * Lists the people of the school the logged-in manager belongs to, and lets the manager accept one
 * person's application by tapping their entry. The school id comes from ClassInfoService, and
 * GetSchoolerMessageControl fetches the list into mHandler. Each acceptance goes through
 * JieShouTecherApplicantControl and reports to mParentHandler, which clears the list and fetches
 * it again so the screen reflects the change. The listDate field is shared by the adapter, the
 * click listener and both handlers.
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
import com.fennotix.wonder_3manager.control.mine.GetSchoolerMessageControl;
import com.fennotix.wonder_3manager.control.mine.JieShouTecherApplicantControl;
import com.fennotix.wonder_3manager.service.userinfo.ClassInfoService;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class schoolerManagerActivity extends TitleActivity
{
	private ListView list_peopleManage;									//老师或者家长	
	private PeopleManagerAdapter peopleManagerAdapter;					//老师或者家长适配器
	private List<GetPeopleMessageBean> listDate=new ArrayList<GetPeopleMessageBean>();//老师或者家长数据
	private AlertDialog mDialog;										//加载对话框
    private ImageView listLine_hengXian;								//列表横线
	private UserInfoService userInfoService;							//用户信息服务
	private ClassInfoService classInfoService;							//班级信息服务
    private String school_id;											//学校id
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people_manager_mine);
		setTitle("人员管理");
		showBackwardView(true);
		userInfoService=new UserInfoService(this);
		classInfoService=new ClassInfoService(this);
        school_id=classInfoService.getSchoolerLoginSchool();
		FindViewById();
		// The request starts before the adapter exists. This works only because the reply comes
		// through mHandler on the main thread after onCreate returns, and by then the adapter
		// below has been set.
		requestDate();
		peopleManagerAdapter=new PeopleManagerAdapter(this, listDate);
		list_peopleManage.setAdapter(peopleManagerAdapter);
		peopleManagerAdapter.setOnItemGetClickListener(new PeopleManagerAdapter.OnItemGetClickListener() {	
			@Override
			public void onItemClickListener(View v,int position) 
			{
											//点击后处理对应人员的申请
				String user_id = listDate.get(position).getId();//用户对应的id
				requestPrarentDate(user_id);
			}
		});
	}
	public void requestPrarentDate(String user_id){
		if (CheckNet.checkNet(this)) {
			// No loading dialog is shown for this request, which is why mParentHandler never
			// dismisses one.
			JieShouTecherApplicantControl control = new JieShouTecherApplicantControl(this, mParentHandler, user_id);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
	public void requestDate(){
		if (CheckNet.checkNet(this)) {
			mDialog=new AlertDialog(this, "正在请求数据...");
			GetSchoolerMessageControl control = new GetSchoolerMessageControl(this, mHandler, school_id);
			control.setBaseControlInterface(control);
			control.postRequestParams();
		} else {
			Toast.makeText(this, "网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) 
			{
				case 200:
					// The field is replaced by the received list, so later taps and clears act on
					// this new list.
					listDate=(List<GetPeopleMessageBean>)msg.obj;
					refreshDataChange(listDate);
					mDialog.dismiss();
					break;

				case 500:                                        //数据解析错误
					mDialog.dismiss();
					Toast.makeText(getApplicationContext(),"数据解析异常!" ,Toast.LENGTH_SHORT).show();
					break;

				case 504:                                        //服务器超错
					mDialog.dismiss();
					Toast.makeText(getApplicationContext(),"服务器请求失败,请稍后再试",Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
    };
	private Handler mParentHandler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case 200:
					String tip=(String)msg.obj;
					// The old entries are cleared before reloading. requestDate then opens a new
					// loading dialog, and the fresh list arrives through mHandler.
					listDate.clear();
					requestDate();
					Toast.makeText(getApplicationContext(),tip,Toast.LENGTH_SHORT).show();
				break;
				case 504:
					Toast.makeText(getApplicationContext(),"服务器请求失败,请稍后再试",Toast.LENGTH_SHORT).show();
				break;
				case 500:
					Toast.makeText(getApplicationContext(),"数据解析异常!",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	public void refreshDataChange(List<GetPeopleMessageBean> listDate)
	{
		// The adapter receives the list first so that notifyDataSetChanged redraws from the new
		// entries.
		peopleManagerAdapter.setListDate(listDate);
		peopleManagerAdapter.notifyDataSetChanged();
		
	}
	public void FindViewById()
	{
		list_peopleManage=(ListView)findViewById(R.id.list_peopleManage);
		listLine_hengXian=(ImageView)findViewById(R.id.listLine_hengXian);
		SceenMannage sm=new SceenMannage(this);
		// Of the divider's spacing arguments, only the third, 30, is non-zero.
		sm.LinearLayoutParams(listLine_hengXian, 0.0f, 0.0f, 30.0f, 0.0f, 0.0f, 0.0f);
	}
}
