/*
 * Declares a callback that is handed a received ChatDamo message and returns a boolean.
 */
package com.fennotix.wonder_3manager.util.im;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;

public interface ReceiveMsgListener {
	// 接受消息后转发
	boolean receive(ChatDamo im_message);
}
