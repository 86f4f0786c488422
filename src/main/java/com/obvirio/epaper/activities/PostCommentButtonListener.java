/*
 * Handles the comment screen's buttons. Confirm sets result 2 and posts the typed text through
 * PostCommentTask. Cancel sets result 3 and closes the screen. The smiley button opens the picker.
 */
package com.obvirio.epaper.activities;

import android.view.View;
import android.widget.Button;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;

final class PostCommentButtonListener implements View.OnClickListener {

	private SubPostCommentActivity	activity;

	PostCommentButtonListener(SubPostCommentActivity subPostCommentActivity) {
		this.activity = subPostCommentActivity;
	}

	@Override
	public final void onClick(View v) {
		if (!(v instanceof Button)) {
			EpaperLog.error("The view be clicked is not button");
			return;
		}
		if (v.getId() == R.id.postComment_confirm) {
			String comment = activity.postCommentInput.getText().toString();
			// The result is set before posting and the activity stays open. PostCommentTask
			// decides from the outcome whether the screen finishes.
			activity.setResult(2);
			PostCommentTask postCommentTask = new PostCommentTask(activity, activity);
			postCommentTask.execute(new String[] { comment });
		} else if (v.getId() == R.id.postComment_cancel) {
			activity.setResult(3);
			activity.finish();
		}else if(v.getId() == R.id.add_smiley){
			activity.showSmileyDialog();
		}
	}
	
}
