package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 管理书签的ListView长按事件
 * 
 */
final class ManageBookmarkLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final ManageBookmarkActivity	activity;

	ManageBookmarkLongClickListener(final ManageBookmarkActivity activity) {
		this.activity = activity;
	}

	/**
	 * The chosen row's position is passed to the delete listener. Returning true consumes the long
	 * press, so the item click does not fire as well.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setItems(R.array.display_manage_bookmark,
				new BookmarkDeleteListener(this, position));
		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return true;
	}
}
