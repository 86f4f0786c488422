package com.obvirio.epaper.widget;

/**
 * 视频控制栏的显示切换回调
 */
public interface VideoControlCallback {

	void onControlsToggle();
}
