/*
 * Reapplies scale mode 1 on VideoPlayerActivity whenever the video control widget reports a
 * surface change, whatever mode a double tap last set.
 */
package com.obvirio.epaper.activities;

import com.obvirio.epaper.widget.VideoControlCallback;

/**
 * 设置视频的显示模式
 * <br/>
 *
 */
final class VideoScaleCallback
        implements VideoControlCallback {

    private VideoPlayerActivity activity;

    VideoScaleCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSurfaceChanged() {
        activity.setScaleMode(1);
    }
}
