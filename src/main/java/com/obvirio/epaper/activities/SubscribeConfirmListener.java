/*
 * Confirm button handler for subscribing that dismisses the dialog and, only if the box is ticked,
 * sends a fixed SMS through NetworkUtils.sendSms.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.obvirio.epaper.util.NetworkUtils;

/**
 * 订阅确认监听类
 */
final class SubscribeConfirmListener implements DialogInterface.OnClickListener {

    /**
     * 活动状态上下文
     */
    private SubMoreSettingsActivity activity;

    /**
     * 选择按钮
     */
    private CheckBox checkBox;

    /**
     * 初始化类变量
     * @param activity 设置页面
     * @param checkBox 选择按钮
     */
    SubscribeConfirmListener(final SubMoreSettingsActivity activity,
            final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    /**
     * 订阅短信发送监听
     * {@inheritDoc}
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // An unticked box only closes the dialog; the destination and message text are fixed
        // strings set below.
        if (checkBox.isChecked()) {
           String desAddress = "10086";
           String content = "KTXSB2";
            NetworkUtils.sendSms(activity, desAddress, content);
        }
    }

}
