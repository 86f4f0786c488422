package com.obvirio.epaper.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右拖动或滑动翻页的页面容器。
 * Pages declared in the layout (the reader's three article pages) are reused in turn: after a flip
 * the old previous page becomes the next one, and the change is reported by refreshCurrentBlock.
 * Pages added later (one per index section) keep their order, from a first to a last page, and a
 * change is reported by onPageIndexChanged. The current page is also reported each time the widget
 * is shown.
 */
public class FlipPageWidget extends ViewGroup {

	private final Scroller scroller;
	private final Handler handler = new Handler();
	private final int touchSlop;
	private final int minFling;
	private VelocityTracker velocity;
	private ReaderEventListener listener;
	/** 页面是否循环使用 */
	private boolean cyclic;
	private int current;
	/** 锁定的方向：1 前一页，2 后一页 */
	private int locked;
	private int flipDir;
	private boolean dragging;
	private float downX, downY, lastX;

	private final Runnable flipStep = new Runnable() {
		public void run() {
			scroller.computeScrollOffset();
			scrollTo(scroller.getCurrX(), 0);
			if (!scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else if (flipDir != 0) {
				current = indexOfChild(page(flipDir));
				flipDir = 0;
				scrollTo(0, 0);
				layoutPages();
				report();
			}
		}
	};

	public FlipPageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFling = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setReaderEventListener(ReaderEventListener listener) {
		this.listener = listener;
	}

	public View getCurrentPage() {
		return getChildAt(current);
	}

	public View getPreviousPage() {
		return page(-1);
	}

	public View getNextPage() {
		return page(1);
	}

	/** 当前页的序号，没有页面时为-1 */
	public int getCurrentIndex() {
		return getChildCount() == 0 ? -1 : current;
	}

	/** 锁定翻页方向：1 前一页，2 后一页 */
	public void lockFlip(int which) {
		locked |= which;
	}

	public void unlockFlip(int which) {
		locked &= ~which;
	}

	public boolean isFlipping() {
		return !scroller.isFinished();
	}

	public boolean isDragging() {
		return dragging;
	}

	/** 回到第一页，停止翻页并解除锁定 */
	public void reset() {
		scroller.abortAnimation();
		handler.removeCallbacks(flipStep);
		flipDir = 0;
		dragging = false;
		locked = 0;
		current = 0;
		scrollTo(0, 0);
		layoutPages();
	}

	/** 显示标签(tag)与参数相同的页面 */
	public void showTab(String tag) {
		for (int i = 0; i < getChildCount(); i++) {
			if (tag.equals(getChildAt(i).getTag())) {
				current = i;
				scrollTo(0, 0);
				layoutPages();
				report();
				return;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		cyclic = getChildCount() > 0;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		report();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutPages();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	/** 前一页(-1)或后一页(1)，不存在时为null */
	private View page(int dir) {
		int n = getChildCount();
		return n == 0 ? null : getChildAt(cyclic ? (current + dir + n) % n : current + dir);
	}

	private boolean blocked(int dir) {
		return (locked & (dir < 0 ? 1 : 2)) != 0 || page(dir) == null;
	}

	/** The current page sits at 0, the previous page one width to the left, the next one to the right. */
	private void layoutPages() {
		int w = getWidth();
		View prev = page(-1), next = page(1), cur = getCurrentPage();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int x = v == cur ? 0 : v == prev ? -w : v == next ? w : 2 * w;
			v.layout(x, 0, x + w, getHeight());
		}
	}

	private void report() {
		if (listener != null && getChildCount() > 0) {
			if (cyclic) {
				listener.refreshCurrentBlock();
			} else {
				listener.onPageIndexChanged();
			}
		}
	}

	/** Follows a horizontal drag; returns true while dragging or flipping. */
	private boolean track(MotionEvent ev) {
		if (isFlipping()) {
			return true;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			velocity.clear();
			downX = lastX = x;
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop
					&& Math.abs(x - downX) > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = x;
			}
			if (dragging) {
				int w = getWidth();
				int scrollX = getScrollX() + (int) (lastX - x);
				scrollTo(Math.max(blocked(-1) ? 0 : -w, Math.min(blocked(1) ? 0 : w, scrollX)), 0);
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.addMovement(ev);
			velocity.computeCurrentVelocity(1000);
			if (dragging) {
				release(velocity.getXVelocity());
			}
			dragging = false;
			return false;
		}
		velocity.addMovement(ev);
		return dragging;
	}

	/** Ends a drag: a fast fling or a drag over half a page flips, anything else springs back. */
	private void release(float vx) {
		int w = getWidth(), x = getScrollX();
		int dir = Math.abs(vx) > minFling ? (vx < 0 ? 1 : -1) : Math.abs(x) > w / 2 ? (x > 0 ? 1 : -1) : 0;
		if (dir != 0 && blocked(dir)) {
			if (listener != null) {
				if (dir < 0) {
					listener.showFirstChapterReached();
				} else {
					listener.showLastChapterReached();
				}
			}
			dir = 0;
		}
		flipDir = dir;
		scroller.startScroll(x, 0, dir * w - x, 0, 300);
		handler.post(flipStep);
	}
}
