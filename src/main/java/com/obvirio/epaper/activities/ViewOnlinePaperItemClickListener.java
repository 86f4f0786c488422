/*
 * Opens SubPaperInfoActivity for the clicked issue in the online paper list. The Issue is read
 * from the list's adapter at the clicked position.
 */
package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.model2.Issue;

final class ViewOnlinePaperItemClickListener implements AdapterView.OnItemClickListener {
	
	private ViewOnlinePaperActivity activity;
	
	ViewOnlinePaperItemClickListener(ViewOnlinePaperActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Issue item = (Issue) parent.getAdapter().getItem(position);
		// A position whose adapter item is null is logged and ignored, so no screen is started.
		if (item == null) {
			EpaperLog.error("Unexcepted click item when click the paper item");
			return;
		}
		Intent intent = new Intent(activity, SubPaperInfoActivity.class);
		Bundle bundle = new Bundle();
		// Opens SubPaperInfoActivity with the href under "url" and "disable" set to true.
		bundle.putString("url", item.getHref());
		bundle.putBoolean("disable", true);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
