package com.obvirio.epaper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.obvirio.epaper.docool.amoi.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The Application config is temporary: TestApp needs the whole app to compile.
@RunWith(RobolectricTestRunner.class)
public class FlipPageWidgetTest {

	private FlipPageWidget widget;
	private final View[] pages = new View[3];
	private final StringBuilder events = new StringBuilder();

	@Before
	public void setUp() {
		setUp(new FlipPageWidget(RuntimeEnvironment.getApplication(), null));
	}

	/** Pages added to an empty widget, like the reader's index sections, or taken from its layout. */
	private void setUp(FlipPageWidget flipPageWidget) {
		widget = flipPageWidget;
		for (int i = 0; i < 3; i++) {
			if (widget.getChildCount() < 3) {
				widget.addView(new View(RuntimeEnvironment.getApplication()));
			}
			pages[i] = widget.getChildAt(i);
		}
		widget.setReaderEventListener(new ReaderEventListener() {
			public void refreshCurrentBlock() { events.append("refresh "); }
			public void onPageIndexChanged() { events.append("index "); }
			public void showFirstChapterReached() { events.append("first "); }
			public void showLastChapterReached() { events.append("last "); }
		});
		widget.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		widget.layout(0, 0, 480, 800);
	}

	/** A fast swipe from right to left, then the flip animation runs out. */
	private void flingLeft() {
		float[] xs = { 400, 350, 250, 150 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			widget.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, xs[i], 300, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void flingShowsNextPageAndReportsIt() {
		flingLeft();
		assertEquals(1, widget.getCurrentIndex());
		assertSame(pages[1], widget.getCurrentPage());
		assertEquals("index ", events.toString());
		assertEquals(0, widget.getScrollX());
	}

	@Test
	public void lockedSideDoesNotMove() {
		widget.lockFlip(2);
		flingLeft();
		assertEquals(0, widget.getCurrentIndex());
		assertEquals("last ", events.toString());
		widget.unlockFlip(2);
		flingLeft();
		assertEquals(1, widget.getCurrentIndex());
	}

	@Test
	public void layoutPagesAreReused() {
		setUp((FlipPageWidget) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.widget_flip_page, null));
		flingLeft();
		flingLeft();
		assertSame(pages[2], widget.getCurrentPage());
		assertSame(pages[1], widget.getPreviousPage());
		assertSame(pages[0], widget.getNextPage());
		assertEquals("refresh refresh ", events.toString());
	}
}
