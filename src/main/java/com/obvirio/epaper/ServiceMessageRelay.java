/*
 * Remote callback that copies each progress report into a Message, with what in what and errorCode
 * in arg1. It posts the Message to the activity's handler, so ActivityHandler processes it on that
 * handler's thread rather than on the caller's.
 */
package com.obvirio.epaper;

import android.os.Message;

import com.obvirio.epaper.service.RemoteServiceCallbackStub;

final class ServiceMessageRelay extends RemoteServiceCallbackStub
{
    private BasePaperInfoActivity activity;

    ServiceMessageRelay(BasePaperInfoActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onProgress(int what, int errorCode)
    {
	Message m = activity.handler
		.obtainMessage();
	m.what = what;
	m.arg1 = errorCode;
	activity.handler.sendMessage(m);
    }
}
