/*
 * Toggles the VideoPlayerActivity video between play and pause from a button, swapping the button
 * icon and flipping the paused flag. Any pending auto-hide of the controls is cancelled first and
 * is rescheduled only on resume, so controls stay on screen while paused.
 */
package com.obvirio.epaper.activities;

import android.view.View;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 播放视频暂停
 * <br/>
 *
 */
final class VideoPlayPauseClickListener
        implements View.OnClickListener {

    private VideoPlayerActivity activity;

    VideoPlayPauseClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.cancelHideControls(); // 取消隐藏计划
        if (activity.paused) {
            activity.videoView.start();
            activity.playPauseButton.setImageResource(R.drawable.pause);
            activity.scheduleHideControls();
        } else {
            activity.videoView.pause();
            activity.playPauseButton.setImageResource(R.drawable.play);
        }
        activity.paused = !activity.paused;
    }
}
