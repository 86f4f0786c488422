/*
 * Skips the VideoPlayerActivity video forward by one hundredth of its duration, moving the seek
 * bar and the VideoView together.
 */
package com.obvirio.epaper.activities;

import android.view.View;

/**
 * 实现视频快进
 * <br/>
 *
 */
final class VideoForwardClickListener
        implements View.OnClickListener {

    private VideoPlayerActivity activity;

    VideoForwardClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int durationMillis = activity.videoView.getDuration();
        int currentPos = activity.videoView.getCurrentPosition();
        // For example, a 200000 ms video at 50000 ms jumps to 52000. A target that would reach or
        // pass the end is ignored.
        int jumpToMillis = currentPos + durationMillis / 100;
        if (jumpToMillis < durationMillis) {
            activity.seekBar.setProgress(jumpToMillis);
            activity.videoView.seekTo(jumpToMillis);
        }
    }
}
