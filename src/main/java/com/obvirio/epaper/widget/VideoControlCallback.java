/*
 * Called by EpaperVideoView each time its surface size changes, while it is set.
 */
package com.obvirio.epaper.widget;

/**
 * 视频表面尺寸改变(视频尺寸确定)时的回调
 */
public interface VideoControlCallback {

	void onSurfaceChanged();
}
