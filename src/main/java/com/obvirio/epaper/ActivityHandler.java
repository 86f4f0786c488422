/*
 * Handles the messages that ServiceMessageRelay posts and turns each into an error toast through
 * App.showErrorMessage, with arg1 as the error code. A toast is shown only while the activity
 * holds the in-process service reference; null messages or a negative what are only logged.
 */
package com.obvirio.epaper;

import android.os.Handler;
import android.os.Message;

import com.obvirio.epaper.log.EpaperLog;

final class ActivityHandler extends Handler
{
    private BasePaperInfoActivity activity;

    ActivityHandler(BasePaperInfoActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void handleMessage(Message m)
    {
	if (m == null || m.what < 0)
	    EpaperLog
		    .error("unexcepted message object when handle the message");
	else
	{
	    if (activity.downloadService != null)
	    {
		((App) activity.getApplication())
			.showErrorMessage(m.arg1);
	    }
	}
    }
}
