/*
 * Carries every field of a payment pre-order reply, from service and partner through signature,
 * notify URL, trade number, amount and timeout, all as strings. It can be filled through the
 * no-arg constructor and setters, or built at once with the fourteen-argument constructor. Unlike
 * most beans here it does not implement Serializable.
 */
package com.fennotix.wonder_3manager.bean.pay;


/**
 * 支付宝预下单（new_wd_get_order, payment=zhifubao）的回复，拼成支付宝订单串。
 */
public class AliPreOrder {

	private String service;
	private String partner;
	private String _input_charset;
	private String sign_type;
	/**
	 * The signature is stored as received; nothing here computes or checks it.
	 */
	private String sign;
	private String notify_url;
	private String app_id;
	private String out_trade_no;
	private String subject;
	private String payment_type;
	private String seller_id;
	/**
	 * Kept as text exactly as received; this class does no amount arithmetic or formatting.
	 */
	private String total_fee;
	private String body;
	private String it_b_pay;

	/** for fastjson and the DAOs */
	public AliPreOrder() {
	}

	/**
	 * Assigns the fourteen arguments to the fields of the same names in declaration order; every
	 * one is a String, so a swapped pair such as sign and sign_type compiles and goes unnoticed.
	 */
	public AliPreOrder(String service, String partner, String _input_charset, String sign_type, String sign, String notify_url, String app_id, String out_trade_no, String subject, String payment_type, String seller_id, String total_fee, String body, String it_b_pay) {
		this.service = service;
		this.partner = partner;
		this._input_charset = _input_charset;
		this.sign_type = sign_type;
		this.sign = sign;
		this.notify_url = notify_url;
		this.app_id = app_id;
		this.out_trade_no = out_trade_no;
		this.subject = subject;
		this.payment_type = payment_type;
		this.seller_id = seller_id;
		this.total_fee = total_fee;
		this.body = body;
		this.it_b_pay = it_b_pay;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	/**
	 * The accessor names keep the field's leading underscore, giving get_input_charset and
	 * set_input_charset.
	 */
	public String get_input_charset() {
		return _input_charset;
	}

	public void set_input_charset(String _input_charset) {
		this._input_charset = _input_charset;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPayment_type() {
		return payment_type;
	}

	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getIt_b_pay() {
		return it_b_pay;
	}

	public void setIt_b_pay(String it_b_pay) {
		this.it_b_pay = it_b_pay;
	}
}
