/*
 * Wraps the remote binder as a RemoteService, stores it on the activity and registers the
 * activity's progress callback, so that service reports reach ServiceMessageRelay; a disconnect
 * clears the reference.
 */
package com.obvirio.epaper;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.service.RemoteServiceStub;

final class RemoteServiceConnection implements ServiceConnection
{
    private BasePaperInfoActivity activity;

    RemoteServiceConnection(BasePaperInfoActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
	    IBinder service)
    {
	activity.remoteService = RemoteServiceStub.asInterface(service);
	// A failed registration is ignored; the connection is still logged as established, but the
	// activity then gets no progress messages.
	try
	{
	    activity.remoteService.registerCallback(activity.remoteCallback);
	}
	catch (RemoteException e)
	{
	}

	EpaperLog.info(">>>>> the remote connection with the DownloadService has been established");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
	activity.remoteService = null;
	EpaperLog.info(">>>>> the remote connection with the DownloadService has been unexceptedly disconnected!");
    }
}
