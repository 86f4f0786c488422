/*
 * Preference click handler that opens a NumberPickerDialog preset to the stored number of save
 * days, with the activity's saveDaysListener receiving the picked value.
 */
package com.obvirio.epaper.activities;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.widget.NumberPickerDialog;

/**
 * 独立保存天数选择器事件监听类
 */
final class SaveDaysClickListener
        implements Preference.OnPreferenceClickListener {

    /**
     * 设置页面
     */
    private SubMoreSettingsActivity activity;

    /**
     * 初始化上下文变量
     * @param subMoreSettingsActivity 设置页面
     */
    SaveDaysClickListener(
            final SubMoreSettingsActivity subMoreSettingsActivity) {
        this.activity = subMoreSettingsActivity;
    }

    /**
     * 独立保存天数选择器事件监听
     * {@inheritDoc}
     */
    public final boolean onPreferenceClick(final Preference preference) {
        SharedPreferences preferences = preference.getSharedPreferences();
        // Falls back to 7 days when no value has been stored yet.
        int saveDays =
                preferences.getInt(activity.getString(R.string.PREFS_KEY_SAVE_DAYS), 7);
        NumberPickerDialog dialog =
                new NumberPickerDialog(activity, activity.saveDaysListener, saveDays);
        dialog.show();
        // The dialog is only shown here; saving the new value is left to saveDaysListener.
        return true;
    }

}
