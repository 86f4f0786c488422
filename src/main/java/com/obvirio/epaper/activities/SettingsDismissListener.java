/*
 * Button handler for settings dialogs that only dismisses the dialog, whatever button was pressed,
 * and touches no preference.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 设置页面对话框关闭事件监听
 */
final class SettingsDismissListener implements DialogInterface.OnClickListener {

    /**
     * 活动状态上下文
     */
    private SubMoreSettingsActivity activity;

    /**
     * 初始化变量
     * @param activity 设置页面上下文
     */
    SettingsDismissListener(final SubMoreSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭事件监听
     * {@inheritDoc}
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
