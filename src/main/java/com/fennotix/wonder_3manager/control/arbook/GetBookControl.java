/*
 * Fetches one book by code for the given user and hands it to a Handler. The callback turns the
 * "info" object into a BookBean marked "primitive", with image and download paths made absolute.
 * The Handler receives 200 with the bean, or 500 when status isn't "T", the JSON is malformed or
 * cellDownId is empty. A transport error gives 504, and an empty body gives 0.
 */
package com.fennotix.wonder_3manager.control.arbook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.httputils.OkHttpUtils;
import com.tools.httputils.callback.StringCallback;
import com.fennotix.wonder_3manager.bean.arbook.bookrack.BookBean;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载所属图书馆下的书籍
 */
public class GetBookControl {
	private Handler handler;
	private String code;
	private String user_id;

	public GetBookControl(Handler handler, String code, String user_id) {
		this.handler = handler;
		this.code = code;
		this.user_id = user_id;
	}

	public void get(Activity activity) {
		OkHttpUtils
				.post("http://203.0.113.10:9700/webapi/wd/bookstore/getinfo.ashx?")
				.tag(activity)
				.params("action", "wd_bookstore")
				.params("code", code)
				.params("user_id", user_id)
				.params("app", "wd_teacher")
				.execute(new StringCallback() {

					@Override
					public void onResponse(boolean isFromCache, String content,
							Request request, @Nullable Response response) {
						// Message.obtain starts with what 0 and obj null, so an empty body skips
						// the parsing and the Handler receives what 0.
						Message msg = Message.obtain();
						if (!TextUtils.isEmpty(content)) {

							try {
								JSONObject JSON = new JSONObject(content);
								String status = JSON.getString("status");
								String tip = JSON.getString("tip");
								JSONObject info = JSON.getJSONObject("info");
								if (TextUtils.equals(status, "T")) {
									msg.what = 200;
									String cellDownId = info
											.isNull("cellDownId") ? "" : info
											.getString("cellDownId");
									String BScellImg = info
											.isNull("BScellImg") ? "" : info
											.getString("BScellImg");
									// The key is read as spelled, "bookNmae", so the reply must
									// use exactly that name or the title comes back empty.
									String bookNmae = info.isNull("bookNmae") ? ""
											: info.getString("bookNmae");
									String cellImgUrl_url = info
											.isNull("cellImgUrl_url") ? "" : info
											.getString("cellImgUrl_url");
									String size = info.isNull("size") ? "" : info
											.getString("size");
									String buy = info.isNull("buy") ? "" : info
											.getString("buy");
									String series_id = info
											.isNull("series_id") ? "" : info
											.getString("series_id");
									String price = info.isNull("price") ? ""
											: info.getString("price");
									String introduction = info
											.isNull("introduction") ? "" : info
											.getString("introduction");

									BookBean bean = new BookBean();
									bean.setCode(code);
									bean.setBook_id(cellDownId);
									bean.setBook_Name(bookNmae);
									// Server paths are relative and get the server root prepended;
									// e.g. BScellImg "/img/1.jpg" becomes the root followed by
									// "/img/1.jpg", and an empty path yields just the root.
									bean.setFace_url("http://203.0.113.10:9700"
											+ BScellImg);
									bean.setDownload_url("http://203.0.113.10:9700"
											+ cellImgUrl_url);
									bean.setZip_size(size);
									bean.setState("primitive");
									bean.setBuy(buy);
									bean.setS_id(series_id);
									bean.setPrice(price);
									bean.setIntroduction(introduction);

									msg.obj = bean;
									// An empty cellDownId, including a null one mapped to "",
									// downgrades the result to 500 while obj still holds the bean.
									if (TextUtils.equals(cellDownId, "")) {
										msg.what = 500;
									}
								} else {
									msg.what = 500;
								}
							} catch (JSONException e) {
								e.printStackTrace();

								msg.what = 500;
							}

						}
						handler.sendMessage(msg);
					}

					@Override
					public void onError(boolean isFromCache, Call call,
							@Nullable Response response, @Nullable Exception e) {
						// The base callback runs its own error handling first, then the Handler
						// gets 504 with no obj.
						super.onError(isFromCache, call, response, e);
						handler.sendEmptyMessage(504);
					}
				});
	}
}
