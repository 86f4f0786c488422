/*
 * When the message queue goes idle, places the control popup at the bottom and the title popup at
 * the top of the video view.
 */
package com.obvirio.epaper.activities;

import android.os.MessageQueue;
import android.view.Gravity;

/**
 * 视频浮动层页面事件处理器
 */
final class VideoPopupIdleHandler implements MessageQueue.IdleHandler {

    /**
     * 活动页面上下文
     */
    private VideoPlayerActivity activity;

    /**
     * 初始化变量
     * @param videoPlayerActivity 视频播放界面
     */
    VideoPopupIdleHandler(final VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    /**
     * 空闲时显示底部和顶部控制浮层
     * {@inheritDoc}
     */
    public final boolean queueIdle() {
        // Each popup is shown only if it exists and the video view is shown on screen.
        if (activity.controlPopup != null && activity.videoView.isShown()) {
            activity.controlPopup.showAtLocation(activity.videoView, Gravity.BOTTOM, 0, 0);
            activity.controlPopup.update(0, 0, VideoPlayerActivity.popupWidth,
                    VideoPlayerActivity.controlHeight);
        }
        if (activity.titlePopup != null && activity.videoView.isShown()) {
            activity.titlePopup.showAtLocation(activity.videoView, Gravity.TOP, 0, 0);
            // The title popup sits 25 pixels down with a height of 60, while the control popup
            // takes its height from controlHeight.
            activity.titlePopup.update(0, 25, VideoPlayerActivity.popupWidth,
                    60);
        }
        // Returning false removes this handler from the queue after this single run.
        return false;
    }
}
