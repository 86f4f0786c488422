/*
 * Button handler that dismisses whichever dialog it is attached to, whatever button index arrives
 * in which.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 关闭对话框监听事件类
 */
final class DismissListener implements DialogInterface.OnClickListener {

    private ViewLocalPaperActivity activity;

    DismissListener(final ViewLocalPaperActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

}
