/*
 * Turns touch gestures on the video screen into player actions on VideoPlayerActivity. A confirmed
 * single tap toggles the media controls, a double tap switches between two scale modes, and a long
 * press toggles play and pause. The handlers read the activity's controlsVisible, fitScreen and
 * paused fields. fitScreen and paused are flipped here, so they must match the real player state.
 */
package com.obvirio.epaper.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.log.EpaperLog;

final class VideoGestureListener
        extends GestureDetector.SimpleOnGestureListener {

    private VideoPlayerActivity activity;

    VideoGestureListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理单击手势
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // onSingleTapConfirmed fires only when no second tap follows, so a double tap does not
        // also toggle the controls.
        if (activity.controlsVisible == false) {
            // 显示媒体控制栏
            activity.showControls();
            // 安排自动隐藏
            activity.scheduleHideControls();
        } else {
            // 取消隐藏计划
            activity.cancelHideControls();
            // 隐藏媒体控制栏
            activity.hideControls();
        }
        return true;
    }

    /**
     * 处理双击手势，切换显示模式
     */
    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        if (activity.fitScreen == true) {
            activity.setScaleMode(1);
            activity.fitScreen = false;
        } else {
            activity.setScaleMode(0);
            activity.fitScreen = true;
        }
        EpaperLog.debug("onDoubleTap");
        // Controls that were visible before the scale change are shown again afterwards.
        if (activity.controlsVisible) {
            activity.showControls();
        }
        return true;
    }

    /**
     * 暂停或播放视频
     */
    @Override
    public final void onLongPress(MotionEvent e) {
        if (activity.paused) {
            activity.videoView.start();
            activity.playPauseButton.setImageResource(R.drawable.pause);
            activity.cancelHideControls(); // 取消所有隐藏计划
            activity.scheduleHideControls(); // 重新部署
        } else {
            activity.videoView.pause();
            activity.playPauseButton.setImageResource(R.drawable.play);
            activity.cancelHideControls(); // 取消所有隐藏计划
            activity.showControls();
        }
        // The flag flips after either branch, so it records the state just applied to the
        // VideoView.
        activity.paused = !activity.paused;
    }
}
