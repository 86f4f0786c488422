package com.obvirio.epaper.activities;

import android.text.TextUtils;
import android.view.View;

import com.obvirio.epaper.activities.adapter.OnlineNewsAdapter;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;
import com.obvirio.epaper.widget.FlipPageListener;

final class ViewOnlineNewsNavListener implements FlipPageListener {

	private ViewOnlineNewsActivity	activity;

	ViewOnlineNewsNavListener(ViewOnlineNewsActivity activity) {
		this.activity = activity;
	}

	/**
	 * If the view is not one of the tabs, position stays 0, the pager is not moved, and list 0 is
	 * checked. News loads only when that list has no adapter or no rows, and the tab carries a
	 * non-empty url tag.
	 */
	@Override
	public void onItemClicked(View view) {
		EpaperLog.debug("navMoveListener------------moveEnd");
		View tabs[] = activity.titleNav.getTabs();
		int position = 0;
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == view) {
				position = i;
				activity.pager.a(position);
				break;
			}
		}
		View listView = (View) activity.listViews.get(position);
		OnlineNewsAdapter adapter = ViewOnlineNewsActivity
				.getAdapter(listView);
		// 当前列表没有数据时才加载
		if (adapter == null || adapter.getCount() <= 0) {
			String url = (String) view.getTag(R.id.tag_key_url);
			String category = (String) view.getTag(R.id.tag_key_category);
			if (!TextUtils.isEmpty(url)) {
				EpaperLog.debug("nav url = " + url + ", category = "
						+ category);
				activity.loadNews(url, category);
			}
		}
	}

	@Override
	public void onItemPressed(View view) {
		EpaperLog.debug("navMoveListener------------moveStart");
	}
}
