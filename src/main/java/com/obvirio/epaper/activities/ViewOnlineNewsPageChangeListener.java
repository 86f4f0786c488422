/*
 * Keeps the category tab bar in step with the pager: when a page is selected, it highlights the
 * matching tab and loads that tab's category. Unlike the tab-click listener, it loads on every
 * selection, even when the list already has items. Scroll callbacks do nothing.
 */
package com.obvirio.epaper.activities;

import android.text.TextUtils;
import android.view.View;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;

/**
 * 页面滑动监听器
 */
final class ViewOnlineNewsPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	private ViewOnlineNewsActivity	activity;

	ViewOnlineNewsPageChangeListener(ViewOnlineNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		EpaperLog.debug("---------onPageSelected---------");
		View tabs[] = activity.navView.getTabs();
		if (tabs != null) {
			// position indexes the tabs array directly, so the tab count must match the page count
			// or this throws.
			View tab = tabs[position];
			activity.navView.selectTab(tab);
			String url = (String) tab.getTag(R.id.tag_key_url);
			String category = (String) tab
					.getTag(R.id.tag_key_category);
			if (!TextUtils.isEmpty(url)) {
				EpaperLog.debug("nav url = " + url + ", category = "
						+ category);
				activity.loadCategory(url, category);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
