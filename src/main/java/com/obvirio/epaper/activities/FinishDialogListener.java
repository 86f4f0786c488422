/*
 * Dialog button handler that finishes MainActivity on any click and, unlike the dismiss-and-finish
 * listeners, does not dismiss the dialog first.
 */
package com.obvirio.epaper.activities;

import android.content.DialogInterface;

final class FinishDialogListener implements
        DialogInterface.OnClickListener {
    
    private MainActivity activity;
    
    FinishDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        activity.finish();
    }

}
