package com.fennotix.wonder_3manager.pay.alipay;

/**
 * 支付宝支付结果。
 * PayTask.pay(...) answers a string such as
 * resultStatus={9000};memo={...};result={...}
 * ("9000" paid, "8000" being processed, anything else failed). This class splits it into its three parts.
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		int pos = 0;
		while (pos < rawResult.length()) {
			int open = rawResult.indexOf("={", pos);
			if (open < 0) {
				break;
			}
			String key = rawResult.substring(pos, open).trim();
			int start = open + 2;
			// a value ends at "};" or at the last "}" of the string
			int end = rawResult.indexOf("};", start);
			int next;
			if (end < 0) {
				end = rawResult.lastIndexOf('}');
				if (end < start) {
					end = rawResult.length();
				}
				next = rawResult.length();
			} else {
				next = end + 2;
			}
			String value = rawResult.substring(start, end);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			} else if ("memo".equals(key)) {
				memo = value;
			}
			pos = next;
		}
	}

	/** "9000" = 支付成功, "8000" = 处理中, 其他 = 失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
