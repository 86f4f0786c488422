/*
 * Preference click handler that reads the network switch value and shows a short toast saying the
 * network was opened or closed to match it.
 */
package com.obvirio.epaper.activities;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util.ToastUtils;

/**
 * 网络开关点击监听类
 */
final class NetworkSwitchClickListener
        implements Preference.OnPreferenceClickListener {

    /**
     * 活动状态上下文
     */
    private SubMoreSettingsActivity activity;

    /**
     * 初始化类成员变量
     * @param activity 更多设置子页
     */
    NetworkSwitchClickListener(final SubMoreSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * 开关显示变化处理
     * {@inheritDoc}
     */
    public final boolean onPreferenceClick(final Preference preference) {
        boolean result = true;
        SharedPreferences preferences = preference.getSharedPreferences();
        // The value is read at click time from the preference's SharedPreferences; a missing key
        // defaults to true and so gives the opened toast.
        result = preferences.
                getBoolean(activity.getString(R.string.PREFS_KEY_NETWORK_SWITCHER), true);
        if (result) {
            ToastUtils.showToast(activity.getBaseContext(),
                    R.string.prefs_open_network);
        }
        else {
            ToastUtils.showToast(activity.getBaseContext(),
                    R.string.prefs_close_network);
        }
        // Returning true reports the click as handled, whichever toast was shown.
        return true;
    }

}
