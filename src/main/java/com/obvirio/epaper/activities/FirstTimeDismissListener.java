/*
 * Dialog button handler that, when the box is ticked, stores first_time as false in the app's
 * default shared preferences and then dismisses the dialog.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * 只需要显示一次对话框的监听类
 */
final class FirstTimeDismissListener implements DialogInterface.OnClickListener {

    /**
     * 活动状态上下文
     */
    private ViewLocalPaperActivity activity;

    /**
     * 未显示时提示按钮
     */
    private CheckBox checkBox;

    /**
     * 初始化类变量
     * @param activity 本地报刊列表页面
     * @param checkBox 未显示时提示按钮
     */
    FirstTimeDismissListener(final ViewLocalPaperActivity activity,
            final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    /**
     * 对话框关闭事件监听，保存页面设置
     * {@inheritDoc}
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        // An unticked box leaves the stored first_time value as it was, and the dialog is still
        // dismissed.
        if (checkBox.isChecked()) {
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(activity).
                            edit();
            editor.putBoolean("first_time", false);
            // commit writes synchronously on the calling thread, and its boolean result is not
            // checked.
            editor.commit();
        }
        dialog.dismiss();
    }

}
