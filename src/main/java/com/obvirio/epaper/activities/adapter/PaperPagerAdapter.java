package com.obvirio.epaper.activities.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obvirio.epaper.log.EpaperLog;

import java.util.List;

/**
 * The adapter for the viewpager pages
 */
public final class PaperPagerAdapter extends PagerAdapter {
	/** viewpager每页对应的view **/
	private List pages;
	
	/**
	 * 构造方法
	 * @param pages viewpager每页对应的view
	 */
	public PaperPagerAdapter(final List pages) {
		// Holds the page views themselves. Each entry must be a View, and the list is used as
		// given.
		this.pages = pages;
	}
	
	@Override
	public final int getCount() {
		return this.pages.size();
	}
	
	/**
	 * 把指定页的view加到viewpager上
	 */
	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		EpaperLog.debug("pager adapter-----instantiateItem ViewGroup");
		container.addView((View) this.pages.get(position), 0);
		// The page view is added at index 0 and the view itself is returned as the page key. This
		// is why isViewFromObject can compare by identity.
		return this.pages.get(position);
	}
	
	/**
	 * 判断view是否就是该对象
	 */
	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}
	
	/**
	 * 把指定页的view从viewpager上移除
	 */
	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) this.pages.get(position));
		// Removes the same View object that was added for this position.
		EpaperLog.debug("pager adapter-----destroyItem ViewGroup");
	}
}
