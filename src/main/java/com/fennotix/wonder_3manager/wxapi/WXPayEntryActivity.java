/*
 * Shows a book's payment order and lets the user pay with WeChat Pay or Alipay. The screen reads a
 * BookBean from the "book" intent extra and shows it, with WeChat selected by default. Tapping the
 * pay button asks the server for a prepay order through WXGetPrepayControl or AliGetPrepayControl,
 * which reply to handler_getprepay. pay() then turns that reply into a WeChat PayReq or an Alipay
 * order string, saves out_trade_no in the static payorder, and starts the matching SDK. The SDK
 * result arrives in onResp (WeChat) or mHandler (Alipay). A success result starts a QueryControl
 * lookup of payorder, and a confirmed order opens BookrackActivity with CHECK_HAS_BUY.
 */
package com.fennotix.wonder_3manager.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorvilio.peter.enclosure.network.bitmap.abitmap.AWonderBitmap;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fennotix.wonder_3manager.R;
import com.fennotix.wonder_3manager.activity.arbook.BookrackActivity;
import com.fennotix.wonder_3manager.activity.base.TitleActivity;
import com.fennotix.wonder_3manager.bean.arbook.bookrack.BookBean;
import com.fennotix.wonder_3manager.bean.pay.AliPreOrder;
import com.fennotix.wonder_3manager.bean.pay.PayResultBean;
import com.fennotix.wonder_3manager.bean.pay.WXPreOrder;
import com.fennotix.wonder_3manager.config.Config;
import com.fennotix.wonder_3manager.config.SceenMannage;
import com.fennotix.wonder_3manager.control.pay.AliGetPrepayControl;
import com.fennotix.wonder_3manager.control.pay.QueryControl;
import com.fennotix.wonder_3manager.control.pay.WXGetPrepayControl;
import com.fennotix.wonder_3manager.pay.alipay.PayResult;
import com.fennotix.wonder_3manager.service.userinfo.UserInfoService;

/**
 * 支付订单
 *    支付宝支付
 *    微信支付
 *
 */
public class WXPayEntryActivity extends TitleActivity implements IWXAPIEventHandler {
	/**
	 * Log tag for the order string and the WeChat result code.
	 */
	private String tag = WXPayEntryActivity.class.getSimpleName();
	
	/**
	 * Set once in initData from the book bean, Config and UserInfoService, then passed unchanged
	 * to both prepay controls.
	 */
	private String book_id,s_id,ip,user_id;				//博书ID，支付机构ID，本机ip，用户id
	
	//微信支付
	private IWXAPI api;
	/**
	 * Action put on the BookrackActivity intent after a confirmed payment;
	 * WXPayEntryActivityyuanshi reads it from here too.
	 */
	public final static String CHECK_HAS_BUY="check_has_buy";			//从支付页面订单跳过来的action
	
	//支付宝支付
	@SuppressWarnings("deprecation")
	private static final int SDK_PAY_FLAG = 1;

	private RelativeLayout rl_orderdetail;				//订单详情选项
	private RelativeLayout rl_book_info;				//书的信息
	private LinearLayout ll_mingzi;						//博书的名字，简介
	private RelativeLayout rl_jine;						//支付金额
	private RelativeLayout rl_payment;					//支付方式标题
	private RelativeLayout rl_wxzhifu;					//微信支付
	private RelativeLayout rl_alizhifu;					//支付宝支付
	
	private ImageView imv_bookface;						//博书封面图
	private ImageView imv_weixin;						//微信
	private ImageView imv_zhifubao;						//支付宝
	private ImageView imv_zhifu_weixin;					//微信支付
	private ImageView imv_zhifu_zhifubao;				//支付宝支付
	private Button btn_okpay;							//马上支付
	private TextView tv_bookname;						//博书的名字，简介
	private TextView tv_jianjie;						//博书的名字，简介
	private TextView tv_jine;							//博书的价格
	
	/**
	 * Created only when a book bean is present, and used once to load the cover image.
	 */
	private AWonderBitmap awonder;
	private Activity activity;
	private BookBean bean;
	
