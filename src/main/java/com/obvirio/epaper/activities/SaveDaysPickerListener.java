/*
 * Receives the number of days picked in the save-days picker, stores it under the save-days key in
 * default shared preferences, and rewrites that preference's summary to show it.
 */
package com.obvirio.epaper.activities;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.widget.SaveDaysListener;

/**
 * 保存天数设置页面的监听
 */
final class SaveDaysPickerListener implements SaveDaysListener {

    /**
     * 设置界面上下文
     */
    private SubMoreSettingsActivity activity;

    /**
     * 初始化自身类
     * @param subMoreSettingsActivity 设置界面上下文
     */
    SaveDaysPickerListener(final SubMoreSettingsActivity subMoreSettingsActivity) {
        this.activity = subMoreSettingsActivity;
    }

    /**
     * 保存天数改变事件
     * {@inheritDoc}
     */
    public final void onSaveDaysChanged(final int days) {
        SharedPreferences.Editor prefsEditor =
                PreferenceManager.getDefaultSharedPreferences(activity).
                        edit();
        prefsEditor.putInt(activity.getString(R.string.PREFS_KEY_SAVE_DAYS), days);
        prefsEditor.commit();
        // Looks up the preference by the same key it was saved under; it has to be on the current
        // settings screen, or findPreference gives null.
        Preference savePref =
                activity.findPreference(activity.getString(R.string.PREFS_KEY_SAVE_DAYS));
        // The summary is the summary_save_time format string filled with days, so picking 14 puts
        // 14 into its placeholder.
        savePref.setSummary(String.format(
                activity.getResources().getString(R.string.summary_save_time),
                days));

    }

}
