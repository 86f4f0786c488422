/*
 * Service callback that forwards each progress event to the activity's uiHandler as a message,
 * with action in what and value in arg1, so PaperListHandler handles it on the handler's thread.
 */
package com.obvirio.epaper.activities;

import android.os.Message;

import com.obvirio.epaper.service.RemoteServiceCallbackStub;

final class PaperListProgressListener extends RemoteServiceCallbackStub {

	private BasePaperListActivity activity;
	
	PaperListProgressListener(BasePaperListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgress(int action, int value) {
		Message message = activity.uiHandler.obtainMessage();
		message.what = action;
		message.arg1 = value;
		activity.uiHandler.sendMessage(message);
	}

}
