/*
 * Binds a list activity to the download service through its remote interface. On connect it stores
 * the proxy and registers the activity's downloadCallback so progress events come back; on
 * disconnect it clears the proxy.
 */
package com.obvirio.epaper.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.service.RemoteServiceStub;

final class RemoteDownloadServiceConnection implements ServiceConnection {

	private BasePaperListActivity activity;

	RemoteDownloadServiceConnection(BasePaperListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.remoteService = RemoteServiceStub.asInterface(service);
		// A RemoteException while registering is swallowed, and the proxy stays set even then.
		try {
			activity.remoteService.registerCallback(activity.downloadCallback);
		} catch (RemoteException e) {
		}
		EpaperLog.info(">>>>> the remote connection with the DownloadService has been established");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.remoteService = null;
		EpaperLog.info(">>>>> the remote connection with the DownloadService has been unexceptedly disconnected!");
	}

}
