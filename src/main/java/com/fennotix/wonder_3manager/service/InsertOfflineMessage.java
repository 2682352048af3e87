/*
 * Handles the reply to an offline-message upload by parsing it and reading status and info without
 * using either; a malformed reply or missing key only prints a stack trace, and OnRequestError
 * does nothing.
 */
package com.fennotix.wonder_3manager.service;

import android.content.Context;

import com.fennotix.wonder_3manager.net.INetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertOfflineMessage implements INetRequest {
	private Context context;
	public InsertOfflineMessage(Context context) {
		this.context = context;
	}
	@Override
	public void request(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonObject.getString("status");
			jsonObject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnRequestError() {
		
	}

}
