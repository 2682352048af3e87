/*
 * Implements INetRequest with empty callbacks, so replies and request errors are ignored.
 */
package com.fennotix.wonder_3manager.service;

import com.fennotix.wonder_3manager.net.INetRequest;

public class DisinfectRecordsService implements INetRequest {
	
	
	@Override
	public void request(String data) {

	}

	@Override
	public void OnRequestError() {

	}

}
