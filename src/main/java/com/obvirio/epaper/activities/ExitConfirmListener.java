/*
 * Confirm-button handler for an exit dialog that reaches the playing activity through the owning
 * listener, stops its video and then closes that activity.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 退出确认按钮事件监听
 * 
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	private VideoErrorListener	owner;

	ExitConfirmListener(VideoErrorListener owner) {
		this.owner = owner;
	}

	/**
	 * Playback is stopped before the activity finishes.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.videoView.stopVideo();
		owner.activity.finish();
	}
}
