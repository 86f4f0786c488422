/*
 * Passes each click on the zoom-in button to SubImageActivity.zoomIn, which does the scaling; the
 * clicked view is never read, so one instance could serve several buttons.
 */
package com.obvirio.epaper.activities;

import android.view.View;

/**
 * 放大按钮点击事件监听
 */
final class ZoomInClickListener implements View.OnClickListener {

    /**
     * 活动状态上下文
     */
    private SubImageActivity activity;

    /**
     * 初始化放大按钮点击事件监听变量
     * @param activity 图片页上下文
     */
    ZoomInClickListener(final SubImageActivity activity) {
        this.activity = activity;
    }

    /**
     * 放大按钮点击事件监听
     * {@inheritDoc}
     */
    public final void onClick(final View v) {
        activity.zoomIn();
    }
}
