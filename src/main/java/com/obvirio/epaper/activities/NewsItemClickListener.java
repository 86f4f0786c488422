/*
 * Opens OnlineNewsReaderActivity for a tapped news row: the full list goes to the App object
 * through setPapers, and only an index travels in the intent's "position" extra.
 */
package com.obvirio.epaper.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvirio.epaper.App;
import com.obvirio.epaper.log.EpaperLog;

import java.util.List;

/**
 * 网络读取界面报纸条目选择事件监听器
 */
final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 活动状态上下文
     */
    private ViewOnlineNewsActivity activity;

    /**
     * 新闻数据列表
     */
    private List items;

    /**
     * 初始化数据类
     * @param activity 网络报刊上下文
     * @param newsList 新闻资讯列表
     */
    public NewsItemClickListener(final ViewOnlineNewsActivity activity,
            final List newsList) {
        // The field holds the caller's list object itself, so later changes to that list show up
        // at the next click.
        this.activity = activity;
        this.items = newsList;
    }

    /**
     * 点击事件回调响应
     * {@inheritDoc}
     */
    public final void onItemClick(final AdapterView parent, final View view,
            final int position, final long id) {
        EpaperLog.info("item click position = " + position);
        ((App)activity.getApplication()).setPapers(items);
        Bundle bundle = new Bundle();
        // The index is the list position minus one, so a tap at position 1 gives index 0 and a tap
        // at position 0 gives -1.
        bundle.putInt("position", position - 1);
        Intent intent = new Intent();
        intent.setClass(activity,
                OnlineNewsReaderActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
