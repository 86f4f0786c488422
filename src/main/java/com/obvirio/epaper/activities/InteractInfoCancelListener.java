/*
 * Finishes the activity held by the given InteractInfoLoadTask when the dialog this listener is
 * set on is cancelled, so backing out of the dialog also closes the screen.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

/**
 * 读者通讯显示时当退出时关闭该界面
 * <br/>
 *
 */
final class InteractInfoCancelListener
        implements DialogInterface.OnCancelListener {

    private InteractInfoLoadTask loader;
    private SubInteractInfoActivity activity;

    InteractInfoCancelListener(InteractInfoLoadTask loader, SubInteractInfoActivity activity) {
        this.loader = loader;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        loader.activity.finish();
    }
}
