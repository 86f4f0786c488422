/*
 * Adds a text row as list row 0 and drives it through three states from the touch stream. While
 * the header is fully shown, a downward drag longer than the header's height switches it to
 * release-to-refresh; lifting the finger then sets refreshing and calls the TabCallback.
 * onRefreshComplete must be called to leave the refreshing state, which until then ignores pulls.
 * Every event still goes to ListView, so normal scrolling is unchanged.
 */
package com.obvirio.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 下拉刷新列表：第0行是提示行，在列表顶端继续下拉超过提示行的高度后松开即刷新
 */
public class PullToRefreshListView extends ListView {

	private final TextView header;
	private TabCallback callback;
	/**
	 * The y from which the pull is measured; it is moved to the finger while the header is not yet
	 * fully shown.
	 */
	private float startY;
	/** 0 下拉刷新，1 松开刷新，2 正在刷新 */
	private int state;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		header.setPadding(0, pad, 0, pad);
		header.setText(R.string.widget_pull_to_refresh);
		// The header is not selectable; it is row 0, so setSelection(1) scrolls it off.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(TabCallback callback) {
		this.callback = callback;
	}

	/** 刷新结束：恢复提示行并把它移出可见区域 */
	public void onRefreshComplete() {
		state = 0;
		header.setText(R.string.widget_pull_to_refresh);
		if (getFirstVisiblePosition() == 0) {
			// The header is hidden only if it is still on screen; a list scrolled further is left
			// where it is.
			setSelection(1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The pull counts only when row 0 is first and its top has not moved above the list's
		// edge.
		boolean atTop = getFirstVisiblePosition() == 0 && header.getTop() >= 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is measured from where the header became fully visible.
			if (!atTop) {
				startY = ev.getY();
			} else if (state != 2) {
				// For example, with a 60 px header a 70 px pull gives state 1 and a 50 px pull
				// gives state 0.
				state = ev.getY() - startY > header.getHeight() ? 1 : 0;
				header.setText(state == 1 ? R.string.widget_release_to_refresh : R.string.widget_pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Refresh is started only on release, and state 2 blocks further pulls until
			// onRefreshComplete.
			if (state == 1) {
				state = 2;
				header.setText(R.string.widget_refreshing);
				if (callback != null) {
					callback.onCallback();
				}
			} else if (state == 0 && getFirstVisiblePosition() == 0) {
				setSelection(1);
			}
			break;
		}
		// Always passed on, so the list scrolls with the finger during the pull.
		return super.onTouchEvent(ev);
	}
}
