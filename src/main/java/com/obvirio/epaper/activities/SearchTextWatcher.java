/*
 * Filters the local paper list as the user types: each text change counts as user interaction for
 * the activity, then the list's TaskFilterAdapter filters on the new text and refreshes.
 */
package com.obvirio.epaper.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.obvirio.epaper.activities.adapter.TaskFilterAdapter;

/**
 * 监听报刊搜索框输入
 */
final class SearchTextWatcher implements TextWatcher {

    /**
     * 活动状态上下文
     */
    private ViewLocalPaperActivity activity;

    /**
     * 初始化类参数
     * @param activity 本地报刊列表页面
     */
    SearchTextWatcher(final ViewLocalPaperActivity activity) {
        this.activity = activity;
    }

    /**
     * 内容改变之后的操作
     * {@inheritDoc}
     */
    public final void afterTextChanged(final Editable s) {
    }

    /**
     * 内容改变之前的操作
     * {@inheritDoc}
     */
    public final void beforeTextChanged(final CharSequence s, final int start,
            final int count, final int after) {
    }

    /**
     * 输入框内容改变事件监听
     * {@inheritDoc}
     */
    public final void onTextChanged(final CharSequence s, final int start,
            final int before, final int count) {
        activity.onUserInteraction();
        // Null text skips both filter and refresh, though onUserInteraction above still runs; the
        // adapter must be a TaskFilterAdapter, or these casts throw ClassCastException.
        if (s != null && !s.equals("")) {
            ((TaskFilterAdapter)activity.listView.getAdapter()).
                    filter(s.toString());
            ((TaskFilterAdapter)activity.listView.getAdapter()).refresh();
        }
    }

}
