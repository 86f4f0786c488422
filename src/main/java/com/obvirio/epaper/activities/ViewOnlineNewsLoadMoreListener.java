/*
 * Handles the load-more button for the news list on the current pager page. It builds the next
 * page's URL from the matching tab and starts an OnlineNewsLoadTask, then switches the button text
 * and calls startLoadingMore. A true loading flag on the activity makes taps do nothing.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obvirio.epaper.activities.adapter.OnlineNewsAdapter;
import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;

/**
 * 加载更多新闻点击事件监听
 * 
 */
final class ViewOnlineNewsLoadMoreListener implements OnClickListener {

	private ViewOnlineNewsActivity	activity;

	ViewOnlineNewsLoadMoreListener(ViewOnlineNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loading) {
			return;
		}
		// The pager index selects both the page view and the tab, so views and tabs must stay in
		// the same order.
		int position = activity.viewPager.getCurrentItem();
		// 获取当前屏幕显示的listView
		OnlineNewsAdapter adapter = ViewOnlineNewsActivity
				.findNewsAdapter((View) activity.views.get(position));
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		if (activity.navView == null) {
			EpaperLog.error("Unexception news title nav");
			return;
		} else {
			View[] tabs = activity.navView.getTabs();
			String url = (String) tabs[position].getTag(R.id.tag_key_url);
			String category = (String) tabs[position]
					.getTag(R.id.tag_key_category);

			StringBuilder sb = new StringBuilder();
			sb.append(url);
			// indexOf greater than 0 means the url already has a query string, so the new
			// parameters are joined with & instead of ?.
			if (url.indexOf("?") > 0) {
				sb.append("&");
			} else {
				sb.append("?");
			}
			// pageNum is the next page: with pageSize 20 and 40 loaded rows, 40/20+1 = 3; integer
			// division makes a partial page such as 45 rows also ask for page 3.
			sb.append("pageSize=").append(activity.pageSize)
					.append("&pageNum=").append(count / activity.pageSize + 1);
			OnlineNewsLoadTask loadNewsTask = new OnlineNewsLoadTask(
					activity, activity, category, count);
			loadNewsTask.execute(new String[] { sb.toString() });

			Button btn = (Button) v;
			btn.setText(R.string.pull_to_frefresh_data_loading);
			ViewOnlineNewsActivity.startLoadingMore(activity);
		}
	}
}
