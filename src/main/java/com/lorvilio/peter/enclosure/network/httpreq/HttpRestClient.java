/*
 * Sends POST requests described by a BaseControlInterface and routes the outcome back to it. Each
 * post method first resolves the control: the one that was set, or the subclass itself if it
 * implements the interface. It then asks the control for the url and body and hands the lazily
 * created AsyncHttpClient a ResponseHandler that forwards success and failure. setTimeout updates
 * both the stored value and any existing client, so it takes effect whether called before or after
 * the first request.
 */
package com.lorvilio.peter.enclosure.network.httpreq;

import android.content.Context;

import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpClient;
import com.lorvilio.peter.enclosure.network.httpreq.request.AsyncHttpResponseHandler;
import com.lorvilio.peter.enclosure.network.httpreq.request.RequestParams;
import com.lorvilio.peter.enclosure.network.httpreq.request.SimpleMultipartEntity;

/**
 * 所有 control.* 请求的基类。
 * 用法：control.setBaseControlInterface(control); 然后
 *  postRequestParams()          —— POST setParamsMessage() 的表单参数到 url()
 *  postRequestParamsContext()   —— 同上，请求挂在 context 上（可按 context 取消）
 *  postMultipartEntityContext() —— POST setMultipartEntityMessage() 的 multipart 体到 url()
 * 结果：HTTP 2xx 交给 onSucceMessage(状态码, 返回文本)；连接失败或非 2xx 交给
 * onFailureMessage(异常, 返回文本或 null)。回调在发起请求的线程（它的 Looper）上执行。
 */
public abstract class HttpRestClient {

	/** 每个 control 实现：地址、参数、结果处理 */
	public interface BaseControlInterface {
		String url();

		RequestParams setParamsMessage();

		SimpleMultipartEntity setMultipartEntityMessage();

		void onSucceMessage(int statusCode, String content);

		void onFailureMessage(Throwable error, String content);
	}

	/** 默认超时（毫秒） */
	public static final int DEFAULT_TIMEOUT = 30 * 1000;

	protected Context context;
	private BaseControlInterface baseControlInterface;
	private AsyncHttpClient client;
	private int timeout = DEFAULT_TIMEOUT;

	public HttpRestClient(Context context) {
		this.context = context;
	}

	public void setBaseControlInterface(BaseControlInterface baseControlInterface) {
		this.baseControlInterface = baseControlInterface;
	}

	/** 连接和读取超时（毫秒），对之后发出的请求有效 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
		if (client != null) {
			client.setTimeout(timeout);
		}
	}

	/** POST 表单参数 */
	public void postRequestParams() {
		BaseControlInterface ci = control();
		getClient().post(ci.url(), ci.setParamsMessage(), new ResponseHandler(ci));
	}

	/** POST 表单参数（请求与 context 关联） */
	public void postRequestParamsContext() {
		BaseControlInterface ci = control();
		getClient().post(context, ci.url(), ci.setParamsMessage(), new ResponseHandler(ci));
	}

	/** POST multipart/form-data（文字段 + 文件段） */
	public void postMultipartEntityContext() {
		BaseControlInterface ci = control();
		SimpleMultipartEntity entity = ci.setMultipartEntityMessage();
		// The multipart entity puts its own boundary in its Content-Type header. That exact value
		// must be sent as the request type, or the server cannot split the parts. A null entity
		// sends no type.
		String contentType = entity == null ? null : entity.getContentType().getValue();
		getClient().post(context, ci.url(), entity, contentType, new ResponseHandler(ci));
	}

	private BaseControlInterface control() {
		// A subclass that implements BaseControlInterface works without setBaseControlInterface.
		// Once found, it is stored, so later calls skip the check.
		if (baseControlInterface == null && this instanceof BaseControlInterface) {
			baseControlInterface = (BaseControlInterface) this;
		}
		if (baseControlInterface == null) {
			throw new IllegalStateException("setBaseControlInterface() was not called");
		}
		return baseControlInterface;
	}

	private AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			// A new client picks up a timeout that was set before any request was made.
			client.setTimeout(timeout);
		}
		return client;
	}

	// 把库的回调转给 control
	private static class ResponseHandler extends AsyncHttpResponseHandler {
		private final BaseControlInterface ci;

		ResponseHandler(BaseControlInterface ci) {
			this.ci = ci;
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			ci.onSucceMessage(statusCode, content);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			ci.onFailureMessage(error, content);
		}
	}
}
