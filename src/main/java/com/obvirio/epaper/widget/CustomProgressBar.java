/*
 * Draws a download bar in three layers: a light gray track, a fill whose width is the percent of
 * the view's width, and the percent text in black at the center. setStatus picks the fill color
 * and setPercent the fill width; each stores its value and calls invalidate, so the next onDraw
 * repaints with both.
 */
package com.obvirio.epaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度条：按状态着色并显示百分比
 */
public class CustomProgressBar extends View {

	/** 状态1 下载中或等待，2 结束但未成功，3 下载成功 */
	private static final int[] COLORS = { 0xFF3B8DD8, 0xFFD9534F, 0xFF4CAE4C };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int status = 1;
	private int percent;

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 sp turned into pixels, so the text follows the user's font scale.
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setStatus(int status) {
		this.status = status;
		invalidate();
	}

	public void setPercent(int percent) {
		this.percent = percent;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for 1.6 times the text size and still honours the parent's spec; for
		// example, 12 sp at scaledDensity 2 gives 24 px text and a 38 px bar.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (paint.getTextSize() * 1.6f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(0, 0, w, h, paint);
		// status must be 1, 2 or 3, because it indexes COLORS at status - 1.
		paint.setColor(COLORS[status - 1]);
		// The fill ends at the given share of the width; for example, w = 200 and percent = 45
		// fill to x = 90.
		canvas.drawRect(0, 0, w * percent / 100f, h, paint);
		paint.setColor(Color.BLACK);
		// ascent is negative, so (h - ascent - descent) / 2 is a baseline that centers the glyphs
		// vertically; for example, h = 40, ascent = -14 and descent = 4 give y = 25.
		canvas.drawText(percent + "%", w / 2f, (h - paint.ascent() - paint.descent()) / 2, paint);
	}
}