	/**
	 * Shared by both prepay controls; a 200 message with a non-null obj is forwarded to pay(),
	 * which casts obj according to the current type.
	 */
	private Handler handler_getprepay=new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 200:
					if(msg.obj!=null){
						pay(msg.obj);
					}
					break;
			}
			// Runs for every message, so the dialog opened in getOrder closes even when what is
			// not 200 or obj is null.
			dismissDialog();
		}};			//获取prepay_id
	/**
	 * Cleared in OkPayGetOrder and set again in onResume, when WeChat is not supported, and when
	 * Alipay fails; a null prepay reply or an Alipay "8000" leaves it false until the next
	 * onResume.
	 */
	private boolean okpay_can_click=true;				//是否能点击马上支付
	/**
	 * Holds WXPAY or ALIPAY, set only by selectWx/selectAli; getOrder and pay both branch on it,
	 * and any value other than WXPAY takes the Alipay branch.
	 */
	private String type=null;							//支付类型
	
	
	/**
	 * 支付宝回调
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		// Runs on the main thread with the raw result string that payRunnable gets back from
		// PayTask.pay.
		@SuppressLint("ShowToast") 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// payorder was stored in pay() before Alipay was started, so the query looks
					// up the order that was just paid; handler_zhifubao receives the answer.
					query(payorder, "zhifubao");
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// okpay_can_click stays false here, so the button stays disabled while the
						// result is still pending.
						Toast.makeText(activity, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						okpay_can_click=true;
						Toast.makeText(activity, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * Receives the Alipay order query; any 200 reply with a non-null bean counts as paid, and its
	 * trade state is not read.
	 */
	private Handler handler_zhifubao=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if(msg.obj!=null){
					PayResultBean obj=(PayResultBean) msg.obj;
					Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent(activity,BookrackActivity.class);
			    	  	intent.setAction(CHECK_HAS_BUY);
			    	  startActivity(intent);
			    	  finish();
				}
				break;
			}
			dismissDialog();
		}};
		
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView reads bean and activity; fitScreen
		// needs the views found in initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		showBackwardView(true);
		
		setTitle("支付订单");
		initData();
		initView();
		fitScreen();
	}

	/**
	 * 初始化ui
	 */
	private void initView() {
		rl_orderdetail=(RelativeLayout)findViewById(R.id.rl_orderdetail);
		rl_book_info=(RelativeLayout)findViewById(R.id.rl_book_info);
		ll_mingzi=(LinearLayout)findViewById(R.id.ll_mingzi);
		rl_jine=(RelativeLayout)findViewById(R.id.rl_jine);
		rl_payment=(RelativeLayout)findViewById(R.id.rl_payment);
		rl_wxzhifu=(RelativeLayout)findViewById(R.id.rl_wxzhifu);
		rl_alizhifu=(RelativeLayout)findViewById(R.id.rl_alizhifu);
		
		imv_bookface=(ImageView)findViewById(R.id.imv_bookface);
		imv_weixin=(ImageView)findViewById(R.id.imv_weixin);
		imv_zhifubao=(ImageView)findViewById(R.id.imv_zhifubao);
		imv_zhifu_weixin=(ImageView)findViewById(R.id.imv_zhifu_weixin);
		imv_zhifu_zhifubao=(ImageView)findViewById(R.id.imv_zhifu_zhifubao);
		btn_okpay=(Button)findViewById(R.id.btn_okpay);
		tv_bookname=(TextView)findViewById(R.id.tv_bookname);
		tv_jianjie=(TextView)findViewById(R.id.tv_jianjie);
		tv_jine=(TextView)findViewById(R.id.tv_jine);
		
		// With no bean the text fields and cover are left empty, but the payment options are still
		// wired.
		if(bean!=null){
			tv_bookname.setText(bean.getBook_Name());
			tv_jianjie.setText(bean.getIntroduction());
			tv_jine.setText(bean.getPrice());
	        awonder=AWonderBitmap.create(activity);
	        awonder.display(imv_bookface, Config.GetRelPhotoUrl(bean.getFace_url()));

		}
		// The listeners all route to this activity's onClick, which calls TitleActivity's onClick
		// before switching on the view id.
		rl_wxzhifu.setOnClickListener(this);
		rl_alizhifu.setOnClickListener(this);
		btn_okpay.setOnClickListener(this);
		
		// WeChat is the default choice; the dialog title is set here for every later showDialog
		// call.
		selectWx();
		setDialogTitle("请稍候...");
	}
	
	/**
	 * 选择微信支付
	 */
	private void selectWx(){
		imv_zhifu_weixin.setBackgroundResource(R.drawable.icon_xuanzhong_2x);
		imv_zhifu_zhifubao.setBackgroundResource(R.drawable.icon_weixuanzhong_2x);
		type=WXPAY;
	}
	
	/**
	 * 选择支付宝支付
	 */
	private void selectAli(){
		imv_zhifu_weixin.setBackgroundResource(R.drawable.icon_weixuanzhong_2x);
		imv_zhifu_zhifubao.setBackgroundResource(R.drawable.icon_xuanzhong_2x);
		type=ALIPAY;
	}
	
	/**
	 * 适配屏幕
	 */
	private void fitScreen() {
		// Each view gets fixed size numbers through SceenMannage, created with activity, so
		// fitScreen must run after initData has set it.
		SceenMannage smg=new SceenMannage(activity);
		smg.LinearLayoutParams(rl_orderdetail, 0, 90, 0, 0,0, 0);
		smg.LinearLayoutParams(rl_book_info, 0, 150, 0, 0, 0, 0);
		smg.LinearLayoutParams(rl_jine, 0, 150, 0, 0, 0, 0);
		smg.LinearLayoutParams(rl_payment, 0, 90, 0, 0, 0, 0);
		smg.LinearLayoutParams(rl_wxzhifu, 0, 100, 0, 0, 0, 0);
		smg.LinearLayoutParams(rl_alizhifu, 0, 100, 0, 0, 0, 0);
		
		smg.RelativeLayoutParams(imv_bookface, 99, 99, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_weixin, 51, 49, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_zhifubao, 51, 49, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_zhifu_weixin, 45, 45, 0, 0, 0, 0);
		smg.RelativeLayoutParams(imv_zhifu_zhifubao, 45, 45, 0, 0, 0, 0);
		smg.LinearLayoutParams(btn_okpay, 508, 91, 0, 0, 0, 0);
	}

	private void initData() {
		// Set first, because the handlers, Toasts and controls all use activity.
		activity=this;
		Intent intent=getIntent();
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		// A WeChat result carried by the launching intent reaches onResp right here, before the
		// book bean is read.
		api.handleIntent(intent, this);
		
		// The "book" extra must hold a BookBean; its s_id and book_id are read straight away with
		// no null check.
		bean=(BookBean) intent.getSerializableExtra("book");
		s_id=bean.getS_id();
		book_id=bean.getBook_id();
		ip=Config.getLocalHostIp();
		new UserInfoService(activity);
		user_id=UserInfoService.getUserid(activity);
	}

	/**
	 * 获取订单
	 */
	private void getOrder(){
		//弹框等待
		showDialog();
		//请求prepayId
		if(TextUtils.equals(type, WXPAY)){
			// The WeChat branch builds a new api and registers it before the prepay request, so
			// the later sendReq in WXpay goes through this registered instance.
			api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID",false);
			api.registerApp("WECHAT_APP_ID");
			// Both controls reply to the same handler; the reply object is a WXPreOrder or an
			// AliPreOrder, so type must not change between this request and pay().
			WXGetPrepayControl wxcontrol=new WXGetPrepayControl(handler_getprepay,user_id,s_id,book_id,ip);
			wxcontrol.getPrepay(activity);
		}else{
			AliGetPrepayControl alicontrol=new AliGetPrepayControl(handler_getprepay,user_id,s_id,book_id,ip);
			alicontrol.getPrepay(activity);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the WeChat or Alipay app re-enables the pay button.
		okpay_can_click=true;
	}
	
	/**
	 * 马上支付
	 */
	private void OkPayGetOrder() {
		// Stops repeated taps from sending more than one prepay request while one is in progress.
		if(okpay_can_click){
			okpay_can_click=false;
			getOrder();	
		}
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_wxzhifu:			//微信支付
			selectWx();
			break;
		case R.id.rl_alizhifu:			//支付宝支付
			selectAli();
			break;
		case R.id.btn_okpay:			//马上支付
			OkPayGetOrder();
			break;
		}
	}
	
	/**
	 * 支付
	 */
	private void pay(Object obj){
		if(TextUtils.equals(type, WXPAY)){
			//微信支付
			WXPreOrder bean=(WXPreOrder) obj;
			PayReq req_wx=getWXOrder(bean);
			// Stored in the static field before the SDK starts, because the later query in onResp,
			// mHandler or WXPayEntryActivityyuanshi reads payorder rather than a passed value.
			payorder=bean.getOut_trade_no();
			WXpay(req_wx);
		}else{
			//支付宝支付
			AliPreOrder aliPreOrder=(AliPreOrder) obj;
			String payInfo=getALOrder(aliPreOrder);
			payorder=aliPreOrder.getOut_trade_no();
			Alipay(payInfo);
		}
	}

	/**
	 * 微信支付
	 */
	private void WXpay(PayReq req_wx) {
		// When the check fails the request is not sent; the button is re-enabled and the user is
		// asked to update WeChat.
		if(checkWXpay()){
			if(null!=req_wx){
				api.sendReq(req_wx);
			}
		}else{
			okpay_can_click=true;
			Toast.makeText(activity, "当前微信版本不支持支付,请下载最新客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 支付宝支付
	 * 
	 */
	private void Alipay(String payInfo) {
		if(payInfo!=null){
			// PayTask.pay returns only when the payment finishes, so it runs on its own thread and
			// hands its result back through mHandler.
			Thread payThread = new Thread(new payRunnable(payInfo));
			payThread.start();
		}
	}
	
	/**
	 * 将得到订单进行重新封装
	 */
	private PayReq getWXOrder(WXPreOrder wxPreOrder){
		PayReq payReq=new PayReq();
		
		// packageValue is always the fixed "Sign=WXPay"; every other field is copied from the
		// server's prepay reply.
		String packageV="Sign=WXPay";
		payReq.appId=wxPreOrder.getAppid();
		payReq.partnerId=wxPreOrder.getPartnerId();
		payReq.prepayId=wxPreOrder.getPrepay_id();
		payReq.nonceStr=wxPreOrder.getNonce_str();
		payReq.timeStamp=wxPreOrder.getTimeStamp();
		payReq.packageValue=packageV;
		payReq.sign=wxPreOrder.getSign();
		
		return payReq;
	}
	
	/**
	 * 支付宝
	 */
	private String getALOrder(AliPreOrder bean){
		// Builds key="value" pairs joined by "&", in a fixed order with sign last, and inserts
		// values as-is; for example partner p and seller s start the string as
		// partner="p"&seller_id="s".
		String orderInfo ="partner=" + "\""
                + bean.getPartner() + "\"";
		orderInfo+="&"+"seller_id="+"\""+bean.getSeller_id()+"\"";
		orderInfo+="&"+"out_trade_no="+"\""+bean.getOut_trade_no()+"\"";
		orderInfo+="&"+"subject="+"\""+bean.getSubject()+"\"";
		orderInfo+="&"+"body="+"\""+bean.getBody()+"\"";
		orderInfo+="&"+"total_fee="+"\""+bean.getTotal_fee()+"\"";
		orderInfo+="&"+"notify_url="+"\""+bean.getNotify_url()+"\"";
		orderInfo+="&"+"service="+"\""+bean.getService()+"\"";
		orderInfo+="&"+"payment_type="+"\""+bean.getPayment_type()+"\"";
		orderInfo+="&"+"_input_charset="+"\""+bean.get_input_charset()+"\"";
		orderInfo+="&"+"it_b_pay="+"\""+bean.getIt_b_pay()+"\"";
		orderInfo+="&"+"sign_type="+"\""+bean.getSign_type()+"\"";
		orderInfo+="&"+"sign="+"\""+bean.getSign()+"\"";
		
		Log.e(tag, orderInfo);
		return orderInfo;
	}
	
	/**
	 * 判断是否支持微信
	 */
	private boolean checkWXpay(){
		return api.getWXAppSupportAPI()>=0x22000001;
	}
	
	/**
	 * 查询订单状态
	 */
	private void query(String out_trade_no,String payment){
		// The dialog opened here is closed by handler_zhifubao when the query answers.
		showDialog();
		QueryControl queryControl=new QueryControl(handler_zhifubao,out_trade_no,payment);
		queryControl.query(activity);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// When this activity is already running, a WeChat result comes in as a new intent; passing
		// it to api here makes onResp run again.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(tag,"PayFinish,err="+resp.errCode);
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
				// Success from WeChat is only the client's report, so the order is checked with
				// the server before the book counts as bought.
				case 0:
					//支付完成后查询订单状态
					queryweixin(payorder,WXPAY);
					break;
			}
		}
	}
	
	/**
	 * Same as query() but replies to handler_weixin, which checks the trade state.
	 */
	private void queryweixin(String out_trade_no,String payment){
		showDialog();
		QueryControl queryControl=new QueryControl(handler_weixin,out_trade_no,payment);
		queryControl.query(this);
	}
	
	/**
	 * Opens the bookrack only when the queried trade state is "SUCCESS"; otherwise it just closes
	 * the dialog.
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
				    	  	intent.setAction(CHECK_HAS_BUY);
				    	  startActivity(intent);
				    	  finish();
					}
				}
				break;
			}
			dismissDialog();
		}};

	/** 
     * 支付类型：支付宝、微信
     */  
	public final static String ALIPAY="zhifubao";
	/**
	 * These values are stored in type and also passed as the payment argument to QueryControl.
	 */
	public final static String WXPAY="weixin";
	
	/** 
     * 支付类型 
     */  
	public final static String PAYTYPE="zhifuleixing";
	
	/**服务器生成的产品订单*/
	public static String payorder=null;
	
	/**
	 * 激活 支付宝 
	 */
	private class payRunnable implements Runnable{
		
		/**
		 * Signed order string from getALOrder, handed to PayTask on the worker thread.
		 */
		private String payInfo;
		
		public payRunnable(String payInfo) {
			this.payInfo=payInfo;
		}

		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(activity);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(payInfo, true);

			// Sent through mHandler, which was created on the main thread, so the result is
			// handled where Toasts and activity work are allowed.
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}
		
	};
	
}
