/*
 * Cancel handler for the reader's loading dialog that finishes the reader activity held by
 * XebPaperLoadTask, so backing out of loading leaves the reader.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class ReaderDialogCancelListener implements DialogInterface.OnCancelListener{

    private XebPaperLoadTask task;
    private XebPaperReaderActivity activity;

    ReaderDialogCancelListener(XebPaperLoadTask task,XebPaperReaderActivity activity){
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog){
    	this.task.activity.finish();
    }
}
