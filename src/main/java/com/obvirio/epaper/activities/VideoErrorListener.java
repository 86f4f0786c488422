/*
 * On a playback error, stops the video and shows a dialog that cannot be cancelled, whose only
 * button uses an ExitConfirmListener built with this listener.
 */
package com.obvirio.epaper.activities;

import android.app.AlertDialog;
import android.media.MediaPlayer;

/**
 * 视频播放异常后的创建对话框实现方法
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    /**
     * 活动状态上下文
     */
    final VideoPlayerActivity activity;

    /**
     * 初始化上下文变量
     * @param videoPlayerActivity 视频播放界面参数
     */
    VideoErrorListener(final VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    /**
     * 视频播放时发生错误确认
     * {@inheritDoc}
     */
    public final boolean onError(final MediaPlayer mp, final int what,
            final int extra) {
        activity.videoView.stopVideo();
        new AlertDialog.Builder(activity).
                setTitle("对不起").
                setMessage("您所播的视频格式不正确，播放已停止。").
                setPositiveButton("知道了",
                        new ExitConfirmListener(this)).
                setCancelable(false).
                show();
        // Returning false tells MediaPlayer the error was not handled, so the completion listener
        // is called as well.
        return false;
    }
}
