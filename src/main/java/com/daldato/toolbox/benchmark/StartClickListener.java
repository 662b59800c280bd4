/*
 * Sends message code 20 to the activity's handler only when the device has a network connection
 * and stored sdcard test data. Otherwise it shows a toast, long when test data is missing and
 * short when offline.
 */
package com.daldato.toolbox.benchmark;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

/**
 * 检查网络及测试状态后发送消息的事件监听器
 * 
 */
class StartClickListener implements DialogInterface.OnClickListener {
	
	final BenchmarkActivity activity;
	
	StartClickListener(BenchmarkActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Network is checked first, so an offline device gets the no-network toast even when test
		// data is also missing.
		if (activity.isNetworkConnected()) {
			if (activity.hasSdcardData()) {
				// 测试已完成，发送消息
				Message message = activity.messageHandler.obtainMessage(20);
				activity.messageHandler.sendMessage(message);
			} else {
				// 测试尚未完成
				Toast.makeText(activity.getApplicationContext(), 
						activity.getString(R.string.no_complete_test), Toast.LENGTH_LONG).show();
			}
		} else {
			// 无网络
			Toast.makeText(activity.getApplicationContext(), 
					activity.getString(R.string.no_network_availabel), Toast.LENGTH_SHORT).show();
		}										
	}

}
