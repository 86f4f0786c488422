/*
 * Links a ViewPager to OnlineNewsReaderActivity. Whenever a page becomes selected, the Article at
 * the same index in the titles list supplies the URL passed to loadNewsContent. Scroll callbacks
 * are ignored.
 */
package com.obvirio.epaper.activities;

import java.util.List;

import android.support.v4.view.ViewPager;

import com.obvirio.epaper.model3.Article;

/**
 * 报纸新闻界面之间的翻转  加载这些界面
 * <br/>
 *
 */
final class OnlineNewsPageListener
        implements ViewPager.OnPageChangeListener {

    private OnlineNewsReaderActivity activity;
    private List titles;

    public OnlineNewsPageListener(OnlineNewsReaderActivity activity, List titles) {
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public final void onPageSelected(int position) {
        // Position indexes the list directly, so titles must hold Article objects in page order,
        // one per page; selecting page 2 loads the third Article's URL.
        String url = ((Article) titles.get(position)).getUrl(); // 获取每个报纸新闻的路径
        activity.loadNewsContent(url);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
