/*
 * Turns a mostly horizontal leftward fling into showing the book's next content block after the
 * current one.
 */
package com.obvirio.epaper.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.xeb.core.content.ContentItem;

final class ReaderFlingListener extends GestureDetector.SimpleOnGestureListener {

	private XebPaperReaderActivity	activity;
	
	ReaderFlingListener(XebPaperReaderActivity xebPaperReaderActivity){
		super();
		this.activity = xebPaperReaderActivity;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A vertical drift over 250 pixels rejects the gesture as a scroll rather than a page
		// turn.
		if (Math.abs(e1.getY() - e2.getY()) > 250) {
			return false;
		}
		// 判断方向
		boolean ret = false;
		// A move from x 400 to x 250 is 150 pixels, over 120, and passes when the horizontal speed
		// is above 150. Otherwise the base class handles the gesture.
		if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 150) { // Fling left
			ContentItem nextBlock = activity.xebBook.findNextEntry(activity.currentBlock);
			activity.showBlock(nextBlock);
			ret = true;
		}
		if (!ret) {
			ret = super.onFling(e1, e2, velocityX, velocityY);
		}
		return ret;
	}
}
