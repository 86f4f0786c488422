/*
 * Progress-dialog cancel handler that finishes the activity held by the load task, so backing out
 * of loading closes the screen.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class MainDialogCancelListener implements DialogInterface.OnCancelListener{

    private MainActivityLoadTask task;
    private MainActivity activity;

    MainDialogCancelListener(MainActivityLoadTask task,MainActivity activity){
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog){
    	task.activity.finish();
    }
}
