package com.obvirio.epaper.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.widget.EpaperVideoView;

/**
 * Plays the media file named by the intent's data (a local path), with a control bar and a title
 * bar in popups. Handler message 0 refreshes the progress, message 1 hides the controls.
 */
public class VideoPlayerActivity extends Activity
{

	/** Width of the popups and height of the control bar, in pixels. */
	static int popupWidth;
	static int controlHeight;
	EpaperVideoView videoView;
	SeekBar seekBar;
	ImageView playPauseButton;
	TextView durationText;
	TextView currentTimeText;
	PopupWindow controlPopup;
	PopupWindow titlePopup;
	Handler progressHandler = new VideoProgressHandler(this);
	boolean paused;
	boolean controlsVisible;
	boolean fitScreen;
	boolean preparing;
	boolean restorePending;
	private int position;
	private View waitView;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.video_player);
		videoView = (EpaperVideoView) findViewById(R.id.video_view);
		waitView = findViewById(R.id.video_wait);
		View controlView = getLayoutInflater().inflate(R.layout.video_control_popup, null);
		View titleView = getLayoutInflater().inflate(R.layout.video_title_popup, null);
		seekBar = (SeekBar) controlView.findViewById(R.id.video_seek_bar);
		playPauseButton = (ImageView) controlView.findViewById(R.id.video_play_pause);
		durationText = (TextView) controlView.findViewById(R.id.video_duration);
		currentTimeText = (TextView) controlView.findViewById(R.id.video_current_time);
		playPauseButton.setOnClickListener(new VideoPlayPauseClickListener(this));
		controlView.findViewById(R.id.video_forward).setOnClickListener(new VideoForwardClickListener(this));
		controlView.findViewById(R.id.video_rewind).setOnClickListener(new VideoRewindClickListener(this));
		titleView.findViewById(R.id.video_close).setOnClickListener(new VideoCloseClickListener(this));
		seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

		popupWidth = getResources().getDisplayMetrics().widthPixels;
		controlView.measure(0, 0);
		controlHeight = controlView.getMeasuredHeight();
		controlPopup = new PopupWindow(controlView, popupWidth, controlHeight);
		titlePopup = new PopupWindow(titleView, popupWidth, 60);
		// The popups need the window, so they are first shown once the queue is idle.
		Looper.myQueue().addIdleHandler(new VideoPopupIdleHandler(this));
		gestureDetector = new GestureDetector(this, new VideoGestureListener(this));

		videoView.setControlCallback(new VideoScaleCallback(this));
		videoView.setOnPreparedListener(new VideoPreparedListener(this));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnErrorListener(new VideoErrorListener(this));
		preparing = true;
		videoView.setVideoURI(getIntent().getData());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * The surface goes with the hidden window and the video view prepares the file again on
	 * return; the position is then restored.
	 */
	@Override
	protected void onStop()
	{
		if (!preparing)
		{
			position = videoView.getCurrentPosition();
			restorePending = true;
		}
		progressHandler.removeMessages(0);
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		progressHandler.removeCallbacksAndMessages(null);
		controlPopup.dismiss();
		titlePopup.dismiss();
		super.onDestroy();
	}

	void restorePlayState()
	{
		restorePending = false;
		// the prepared listener starts playing again
		paused = false;
		videoView.seekTo(position);
	}

	/**
	 * @param state 0 shows the wait spinner, 1 hides it
	 */
	void showWait(int state)
	{
		waitView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param mode 0 fills the screen, 1 keeps the video's proportions
	 */
	void setScaleMode(int mode)
	{
		videoView.setScaleMode(mode);
	}

	void showControls()
	{
		if (!controlPopup.isShowing())
		{
			controlPopup.showAtLocation(videoView, Gravity.BOTTOM, 0, 0);
			titlePopup.showAtLocation(videoView, Gravity.TOP, 0, 25);
		}
		controlsVisible = true;
	}

	void hideControls()
	{
		controlPopup.dismiss();
		titlePopup.dismiss();
		controlsVisible = false;
	}

	void scheduleHideControls()
	{
		progressHandler.sendEmptyMessageDelayed(1, 6868);
	}

	void cancelHideControls()
	{
		progressHandler.removeMessages(1);
	}
}
