/*
 * On a tab click, reads the link from the view's tag and asks the activity for its tab index. It
 * then opens the matching screen inside the tab with the url, a disable flag and, where needed, a
 * cache file name.
 */
package com.obvirio.epaper.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obvirio.epaper.widget.FlipPageListener;

final class SubscribeTabClickListener implements FlipPageListener {
	
	private ViewSubscribeHomeActivity activity;

	SubscribeTabClickListener(ViewSubscribeHomeActivity viewSubscribeHomeActivity){
		this.activity = viewSubscribeHomeActivity;
	}
	
	@Override
	public final void onItemPressed(View v) {}

	@Override
	public final void onItemClicked(View v) {
		String link = (String) v.getTag();
		// A tab with no tag, or an empty one, is ignored.
		if (TextUtils.isEmpty(link)) {
			return;
		}
		
		int type = activity.getTabIndex(link);
		Bundle extras = new Bundle();
		extras.putString("url", link);
		extras.putBoolean("disable", true);
		// Index 0 opens the online paper screen with "onlinepaper.xml", index 2 opens the same
		// screen with "orders.xml", and index 1 opens the grid with no cache name. Any other index
		// opens nothing.
		if (type == 0) {
			extras.putString("cache", "onlinepaper.xml");
		} else if (type == 2) {
			extras.putString("cache", "orders.xml");
		}
		
		if ((type == 0)
				|| (type == 2)) {
			activity.startActivityInTab(ViewOnlinePaperActivity.class, extras);
		} else if (type == 1) {
			activity.startActivityInTab(SubMorePaperGridActivity.class, extras);
		}
	}

}
