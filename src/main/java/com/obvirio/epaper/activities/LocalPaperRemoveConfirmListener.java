package com.obvirio.epaper.activities;

import android.content.DialogInterface;

import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;
import com.obvirio.epaper.model3.LocalPaper;
import com.obvirio.epaper.service.DownloadNotifier;

final class LocalPaperRemoveConfirmListener implements DialogInterface.OnClickListener {
	
	private ViewLocalPaperActivity activity;
	private LocalPaper paper;
	
	LocalPaperRemoveConfirmListener(ViewLocalPaperActivity viewLocalPaperActivity, LocalPaper paper){
		this.activity = viewLocalPaperActivity;
		this.paper = paper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// If the shelf manager cannot delete the paper, only the dialog closes. After a removal the
		// adapter reloads and redraws, and all download notifications are cleared.
		if (activity.appDataManager.deletePaper(paper)) {
			TaskFilterAdapter adapter = (TaskFilterAdapter) activity.listView.getAdapter();
			adapter.reload();
			adapter.refresh();
			DownloadNotifier.getInstance(activity).cancelAll();
		}
		dialog.dismiss();
	}
	
}
