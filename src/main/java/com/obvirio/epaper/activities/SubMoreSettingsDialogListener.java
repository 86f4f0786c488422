/*
 * Sends a fixed SMS through NetworkUtils.sendSms with the application context, then dismisses the
 * dialog. This happens for any button of the dialog it is set on, since which is not checked.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

import com.obvirio.epaper.util.NetworkUtils;

/**
 * 设置是否订阅报纸的提示框
 * <br/>
 *
 */
final class SubMoreSettingsDialogListener
        implements DialogInterface.OnClickListener {

    private SubMoreSettingsActivity activity;

    SubMoreSettingsDialogListener(SubMoreSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NetworkUtils.sendSms(activity.getApplication(), "10086", "KTXSBY");
        dialog.dismiss();
    }
}
