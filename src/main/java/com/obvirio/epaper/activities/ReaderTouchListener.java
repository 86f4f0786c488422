/*
 * Routes every touch on the reader view into the activity's gesture detector when one exists.
 */
package com.obvirio.epaper.activities;

import android.view.MotionEvent;
import android.view.View;

final class ReaderTouchListener implements View.OnTouchListener {

	private XebPaperReaderActivity activity;
	
	ReaderTouchListener(XebPaperReaderActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	if (activity.gestureDetector != null) {
    		activity.gestureDetector.onTouchEvent(event);
    	}
		// Always returns true, consuming the event so the view's own onTouchEvent is not called.
		return true;
    }
}
