/*
 * Finishes the activity held by the given SubscribeHomeLoadTask when the dialog this listener is
 * set on is cancelled, so backing out of the dialog also closes the subscription home.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 订阅首页获取信息提醒的对话框 按下退出键的处理
 * <br/>
 *
 */
final class SubscribeHomeCancelListener
        implements DialogInterface.OnCancelListener {

    private SubscribeHomeLoadTask loader;
    private ViewSubscribeHomeActivity activity; // 上下文对象

    SubscribeHomeCancelListener(SubscribeHomeLoadTask loader, ViewSubscribeHomeActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        loader.activity.finish();
    }

}
