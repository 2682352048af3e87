/*
 * Receives WeChat pay results through IWXAPIEventHandler and only checks them; it starts no
 * payment. The intent that creates the activity, and each new intent after that, goes to the
 * WeChat API, which calls onResp. A pay response with code -2 or -1 shows a Toast and closes the
 * screen. Code 0 asks QueryControl about the order whose number WXPayEntryActivity stored in its
 * static payorder, so that screen must have started the payment in this process. handler_weixin
 * opens BookrackActivity only when the server reports "SUCCESS".
 */
package com.fennotix.wonder_3manager.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.BookrackActivity;
import com.fennotix.wonder_3manager.activity.base.BaseActivity;
import com.fennotix.wonder_3manager.bean.pay.PayResultBean;
import com.fennotix.wonder_3manager.control.pay.QueryControl;

/**
 *  微信支付
 */
public class WXPayEntryActivityyuanshi extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = WXPayEntryActivityyuanshi.class.getSimpleName();
    private IWXAPI api;
    private Activity activity;
 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_wx_result);
		// Kept for the Toasts and the intent built in handler_weixin.
		activity=WXPayEntryActivityyuanshi.this;
			
    	api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        // Delivers a WeChat result carried by the launching intent to onResp.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG,"PayFinish,err="+resp.errCode);
		//5: 微信支付的回调
		if(resp.getType()==5){
			switch(resp.errCode){
				case -2:
					Toast.makeText(activity, "取消", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case -1:
					Toast.makeText(activity, "-1", Toast.LENGTH_SHORT).show();
					finish();
					break;
				// WXPayEntryActivity.payorder is null unless that activity's pay() ran first in
				// this process.
				case 0:
					//支付完成后查询订单状态
					queryweixin(WXPayEntryActivity.payorder,WXPayEntryActivity.WXPAY);
					break;
			}
		}
	}
	
	private void queryweixin(String out_trade_no,String payment){
		showDialog();
		QueryControl queryControl=new QueryControl(handler_weixin,out_trade_no,payment);
		queryControl.query(this);
	}
	
	/**
	 * Closes the dialog for every message and moves to the bookrack only when the trade state is
	 * "SUCCESS".
	 */
	private Handler handler_weixin=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if(msg.obj!=null){
					PayResultBean bean=(PayResultBean) msg.obj;
					if(TextUtils.equals(bean.getTrade_state(), "SUCCESS")){
						Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(activity,BookrackActivity.class);
				    	  	intent.setAction(WXPayEntryActivity.CHECK_HAS_BUY);
				    	  startActivity(intent);
				    	  finish();
					}
				}
				break;
			}
			dismissDialog();
		}};
}
