/*
 * Dialog button handler that records first_time as false in default shared preferences when the
 * box is ticked, dismisses the dialog, and then opens SubMoreSettingsActivity; both the write and
 * the dismiss finish before the new screen is started.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/**
 * 只显示一次的页面监听事件类
 */
final class FirstTimeSettingsListener
        implements DialogInterface.OnClickListener {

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
    FirstTimeSettingsListener(final ViewLocalPaperActivity activity,
            final CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    /**
     * 页面监听事件处理
     * {@inheritDoc}
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        // The tick only decides whether the preference is written; the settings screen opens in
        // both cases.
        if (checkBox.isChecked()) {
            SharedPreferences.Editor editor =
                    PreferenceManager.getDefaultSharedPreferences(activity).
                            edit();
            editor.putBoolean("first_time", false);
            editor.commit();
        }
        dialog.dismiss();
        Intent intent = new Intent(activity, SubMoreSettingsActivity.class);
        // setFlags replaces any flags already on the intent, so FLAG_ACTIVITY_NEW_TASK is the only
        // one set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

}
