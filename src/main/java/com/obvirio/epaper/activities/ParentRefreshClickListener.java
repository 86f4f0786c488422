package com.obvirio.epaper.activities;

import android.view.View;

import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;

/**
 * 父activity中刷新搜索按钮的监听类
 */
final class ParentRefreshClickListener implements View.OnClickListener {

    /**
     * 活动状态上下文
     */
    private ViewLocalPaperActivity activity;

    /**
     * 搜索框的布局
     */
    private View view;

    /**
     * 初始化变量
     * @param activity 本地报刊列表页面
     * @param view 搜索框的布局
     */
    ParentRefreshClickListener(final ViewLocalPaperActivity activity,
            final View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 刷新按钮点击事件
     * {@inheritDoc}
     */
    public final void onClick(final View v) {
        ((TaskFilterAdapter)activity.listView.getAdapter()).restoreAll();
        ((TaskFilterAdapter)activity.listView.getAdapter()).refresh();
        // getParent is null when this page is not embedded in a parent activity. The parent must
        // be a MainActivity or the cast throws.
        MainActivity parent = (MainActivity)activity.getParent();
        if (parent != null) {
            // The search plate closes and searching is reset only when a parent exists.
            parent.toggleSearchPlate(view, false);
            activity.searching = false;
        }
    }

}
