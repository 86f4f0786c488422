/*
 * Preference click handler that reads the net-free flag from the preference's own
 * SharedPreferences and, only when it is true, asks the settings activity to show its managed
 * dialog with id 1.
 */
package com.obvirio.epaper.activities;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.obvirio.epaper.docool.amoi.R;

/**
 * 开通免流量类
 */
final class NetFreeClickListener
        implements Preference.OnPreferenceClickListener {

    /**
     * 活动状态上下文
     */
    private SubMoreSettingsActivity activity;

    /**
     * 初始化免流量变量
     * @param activity 设置页面
     */
    NetFreeClickListener(final SubMoreSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * 免流量点击事件
     * {@inheritDoc}
     */
    public final boolean onPreferenceClick(final Preference preference) {
        SharedPreferences sharedPrefs = preference.getSharedPreferences();
        // A missing key counts as false, so no dialog appears until the value has been stored as
        // true.
        boolean isChecked =
                sharedPrefs.
                        getBoolean(
                                activity.getResources().
                                        getString(R.string.PREFS_KEY_NET_FREE),
                                false);
        if (isChecked) {
            activity.showDialog(1);
        }
        return true;
    }

}
