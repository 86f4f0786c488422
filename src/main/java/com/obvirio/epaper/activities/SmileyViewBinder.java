/*
 * Binds the smiley grid rows. For an ImageView the data is a drawable resource id, which is loaded
 * and set. Returning false for other views lets SimpleAdapter bind them in its default way.
 */
package com.obvirio.epaper.activities;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class SmileyViewBinder implements SimpleAdapter.ViewBinder {
	
	private SubPostCommentActivity activity;
	
	SmileyViewBinder(SubPostCommentActivity subPostCommentActivity){
		this.activity = subPostCommentActivity;
	}
	
	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean result = false;
		if (view instanceof ImageView) {
			Drawable icon = activity.getResources().getDrawable((Integer) data);
			((ImageView) view).setImageDrawable(icon);
			result = true;
		}
		return result;
	}

}
