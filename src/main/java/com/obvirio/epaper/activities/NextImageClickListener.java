package com.obvirio.epaper.activities;

import android.view.View;

/**
 * 下一个图按钮点击事件监听
 */
final class NextImageClickListener implements View.OnClickListener {

    /**
     * 活动状态上下文
     */
    private SubImageActivity activity;

    /**
     * 初始化下一个图按钮点击事件监听变量
     * @param activity 图片页上下文
     */
    NextImageClickListener(final SubImageActivity activity) {
        this.activity = activity;
    }

    /**
     * 下一个图按钮点击事件监听（缩小按钮）
     * {@inheritDoc}
     */
    public final void onClick(final View v) {
        activity.zoomOut();
    }
}
