package com.obvirio.epaper.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The Application config is temporary: TestApp needs the whole app to compile.
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private int calls;

	private static void lay(PullToRefreshListView list) {
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}

	private void pull(PullToRefreshListView list, float distance) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 100 + distance / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 100, 100 + distance, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, 100 + distance, 0));
	}

	@Test
	public void pullPastHeaderCallsBack() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		list.setOnRefreshListener(new TabCallback() {
			public void onCallback() { calls++; }
		});
		lay(list);
		int header = list.getChildAt(0).getHeight();

		pull(list, header / 2);
		assertEquals(0, calls);
		lay(list);
		pull(list, header * 3);
		assertEquals(1, calls);
		list.onRefreshComplete();
		lay(list);
		pull(list, header * 3);
		assertEquals(2, calls);
	}
}
