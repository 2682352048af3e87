/*
 * A trade state code and its readable description, both strings, settable by constructor or
 * setters.
 */
package com.fennotix.wonder_3manager.bean.pay;

import java.io.Serializable;

/**
 * 支付结果查询（wd_get_pay_result）；微信要 trade_state "SUCCESS"。
 */
public class PayResultBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String trade_state;
	private String trade_state_desc;

	/** for fastjson and the DAOs */
	public PayResultBean() {
	}

	/**
	 * The code comes first and the description second; both are String, so swapped arguments
	 * compile.
	 */
	public PayResultBean(String trade_state, String trade_state_desc) {
		this.trade_state = trade_state;
		this.trade_state_desc = trade_state_desc;
	}

	public String getTrade_state() {
		return trade_state;
	}

	public void setTrade_state(String trade_state) {
		this.trade_state = trade_state;
	}

	public String getTrade_state_desc() {
		return trade_state_desc;
	}

	public void setTrade_state_desc(String trade_state_desc) {
		this.trade_state_desc = trade_state_desc;
	}
}
