/*
 * Dialog cancel handler that finishes the activity reached through the given OnlinePaperLoadTask,
 * so backing out of the dialog closes that screen.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 在线电子报刊取消点击
 */
final class OnlineCancelListener implements DialogInterface.OnCancelListener {

    /**
     * 任务加载实现类
     */
    private OnlinePaperLoadTask task;

    /**
     * 实现控制器类
     * @param task 实现任务加载的类
     * @param activity 在线报刊页面
     */
    OnlineCancelListener(final OnlinePaperLoadTask task,
            final ViewOnlinePaperActivity activity) {
        this.task = task;
        this.activity = activity;
    }

    /**
     * 当取消时，结束页面
     * {@inheritDoc}
     */
    public final void onCancel(final DialogInterface dialog) {
        // The activity finished is the task's own activity field, not the one passed to this
        // constructor.
        task.activity.finish();
    }

    /**
     * 活动状态上下文
     */
    private ViewOnlinePaperActivity activity;

}
