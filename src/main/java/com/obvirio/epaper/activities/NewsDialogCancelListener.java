/*
 * Progress-dialog cancel handler for the online news load; cancelling only closes the dialog, and
 * the cache task and its refresh keep running.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class NewsDialogCancelListener implements DialogInterface.OnCancelListener{

    private OnlineNewsCacheTask task;
    private ViewOnlineNewsActivity activity;

    NewsDialogCancelListener(OnlineNewsCacheTask task,ViewOnlineNewsActivity activity){
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog){
    }
}
