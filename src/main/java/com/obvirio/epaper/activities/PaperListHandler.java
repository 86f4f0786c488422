/*
 * Applies download progress messages to the list adapter on this handler's thread and refreshes
 * the adapter after each accepted message.
 */
package com.obvirio.epaper.activities;

import android.os.Handler;
import android.os.Message;

import com.obvirio.epaper.App;
import com.obvirio.epaper.activities.adapter.PaperBaseAdapter;
import com.obvirio.epaper.activities.adapter.TaskListAdapter;
import com.obvirio.epaper.log.EpaperLog;

final class PaperListHandler extends Handler {

	private BasePaperListActivity activity;

	PaperListHandler(BasePaperListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null || msg.what < 0) {
			EpaperLog.error("unexcepted message object when handle the message");
			return;
		}

		PaperBaseAdapter adapter = (PaperBaseAdapter) activity.listView.getAdapter();
		// A missing adapter, a TaskListAdapter or an unbound service drops the message, so nothing
		// is refreshed.
		if (adapter == null || adapter instanceof TaskListAdapter || activity.paperService == null) {
			return;
		}

		// A what of 1 pulls in the service's task queue, 2 reloads the adapter, and 3 does both.
		// Any other non-negative code shows an error for arg1, and the adapter is still refreshed.
		if (msg.what == 1) {
			adapter.addTasks(activity.paperService.getTaskQueue(), activity.searching);
		} else if (msg.what == 2) {
			adapter.reload();
		} else if (msg.what == 3) {
			adapter.addTasks(activity.paperService.getTaskQueue(), activity.searching);
			adapter.reload();
		} else {
			((App)activity.getApplication()).showErrorMessage(msg.arg1);
		}

		adapter.refresh();
	}
}
