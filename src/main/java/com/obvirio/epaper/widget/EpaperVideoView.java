/*
 * Extends VideoView with a choice of sizing: mode 0 fills all the space the parent offers, and
 * mode 1 uses VideoView's own measuring, which keeps the video's proportions. The view registers
 * itself on its SurfaceHolder and forwards each surface size change to a VideoControlCallback
 * while one is set. release detaches the callback and the holder registration before playback
 * stops.
 */
package com.obvirio.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

/**
 * 视频播放视图：显示模式0铺满父视图，1保持视频原比例。
 * 表面尺寸改变(视频尺寸确定)时通知控制回调
 */
public class EpaperVideoView extends VideoView implements SurfaceHolder.Callback {

	private VideoControlCallback callback;

	/**
	 * Starts at 1, so until setScaleMode is called the video keeps its aspect ratio.
	 */
	private int scaleMode = 1;

	public EpaperVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this registration, surfaceChanged would never run and the control callback would
		// not hear of size changes.
		getHolder().addCallback(this);
	}

	public void setControlCallback(VideoControlCallback callback) {
		this.callback = callback;
	}

	public void setScaleMode(int mode) {
		scaleMode = mode;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (scaleMode == 0) {
			// Takes the full size the parent offers and ignores the video's aspect ratio.
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 停止播放并释放播放器
	 */
	public void stopVideo() {
		stopPlayback();
	}

	/**
	 * 播放结束：解除回调，释放播放器
	 */
	public void release() {
		callback = null;
		// Stops further surface events from reaching this view once playback is over.
		getHolder().removeCallback(this);
		stopPlayback();
	}

	/**
	 * Forwarded only while a callback is set; release clears it.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (callback != null) {
			callback.onSurfaceChanged();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
