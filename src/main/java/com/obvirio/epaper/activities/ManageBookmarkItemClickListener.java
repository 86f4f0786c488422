/*
 * Handles a tap on a bookmark row by handing that bookmark's stored value back to the calling
 * activity and closing the bookmark list.
 */
package com.obvirio.epaper.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.model.DownloadInfo;

/**
 * 管理书签的ListView被选中事件
 * 
 */
final class ManageBookmarkItemClickListener implements AdapterView.OnItemClickListener {

	private ManageBookmarkActivity	activity;

	ManageBookmarkItemClickListener(final ManageBookmarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// 1、获取书签
		DownloadInfo bookmark = (DownloadInfo) activity.bookmarks.get(position);
		Intent data = new Intent();
		// position indexes activity.bookmarks directly, so that list must follow the adapter's row
		// order; the extra carries the bookmark's count value under bm_position.
		data.putExtra("bm_position", bookmark.getCount());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
