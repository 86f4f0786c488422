/*
 * Receives the in-process binder for DownloadService and stores the service in the activity's
 * downloadService field, clearing it again if the connection drops unexpectedly. The binder must
 * be a ServiceBinder whose getService returns a DownloadService, or the casts throw
 * ClassCastException.
 */
package com.obvirio.epaper;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.service.ServiceBinder;

final class LocalServiceConnection implements ServiceConnection
{
    private BasePaperInfoActivity activity;

    LocalServiceConnection(BasePaperInfoActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
	    IBinder service)
    {
	ServiceBinder serviceBinder = (ServiceBinder) service;
	activity.downloadService = (DownloadService) serviceBinder.getService();
	// The queue size is logged only once the service reference is non-null.
	if (activity.downloadService != null)
	{
	    EpaperLog.debug("the queue size "
		    + activity.downloadService.getTaskQueue().size());
	    EpaperLog.info(">>>>> the connection with the DownloadService has been established");
	}
    }

    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
	// Android calls this when the service connection is lost, not on unbindService, so a normal
	// pause leaves downloadService set.
	activity.downloadService = null;
	EpaperLog.info(">>>>> the connection with the DownloadService has been unexceptedly disconnected!");
    }
}
