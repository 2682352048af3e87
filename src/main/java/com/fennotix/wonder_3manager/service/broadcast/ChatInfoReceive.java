/*
 * Receives broadcasts with action CHATACTION, takes the ChatDamo stored as the serializable extra
 * "info", and shows its toString in a short toast.
 */
package com.fennotix.wonder_3manager.service.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fennotix.wonder_3manager.bean.info.ChatDamo;

/**
 * 接收聊天广播
 * 
 */
public class ChatInfoReceive extends BroadcastReceiver {
	/**
	 * Senders must set exactly this action, because onReceive ignores intents with any other
	 * action.
	 */
	public static final String CHATACTION="com.fennotix.action.chat";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(CHATACTION)) {// 接收聊天信息
			ChatDamo chatDamo=(ChatDamo) intent.getSerializableExtra("info");
			Toast.makeText(context, chatDamo.toString(), Toast.LENGTH_SHORT).show();
		}

	}

}
