package com.obvirio.epaper.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * 屏幕亮度调节条(0到255)，显示在指定视图的底部
 */
public class BrightnessControl extends PopupWindow {

	private final View anchor;

	public BrightnessControl(Context context, View anchor, SeekBar.OnSeekBarChangeListener listener) {
		super(new SeekBar(context), LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		this.anchor = anchor;
		SeekBar bar = (SeekBar) getContentView();
		bar.setMax(255);
		// Starts at the system brightness; the listener is set afterwards so this changes nothing.
		bar.setProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
		bar.setOnSeekBarChangeListener(listener);
		// A background lets a touch outside the bar dismiss it.
		setBackgroundDrawable(new ColorDrawable(0xAA000000));
		setOutsideTouchable(true);
	}

	public void show() {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
