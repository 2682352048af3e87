/*
 * Holds a payment pre-order reply as strings: return and result codes, app and merchant ids,
 * partner id, nonce, signature, prepay id, trade type, trade number and timestamp. fastjson can
 * fill it through the no-arg constructor and setters; the timestamp setter carries an explicit
 * JSON name. It does not implement Serializable.
 */
package com.fennotix.wonder_3manager.bean.pay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信预下单（new_wd_get_order, payment=weixin）的回复，交给微信支付的 PayReq。
 */
public class WXPreOrder {

	/**
	 * return_code and result_code are separate fields, both kept as received; this class does not
	 * combine them.
	 */
	private String return_code;
	private String return_msg;
	private String appid;
	private String mch_id;
	private String partnerId;
	private String nonce_str;
	/**
	 * The signature is stored as received; nothing here computes or checks it.
	 */
	private String sign;
	private String result_code;
	private String prepay_id;
	private String trade_type;
	private String out_trade_no;
	private String timeStamp;

	/** for fastjson and the DAOs */
	public WXPreOrder() {
	}

	/**
	 * Takes twelve String arguments in field order; the last, timestamp, goes into timeStamp.
	 * Because every type is the same, a misordered argument is not caught by the compiler.
	 */
	public WXPreOrder(String return_code, String return_msg, String appid, String mch_id, String partnerId, String nonce_str, String sign, String result_code, String prepay_id, String trade_type, String out_trade_no, String timestamp) {
		this.return_code = return_code;
		this.return_msg = return_msg;
		this.appid = appid;
		this.mch_id = mch_id;
		this.partnerId = partnerId;
		this.nonce_str = nonce_str;
		this.sign = sign;
		this.result_code = result_code;
		this.prepay_id = prepay_id;
		this.trade_type = trade_type;
		this.out_trade_no = out_trade_no;
		this.timeStamp = timestamp;
	}

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getReturn_msg() {
		return return_msg;
	}

	public void setReturn_msg(String return_msg) {
		this.return_msg = return_msg;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getMch_id() {
		return mch_id;
	}

	public void setMch_id(String mch_id) {
		this.mch_id = mch_id;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getResult_code() {
		return result_code;
	}

	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Binds the JSON key "timestamp" to this setter when fastjson parses, while the field and
	 * getter keep the camel-case name timeStamp.
	 */
	@JSONField(name = "timestamp")
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
