/*
 * Binds a list activity to the download service in the same process. On connect it stores the
 * service on the activity and feeds the current task queue into the list adapter. On disconnect it
 * clears that reference.
 */
package com.obvirio.epaper.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvirio.epaper.activities.adapter.PaperBaseAdapter;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.service.DownloadService;
import com.obvirio.epaper.service.ServiceBinder;

final class DownloadServiceConnection implements ServiceConnection {

	private BasePaperListActivity activity;

	DownloadServiceConnection(BasePaperListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Assumes the binder is a ServiceBinder from this process; a binder of another type throws
		// ClassCastException here.
		activity.paperService = (DownloadService) ((ServiceBinder) service)
				.getService();
		if (activity.paperService != null) {
			PaperBaseAdapter adapter = (PaperBaseAdapter) activity.listView.getAdapter();
			// With no adapter set yet, the queue is not pushed here; PaperListHandler pushes it
			// later when a progress message arrives.
			if (adapter != null) {
				adapter.addTasks(activity.paperService.getTaskQueue(), activity.searching);
				EpaperLog.debug("the queue size "+activity.paperService.getTaskQueue().size());
				EpaperLog.info(">>>>> the connection with the DownloadService has been established");
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// PaperListHandler checks paperService for null, so clearing it makes later messages stop
		// touching the lost service.
		activity.paperService = null;
		EpaperLog.info(">>>>> the connection with the DownloadService has been unexceptedly disconnected!");
	}

}
