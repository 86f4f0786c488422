/*
 * Checks a new storage device choice: picking the second entry of store_device_values is refused
 * with a long toast, and any other value is accepted.
 */
package com.obvirio.epaper.activities;

import android.preference.Preference;

import com.obvirio.epaper.docool.amoi.R;
import com.obvirio.epaper.util.ToastUtils;

/**
 * 存储设备改变事件监听
 */
final class StoreDeviceChangeListener implements Preference.OnPreferenceChangeListener {

    /**
     * 活动状态上下文
     */
    private SubMoreSettingsActivity activity;

    /**
     * 初始化变量
     * @param subMoreSettingsActivity 设置页面
     */
    StoreDeviceChangeListener(
            final SubMoreSettingsActivity subMoreSettingsActivity) {
        this.activity = subMoreSettingsActivity;
    }

    /**
     * 存储设备改变事件处理
     * {@inheritDoc}
     */
    public final boolean onPreferenceChange(final Preference preference,
            final Object newValue) {
        boolean result = false;
        String value = (String)newValue;
        String[] storeDevices =
                activity.getResources().
                        getStringArray(R.array.store_device_values);
        // With fewer than two entries in the array, every change is refused without a toast, since
        // result stays false.
        if (storeDevices != null && storeDevices.length >= 2) {
            if (value.equals(storeDevices[1])) {
                ToastUtils.showLongToast(activity,
                        R.string.unsupport_function);
            }
            else {
                result = true;
            }
        }
        // Returning false keeps the old preference value; true lets the new one be saved.
        return result;
    }

}
