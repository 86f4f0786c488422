package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;
import com.obvirio.epaper.download.task.DownloadXebPaperTask;
import com.obvirio.epaper.model3.BaseItem;
import com.obvirio.epaper.model3.LocalPaper;

final class LocalPaperLongClickListener implements AdapterView.OnItemLongClickListener {

	private ViewLocalPaperActivity activity;
	
	LocalPaperLongClickListener(ViewLocalPaperActivity activity){
		this.activity = activity;		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Reads the adapter's item list by position; every item that is not a DownloadXebPaperTask
		// must be a LocalPaper, or the cast fails.
		BaseItem model = (BaseItem) ((TaskFilterAdapter)parent.getAdapter()).
		getItems().get(position);
        
		if (model instanceof DownloadXebPaperTask) {	
			ViewLocalPaperActivity.showTaskOptionsDialog(activity, (DownloadXebPaperTask) model);			
		} else {
			ViewLocalPaperActivity.showPaperOptionsDialog(activity, (LocalPaper) model);
		}
		
		// Returns true, so the long click is consumed and the item click does not also fire.
		return true;
	}

}
