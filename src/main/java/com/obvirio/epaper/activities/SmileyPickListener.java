/*
 * When a smiley is picked, takes the "text" entry from that row's map in the adapter, appends it
 * to the comment input and closes the picker.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.widget.SimpleAdapter;

import java.util.HashMap;

final class SmileyPickListener implements android.content.DialogInterface.OnClickListener {
	private SubPostCommentActivity activity;
	private SimpleAdapter adapter; 

	SmileyPickListener(SubPostCommentActivity subPostCommentActivity, SimpleAdapter smileyAdapter){
		this.activity = subPostCommentActivity;
		this.adapter = smileyAdapter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HashMap<String, Object> map = (HashMap<String, Object>)adapter.getItem(which);
		// append adds at the end of the existing text, not at the cursor position.
		activity.postCommentInput.append((String)map.get("text"));
		dialog.dismiss();
	}

}
