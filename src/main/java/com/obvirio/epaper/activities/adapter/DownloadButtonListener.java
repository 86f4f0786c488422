/*
 * Handles clicks on the start/pause button of a download task row in TaskFilterAdapter. The
 * button's current label decides the new state, the label is flipped, and the task with its paused
 * flag goes to the adapter's DownloadListener callback.
 */
package com.obvirio.epaper.activities.adapter;

import android.view.View;
import android.widget.Button;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.log.EpaperLog;

final class DownloadButtonListener implements View.OnClickListener {
	
	private DownloadXebPaperTask task;
	private TaskFilterAdapter adapter;
	
	DownloadButtonListener(TaskFilterAdapter adapter, DownloadXebPaperTask task) {
		this.adapter = adapter;
		this.task = task;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		
		boolean paused = false;
		
        Button btn = (Button)v;
        EpaperLog.debug((new StringBuilder("btn onClick----> ")).append(btn.getText()).toString());
        // A label equal to the start string means resume: paused becomes false and the label
        // switches to pause. Any other label pauses and switches back to start.
        if(btn.getText().equals(adapter.context.getResources().getString(R.string.task_start)))
        {
        	paused = false;
        	btn.setText(R.string.task_pause);
        } else
        {
        	paused = true;
            btn.setText(R.string.task_start);
        }
		// This reads the adapter's package-private callback field, so the class must stay in the
		// same package.
		adapter.callback.onDownloadStateChanged(task, paused);
	}

}
