package com.obvirio.epaper.activities;

import android.os.Message;

import com.obvirio.epaper.service.RemoteServiceCallbackStub;

final class PaperListProgressListener extends RemoteServiceCallbackStub {

	private BasePaperListActivity activity;
	
	PaperListProgressListener(BasePaperListActivity mActivity) {
		activity = mActivity;
	}
	
	/**
	 * Forwards a service progress callback to uiHandler. what is the action and arg1 is the value,
	 * so the list is updated on the handler's thread.
	 */
	@Override
	public void onProgress(int action, int value) {
		Message message = ((BasePaperListActivity)activity).uiHandler.obtainMessage();
		message.what = action;
		message.arg1 = value;
		((BasePaperListActivity)activity).uiHandler.sendMessage(message);
	}

}
