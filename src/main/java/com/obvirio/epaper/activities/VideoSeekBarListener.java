/*
 * Keeps the VideoPlayerActivity seek bar and video in step. Only user drags seek the video to the
 * bar's progress in milliseconds; progress set by code is not sent back as a seek.
 */
package com.obvirio.epaper.activities;

import android.widget.SeekBar;

/**
 * 播放视频的进度
 * <br/>
 *
 */
final class VideoSeekBarListener
        implements SeekBar.OnSeekBarChangeListener {

    private VideoPlayerActivity activity;

    VideoSeekBarListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
        if (isFromUser){
            activity.videoView.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Message 1 on progressHandler is removed while the thumb is held. On release it is posted
        // again with a 6868 ms delay.
        activity.progressHandler.removeMessages(1);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        activity.progressHandler.sendEmptyMessageDelayed(1, 6868);
    }
}
