/*
 * Skips the VideoPlayerActivity video back by one hundredth of its duration, moving the seek bar
 * and the VideoView together.
 */
package com.obvirio.epaper.activities;

import android.view.View;

/**
 * 实现视频快退
 * <br/>
 *
 */
final class VideoRewindClickListener
        implements android.view.View.OnClickListener {

    private VideoPlayerActivity activity;

    VideoRewindClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int duration = activity.videoView.getDuration();
        int currentPos = activity.videoView.getCurrentPosition();
        // For example, a 200000 ms video at 50000 ms goes back to 48000. A target of 0 or less is
        // ignored, so within the first hundredth nothing happens.
        int jumpToMillis = currentPos - duration / 100;
        if (jumpToMillis > 0) {
            activity.seekBar.setProgress(jumpToMillis);
            activity.videoView.seekTo(jumpToMillis);
        }
    }
}
