/*
 * Click handler for the video close button that finishes the video player activity.
 */
package com.obvirio.epaper.activities;

import android.view.View;

/**
 * 关闭视频监听类
 */
final class VideoCloseClickListener implements View.OnClickListener {

    /**
     * 活动状态上下文
     */
    private VideoPlayerActivity activity;

    /**
     * 初始化活动状态上下文
     * @param activity 视频播放界面
     */
    VideoCloseClickListener(final VideoPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭视频按钮的处理
     * {@inheritDoc}
     */
    public final void onClick(final View v) {
        activity.finish();
    }
}
