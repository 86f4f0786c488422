/*
 * Handles a choice from a paper's options list by matching the chosen label text against the
 * activity's unlock, lock and delete labels. It then calls the matching static helper on
 * ViewLocalPaperActivity for this paper.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

import com.obvirio.epaper.model3.LocalPaper;

final class LocalPaperOptionsListener implements DialogInterface.OnClickListener {

	private ViewLocalPaperActivity activity;
	private CharSequence[] options;
	private LocalPaper paper;
	
	LocalPaperOptionsListener(ViewLocalPaperActivity viewLocalPaperActivity, CharSequence[] options, LocalPaper paper){
		this.activity = viewLocalPaperActivity;
		this.options = options;
		this.paper = paper;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which indexes the options array the list was built from. Labels are compared by text, so
		// a label that equals none of the three does nothing.
		CharSequence item = options[which];
		if (item.equals(activity.actionLabels.get(PaperAction.UNLOCK.toString()))) {
			//去除锁定
			ViewLocalPaperActivity.unlockPaper(activity, paper);
		} else if (item.equals(activity.actionLabels.get(PaperAction.LOCK.toString()))) {
			//锁定
			ViewLocalPaperActivity.lockPaper(activity, paper);
		} else if (item.equals(activity.actionLabels.get(PaperAction.DELETE.toString()))) {
			//删除
			ViewLocalPaperActivity.deletePaper(activity, paper);
		}
	}

}
