/*
 * Callback bound to one category index; when invoked, it asks the activity to refresh that
 * category.
 */
package com.obvirio.epaper.activities;

import com.obvirio.epaper.widget.TabCallback;

/**
 * 携带栏目索引的回调
 * 
 */
final class ViewOnlineNewsTabCallback implements TabCallback {

	private ViewOnlineNewsActivity	activity;
	private int						index;

	ViewOnlineNewsTabCallback(ViewOnlineNewsActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onCallback() {
		activity.refreshCategory(index);
	}
}
