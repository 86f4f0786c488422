package com.obvirio.epaper.activities;

import android.view.View;

/**
 * 上一个图按钮点击事件监听
 */
final class PreviousImageClickListener implements View.OnClickListener {

    /**
     * 活动状态上下文
     */
    private SubImageActivity activity;

    /**
     * 初始化上一个图按钮点击事件监听变量
     * @param activity 图片页上下文
     */
    PreviousImageClickListener(final SubImageActivity activity) {
        this.activity = activity;
    }

    /**
     * 上一个图按钮点击事件监听（放大按钮）
     * {@inheritDoc}
     */
    public final void onClick(final View v) {
        activity.zoomIn();
    }
}
