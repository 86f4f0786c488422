/*
 * Keeps the comment screen's remaining-character tip current and records user activity on every
 * edit of the comment input.
 */
package com.obvirio.epaper.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvirio.epaper.docool.amoi.R;

final class CommentTextWatcher implements TextWatcher {

	private SubPostCommentActivity	activity;

	CommentTextWatcher(SubPostCommentActivity subPostCommentActivity) {
		this.activity = subPostCommentActivity;
	}

	@Override
	public final void afterTextChanged(Editable s) {}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {}


	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.onUserInteraction();
		// Remaining count is maxLength minus the input's current length, floored at zero: with
		// maxLength 140 and 150 characters typed, 140 - 150 = -10 is shown as 0.
		int curTextCount = activity.maxLength - activity.postCommentInput.getText().length();
		if(curTextCount<0){
			curTextCount = 0;
		}
		String total = String.format(activity.getResources().getString(R.string.post_comment_tips), curTextCount);
		activity.postCommentTips.setText(total);
	}

}
