/*
 * Lays out one tab per adapter item in a horizontal LinearLayout inside a scroll view. Each tab
 * gets a touch listener that reports the press as soon as a finger goes down, and a click listener
 * that selects the tab and then reports the click to the FlipPageListener. Selection highlights
 * only the chosen tab and scrolls so that the tab sits centered. init or setAdapter replaces all
 * tabs.
 */
package com.obvirio.epaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向导航栏：适配器的每一项是一个标签，点击的标签被选中并通知FlipPageListener
 */
public class NavView extends HorizontalScrollView {

	/**
	 * The single child of the scroll view; every tab is added to it.
	 */
	private final LinearLayout strip;
	/**
	 * Parallel to the strip's children. It is an empty array rather than null, so the loops in
	 * selectTab are safe before setAdapter.
	 */
	private View[] tabs = new View[0];
	private FlipPageListener listener;

	private final View.OnClickListener tabClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The selection is updated before the listener runs, so the listener already sees the
			// clicked tab as selected.
			selectTab(v);
			if (listener != null) {
				listener.onItemClicked(v);
			}
		}
	};

	private final View.OnTouchListener tabTouch = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false, so the touch still reaches the click handling and tabClick fires.
			if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
				listener.onItemPressed(v);
			}
			return false;
		}
	};

	public NavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Tabs share the width when they fit and scroll when they do not.
		setFillViewport(true);
		strip = new LinearLayout(context);
		addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	/** 清空所有标签 */
	public void init() {
		strip.removeAllViews();
		tabs = new View[0];
		scrollTo(0, 0);
	}

	/** 为适配器的每一项建立一个标签 */
	public void setAdapter(BaseAdapter adapter) {
		init();
		// getView is called with a null convertView, so the adapter builds a new view for each
		// item.
		tabs = new View[adapter.getCount()];
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = adapter.getView(i, null, strip);
			tabs[i].setPadding(pad, 0, pad, 0);
			tabs[i].setOnClickListener(tabClick);
			tabs[i].setOnTouchListener(tabTouch);
			// Weight 1 splits any extra width equally when fillViewport stretches the strip to the
			// view's width.
			strip.addView(tabs[i], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1));
		}
	}

	/** 所有标签，没有标签时为null */
	public View[] getTabs() {
		// Callers must treat an empty tab set as null.
		return tabs.length == 0 ? null : tabs;
	}

	/** 选中指定标签并滚动到它 */
	public void selectTab(View tab) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(tabs[i] == tab);
			// The selected tab gets a translucent white background; every other tab gets color 0,
			// which is transparent.
			tabs[i].setBackgroundColor(tabs[i] == tab ? 0x55FFFFFF : 0);
		}
		if (tab != null) {
			// Centers the tab; for example, a tab at left 300 and width 100 in a 480 px view
			// scrolls to 300 - 190 = 110.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	public void clearSelection() {
		// null matches no tab, so every tab is deselected and the scroll is skipped.
		selectTab(null);
	}

	public void setOnTabClickListener(FlipPageListener listener) {
		this.listener = listener;
	}
}
