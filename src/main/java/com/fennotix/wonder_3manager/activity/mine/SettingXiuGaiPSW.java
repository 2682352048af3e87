/*
 * Lets the logged-in user change their password. Tapping the finish button checks the three fields
 * locally, then creates a XiuGaiSettingPSWControl with mHandler, the user id and the old and new
 * passwords, and posts it. The control's reply comes back to mHandler. onCreate must bind the
 * views before initView wires the button. The progress dialog created before posting is the one
 * the handler later dismisses. On success the new password is also written to the cache and the
 * screen closes.
 */
package com.fennotix.wonder_3manager.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvilio.peter.proUtil.CheckNet;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.mine.XiuGaiSettingPSWControl;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;
import com.fennotix.wonder_3manager.widget.AlertDialog;

public class SettingXiuGaiPSW extends TitleActivity {
	private EditText edit_yuanPSw,edit_newPSw,edit_toNewPSw;
	private LinearLayout ll_editNewPSW;
	private Button btn_finish;
	private String yuanPSW,newPSW,toNewPSW;
	private SceenMannage smg;
	private Context context;
	private AlertDialog mDialog;
	private String user_id;
	/**
	 * Receives the result of the password request. msg.obj is cast to String and shown as the
	 * toast text, so the sender must put a String there. Codes other than 200 and 500 are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String tip=(String)msg.obj;
			switch (msg.what) {
			case 200:
				Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
				// Stores the new password under UserInfo/password, so the cached value matches the
				// one just sent.
				cachePut.putCacheStringG(getApplicationContext(), "UserInfo", "password", toNewPSW);
				mDialog.dismiss();
				finish();
				break;
			case 500:
				// A 500 reply keeps the screen open so the user can retype, and the toast adds a
				// prompt to check the old password.
				Toast.makeText(context, tip+"请核对原始密码", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();	
				break;

			default:
				break;
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.setting_xiugai_psw);
		context = this;
		setTitle("修改密码");
		showBackwardView(true);
		// Read once here, and every request built on this screen sends this id.
		user_id = UserInfoService.getUserid(this);
		// Must run before initView, which sets a listener on btn_finish. It also relies on context
		// having been set above, because it is passed to SceenMannage.
		findViewById();
		initView();
	}

	public void initView() {
		btn_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yuanPSW=edit_yuanPSw.getText().toString();
				newPSW=edit_newPSw.getText().toString();
				toNewPSW=edit_toNewPSw.getText().toString();
				// Checks run in order and stop at the first failure. For example, old "a", new
				// "abc" and confirm "abd" pass the three empty checks and stop at the mismatch
				// toast.
				if(TextUtils.isEmpty(yuanPSW)){
					Toast.makeText(context, "请输入原密码", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(newPSW)){
					Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(toNewPSW)){
					Toast.makeText(context, "请再次输入新密码", Toast.LENGTH_SHORT).show();
				}else if(!(newPSW.equals(toNewPSW))){
					Toast.makeText(context, "两次输入密码不相同，请重新输入", Toast.LENGTH_SHORT).show();
				}else{
					String old_pwd=yuanPSW;
					// Equal to newPSW here, since the mismatch case was handled above.
					String new_pwd=toNewPSW;
					if (CheckNet.checkNet(context)) {
						// mDialog is assigned only here, just before posting, so the handler's
						// dismiss calls refer to this dialog.
						mDialog = new AlertDialog(context, "正在请求数据...");
						XiuGaiSettingPSWControl pockClassifyControl = new XiuGaiSettingPSWControl(context, mHandler, user_id, old_pwd, new_pwd);
						pockClassifyControl.post();
					} else {
						Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
					}				
				}
			}
		});		
		
	}
	public void findViewById() {
		edit_yuanPSw=(EditText)findViewById(R.id.edit_yuanPSw);
		ll_editNewPSW=(LinearLayout)findViewById(R.id.ll_editNewPSW);
		edit_newPSw=(EditText)findViewById(R.id.edit_newPSw);
		edit_toNewPSw=(EditText)findViewById(R.id.edit_toNewPSw);
		btn_finish=(Button)findViewById(R.id.btn_finish);
		smg=new SceenMannage(context);
		smg.LinearLayoutParams(edit_yuanPSw, 0, 100, 20, 0, 0, 0);
		smg.LinearLayoutParams(ll_editNewPSW, 0, 0, 20, 0, 0, 0);
		smg.LinearLayoutParams(edit_newPSw, 0, 100, 0, 0, 0, 0);
		smg.LinearLayoutParams(edit_toNewPSw, 0, 100, 0, 0, 0, 0);
		smg.LinearLayoutParams(btn_finish, 0, 0, 200, 30, 30, 0);
	}

}
